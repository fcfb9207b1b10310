/*
 * Shows HotDraft items as list rows with a rounded image, a title, a subtitle and a vote line. The
 * unit in the vote line depends on whether the item is a charity entry. The three-argument
 * constructor can switch off the default show-everything mode, so getCount caps the list at six
 * rows. refrushData swaps in a new list and redraws.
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
import com.pelriria.utils.Tools;

import java.util.List;

public class HotDraftListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<HotDraft> list;
    private LayoutInflater mInflater;
    private SearchShowUserAdapter.OnItemClickListening listening;
    /**
     * True shows every item; false limits the list to its first six.
     */
    private boolean flag=true;

    public HotDraftListViewAdapter(Context context, List<HotDraft> _list) {
        this.mContext = context;
        this.list = _list;
        mInflater = LayoutInflater.from(context);
    }
    public HotDraftListViewAdapter(Context context, List<HotDraft> _list,boolean isflag) {
        this.mContext = context;
        this.list = _list;
        mInflater = LayoutInflater.from(context);
        this.flag = isflag;
    }

    @Override
    public int getCount() {

        // With flag false, 10 items return 6 and 4 items return 4. With flag true the full size is
        // always returned.
        return flag||list.size()<6?list.size():6;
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
            // Inflated against the parent without attaching it, so the row keeps its XML layout
            // parameters.
            convertView = mInflater.inflate(R.layout.listview_hotdraft, parent, false);
            holder.hot_img = (ImageView) convertView.findViewById(R.id.hot_img);
            holder.hot_tv = (TextView) convertView.findViewById(R.id.hot_tv);
            holder.hot_context = (TextView) convertView.findViewById(R.id.hot_context);
            holder.hot_poll = (TextView) convertView.findViewById(R.id.hot_poll);
            holder.hotdraft_lin = (LinearLayout) convertView.findViewById(R.id.hotdraft_lin);
            convertView.setTag(holder);
        } else {
            holder = (ReferralsDraftHolder) convertView.getTag();
        }
        if (null != list) {
            HotDraft draft = list.get(position);
            //设置图片到imageView
            Tools.getImageRound(mContext, holder.hot_img, draft.getImg(), 3, mContext.getResources().getDrawable(R.mipmap.default_icon));
            holder.hot_context.setText(draft.getSubTitle());
            holder.hot_tv.setText(draft.getTitle());
            String html = "";
            // equals is called on getIsCharity, so it must not return null. "1" picks the charity
            // unit and any other value picks the vote unit.
            if (draft.getIsCharity().equals("1")) {
                html = "共&nbsp;<font color='#ff8508'>" + draft.getVoteCount() + "</font>&nbsp;份爱心";
            } else {
                html = "共&nbsp;<font color='#ff8508'>" + draft.getVoteCount() + "</font>&nbsp;票";
            }
            // The count sits inside an orange font tag with non-breaking spaces around it.
            // Html.fromHtml turns that markup into styled text for the TextView.
            holder.hot_poll.setText(Html.fromHtml(html));
        }
        return convertView;
    }

    /**
     * Replaces the list reference without copying it, then notifyDataSetChanged makes the ListView
     * recount and rebind.
     */
    public void refrushData(List<HotDraft> data) {
        list = data;
        notifyDataSetChanged();
    }

    private class ReferralsDraftHolder {
        public ImageView hot_img;
        public TextView hot_tv;
        public TextView hot_context;
        public TextView hot_poll;
        public LinearLayout hotdraft_lin;
    }
}
