/*
 * Shows a list of people with name and mobile number, each row labelled with one status text
 * chosen by the state given at construction. Rows are reused through a holder kept in the view
 * tag, and refrushData replaces the list and triggers a redraw.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.Checked;

import java.util.List;

public class CheckedAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    

    private List<Checked> list;
    
    /**
     * One state for the whole adapter: 1 labels every row as paid, 2 as cancelled, and any other
     * value sets no label text.
     */
    private int state;
    
    public CheckedAdapter(Context context,List<Checked> list,int state) {
        mContext = context;
        this.list=list;
        mInflater = LayoutInflater.from(context);
        this.state=state;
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
        CheckedHolder checkedholder;
        // A new row is inflated only when the list view has none to recycle; otherwise the tag
        // holds the already-found child views.
        if (convertView == null) {
        	checkedholder = new CheckedHolder();
            convertView = mInflater.inflate(R.layout.list_checked, parent, false);
            checkedholder.checked_name = (TextView) convertView.findViewById(R.id.checked_name);
            checkedholder.checked_phone = (TextView) convertView.findViewById(R.id.checked_phone);
            checkedholder.checked_state = (TextView) convertView.findViewById(R.id.checked_state);
            convertView.setTag(checkedholder);
        } else {
        	checkedholder = (CheckedHolder) convertView.getTag();
        }
        if (list != null) {
        	Checked checked=list.get(position);
        	checkedholder.checked_name.setText(checked.getName());
        	checkedholder.checked_phone.setText(checked.getMobile());
        	// For a state other than 1 or 2 the label is not written, so a recycled row keeps
        	// whatever text its layout or earlier binding left there.
        	switch (state) {
			case 1:
				checkedholder.checked_state.setText(mContext.getResources().getString(R.string.has_been_paid));
				break;
			case 2:
				checkedholder.checked_state.setText(mContext.getResources().getString(R.string.has_been_cancel));
				break;
			default:break;
			}
        }
        return convertView;
    }

      /**
     * 刷新数据
     * @param _list
     */
    public void refrushData(List<Checked> _list){
        // The new list is stored by reference and every row is rebound by notifyDataSetChanged.
        list = _list;
        notifyDataSetChanged();
    }

    /**
     *定义数据
     */
    private class CheckedHolder {
    	public TextView checked_name;
    	public TextView checked_phone;
    	public TextView checked_state;
    }
}
