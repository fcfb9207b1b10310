/*
 * Shows each string of its list as one text row, reusing row views and looking up the text view on
 * every bind. A null list gives no rows.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvoria.XListView;
import com.pelriria.R;

import java.util.List;

/**
 * Rows of plain text for the test list.
 */
public class TestAdapter extends BaseAdapter {

    private final Context mContext;
    private List<String> list;

    public TestAdapter(Context context, XListView listView, List<String> list) {
        this.mContext = context;
        this.list = list;
    }

    public void refrushData(List<String> list) {
        // Holds the new list as is, without copying it.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        // Only positions below getCount are asked for, so a null list is not indexed here.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_test, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_test)).setText(getItem(position));
        return convertView;
    }
}
