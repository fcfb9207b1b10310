/*
 * Lists search results for centre stores, one row per CenterStore with title, name, phone,
 * distance and address. getView binds rows through a holder kept in the view tag and turns the
 * distance string into a label via formatNumber. refreshData swaps the list and redraws.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.CenterStore;
import com.pelriria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<CenterStore> list;
	private Context mContext;
	public SearchAdapter(Context mContext,List<CenterStore> list){
		this.mContext = mContext;
		if(this.list == null){
			this.list = new ArrayList<CenterStore>();
		}
		// The adapter keeps the caller's list itself, so later changes to that list show after
		// notifyDataSetChanged.
		this.list = list;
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
		SearchHolder searchHolder;
		if(convertView == null){
			searchHolder = new SearchHolder();
			convertView =  mInflater.inflate(R.layout.list_search_center_store, parent, false);
			searchHolder.search_center_titlename = (TextView)convertView.findViewById(R.id.search_center_titlename);
			searchHolder.search_center_store_name = (TextView)convertView.findViewById(R.id.search_center_store_name);
			searchHolder.search_center_store_mobile = (TextView)convertView.findViewById(R.id.search_center_store_mobile);
			searchHolder.search_center_store_dis = (TextView)convertView.findViewById(R.id.search_center_store_dis);
			searchHolder.search_center_store_address = (TextView)convertView.findViewById(R.id.search_center_store_address);
			convertView.setTag(searchHolder);
		}else{
			searchHolder = (SearchHolder)convertView.getTag();
		}
		// Every field is written on each bind, set or cleared. A recycled row would otherwise keep
		// the previous store's text, such as a phone number the current store lacks.
		if(list != null){
			CenterStore centerStore = list.get(position);
			// Each field is set only when Tools.isNotNull accepts its value. Otherwise that view
			// is cleared.
			if(Tools.isNotNull(centerStore.getTitle())){
				searchHolder.search_center_titlename.setText(centerStore.getTitle());
			}else{
				searchHolder.search_center_titlename.setText("");
			}
			if(Tools.isNotNull(centerStore.getName())){
				searchHolder.search_center_store_name.setText(centerStore.getName());
			}else{
				searchHolder.search_center_store_name.setText("");
			}
			if(Tools.isNotNull(centerStore.getPhone())){
				searchHolder.search_center_store_mobile.setText(centerStore.getPhone());
			}else{
				searchHolder.search_center_store_mobile.setText("");
			}
			if(Tools.isNotNull(centerStore.getDistance())){
				// The label joins the distance string resource, the truncated number and the
				// kilometer string resource. A distance of "3.789" puts 3.7 between them.
				searchHolder.search_center_store_dis.setText(mContext.getString(R.string.distance)+formatNumber(centerStore.getDistance())+mContext.getString(R.string.kilometer));
			}else{
				searchHolder.search_center_store_dis.setText("");
			}
			if(Tools.isNotNull(centerStore.getAddress())){
				searchHolder.search_center_store_address.setText(centerStore.getAddress());
			}else{
				searchHolder.search_center_store_address.setText("");
			}
		}
		return convertView;
	}
	private class SearchHolder{
		public TextView search_center_titlename;
		public TextView search_center_store_name;
		public TextView search_center_store_mobile;
		public TextView search_center_store_dis;
		public TextView search_center_store_address;
	}
	// Truncates the number to one decimal place; 0.0 if it cannot be parsed
	private double formatNumber(String number){
		double mNumber = 0.0;
		try{
			double dNumber = Double.parseDouble(number);
			// Scaling by 10, flooring and dividing by 10 keeps one decimal: "3.789" gives 37.89,
			// floor 37, then 3.7. Floor rounds downward, so "-1.25" gives -12.5, floor -13, then
			// -1.3.
			dNumber = dNumber * 10;
			mNumber =Math.floor(dNumber)/10;
		}catch (NumberFormatException e) {
		}
		
		return mNumber;
	}

	/**
	 * Replaces the list reference. The new list must not be null, because getCount reads its size.
	 */
	public void refreshData(List<CenterStore> _list) {
		list = _list;
		notifyDataSetChanged();
	}
}
