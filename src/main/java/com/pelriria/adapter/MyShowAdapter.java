/*
 * Lists MyShow entries in list_myshow rows, each with a name, a time from
 * Tools.getShowGroupInvalidTime, an HTML-styled vote count and a rounded image. Rows are recycled
 * through a CheckedHolder kept in the view tag. refrushData swaps the backing list by reference
 * and redraws.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.MyShow;
import com.pelriria.utils.Tools;

import java.util.List;

public class MyShowAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyShow> list;
    private LayoutInflater mInflater;
    private int state;

    public MyShowAdapter(Context mContext, List<MyShow> list, int state) {
        this.mContext = mContext;
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
        this.state = state;
    }

    @Override
    public int getCount() {
        // No null check here, so the list must be non-null whenever the ListView counts rows.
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

    /**
     * Each row is filled from scratch on every bind, so a recycled row never keeps another show's
     * name, time, votes or image.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckedHolder checkedholder;
        if (convertView == null) {
            checkedholder = new CheckedHolder();
            convertView = mInflater.inflate(R.layout.list_myshow, parent, false);
            checkedholder.myshow_time = (TextView) convertView.findViewById(R.id.myshow_time);
            checkedholder.myshow_vote = (TextView) convertView.findViewById(R.id.myshow_vote);
            checkedholder.myshow_name = (TextView) convertView.findViewById(R.id.myshow_name);
            checkedholder.myshow_img = (ImageView) convertView.findViewById(R.id.myshow_img);
            convertView.setTag(checkedholder);
        } else {
            checkedholder = (CheckedHolder) convertView.getTag();
        }

        if (list != null) {
            MyShow checked = list.get(position);
            checkedholder.myshow_name.setText(checked.getName());
            // getDatetime is parsed as a long and multiplied by 1000, so "90" becomes 90000 before
            // formatting. A non-numeric value throws NumberFormatException.
            checkedholder.myshow_time.setText(Tools.getShowGroupInvalidTime(Long.valueOf(checked.getDatetime()) * 1000));
            // The count is coloured #ff8508 through an HTML font tag, and &nbsp; keeps the number
            // and 票 on one line. For 12 votes the row reads "12 票" with only 12 coloured.
            String vote = "<font color='#ff8508'>" + checked.getVoteCount() + "</font>&nbsp;票";
            // Html.fromHtml turns the markup into styled text, so the TextView shows the coloured
            // count rather than the raw tags.
            checkedholder.myshow_vote.setText(Html.fromHtml(vote));
            // default_icon is the fallback while Tools.getImageRound loads the show's image.
            Tools.getImageRound(mContext, checkedholder.myshow_img, checked.getImg(), 3, mContext.getResources().getDrawable(R.mipmap.default_icon));

        }


        return convertView;
    }


    /**
     * Swaps the list by reference and redraws. A null list would make getCount throw.
     */
    public void refrushData(List<MyShow> _list) {
        this.list = _list;
        notifyDataSetChanged();
    }

    /**
     * Holds the four child views of one row, attached through setTag so a recycled row can bind
     * again without lookups.
     */
    private class CheckedHolder {

        public ImageView myshow_img;

        public TextView myshow_name;
        public TextView myshow_time;
        public TextView myshow_vote;
    }

}
