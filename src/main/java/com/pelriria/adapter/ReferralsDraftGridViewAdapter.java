/*
 * Fills a grid with at most size draft cards, each with a rounded image, a title and a vote line
 * whose wording depends on flag. getCount caps how many items show, and getView binds each card
 * through a holder kept in the view tag. refrushData swaps the list and redraws.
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

public class ReferralsDraftGridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HotDraft> list;
	private Context mContext;
	private int size = 0;
	private boolean flag = true;
	public ReferralsDraftGridViewAdapter(Context mContext,List<HotDraft> list,int size,boolean flag) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.mInflater = LayoutInflater.from(mContext);
		this.size = size;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// Shows the smaller of the list length and size. With size 6, ten drafts show 6 and four
		// drafts show 4; size 0 shows none.
		return ((list.size()) >= size ? size : list.size());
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
		ReferralsDraftHolder holder;
		if(convertView == null){
			holder = new ReferralsDraftHolder();
			convertView =  mInflater.inflate(R.layout.gridview_draft, parent , false);
			holder.referrals_img = (ImageView) convertView.findViewById(R.id.referrals_img);
			holder.referrals_tv = (TextView) convertView.findViewById(R.id.referrals_tv);
			holder.referrals_poll = (TextView) convertView.findViewById(R.id.referrals_poll);
			convertView.setTag(holder);
		}else{
			holder = (ReferralsDraftHolder)convertView.getTag();
		}
		// Binding is skipped for a position past the list's end, which leaves that view unchanged.
		if(list != null && position < list.size()){
			HotDraft hotDraft =  list.get(position);
			Tools.getImageRound(mContext, holder.referrals_img, hotDraft.getImg(),3, mContext.getResources().getDrawable(R.mipmap.default_icon));
			holder.referrals_tv.setText(hotDraft.getTitle());

			String sText;
			// When flag is true the line reads "raised N portions of love"; when false it reads "N
			// votes in total". N is shown in the highlight colour either way.
			if(flag){
				sText = "已筹集&nbsp;<font color='#ff8508'>"+hotDraft.getVoteCount()+"</font>&nbsp;份爱心";
			}else{
				sText = "共&nbsp;<font color='#ff8508'>"+hotDraft.getVoteCount()+"</font>&nbsp;票";
			}
			// Html.fromHtml turns &nbsp; into spaces and applies the font color to the vote count
			// only.
			holder.referrals_poll.setText(Html.fromHtml(sText));
		}
		return convertView;
	}
	private class ReferralsDraftHolder{
		public ImageView referrals_img;
		public TextView referrals_tv;
		public TextView referrals_poll;
	}

	/**
	 * Replaces the list reference. The cap from size still applies after the swap.
	 */
	public void refrushData(List<HotDraft> _list) {
		list = _list;
		notifyDataSetChanged();
	}
}
