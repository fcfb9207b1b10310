/*
 * Shows donation amounts as a grid of text cells, each labeled with the amount followed by 元, and
 * reports taps to the given OnItemClickListener. When cells are bound, the cell whose amount is 1
 * is drawn highlighted. On a tap, every cell recorded in viewList is reset to the plain style, and
 * the cell tagged with the tapped position is highlighted.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PublicDonationVoteAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Integer> list;
	private OnItemClickListener listener;
	/**
	 * Filled once per created cell, in creation order. Each cell carries the position it is
	 * currently bound to, and the click handler matches cells by that position.
	 */
	private ArrayList<TextView> viewList = new ArrayList<TextView>();
	/**
	 * Every tap calls the listener without a null check, so _listener must be non-null.
	 */
	public PublicDonationVoteAdapter(Context context, List<Integer> list,OnItemClickListener _listener) {
		mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.listener = _listener;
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
		CheckedHolder checkedholder = null;
		if (convertView == null) {
			checkedholder = new CheckedHolder();
			convertView = mInflater
					.inflate(R.layout.gridview_vote, parent,  false);

			checkedholder.one_monery = (TextView) convertView
					.findViewById(R.id.one_monery);
		    
			convertView.setTag(checkedholder);
			
			// Added only when the cell is first created, so viewList holds one entry per created
			// cell, not one per item.
			viewList.add(checkedholder.one_monery);
			
		} else {
			checkedholder = (CheckedHolder) convertView.getTag();
		}
		// 更新
		if (list != null) {
			int sources = list.get(position);
			
			checkedholder.one_monery.setText(sources + "元");
			// Tags the cell with its current position under the one_monery id key. The click loop
			// compares against this tag, so the tag follows the cell whenever it is rebound.
			checkedholder.one_monery.setTag(R.id.one_monery, position);
			
			// An amount of 1 gets the highlighted style with white text, and any other amount gets
			// the plain style. For the list [1, 5, 10], the 1元 cell starts out highlighted.
			if(sources==1){
				checkedholder.one_monery.setBackgroundResource(R.drawable.btn_entry_left);
				checkedholder.one_monery.setTextColor(0xffffffff);
			}else{
				checkedholder.one_monery.setBackgroundResource(R.drawable.btn_entry_right);
				checkedholder.one_monery.setTextColor(mContext.getResources().getColor(R.color.gray_back));
			}
			checkedholder.one_monery.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is called first, then the styles change. Tapping position 2
					// resets every recorded cell and highlights the one whose tag equals Integer
					// 2. Boxing with Integer.valueOf is needed because equals compares against the
					// tag object.
					listener.onItemClick(v, position);
					for(int i=0;i<viewList.size();i++){
						viewList.get(i).setBackgroundResource(R.drawable.btn_entry_right);
						viewList.get(i).setTextColor(mContext.getResources().getColor(R.color.gray_back));
						if(Integer.valueOf(position).equals(viewList.get(i).getTag(R.id.one_monery))){
							viewList.get(i).setBackgroundResource(R.drawable.btn_entry_left);
							viewList.get(i).setTextColor(0xffffffff);
						}
					}
				}
			});
		}
		return convertView;
	}

	// 替换数据并刷新
	public void refrushData(List<Integer> _list) {
		list = _list;
		notifyDataSetChanged();
	}

	private class CheckedHolder {
		public TextView one_monery;

	}

}
