/*
 * Binds a contact list to show_contacts_item rows grouped under letter headers, each row showing
 * an avatar, follow state and names. The SectionIndexer methods turn an item's first character
 * into a section code. getView uses them to show the catalog header only on the first item of each
 * section and a divider line on the rest. upDataItem is public and takes the same ViewHolder that
 * OnRelationClick receives, so a single row's content can be redrawn without rebinding the list.
 * Row taps go to OnItemClick and follow-button taps to OnRelationClick.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.ContactsFriendItem;
import com.pelriria.utils.Tools;

import java.util.List;

public class Show_ContactsAdapter extends BaseAdapter implements SectionIndexer{
	private List<ContactsFriendItem> list = null;
	private Context mContext;
	private OnClickListener listener;
	
	public Show_ContactsAdapter(Context mContext, List<ContactsFriendItem> list, OnClickListener listener) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.listener = listener;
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
	public View getView(final int position, View view, ViewGroup arg2) {
		final ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.show_contacts_item, null);
			viewHolder.tv_des = (TextView) view.findViewById(R.id.tv_des);
			viewHolder.tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
			viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
			viewHolder.tv_follows = (TextView) view.findViewById(R.id.tv_follows);
			viewHolder.head_photo = (ImageView) view.findViewById(R.id.head_photo);
			viewHolder.ll_follow = (LinearLayout) view.findViewById(R.id.ll_follow);
			viewHolder.rela_click = (LinearLayout) view.findViewById(R.id.rela_click);
			viewHolder.img_follows = (ImageView) view.findViewById(R.id.img_follows);
			viewHolder.tvLine = (TextView) view.findViewById(R.id.tvLine);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final ContactsFriendItem mContent = list.get(position);
		// Example: with first characters A, A, B, position 0 has section 65 and
		// getPositionForSection(65) returns 0, so it gets the header; position 1 maps back to 0 as
		// well, so it shows the divider instead.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.tvLine.setVisibility(View.GONE);
			viewHolder.catalog.setText( mContent.getFristChar() );
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
			viewHolder.tvLine.setVisibility(View.VISIBLE);
		}
		// Fills the avatar, names, follow state and row tap for this position using the holder
		// just obtained.
		upDataItem(position, viewHolder);
		viewHolder.rela_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.OnItemClick(v, position);
				}
			}
		});
		viewHolder.ll_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					// Passes the holder so the receiver can redraw this row's follow button
					// through upDataItem without refreshing the whole list.
					listener.OnRelationClick(v, position,viewHolder);
				}
			}
		});
		return view;
	}
	
	public class ViewHolder {
		TextView tv_des,tv_nick_name,catalog,tv_follows;
		public TextView tvLine;
		LinearLayout ll_follow,rela_click;
		ImageView head_photo,img_follows;
	}

	public void refrushData(List<ContactsFriendItem> sourceDateList) {
		list = sourceDateList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getSectionForPosition(int position) {
		// The section code is the first character's char value, e.g. 'B' gives 66.
		return list.get(position).getFristChar().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan that returns the first index whose upper-cased first character equals the
		// section; it returns -1 when nothing matches, a value no list position can equal.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getFristChar();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section labels are supplied; getView relies only on the two position mappings.
		return null;
	}
	
	/**
	 * 更新子项
	 * @param viewHolder
	 */
	public void upDataItem(final int position,ViewHolder viewHolder){
		if(viewHolder != null){
			final ContactsFriendItem mContent = list.get(position);
			// Both State_All and State_Fans show the add-follow text and icon, State_Attention
			// shows already-followed and State_Friend shows mutual follow; any other value leaves
			// a recycled view's previous text and icon.
			switch (mContent.getRelationship()) {
			case ContactsFriendItem.State_All:
				viewHolder.tv_follows.setText(mContext.getString(R.string.add_follow));
				viewHolder.img_follows.setImageResource(R.mipmap.add_attention);
				break;
			case ContactsFriendItem.State_Attention:
				viewHolder.tv_follows.setText(mContext.getString(R.string.already_follow));
				viewHolder.img_follows.setImageResource(R.mipmap.already_attention);
				break;
			case ContactsFriendItem.State_Fans:
				viewHolder.tv_follows.setText(mContext.getString(R.string.add_follow));
				viewHolder.img_follows.setImageResource(R.mipmap.add_attention);
				break;
			case ContactsFriendItem.State_Friend:
				viewHolder.tv_follows.setText(mContext.getString(R.string.mutual_follow));
				viewHolder.img_follows.setImageResource(R.mipmap.attention_together);
				break;
			}
			Tools.getImageRound(mContext, viewHolder.head_photo, mContent.getAvatar(), mContext.getResources().getDrawable(R.mipmap.defaultpic));
			// Visibility follows whether the nickname is empty; the prefixed text is set in both
			// cases.
			if(TextUtils.isEmpty(mContent.getNickName())){
				viewHolder.tv_des.setVisibility(View.GONE);
			}else{
				viewHolder.tv_des.setVisibility(View.VISIBLE);
			}
			viewHolder.tv_des.setText("秀友昵称:"+mContent.getNickName());
			// The main name line shows the contact record's description, while the nickname goes
			// to the secondary line above.
			viewHolder.tv_nick_name.setText(mContent.getContact().getDes());
			viewHolder.rela_click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.OnItemClick(v, position);
					}
				}
			});	
		}
	}
	
	 /**
	  * Receives row and follow-button taps; position indexes the list currently held by the
	  * adapter, which refrushData may replace.
	  */
	 public interface OnClickListener {

		 void OnItemClick(View v,int position);
		 
		 void OnRelationClick(View v,int position, ViewHolder viewHolder);
	 }
}
