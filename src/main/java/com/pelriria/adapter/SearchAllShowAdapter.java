/*
 * Fills a list view with one row per ShowItem from search results. The row layout is inflated
 * once, and its child views are cached in a holder stored as the view's tag, so recycled rows skip
 * the lookups. Each bind fills the image, title, subtitle, a colored vote count and an expired
 * marker. It also sets a click handler on the row container that reports the row position to the
 * callback. refreshData swaps in a new list and redraws, while setList swaps it without telling
 * the list view.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.ShowItem;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

public class SearchAllShowAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ShowItem> list = new ArrayList<ShowItem>();
	private XListView listview;
	private OnItemClickListening listener;
	private class SearchHolder {
		public ImageView iv_show_search_album, iv_show_search_is_charity;
		public TextView tv_show_search_is_expired, tv_show_search_title,
				tv_show_search_subtitle, tv_show_search_vote_count;
		public LinearLayout re_search, expired;
	}

	/**
	 * The list is kept by reference, so later changes the caller makes show up on the next redraw.
	 * getCount calls size on it, so it must not be null.
	 */
	public SearchAllShowAdapter(final Context context, XListView listview,
			List<ShowItem> list, OnItemClickListening listener) {
		this.mContext = context;
		this.listview = listview;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	/**
	 * Replaces the backing list and calls notifyDataSetChanged, so the list view asks again for
	 * the count and the rows.
	 */
	public void refreshData(List<ShowItem> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShowItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<ShowItem> getList() {
		return list;
	}

	/**
	 * Unlike refreshData, this does not notify, so the list view keeps its old rows until
	 * something else makes it redraw.
	 */
	public void setList(List<ShowItem> list) {
		this.list = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchHolder holder = null;
		// A null convertView means no recycled row is available. Otherwise the holder saved in the
		// tag belongs to a row of this same layout, and its views are reused.
		if (convertView == null) {
			holder = new SearchHolder();
			convertView = mInflater.inflate(R.layout.item_search_show_activity,
					parent, false);
			holder.tv_show_search_is_expired = (TextView) convertView
					.findViewById(R.id.tv_show_search_is_expired);
			holder.tv_show_search_title = (TextView) convertView
					.findViewById(R.id.tv_show_search_title);
			holder.tv_show_search_subtitle = (TextView) convertView
					.findViewById(R.id.tv_show_search_subtitle);
			holder.tv_show_search_vote_count = (TextView) convertView
					.findViewById(R.id.tv_show_search_vote_count);
			holder.iv_show_search_album = (ImageView) convertView
					.findViewById(R.id.iv_show_search_album);
			holder.iv_show_search_is_charity = (ImageView) convertView
					.findViewById(R.id.iv_show_search_is_charity);
			holder.re_search = (LinearLayout) convertView
					.findViewById(R.id.re_search);
			holder.expired = (LinearLayout) convertView
					.findViewById(R.id.expired);
			convertView.setTag(holder);
		} else {
			holder = (SearchHolder) convertView.getTag();
		}
		// Every field is set on each bind, falling back to the default picture or an empty string,
		// because a recycled row still shows the previous item's values.
		if (list != null) {
			ShowItem showItem = list.get(position);
			if (Tools.isNotNull(showItem.getImg())) {
				Tools.getImageRound(mContext, holder.iv_show_search_album,
						showItem.getImg(), mContext.getResources()
								.getDrawable(R.mipmap.defaultpic));
			} else {
				holder.iv_show_search_album.setImageResource(R.mipmap.defaultpic);
			}
			if (Tools.isNotNull(showItem.getTitle())) {
				holder.tv_show_search_title.setText(showItem.getTitle());
			} else {
				holder.tv_show_search_title.setText("");
			}
			if (Tools.isNotNull(showItem.getSubTitle())) {
				holder.tv_show_search_subtitle.setText(showItem.getSubTitle());
			} else {
				holder.tv_show_search_subtitle.setText("");
			}
			// The count is wrapped in HTML so Html.fromHtml colors only the number. &nbsp; keeps
			// the spaces around it. For example, 12 votes gives 共&nbsp;<font
			// color='#ff8508'>12</font>&nbsp;票.
			String sText = "共&nbsp;<font color='#ff8508'>"
					+ showItem.getVoteCount() + "</font>&nbsp;票";

			holder.tv_show_search_vote_count.setText(Html.fromHtml(sText));
			holder.tv_show_search_is_expired.setText(mContext
					.getString(R.string.isExpired));
			// Only 1 shows the marker and only 0 hides it; any other value leaves the visibility
			// the recycled row had before.
			if (showItem.getExpired() == 1) {
				holder.tv_show_search_is_expired.setVisibility(View.VISIBLE);
				holder.expired.setVisibility(View.VISIBLE);
			} else if (showItem.getExpired() == 0) {
				holder.tv_show_search_is_expired.setVisibility(View.GONE);
				holder.expired.setVisibility(View.GONE);
			}
			// A new handler is set on each bind so a recycled row reports the position it shows
			// now. The callback is called without a null check, so the constructor must receive a
			// listener.
			holder.re_search.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onClick(v, position);
				}
			});
		}
		return convertView;
	}
	
	public interface OnItemClickListening{
		void onClick(View view,int  position);
	}
}
