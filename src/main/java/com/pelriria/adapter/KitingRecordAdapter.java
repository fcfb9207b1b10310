/*
 * Lists KitingRecord entries. Each row shows the bank name, card number, a formatted time, the
 * amount and a status label chosen from a status code. Rows reuse inflated views through a
 * KitingHolder stored as the view tag. refrushData replaces the backing list and triggers a
 * redraw.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.KitingRecord;
import com.pelriria.utils.UtilSharedPreference;

import java.util.List;

public class KitingRecordAdapter extends BaseAdapter {
	private Context mContext;
	private List<KitingRecord> list;
	private LayoutInflater mInflater;

	public KitingRecordAdapter(Context context, List<KitingRecord> _list) {
		this.mContext = context;
		this.list = _list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		// size() is called on the list directly, so the list passed in or set through refrushData
		// must not be null.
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
		KitingHolder kitingholder;
		if (convertView == null) {
            kitingholder = new KitingHolder();
			// Inflated against the parent without attaching it, so the row keeps its own layout
			// parameters.
			convertView = mInflater.inflate(R.layout.list_kiting_recodrd, parent, false);
            kitingholder.kiting_bank_name = (TextView) convertView.findViewById(R.id.kiting_bank_name);
            kitingholder.kiting_card_no = (TextView) convertView.findViewById(R.id.kiting_card_no);
            kitingholder.kiting_time = (TextView) convertView.findViewById(R.id.kiting_time);
            kitingholder.kiting_money = (TextView) convertView.findViewById(R.id.kiting_money);
            kitingholder.kiting_apply_state = (TextView) convertView.findViewById(R.id.kiting_apply_state);
			convertView.setTag(kitingholder);
		} else {
			// The holder saved at first inflation lets reused rows skip the findViewById lookups.
			kitingholder = (KitingHolder) convertView.getTag();
		}
		if (null != list) {
			KitingRecord record = list.get(position);
			kitingholder.kiting_bank_name.setText(record.getBank_name());
			kitingholder.kiting_card_no.setText(record.getCard_number());
			// The raw datetime value is formatted through UtilSharedPreference.getDateTime before
			// it is displayed.
			kitingholder.kiting_time.setText(UtilSharedPreference.getDateTime(record.getDatetime()));
			kitingholder.kiting_money.setText(record.getAmount());
			// Status "1", "2" and "3" select application_already, withdraw_deposit and
			// Withdrawal_of_failure. Any other code clears the status text. getStatus must be
			// non-null because equals is called on it.
			if(record.getStatus().equals("1")){
				kitingholder.kiting_apply_state.setText(mContext.getResources().getString(R.string.application_already));
			}else if(record.getStatus().equals("2")){
				kitingholder.kiting_apply_state.setText(mContext.getResources().getString(R.string.withdraw_deposit));
			}else if(record.getStatus().equals("3")){
				kitingholder.kiting_apply_state.setText(mContext.getResources().getString(R.string.Withdrawal_of_failure));
			}else{
				// Clearing the text matters on reused rows, which would otherwise keep the
				// previous record's status label.
				kitingholder.kiting_apply_state.setText("");
			}
		}
		return convertView;
	}

	/**
	 * Swaps the reference and calls notifyDataSetChanged so the ListView recounts and rebinds
	 * every row.
	 */
	public void refrushData(List<KitingRecord> data) {
		list = data;
		notifyDataSetChanged();
	}

	private class KitingHolder {
		public TextView kiting_bank_name;
		public TextView kiting_card_no;
		public TextView kiting_time;
		public TextView kiting_money;
		public TextView kiting_apply_state;
	}
}
