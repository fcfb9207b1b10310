/*
 * Binds a list of SpokeBackUser records to list rows, one row per user showing name, id, join
 * time, avatar and a two-state status label. getView reuses recycled rows through a holder kept in
 * the view tag. refrushData swaps the backing list and asks the view to redraw. Clicks on a row's
 * linear layout go to the OnItemClickListening given at construction.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.SpokeBackUser;
import com.pelriria.customview.CircleImageView;
import com.pelriria.utils.Loger;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.List;

public class RankNewJoinAdapter extends BaseAdapter {

	private Context context;
	private List<SpokeBackUser> list;
	private LayoutInflater mLayoutInflater;
	private final XListView listview;
	private final OnItemClickListening listener;//单击事件监听
	private int selected = 0;

	public RankNewJoinAdapter(Context context,XListView listview,List<SpokeBackUser> _list,OnItemClickListening _listener){
		this.listview = listview;
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		list = _list;
		listener = _listener;
	}

	@Override
	public int getCount() {
		// The list is held by reference and must not be null. The count follows whichever list was
		// last passed to the constructor or to refrushData.
		return list.size();
	}

	@Override
	public SpokeBackUser getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This logs on every row bind, so it runs once per visible row each time the list redraws.
		Loger.e("refrushData", "RankNewJoinAdapter getView");
		MyViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered. The false argument leaves
		// attaching to the list, and the holder stored as the tag lets reused rows skip the
		// findViewById lookups.
		if(convertView == null){
			viewHolder = new MyViewHolder();
			convertView =  mLayoutInflater.inflate(R.layout.spoke_back_item, parent, false);
			viewHolder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
			viewHolder.tv_sbmid = (TextView) convertView.findViewById(R.id.tv_sbmid);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_join_time = (TextView) convertView.findViewById(R.id.tv_join_time);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.img_head = (CircleImageView) convertView.findViewById(R.id.img_head);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (MyViewHolder)convertView.getTag();
		}
		final SpokeBackUser user = list.get(position);
		viewHolder.tv_name.setText(user.getName());
		viewHolder.tv_sbmid.setText(user.getSbmid()+"");
		viewHolder.tv_join_time.setText(user.getJoinTime());
		// Status 0 shows rank_cash_back_wate in gray_back. Every other value, not just 1, shows
		// rank_cash_back in rank_new_line.
		if(user.getStatus()==0){
			viewHolder.tv_status.setText(context.getResources().getString(R.string.rank_cash_back_wate));
			viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.gray_back));
		}else{
			viewHolder.tv_status.setText(context.getResources().getString(R.string.rank_cash_back));
			viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.rank_new_line));
		}
		viewHolder.tv_name.setText(user.getName());
		Tools.getImage(context, viewHolder.img_head, user.getAvatar(), context.getResources().getDrawable(R.mipmap.defalut_head));

		// The click listener is replaced on every bind, so a recycled row never fires for its old
		// user. Only the view is passed on, so the receiver gets no position or user.
		viewHolder.linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});

		return convertView;
	}
	/**
	 * 单击事件
	 *
	 */
	public interface OnItemClickListening{
		void onClick(View v);
	}
	/**
	 * 刷新数据
	 * @param _list
	 */
	public void refrushData(List<SpokeBackUser> _list) {
		list = _list;
		notifyDataSetChanged();
	}
	private class MyViewHolder{
		public LinearLayout linear;
		public CircleImageView img_head;
		public TextView tv_name;
		public TextView tv_sbmid;//返现id
		public TextView tv_join_time;
		public TextView tv_status;
	}
}
