/*
 * Fills a list view with one row per ShowUserItem: avatar, name, vote count and a vote button,
 * with row views cached in a holder in the view tag. Two callbacks of the same interface are
 * taken. The first fires when the avatar is tapped and the second when the vote button is tapped,
 * each with the row position. refreshData replaces the list and redraws; setList replaces it
 * without notifying.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.ShowUserItem;
import com.pelriria.customview.CircleImageView;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

public class SearchShowUserAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ShowUserItem> list = new ArrayList<ShowUserItem>();
	private XListView listview;
	private OnItemClickListening listener;
	/**
	 * Second callback, used only by the vote button, so a vote tap stays apart from an avatar tap.
	 */
	private OnItemClickListening btnListener;

	private class SearchHolder {
		public CircleImageView iv_search_activity_user_avatar;
		public TextView tv_search_activity_user_name,
				tv_search_activity_user_vote_count;
		public Button bt_search_activity_user_vote;
	}

	/**
	 * The list is held by reference and must not be null, since getCount calls size on it. Neither
	 * listener is null-checked when clicked, so both must be supplied.
	 */
	public SearchShowUserAdapter(final Context context, XListView listview,
			List<ShowUserItem> list, OnItemClickListening listener,OnItemClickListening btnListener) {
		this.mContext = context;
		this.listview = listview;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.listener = listener;
		this.btnListener = btnListener;
	}

	public void refreshData(List<ShowUserItem> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShowUserItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<ShowUserItem> getList() {
		return list;
	}

	/**
	 * No notifyDataSetChanged here, so the list view is not told that its data changed.
	 */
	public void setList(List<ShowUserItem> list) {
		this.list = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchHolder holder = null;
		if (convertView == null) {
			holder = new SearchHolder();
			convertView = mInflater.inflate(
					R.layout.item_search_activity_user, parent, false);
			holder.iv_search_activity_user_avatar = (CircleImageView) convertView
					.findViewById(R.id.iv_search_activity_user_avatar);
			holder.tv_search_activity_user_name = (TextView) convertView
					.findViewById(R.id.tv_search_activity_user_name);
			holder.tv_search_activity_user_vote_count = (TextView) convertView
					.findViewById(R.id.tv_search_activity_user_vote_count);
			holder.bt_search_activity_user_vote = (Button) convertView
					.findViewById(R.id.bt_search_activity_user_vote);
			convertView.setTag(holder);
		} else {
			holder = (SearchHolder) convertView.getTag();
		}
		// Avatar and name fall back to the default picture or an empty string, so a recycled row
		// never keeps the previous user's values.
		if (list != null) {
			ShowUserItem showItem = list.get(position);
			if (Tools.isNotNull(showItem.getAvatar())) {
				Tools.getImageRound(mContext,
						holder.iv_search_activity_user_avatar,
						showItem.getAvatar(), mContext.getResources()
								.getDrawable(R.mipmap.defaultpic));
			} else {
				holder.iv_search_activity_user_avatar
						.setImageResource(R.mipmap.defaultpic);
			}
			if (Tools.isNotNull(showItem.getName())) {
				holder.tv_search_activity_user_name
						.setText(showItem.getName());
			} else {
				holder.tv_search_activity_user_name.setText("");
			}
			// The count is joined with the suffix as plain text, so 5 votes shows as 5票.
			holder.tv_search_activity_user_vote_count
					.setText(showItem.getVoteCount() + "票");
			// Both handlers are set on every bind so a recycled row reports its current position
			// to the right callback.
			holder.iv_search_activity_user_avatar
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							listener.onClick(v, position);
						}
					});
			holder.bt_search_activity_user_vote
					.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							btnListener.onClick(v, position);
						}
					});
		}
		return convertView;
	}

	public interface OnItemClickListening {
		void onClick(View view, int position);
	}
}
