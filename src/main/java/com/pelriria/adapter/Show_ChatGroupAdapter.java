/*
 * Binds a list of group chats to rows of list_chat_group, showing each group's image, member
 * count, title and an optional expiry time. For each row getView also builds a SendUserInfo that
 * pairs the current user, as sender, with the group's id, name and icon. When the row layout is
 * tapped, that object goes with the row position to the OnSlidingClickListener. A SimpleArrayMap
 * keyed by group id supplies per-group overrides: its name replaces the group title and its remark
 * replaces the user's own nickname. refrushData swaps both the list and the map, then redraws.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.User;
import com.pelriria.bean.ChatUserInfo;
import com.pelriria.bean.GroupUserInfo;
import com.pelriria.bean.HistoryRemark;
import com.pelriria.bean.SendUserInfo;
import com.pelriria.bean.Show_ChatGroupInfo;
import com.pelriria.interfaces.OnSlidingClickListener;
import com.pelriria.utils.Tools;

import java.util.List;

public class Show_ChatGroupAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it refers only to the row currently being bound.
	 */
	private ChatGroupHolder chatGroupHolder;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Show_ChatGroupInfo> list;
	private OnSlidingClickListener clickListener ;
	/**
	 * Keyed by group id; a missing key or an empty name or remark leaves the group title and the
	 * user's own nickname in place.
	 */
	private SimpleArrayMap<String, HistoryRemark> map;
	public Show_ChatGroupAdapter(Context mContext , List<Show_ChatGroupInfo> list , SimpleArrayMap<String, HistoryRemark> map , OnSlidingClickListener clickListener){
		this.mContext = mContext;
		this.list = list;
		this.map = map;
		this.clickListener = clickListener;
		mInflater = LayoutInflater.from(mContext);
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
		if (convertView == null) {
			chatGroupHolder = new ChatGroupHolder();
			convertView = mInflater.inflate( R.layout.list_chat_group, parent,false );
			chatGroupHolder.ll_layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
			chatGroupHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			chatGroupHolder.people_count = (TextView) convertView.findViewById(R.id.people_count);
			chatGroupHolder.title = (TextView) convertView.findViewById(R.id.title);
			chatGroupHolder.invalid_time = (TextView) convertView.findViewById(R.id.invalid_time);
			convertView.setTag(chatGroupHolder);
		} else {
			chatGroupHolder = (ChatGroupHolder) convertView.getTag();
		}
		// Built fresh for each row and captured by that row's click listener, so a tap reports
		// that row's own group and sender data even on recycled views.
		final SendUserInfo info = new SendUserInfo(); 
		ChatUserInfo chatInfo = new ChatUserInfo() ;
		GroupUserInfo groupInfo = new GroupUserInfo();
		Show_ChatGroupInfo show_ChatGroupInfo = list.get(position);
		String name = show_ChatGroupInfo.getGroup_chat_title();
		// The display name starts as the group title and is replaced only by a non-empty name
		// stored for this group id.
		if(map.containsKey(show_ChatGroupInfo.getGroupId())){
			String remark = map.get(show_ChatGroupInfo.getGroupId()).getName();
			if(!TextUtils.isEmpty(remark)){
				name = remark;
			}
		}
		// The sender name defaults to the logged-in user's nickname, and a non-empty remark stored
		// for this group takes its place.
		String remark = User.getInstance().userInfo.getNickname();
		if(map.containsKey(show_ChatGroupInfo.getGroupId())){
			String temp = map.get(show_ChatGroupInfo.getGroupId()).getRemark();
			if(!TextUtils.isEmpty(temp)){
				remark = temp;
			}
		}
		chatInfo.setSendUid(User.getInstance().getUid());
		chatInfo.setSendIcon(User.getInstance().userInfo.getAvatar());
		chatInfo.setSendName(remark);
		groupInfo.setGroupId(show_ChatGroupInfo.getGroupId());
		groupInfo.setGroupName(name);
		groupInfo.setGroupIcon(show_ChatGroupInfo.getGroup_chat_img());
		info.setChatInfo(chatInfo);
		info.setGroupInfo(groupInfo);
		// Loads the group image into the round image view, with defaultpic as the fallback
		// drawable.
		Tools.getImageRound(mContext, chatGroupHolder.imageView, show_ChatGroupInfo.getGroup_chat_img(), mContext.getResources().getDrawable(R.mipmap.defaultpic));
		chatGroupHolder.people_count.setText("共"+show_ChatGroupInfo.getGroup_chat_number_of_people()+"个成员参与聊天");
		chatGroupHolder.title.setText(name);
		// Zero means no expiry, so the label is hidden; otherwise the value is taken as seconds,
		// e.g. 90 becomes 90000 ms before formatting, and the long literal keeps the product in
		// long arithmetic.
		if(show_ChatGroupInfo.getInvalid_time() == 0){
			chatGroupHolder.invalid_time.setVisibility(View.GONE);
		}else {
			chatGroupHolder.invalid_time.setVisibility(View.VISIBLE);
			chatGroupHolder.invalid_time.setText(Tools.getShowGroupInvalidTime(show_ChatGroupInfo.getInvalid_time()*1000L)+" 失效");
		}
		chatGroupHolder.ll_layout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(clickListener != null){
					clickListener.onClick(position, info);
				}
			}
		});
		return convertView;
	}

	/**
	 * Replaces both the list and the remark map, since titles and sender names depend on each,
	 * then asks the list to rebind.
	 */
	public void refrushData(List<Show_ChatGroupInfo> list , SimpleArrayMap<String, HistoryRemark> map){
		this.list = list;
		this.map = map;
		notifyDataSetChanged();
	}
	
	private class ChatGroupHolder{
		LinearLayout ll_layout;
		ImageView imageView;
		TextView people_count , title , invalid_time ;
	}
}
