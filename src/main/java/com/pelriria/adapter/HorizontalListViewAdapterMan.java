/*
 * Feeds a horizontal ranking strip from a list of Ranking entries and adds one extra header-style
 * cell at each end. getCount, getItemViewType and getView share one position mapping. Positions 0
 * and list.size()+1 are type 0 cells built from recycler_header. Every position between them maps
 * to list.get(position - 1) and is drawn from recycler_rank. Rank cells are styled by their rank
 * number, and tapping one hands its Rank to the OnItemClickListening given at construction.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.Rank;
import com.pelriria.bean.Ranking;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.CircleImageView;
import com.pelriria.utils.Tools;

import java.util.List;

public class HorizontalListViewAdapterMan extends BaseAdapter {
    private Context mContext;
    private final List<Ranking> list;
    private final OnItemClickListening listener;
    private LayoutInflater mInflater;

    public HorizontalListViewAdapterMan(Context context, List<Ranking> _list, OnItemClickListening _listening) {
        this.mContext = context;
        this.list = _list;
        mInflater = LayoutInflater.from(context);
        this.listener = _listening;
    }

    @Override
    public int getCount() {
        // Adds two cells beyond the data, one before it and one after it. With 3 rankings this
        // returns 5, and an empty list still gives the two end cells.
        return list.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Ranking, so callers get an Integer back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, the ListView reuses header cells only at header positions and rank cells
        // only at rank positions. The getTag cast in getView depends on this, because each holder
        // fills only the fields of its own layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 rankings, positions 0 and 4 are end cells and positions 1 to 3 are rank cells.
        if (position == 0 || position == list.size() + 1) {
            return 0;
        }
        return 1;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (getItemViewType(position) == 0) {
                // Inflated without a parent, so the layout parameters on the XML root are not
                // applied.
                convertView = mInflater.inflate(R.layout.recycler_header, null);
                viewHolder.rela = (RelativeLayout) convertView.findViewById(R.id.rela);
            } else if (1 == getItemViewType(position)) {
                convertView = mInflater.inflate(R.layout.recycler_rank, null);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
                viewHolder.tv_vote = (TextView) convertView.findViewById(R.id.tv_vote);
                viewHolder.img_crown = (ImageView) convertView.findViewById(R.id.img_crown);
                viewHolder.img_head = (CircleImageView) convertView.findViewById(R.id.img_head);
                viewHolder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (getItemViewType(position) == 0) {
            viewHolder.rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fresh listener is installed on every bind. The end cells carry no data, so
                    // a tap only builds a CommToast with fixed text and calls showLoading.
                    new CommToast(mContext, "查看更多").showLoading();
                }
            });
        } else if (1 == getItemViewType(position)) {
            // Shifted by one because position 0 is the leading end cell, so position 1 shows
            // list.get(0).
            Ranking ranking = list.get(position - 1);
            final Rank user = ranking.getRank();
            viewHolder.tv_name.setText(user.getName());
            viewHolder.tv_rank.setText(user.getRank() + "");
            // The crown is set both ways on every bind, because a reused cell may have shown rank
            // 1 before.
            if (user.getRank() == 1) {
                viewHolder.img_crown.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_crown.setVisibility(View.INVISIBLE);
            }
            // Ranks 1 to 3 get white text plus a border color and badge background for each rank.
            // Rank 4 and above take the else branch, which resets all three so a reused top-three
            // cell loses its styling.
            if (user.getRank() < 4) {
                viewHolder.tv_rank.setTextColor(mContext.getResources().getColor(R.color.white));
                switch (user.getRank()) {
                    case 1:
                        viewHolder.img_head.setBorderColor(mContext.getResources().getColor(R.color.rank_red));
                        viewHolder.tv_rank.setBackgroundResource(R.mipmap.rank_0);
                        break;
                    case 2:
                        viewHolder.img_head.setBorderColor(mContext.getResources().getColor(R.color.rank_blue));
                        viewHolder.tv_rank.setBackgroundResource(R.mipmap.rank_1);
                        break;
                    case 3:
                        viewHolder.img_head.setBorderColor(mContext.getResources().getColor(R.color.rank_yellow));
                        viewHolder.tv_rank.setBackgroundResource(R.mipmap.rank_2);
                        break;
                }

            } else {
                viewHolder.tv_rank.setTextColor(mContext.getResources().getColor(R.color.rank_cash_back));
                viewHolder.tv_rank.setBackgroundDrawable(null);
                viewHolder.img_head.setBorderColor(mContext.getResources().getColor(R.color.white));
            }
            // Loads the avatar into the circular head view through Tools and passes the
            // defalut_head drawable along with the URL.
            Tools.getImageCenterInside(mContext, viewHolder.img_head, user.getAvatar(), mContext.getResources().getDrawable(R.mipmap.defalut_head));//显示圆形图片

            // The listener field is checked on each tap, so a null listener makes rank taps do
            // nothing. Because user is final, the tap reports the Rank bound at this position.
            viewHolder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onClick(view, user);
                    }
                }
            });
        }


        return convertView;
    }

    public class ViewHolder {
        public CircleImageView img_head;
        public ImageView img_crown;
        public RelativeLayout rela;
        public TextView tv_name;
        public TextView tv_rank;
        public TextView tv_vote;
        public LinearLayout linear;
    }

    /**
     * Callback for taps on a rank cell. It receives the tapped view and that cell's Rank.
     */
    public interface OnItemClickListening {
        public void onClick(View view, Rank user);
    }
}
