/*
 * Shows MyRecord entries as list_myrecord rows, each with a rounded image, a name, a formatted
 * time and a status label with an icon. getView reuses recycled rows through a Holder in the view
 * tag and picks the status text and icon from the record's status string. refrushData swaps the
 * list by reference and asks the ListView to redraw.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.MyRecord;
import com.pelriria.utils.Tools;

import java.util.List;

public class MyRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyRecord> list;
    /**
     * Created once from the context, so each new row is inflated without fetching the inflater
     * again.
     */
    private LayoutInflater mInflater;

    public MyRecordAdapter(Context mContext, List<MyRecord> list) {
        this.mContext = mContext;
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Does no null check, unlike getView, so the list must be non-null whenever the ListView
        // counts rows.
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
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflating against parent with attachToRoot false keeps the layout params from
            // list_myrecord and leaves the ListView to attach the row itself.
            convertView = mInflater.inflate(R.layout.list_myrecord, parent, false);
            holder.myrecord_img = (ImageView) convertView.findViewById(R.id.myrecord_img);
            holder.myrecord_name = (TextView) convertView.findViewById(R.id.myrecord_name);
            holder.myrecord_time = (TextView) convertView.findViewById(R.id.myrecord_time);
            holder.myrecord_type_tv = (TextView) convertView.findViewById(R.id.myrecord_type_tv);
            holder.myrecord_type = (ImageView) convertView.findViewById(R.id.myrecord_type);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (list != null) {
            MyRecord myrecord = list.get(position);
            // default_icon is the fallback drawable while Tools.getImageRound loads the record's
            // image.
            Tools.getImageRound(mContext, holder.myrecord_img, myrecord.getImg(), 3, mContext.getResources().getDrawable(R.mipmap.default_icon));
            holder.myrecord_name.setText(myrecord.getName());
            // create_time is a string of seconds. Long.valueOf parses it and multiplying by 1000
            // gives milliseconds, so "120" becomes 120000 before Tools.getTimeBy formats it. A
            // non-numeric string throws NumberFormatException.
            holder.myrecord_time.setText(Tools.getTimeBy(Long.valueOf(myrecord.getCreate_time()) * 1000));
            //0、1 等待 2 已接受 其他 未通过
            if (myrecord.getStatus().equals("0")) {
                // getStatus must not be null, because equals is called on it directly. The icon is
                // set as the ImageView background, not as its image source.
                holder.myrecord_type_tv.setText(mContext.getString(R.string.wait_icon));
                holder.myrecord_type.setBackgroundResource(R.mipmap.wait_icon);
            } else if (myrecord.getStatus().equals("1")) {
                holder.myrecord_type_tv.setText(mContext.getString(R.string.wait_icon));
                holder.myrecord_type.setBackgroundResource(R.mipmap.wait_icon);
            } else if (myrecord.getStatus().equals("2")) {
                holder.myrecord_type_tv.setText(mContext.getString(R.string.attention_yes_icon));
                holder.myrecord_type.setBackgroundResource(R.mipmap.attention_yes_icon);
            } else {
                holder.myrecord_type_tv.setText(mContext.getString(R.string.nopass_icon));
                holder.myrecord_type.setBackgroundResource(R.mipmap.nopass_icon);
            }

        }


        return convertView;
    }


    /**
     * Replaces the list by reference without copying it, then redraws, so later changes to the
     * passed list show on the next redraw.
     */
    public void refrushData(List<MyRecord> _list) {
        this.list = _list;
        notifyDataSetChanged();
    }

    /**
     * Caches the five child views of one row. It is stored in the row's tag and read back when the
     * row is recycled.
     */
    private class Holder {
        public ImageView myrecord_img;
        public ImageView myrecord_type;
        public TextView myrecord_name;
        public TextView myrecord_time;
        public TextView myrecord_type_tv;
    }

}
