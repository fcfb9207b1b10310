/*
 * Shows ShowRankingList entries as a ranking in which the row position plus one is the rank. The
 * first three positions get white rank text on a medal background and a colored avatar border. The
 * others get black text, no background and a default border color. When isCharity is "1", an extra
 * HTML line shows each entry's people count and money. refrushData replaces the list and redraws.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.ShowRankingList;
import com.pelriria.customview.CircleImageView;
import com.pelriria.utils.Tools;

import java.util.List;

public class ShowRankingListViewAdapter extends BaseAdapter {
    private List<ShowRankingList> list;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Compared with equals on every bind, so it must be non-null. "1" shows the charity line and
     * "0" hides it.
     */
    private String isCharity;

    public ShowRankingListViewAdapter(Context context, List<ShowRankingList> list, String isCharity) {
        mContext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.isCharity = isCharity;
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
            convertView = mInflater.inflate(R.layout.listview_show_ranking, parent, false);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.voteCount = (TextView) convertView.findViewById(R.id.voteCount);
            holder.slogan = (TextView) convertView.findViewById(R.id.slogan);
            holder.ranking_size = (TextView) convertView.findViewById(R.id.ranking_size);
            holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            convertView.setTag(holder);
        } else {
            holder = (ReferralsDraftHolder) convertView.getTag();
        }
        if (list != null) {
            ShowRankingList draft = list.get(position);
            if (isCharity.equals("0")) {
                holder.name_text.setVisibility(View.GONE);
            } else if (isCharity.equals("1")) {
                holder.name_text.setVisibility(View.VISIBLE);
                // &nbsp; gives fixed spaces around the inserted values, and Html.fromHtml renders
                // the font tags as orange text.
                String sText = "和&nbsp;<font color='#ff8508'>" +draft.getPeople()+ "</font>&nbsp;位朋友公益投票&nbsp;<font color='#ff8508'>"+draft.getMoney()+"</font>&nbsp;元";
                holder.name_text.setText(Html.fromHtml(sText));
            }
            Tools.getImage(mContext, holder.avatar, draft.getAvatar(), mContext.getResources().getDrawable(R.mipmap.renwu));
            holder.name.setText(draft.getName());
            holder.voteCount.setText(draft.getVoteCount() + "票");
            holder.slogan.setText(draft.getSlogan());
            // Evaluated left to right, so position 0 becomes 0 + 1 = 1 and then "1". The sum
            // happens before the string join.
            holder.ranking_size.setText(position + 1 + "");
            // The style depends only on the position, not on the vote count, so the list must
            // already be in ranking order.
            if (position < 3) {//前三名
                holder.ranking_size.setTextColor(Color.WHITE);
                switch (position) {
                    case 0:
                        holder.avatar.setBorderColor(Color.RED);
                        holder.ranking_size.setBackgroundResource(R.mipmap.rank_0);
                        break;
                    case 1:
                        holder.avatar.setBorderColor(Color.parseColor("#7bcac6"));
                        holder.ranking_size.setBackgroundResource(R.mipmap.rank_1);
                        break;
                    case 2:
                        holder.avatar.setBorderColor(Color.parseColor("#fbb40f"));
                        holder.ranking_size.setBackgroundResource(R.mipmap.rank_2);
                        break;
                }
            } else {
                holder.ranking_size.setTextColor(Color.BLACK);
                // Clears any medal image a recycled top-three row left behind. Text color and
                // border are reset here for the same reason.
                holder.ranking_size.setBackgroundDrawable(null);
                holder.avatar.setBorderColor(mContext.getResources().getColor(R.color.rank_back_line));
            }
        }
        return convertView;
    }

    /**
     * Replaces the list reference and redraws. Ranks are recomputed from the new positions.
     */
    public void refrushData(List<ShowRankingList> _list) {
        this.list = _list;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views in the row's tag so that recycled rows skip findViewById.
     */
    private class ReferralsDraftHolder {
        public CircleImageView avatar;
        public TextView name;
        public TextView voteCount;
        public TextView slogan;
        public TextView ranking_size;
        public TextView name_text;
    }
}
