/*
 * Shows HotDraft entries as rows inflated from listview_hotdraft and reused through a
 * ReferralsDraftHolder tag. Each row shows a rounded image, a title, a subtitle and an HTML-styled
 * vote count. A tap on a row's hotdraft_lin area reports the view and position to the optional
 * OnItemClickListener, and refrushData swaps in a new list and redraws.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.HotDraft;
import com.pelriria.interfaces.OnItemClickListener;
import com.pelriria.utils.Tools;

import java.util.List;

public class TaParticipationAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list by reference. getCount reads its size, so it must not be null when
     * the list view asks for a count.
     */
    private List<HotDraft> list;
    private LayoutInflater mInflater;
    private OnItemClickListener listener;

    public TaParticipationAdapter(Context context, List<HotDraft> list, OnItemClickListener _listener) {
        this.mContext=context;
        this.list =list;
        this.mInflater = LayoutInflater.from(context);
        this.listener=_listener;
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

        ReferralsDraftHolder holder;

        if (convertView == null) {
            holder = new ReferralsDraftHolder();
            // Inflating with the parent and false gives the row the parent's layout parameters
            // without attaching it, because the list view attaches rows itself.
            convertView = mInflater.inflate(R.layout.listview_hotdraft, parent, false);
            holder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
            holder.hot_img = (ImageView) convertView.findViewById(R.id.hot_img);
            holder.hot_tv = (TextView) convertView.findViewById(R.id.hot_tv);
            holder.hot_context = (TextView) convertView.findViewById(R.id.hot_context);
            holder.hot_poll = (TextView) convertView.findViewById(R.id.hot_poll);
            holder.hotdraft_lin=(LinearLayout)convertView.findViewById(R.id.hotdraft_lin);
            convertView.setTag(holder);
        } else {
            holder = (ReferralsDraftHolder) convertView.getTag();
        }

        if (list !=null){
            final HotDraft draft =list.get(position);
            Tools.getImageRound(mContext,holder.hot_img,draft.getImg(),3,mContext.getResources().getDrawable(R.mipmap.default_icon));
            holder.hot_context.setText(draft.getSubTitle());
            holder.hot_tv.setText(draft.getTitle());
            // Builds the vote line as HTML, so a count of 12 shows "共 12 票" with 12 in orange
            // (#ff8508). The &nbsp; entities keep the spaces from collapsing.
            String sText = "共&nbsp;<font color='#ff8508'>" + draft.getVoteCount() + "</font>&nbsp;票";
            holder.hot_poll.setText(Html.fromHtml(sText));

            //设置点击事件
            holder.hotdraft_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured on each bind, so a recycled row reports the item it
                    // now shows. With a null listener the tap does nothing.
                    if (listener!=null)listener.onItemClick(v,position);
                }
            });
        }

        return convertView;
    }

    public void refrushData(List<HotDraft> _list) {
        // Keeps the new list by reference, so later edits to it show only after another
        // notifyDataSetChanged.
        this.list=_list;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    private class ReferralsDraftHolder{

        public LinearLayout linear;
        public ImageView hot_img;
        public TextView hot_tv;
        public TextView hot_context;
        public TextView hot_poll;
        public LinearLayout hotdraft_lin;

    }
}
