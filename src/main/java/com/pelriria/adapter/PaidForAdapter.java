/*
 * Lists Checked entries as list_paidfor rows showing a name, a mobile number, a fixed status
 * string and two buttons. Button taps are not handled here. Each one calls the PaidForInterfaces
 * passed to the constructor with the row's position, and the receiver acts on that row.
 * refrushData swaps the list by reference and redraws.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.activity.PaidForActivity;
import com.pelriria.bean.Checked;

import java.util.List;

public class PaidForAdapter extends BaseAdapter {

    private Context mContext;
    private List<Checked> list;
    private LayoutInflater mInflater;
    /**
     * Receives clickPaid or clickPaidCancel with a row position. It must be non-null before any
     * button is tapped, because the listeners call it without a check.
     */
    private PaidForActivity.PaidForInterfaces paidForInterfaces;

    public PaidForAdapter(Context mContext, List<Checked> list, PaidForActivity.PaidForInterfaces paidForInterfaces) {
        this.mContext = mContext;
        this.list = list;
        this.paidForInterfaces = paidForInterfaces;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // No null check, so the list must be set whenever the ListView counts rows.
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
        PaidForHolder paidForHolder;
        if (convertView == null) {
            paidForHolder = new PaidForHolder();
            // Inflated against parent without attaching, so list_paidfor's layout params are kept.
            convertView = mInflater.inflate(R.layout.list_paidfor, parent, false);
            paidForHolder.paid_name = (TextView) convertView.findViewById(R.id.paid_name);
            paidForHolder.paid_phone = (TextView) convertView.findViewById(R.id.paid_phone);
            paidForHolder.paid_state = (TextView) convertView.findViewById(R.id.paid_state);
            paidForHolder.btn_paid = (Button) convertView.findViewById(R.id.btn_paid);
            paidForHolder.btn_paid_cancel = (Button) convertView.findViewById(R.id.btn_paid_cancel);

            convertView.setTag(paidForHolder);
        } else {
            paidForHolder = (PaidForHolder) convertView.getTag();
        }

        if (list != null) {
            Checked checked = list.get(position);
            paidForHolder.paid_name.setText(checked.getName());
            paidForHolder.paid_phone.setText(checked.getMobile());
            // The state label is the same resource string for every row, whatever the Checked
            // record holds.
            paidForHolder.paid_state.setText(mContext.getResources().getString(R.string.application_already1));
            // A new listener is set on every bind and replaces the one from the row's earlier
            // position. A recycled button therefore reports the position it now shows, which is
            // why position is final.
            paidForHolder.btn_paid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position indexes the adapter's current list, so the receiver must read
                    // from the same list passed to the constructor or to refrushData.
                    paidForInterfaces.clickPaid(position);

                }
            });
            paidForHolder.btn_paid_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paidForInterfaces.clickPaidCancel(position);
                }
            });
        }


        return convertView;
    }


    /**
     * Swaps the list by reference and redraws, so the positions later sent to the callbacks refer
     * to this new list.
     */
    public void refrushData(List<Checked> _list) {
        this.list = _list;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's three labels and two buttons, attached through setTag for reuse.
     */
    private class PaidForHolder {
        public TextView paid_name;
        public TextView paid_phone;
        public TextView paid_state;
        public Button btn_paid;
        public Button btn_paid_cancel;
    }

}
