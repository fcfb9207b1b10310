/*
 * Feeds a group-member grid with up to maxDataSize member cells, then an add cell, plus a remove
 * cell when the current user owns the group. getCount computes the cell count and also stores the
 * clamped member count in size. getView reads size to decide whether a position is a member, the
 * add cell or the remove cell, so it depends on getCount having run for the current data. While
 * binding members, getView records where the current user appears, and getMyPosition and
 * modifyMyGroupName use that index. Taps go to GridViewClickListener.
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
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.User;
import com.pelriria.bean.ShowGroupInfo;
import com.pelriria.bean.ShowGroupMemberInfo;
import com.pelriria.utils.Loger;
import com.pelriria.utils.Tools;

/**
 * GridView 适配器
 *
 */
public class Show_GroupInfoAdapter extends BaseAdapter {
	/**
	 * With the add and remove cells added, the grid never exceeds 40 cells.
	 */
	public static final int maxDataSize = 38; //减去加及删除的按钮
	/**
	 * Number of member cells to show, clamped to maxDataSize; only getCount writes it.
	 */
	private int size;
	private ShowGroupInfo showGroupInfo;
	/**
	 * Stays -1 until getView binds the cell whose uid matches the current user.
	 */
	private int myPosition = -1;
	private Context mContext;
	private final GridViewClickListener listener;
	
	public Show_GroupInfoAdapter(Context mContext, ShowGroupInfo showGroupInfo, GridViewClickListener listener) {
		this.mContext = mContext;
		this.showGroupInfo = showGroupInfo;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		int howMuch = 0 ;

		if(showGroupInfo != null){
			size = showGroupInfo.getMembers().size();
			// Example: the owner of a 50-member group gets 40 cells (38 members, add, remove) and
			// size becomes 38; a non-owner with 10 members gets 11 cells and size 10.
			if(showGroupInfo.getIsOwner() == 1){
				//加上删除
				howMuch = size > maxDataSize ? maxDataSize + 2 : size + 2 ;
			}else{
				howMuch = size > maxDataSize ? maxDataSize + 1 : size + 1 ;
			}
			size = Math.min(size, maxDataSize);
		}
		// A null group yields zero cells and leaves size unchanged.
		return howMuch;
	}

	@Override
	public Object getItem(int position) {
		return showGroupInfo.getMembers().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		Loger.e("getView", "getView = "+position);
		final ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.show_group_member_item, null);
			viewHolder.linear = (LinearLayout) view.findViewById(R.id.linear);
			viewHolder.imageview = (ImageView) view.findViewById(R.id.imageview);
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// An empty placeholder stands in at the add and remove positions, which have no member
		// behind them.
		ShowGroupMemberInfo info = new ShowGroupMemberInfo();
		if(position < size){
			info = showGroupInfo.getMembers().get(position);
			if(info.getUid().equals(User.getInstance().getUid())){
				myPosition = position;
			}
		}
		// Clears any image left by a recycled cell before the new content loads.
		viewHolder.imageview.setImageDrawable(null);
		// Position size is the add cell; position size+1 exists in getCount only for owners, so
		// only they see the remove cell.
		if(position == size){
			viewHolder.imageview.setImageResource(R.mipmap.add_);
			viewHolder.name.setVisibility(View.INVISIBLE);
			viewHolder.linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onAdd(v);
				}
			});
		}else if(position == size+1){
			viewHolder.imageview.setImageResource(R.mipmap.subtract_);
			viewHolder.name.setVisibility(View.INVISIBLE);
			viewHolder.linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onDeleteClick(v);
				}
			});
		}else{
			Tools.getImageRound(mContext, viewHolder.imageview, info.getAvater(), mContext.getResources().getDrawable(R.mipmap.defaultpic));
			viewHolder.name.setVisibility(View.VISIBLE);
			String nick = info.getNickname();
			// A group-specific nickname, when non-empty, takes precedence over the member's own
			// nickname.
			if(!TextUtils.isEmpty(info.getGroupNickname())){
				nick = info.getGroupNickname();
			}
			viewHolder.name.setText(nick);
			viewHolder.linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onItemClick(v, position);
				}
			});
		}
		return view;
	}
	
	public void refreshData(ShowGroupInfo showGroupInfo){
		this.showGroupInfo = showGroupInfo;
		notifyDataSetChanged();
	}
	
	public void modifyMyGroupName(String modifyName){
		// Edits the member at the recorded myPosition in place and redraws, so the new group
		// nickname shows without reloading the group.
		showGroupInfo.getMembers().get(myPosition).setGroupNickname(modifyName);
		notifyDataSetChanged();
	}
	
	public int getMyPosition() {
		return myPosition;
	}
	
	public interface GridViewClickListener {

		void onItemClick(View v, int position);
		
		void onAdd(View view) ;
		
		void onDeleteClick(View view);
	}
	
	final class ViewHolder {
		public LinearLayout linear;
		ImageView imageview ;
		TextView name;
	}
}
