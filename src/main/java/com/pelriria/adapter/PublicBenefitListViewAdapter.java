/*
 * Shows a list of HotDraft entries, each with a rounded image, a title, a subtitle and an HTML
 * count line. The unit word in that line depends on the flag given to the constructor. Rows reuse
 * a holder kept in the view tag, and refrushData swaps in a new list and rebinds.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.HotDraft;
import com.pelriria.utils.Tools;

import java.util.List;

public class PublicBenefitListViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<HotDraft> list;
	/**
	 * true labels the count with the 份爱心 wording and false with 票. Only the constructor sets it.
	 */
	private boolean flag=true;

	public PublicBenefitListViewAdapter(Context context, List<HotDraft> list,
			boolean flag) {
		mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.flag = flag;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReferralsDraftHolder myViewHolder = null;
		if (convertView == null) {
			myViewHolder = new ReferralsDraftHolder();
			convertView = mInflater
					.inflate(R.layout.listview_hotdraft, parent,  false);
			myViewHolder.hot_img = (ImageView) convertView
					.findViewById(R.id.hot_img);
			myViewHolder.hot_tv = (TextView) convertView
					.findViewById(R.id.hot_tv);
			myViewHolder.hot_context = (TextView) convertView
					.findViewById(R.id.hot_context);
			myViewHolder.hot_poll = (TextView) convertView
					.findViewById(R.id.hot_poll);
			convertView.setTag(myViewHolder);
		} else {
			myViewHolder = (ReferralsDraftHolder) convertView.getTag();
		}
		// 更新
		if (list != null) {
			HotDraft item = list.get(position);
			String content ="";
			// content is HTML passed to Html.fromHtml. The count is shown in orange and &nbsp;
			// keeps the spaces around it. A vote count of 12 gives 共 12 票 when flag is false.
			if(flag){
				content= "共&nbsp;<font color='#ff8508'>"
						+ item.getVoteCount() + "</font>&nbsp;份爱心";
			}else{
				content= "共&nbsp;<font color='#ff8508'>"
						+ item.getVoteCount() + "</font>&nbsp;票";
			}
			
			// Loads the item's image through Tools.getImageRound, passing the default_icon
			// drawable as the last argument.
			Tools.getImageRound(mContext, myViewHolder.hot_img,
					item.getImg(), 3,mContext.getResources().getDrawable(R.mipmap.default_icon));
			myViewHolder.hot_context.setText(item.getSubTitle());
			myViewHolder.hot_tv.setText(item.getTitle());
			// Html.fromHtml parses the markup into a styled Spanned, so the TextView renders the
			// color and non-breaking spaces instead of raw tags.
			myViewHolder.hot_poll.setText(Html.fromHtml(content));
		}
		return convertView;
	}

	// 替换数据并刷新
	public void refrushData(List<HotDraft> _list) {
		// Stores the new list and rebinds the visible rows; getCount then reads its size.
		list = _list;
		notifyDataSetChanged();
	}

	private class ReferralsDraftHolder {
		public ImageView hot_img;
		public TextView hot_tv, hot_context,hot_poll;

	}

}
