/*
 * Lists market structure members with a round avatar, the real name and a labelled nickname.
 * Tapping the avatar opens that member's detail screen through ActivityManager. Tapping the point
 * icon starts another MarketStructureActivity with the member's uid under MARKET_NID, so the
 * structure can be browsed one level at a time. setIsView controls whether the point icon shows,
 * and refreshData swaps the list.
 */
package com.pelriria.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.activity.MarketStructureActivity;
import com.pelriria.app.ActivityManager;
import com.pelriria.bean.MarketStructItem;
import com.pelriria.utils.Tools;

import java.util.List;

public class MarketStructureAdapter extends BaseAdapter {
	/**
	 * Bundle key under which the tapped member's uid is put for the next MarketStructureActivity.
	 */
	public final static String MARKET_NID = "market_nid";
	private List<MarketStructItem> list;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * 0 hides the point icon on every row; any other value shows it.
	 */
	private int isView = 1;

	public MarketStructureAdapter(Context context,List<MarketStructItem> list){
		this.context=context;
		this.list=list;
		this.mInflater=LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.market_struct_item, parent,false);
			viewHolder.market_struct_head=(ImageView)convertView.findViewById(R.id.market_struct_head);
			viewHolder.img_point=(ImageView)convertView.findViewById(R.id.img_point);
			viewHolder.market_struct_user_name=(TextView)convertView.findViewById(R.id.market_struct_user_name);
			viewHolder.market_struct_user_nick_name=(TextView)convertView.findViewById(R.id.market_struct_user_nick_name);
			viewHolder.rl_comment_layout=(RelativeLayout)convertView.findViewById(R.id.rl_comment_layout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		Tools.getImageCirle(context,viewHolder.market_struct_head,list.get(position).getAvatar());//显示圆形图片
		viewHolder.market_struct_user_name.setText(list.get(position).getRealName());
		// The nickname is shown after the show_friend_nickname string and a colon.
		viewHolder.market_struct_user_nick_name.setText(context.getString(R.string.show_friend_nickname)+":"+list.get(position).getNickName());
		//查看单个秀友详情
		viewHolder.market_struct_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is read when the tap happens, not when the row was bound. After
				// refreshData, a tap therefore uses whatever entry is now at that position.
				ActivityManager.getInstance().goToSHowDetailsActivity(context, list.get(position).getUid());
			}
		});
		//isView为0时隐藏+
		if(isView==0){
			viewHolder.img_point.setVisibility(View.GONE);
		}else{
			viewHolder.img_point.setVisibility(View.VISIBLE);
		}
		viewHolder.img_point.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(MARKET_NID, list.get(position).getUid());
				Intent intent=new Intent();
				intent.putExtras(bundle);
				intent.setClass(context, MarketStructureActivity.class);
				// context is cast to Activity for the transition below. The adapter must be built
				// with an Activity context, or the tap ends in a ClassCastException.
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			}
		});

		return convertView;
	}
	static class ViewHolder{
		ImageView market_struct_head;
		TextView market_struct_user_name,market_struct_user_nick_name;
		RelativeLayout rl_comment_layout;
		ImageView img_point;
	}

	/**
	 * Only replaces the reference and does not call notifyDataSetChanged. The caller must trigger
	 * that for the rows to show the new list.
	 */
	public void refreshData(List<MarketStructItem> sourceDateList) {
		list=sourceDateList;
	}

	/**
	 * Also does not notify, so the new value applies only to rows bound afterwards.
	 */
	public void setIsView(int b) {
		isView = b;
	}
}
