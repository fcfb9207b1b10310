/*
 * Feeds a RecyclerView with one header row, one row for each Ranking's SpokeBackUser, and one
 * footer row. getItemViewType splits positions by type, onCreateViewHolder builds a holder for
 * each type, and onBindViewHolder fills item rows from list index position minus one. The header
 * and footer views are inflated once in the constructor and reused. Tapping either one opens
 * SpokeBackActivity, while tapping an item row hands the view and its user to the listener.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.activity.SpokeBackActivity;
import com.pelriria.bean.Ranking;
import com.pelriria.bean.SpokeBackUser;
import com.pelriria.customview.CircleImageView;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;

import java.util.List;

public class RecyclerViewAdapterBack extends RecyclerView.Adapter<RecyclerViewAdapterBack.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private View mHeaderView;
    private View mFooterView;

    private List<Ranking> list;
    private final OnItemClickListening listener;//单击接口

    public final static  int TYPE_HEADER = 0;
    public final static  int TYPE_NORMAL = 1;
    public final static  int TYPE_FOOTER = 2;

    public RecyclerViewAdapterBack(Context context, List<Ranking> datats,OnItemClickListening onItemClickListening) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        listener = onItemClickListening;
        list = datats;
        // These are inflated with no parent, so the layout's own root layout parameters are not
        // applied. Every header-type or footer-type holder wraps this same single view instance.
        mHeaderView = mInflater.inflate(R.layout.recycler_header,null);//当前的item
        mFooterView = mInflater.inflate(R.layout.recycler_footer,null);//当前的item
    }

    /**
     * 单击事件
     *
     */
    public interface OnItemClickListening {
        void onClick(View v,SpokeBackUser user);
    }

    @Override public int getItemCount() {
        // Header and footer add two positions. A list of 3 gives 5 positions: header at 0, items
        // at 1 to 3, footer at 4. An empty list gives just the header and footer.
        return list.size()+2;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is compared with TYPE_HEADER, which equals 0, so only the first position is
        // the header. The footer is the last position, at size plus one.
        if (position == TYPE_HEADER)
            return TYPE_HEADER;
        else if (position == list.size()+1)
            return TYPE_FOOTER;
        else
            return TYPE_NORMAL;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup,int type) {
        if(type== TYPE_NORMAL){
            View view = mInflater.inflate(R.layout.recycler_back, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.linear = (LinearLayout) view.findViewById(R.id.linear);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.img_head = (CircleImageView) view.findViewById(R.id.img_head);
            viewHolder.tv_rank = (TextView) view.findViewById(R.id.tv_rank);
            viewHolder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            viewHolder.tv_join_time = (TextView) view.findViewById(R.id.tv_join_time);
            return viewHolder;
        }else if(type== TYPE_HEADER){
            ViewHolder viewHolder = new ViewHolder(mHeaderView);
            viewHolder.rela = (RelativeLayout) mHeaderView.findViewById(R.id.rela);
            return viewHolder;
        }else if(type== TYPE_FOOTER){
            ViewHolder viewHolder = new ViewHolder(mFooterView);
            viewHolder.rela = (RelativeLayout) mFooterView.findViewById(R.id.rela);
            return viewHolder;
        }
        // Not reached for the three types that getItemViewType returns.
        return null;
    }

    @Override public void onBindViewHolder(ViewHolder holder, final int position) {
        if(getItemViewType(position)== TYPE_HEADER) {
            holder.rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens SpokeBackActivity with no extras. The footer branch below does the
                    // same.
                    ScreenSwitch.switchActivity(mContext,SpokeBackActivity.class,null);
                }
            });
        }else if(TYPE_FOOTER==getItemViewType(position)) {
            holder.rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenSwitch.switchActivity(mContext,SpokeBackActivity.class,null);
                }
            });
        }else if(TYPE_NORMAL==getItemViewType(position)){
            // Minus one skips the header, so position 1 reads index 0. A null entry returns early
            // and leaves the holder's views as they were last bound.
            Ranking ranking = list.get(position-1);
            if (ranking==null)return;
            final SpokeBackUser user = ranking.getBack();
            holder.tv_name.setText(user.getName());
            holder.tv_join_time.setText(user.getJoinTime());
            // tv_rank shows the user's sbmid here, not a ranking number.
            holder.tv_rank.setText(user.getSbmid()+"");
            // Status 0 shows the pending-cashback text and any other value shows the cashed-back
            // text. Both strings are fixed here rather than read from resources.
            if(user.getStatus()==0){
                holder.tv_status.setText("待返现");
            }else{
                holder.tv_status.setText("已返现");
            }
            Tools.getImageCenterInside(mContext, holder.img_head, user.getAvatar(), mContext.getResources().getDrawable(R.mipmap.defalut_head));
            // The listener gets this row's captured user, so the callback needs no position
            // lookup.
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v,user);
                    }
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linear;
        public RelativeLayout rela;
        public CircleImageView img_head;
        public TextView tv_name;
        public TextView tv_rank;//返现id
        public TextView tv_join_time;//参与时间
        public TextView tv_status;//返现状态

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
