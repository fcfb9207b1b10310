/*
 * Lists past drafts as rows showing a rounded image, a title, a subtitle and a styled count line.
 * The wording of the count depends on whether the draft is a charity draft. Recycled rows keep
 * their child views in a holder stored as the view tag. refrushData swaps the whole list and
 * redraws.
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
import com.pelriria.bean.HotDraft;
import com.pelriria.utils.Tools;

import java.util.List;

public class HistoryDraftListViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<HotDraft> list;

    public HistoryDraftListViewAdapter(Context context, List<HotDraft> _list) {
        this.mContext = context;
        this.list = _list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it does not stay with a draft after refrushData reorders the
        // list.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ReferralsDraftHolder holder;
        // Inflation and findViewById run only for a new row. A recycled view brings its holder
        // back through getTag.
        if (view == null) {
            holder = new ReferralsDraftHolder();
            view = mInflater.inflate(R.layout.listview_history_draft, viewGroup, false);
            holder.hot_img = (ImageView) view.findViewById(R.id.hot_img);
            holder.hot_tv = (TextView) view.findViewById(R.id.hot_tv);
            holder.hot_context = (TextView) view.findViewById(R.id.hot_context);
            holder.hot_poll = (TextView) view.findViewById(R.id.hot_poll);
            view.setTag(holder);
        } else {
            holder = (ReferralsDraftHolder) view.getTag();
        }
        if (list != null) {
            HotDraft draft = list.get(position);
            Tools.getImageRound(mContext, holder.hot_img, draft.getImg(), 3, mContext.getResources().getDrawable(R.mipmap.default_icon));
            holder.hot_context.setText(draft.getSubTitle());
            holder.hot_tv.setText(draft.getTitle());
            String html;
            // Calls equals on the returned value, so a null isCharity throws. Only the exact
            // string "1" selects the charity wording, and every other value uses the vote wording.
            if (draft.getIsCharity().equals("1")) {
                html = "共&nbsp;<font color='#ff8508'>" + draft.getVoteCount() + "</font>&nbsp;份爱心";
            } else {
                html = "共&nbsp;<font color='#ff8508'>" + draft.getVoteCount() + "</font>&nbsp;票";
            }
            // Html.fromHtml renders the font tag as the highlight colour on the count and turns
            // the &nbsp; entities into fixed spaces.
            holder.hot_poll.setText(Html.fromHtml(html));
        }
        return view;
    }

    /**
     * Keeps the new list by reference, so later changes made by the caller appear at the next
     * redraw.
     */
    public void refrushData(List<HotDraft> _list) {
        this.list = _list;
        notifyDataSetChanged();
    }

    private class ReferralsDraftHolder {
        public ImageView hot_img;
        public TextView hot_tv, hot_context, hot_poll;
    }
}
