/*
 * Drives a grid of circle members followed by action tiles. An add tile sits at position
 * list.size(), and for the master a delete tile follows at list.size()+1. getView picks the cell
 * kind from the position alone and sends taps to the GridViewClickListener's onAdd, onDeleteClick
 * or onItemClick. refrushData limits the members shown to the first 38.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.ManageShow;
import com.pelriria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理圈子成员
 * 
 */
public class ManageShowAdapter extends BaseAdapter {

	private Context mContext;
	private boolean isMaster=false;
	private List<ManageShow.ParticiPants> list=new ArrayList<>();
	private final GridViewClickListener listener;

	public ManageShowAdapter(Context context,List<ManageShow.ParticiPants> _list,boolean _isMaster,GridViewClickListener _listener) {
		this.isMaster = _isMaster;
		this.mContext = context;
		this.list = _list;
		this.listener = _listener;
	}

	@Override
	public int getCount() {
		// With 5 members a master sees 7 cells: members at 0 to 4, add at 5 and delete at 6. A
		// non-master sees 6 cells and no delete tile.
		return isMaster?list.size() + 2:list.size()+1;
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
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.show_group_member_item, null);
			viewHolder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
			viewHolder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ManageShow.ParticiPants member = null;
		// Only member positions have a list entry. At tile positions member stays null, and the
		// tile branches below never read it.
		if (index < list.size()) {
			member = list.get(index);
		}
		/**
		 * 如果取值是列表大小,显示添加按钮
		 */
		if (index == list.size()) {
			viewHolder.imageview.setImageResource(R.mipmap.add_);
			// Tile cells hide the name and the member branch makes it visible again, because a
			// reused cell may come from either kind.
			viewHolder.name.setVisibility(View.INVISIBLE);
			viewHolder.linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.onAdd(v);
					}
				}
			});
		}
		/**
		 * 如果取值是列表大小+1,显示删除按钮
		 */
		else if (index == list.size() + 1) {
			viewHolder.imageview.setImageResource(R.mipmap.subtract_);
			viewHolder.name.setVisibility(View.INVISIBLE);
			viewHolder.linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.onDeleteClick(v);
					}
				}
			});
		} else {
			Tools.getImageRound(mContext, viewHolder.imageview, member.getAvatar(), mContext.getResources().getDrawable(R.mipmap.defaultpic));
			viewHolder.name.setVisibility(View.VISIBLE);
			viewHolder.name.setText(member.getName());
			viewHolder.linear.setBackgroundDrawable(null);
			viewHolder.linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null){
						// For member cells the grid position equals the index in the list, so
						// index can be used to look the member up.
						listener.onItemClick(v,index);
					}
				}
			});
		}



		return convertView;
	}


	public void refrushData(List<ManageShow.ParticiPants> _list) {
		// With 50 members only the first 38 are kept. subList returns a view backed by the given
		// list rather than a copy. _list must not be null because size() is called on it.
		if(_list.size()>maxDataSize){
			list = _list.subList(0, maxDataSize);
		}else{
			list=_list;
		}
		notifyDataSetChanged();
	}

	public interface GridViewClickListener{
		public void onAdd(View view);
		public void onDeleteClick(View view);
		/**
		 * Receives the grid position of the tapped member, which is also its index in the list.
		 */
		public void onItemClick(View view,int position);
	}




	final class ViewHolder {
		public LinearLayout linear;
		ImageView imageview;
		TextView name;
	}

	/**
	 * Upper bound on the members shown. It is applied only in refrushData, and the constructor
	 * keeps the full list it is given.
	 */
	private final int maxDataSize = 38;
}
