/*
 * Fills a grid with draft cards, each showing a rounded image, a title and a styled count line.
 * The number of cells is limited to the size given at construction. Charity drafts and ordinary
 * drafts get different wording for the count. Rows are recycled through a holder in the view tag,
 * and refrushData swaps the list and redraws.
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

public class FlagDraftGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<HotDraft> list;
    /**
     * Upper bound on the number of grid cells, fixed at construction. A size of 0 makes the grid
     * empty whatever the list holds.
     */
    private int size = 0;


    public FlagDraftGridViewAdapter(Context context, List<HotDraft> _list, int _size) {
        this.mContext = context;
        this.list = _list;
        mInflater = LayoutInflater.from(context);
        size = _size;
    }

    @Override
    public int getCount() {
        // Returns the smaller of size and the list length. For example, ten drafts with size 6
        // give 6 cells, and four drafts with size 6 give 4.
        return list.size() >= size ? size : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ReferralsDraftHolder holder;
        if (view == null) {
            holder = new ReferralsDraftHolder();
            view = mInflater.inflate(R.layout.gridview_draft, viewGroup, false);
            holder.referrals_img = (ImageView) view.findViewById(R.id.referrals_img);
            holder.referrals_tv = (TextView) view.findViewById(R.id.referrals_tv);
            holder.referrals_poll = (TextView) view.findViewById(R.id.referrals_poll);
            view.setTag(holder);
        } else {
            holder = (ReferralsDraftHolder) view.getTag();
        }

        // Binding runs for every position within the list; getCount caps the cells at size.
        if (list != null && position < list.size()) {
            HotDraft draft = list.get(position);
            Tools.getImageRound(mContext, holder.referrals_img, draft.getImg(), 3, mContext.getResources().getDrawable(R.mipmap.default_icon));
            holder.referrals_tv.setText(draft.getTitle());
            String html;
            // Calls equals on the value returned, so a null isCharity throws here. Only the exact
            // string "1" selects the charity wording, and any other value falls through to the
            // vote wording.
            if (draft.getIsCharity().equals("1")) {
                html = "已筹集&nbsp;<font color='#ff8508'>" + draft.getVoteCount() + "</font>&nbsp;份爱心";
            } else {
                html = "共&nbsp;<font color='#ff8508'>" + draft.getVoteCount() + "</font>&nbsp;票";
            }
            // Html.fromHtml turns the font tag into the highlight colour and the &nbsp; entities
            // into fixed spaces around the count.
            holder.referrals_poll.setText(Html.fromHtml(html));
        }
        return view;
    }

    /**
     * The size cap is kept, so a longer new list still shows at most size cells.
     */
    public void refrushData(List<HotDraft> list) {
        this.list = list;
        this.notifyDataSetChanged();

    }

    private class ReferralsDraftHolder {
        public ImageView referrals_img;
        public TextView referrals_tv, referrals_poll;
    }
}
