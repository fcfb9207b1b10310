/*
 * Lists stores with title, distance and address and lets the user pick one at a time. A single
 * index, selection, records the chosen row, with -1 meaning no choice. Taps on a row or its
 * checkbox set it and redraw every row, so each row sets its checkbox from that index.
 * getCheckedCenterId reads the store id at that index, and clearCheckState resets it.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.CenterStore;
import com.pelriria.utils.Tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 门店信息适配器
 */
public class DeliveryShopInfoAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<CenterStore> list;
	private SparseBooleanArray checked;
	private Set<Integer> checkedSet;
	private List<CheckBox> checkBoxList;
	//CB选中状态 为-1时无选中项
	private int selection = -1;



	/**
	 * The list passed in replaces the empty one made just above, so the adapter shows the caller's
	 * list by reference.
	 */
	public DeliveryShopInfoAdapter(Context context, List<CenterStore> list) {
		if (checked == null){
			checked = new SparseBooleanArray();
		}
		if(checkedSet == null){
			checkedSet = new HashSet<Integer>();
		}
		if(checkBoxList == null){
			checkBoxList = new ArrayList<CheckBox>();
		}
		if(this.list == null){
			this.list = new ArrayList<CenterStore>();
		}
		mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.list_search_center_store,
					parent, false);


			holder.search_center_titlename = (TextView) convertView.findViewById(R.id.search_center_titlename);
			holder.search_center_store_name = (TextView) convertView
					.findViewById(R.id.search_center_store_name);
			holder.search_center_store_mobile = (TextView) convertView
					.findViewById(R.id.search_center_store_mobile);
			holder.search_center_store_dis = (TextView) convertView
					.findViewById(R.id.search_center_store_dis);
			holder.search_center_store_address = (TextView) convertView
					.findViewById(R.id.search_center_store_address);
			holder.ll_layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
			//CheckBox设置选中后的背景图片，但此处只处理点击的状态，根据状态判断背景
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.checkBox.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//每次绑定时设置，复用的行也选中当前位置
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Redrawing every row lets the previously chosen row show as unchecked, which
				// gives single-choice behaviour.
				selection = position;
				notifyDataSetChanged();
			}
		});

		CenterStore centerStore = list.get(position);

		//处理点击后CheckBox能实现单选
		if (selection == position){
			// Both the background image and the checked flag follow selection on each bind, so a
			// recycled row never keeps a stale mark.
			holder.checkBox.setBackgroundResource(R.mipmap.checked_press);
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setBackgroundResource(R.mipmap.checked_normal);
			holder.checkBox.setChecked(false);
		}

		//点击整行选中该项
		holder.ll_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping anywhere on the row has the same effect as tapping the checkbox.
				selection = position;
				notifyDataSetChanged();
			}
		});
		// The title fills both the heading and the store-name field; rows without one get empty
		// text so recycled rows show no old values.
		if (Tools.isNotNull(centerStore.getTitle())) {
			holder.search_center_titlename.setText(centerStore.getTitle());
			holder.search_center_store_name.setText(centerStore.getTitle());
		} else {
			holder.search_center_titlename.setText("");
			holder.search_center_store_name.setText("");
		}
		if (Tools.isNotNull(centerStore.getDistance())) {
			// The distance is cut to one decimal before the label and unit are added, e.g. "2.37"
			// becomes 2.3.
			holder.search_center_store_dis.setText(mContext
					.getString(R.string.distance)
					+ formatNumber(centerStore.getDistance())
					+ mContext.getString(R.string.kilometer));
		} else {
			holder.search_center_store_dis.setText("");
		}
		if (Tools.isNotNull(centerStore.getAddress())) {
			holder.search_center_store_address.setText(centerStore.getAddress());
		} else {
			holder.search_center_store_address.setText("");
		}

		return convertView;
	}

	/**
	 * selection is kept, so after a swap it points at the same index in the new list.
	 */
	public void refreshData(List<CenterStore> _list) {
		list = _list;
		notifyDataSetChanged();
	}

	//清除选中状态
	public void clearCheckState(){
		// Only resets the index; the rows show it after the next redraw.
		selection = -1;
	}

	//取选中门店的ID，无选中项时为null
	public String getCheckedCenterId(){
		// With selection 2 this returns the uid of the third store in the current list.
		return selection==-1?null:list.get(selection).getUid();
	}


	private class ViewHolder {
		TextView search_center_titlename;
		TextView search_center_store_name;
		TextView search_center_store_mobile;
		TextView search_center_store_dis;
		TextView search_center_store_address;
		CheckBox checkBox;
		LinearLayout ll_layout;
	}

	/**
	 * Multiplies by ten, floors and divides back, keeping one decimal: "3.456" gives 34.56, then
	 * 34, then 3.4, and "-1.25" gives -1.3. A string that does not parse yields 0.0.
	 */
	private double formatNumber(String number) {
		try {
			double double_num = Double.parseDouble(number);
			return Math.floor(double_num * 10) / 10;
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

}
