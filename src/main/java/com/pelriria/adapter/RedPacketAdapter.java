/*
 * Shows red-packet records in a list view, one row each with an action text, a formatted time and
 * a signed amount. getView reuses rows through a holder kept in the view tag, and refrushData
 * replaces the list and redraws.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.RedPacket;
import com.pelriria.utils.UtilSharedPreference;

import java.util.List;

public class RedPacketAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<RedPacket> list;
	private Context context;
	public RedPacketAdapter(Context context,List<RedPacket> list){
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must not be null, because its size is read directly here.
		return list.size();
	}

	@Override
	public Object getItem(final int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position,View convertView,final ViewGroup parent) {
		RedPacketHolder redPacketHolder;
		if(convertView == null){
			redPacketHolder = new RedPacketHolder();
			convertView =  mInflater.inflate(R.layout.listview_red_packet, parent, false);
			redPacketHolder.actiontext = (TextView)convertView.findViewById(R.id.red_packet_action);
			redPacketHolder.datetimetext = (TextView)convertView.findViewById(R.id.red_packet_datetime);
			redPacketHolder.amounttext = (TextView)convertView.findViewById(R.id.red_packet_amount);
			convertView.setTag(redPacketHolder);
		}else{
			redPacketHolder = (RedPacketHolder)convertView.getTag();
		}
		if(list != null){
			RedPacket redPacket = list.get(position);
			redPacketHolder.actiontext.setText(redPacket.getAction());
			// Appending "000" to the stored value makes the string 1000 times larger before
			// getDateTime formats it; for example, 12 becomes 12000.
			redPacketHolder.datetimetext.setText(UtilSharedPreference.getDateTime(redPacket.getDatetime()+"000"));
			// Type "0" gets a minus sign and every other value gets a plus, so amount 5 shows " -
			// 5" or " + 5". getType must not return null, or the equals call throws.
			if(redPacket.getType().equals("0")){
				redPacketHolder.amounttext.setText(" - "+redPacket.getAmount());
			}else{
				redPacketHolder.amounttext.setText(" + "+redPacket.getAmount());
			}
		}
		return convertView;
	}


	public class RedPacketHolder{
		public TextView actiontext;
		public TextView datetimetext;
		public TextView amounttext;
	}

	/**
	 * 刷新数据
	 * @param _list
	 */
	public void refrushData(List<RedPacket> _list) {
		list = _list;
		notifyDataSetChanged();
	}

}
