/*
 * Feeds a RecyclerView with a header row, one ranking row for each Ranking's Rank, and a footer
 * row. Items sit at positions 1 to size and the footer at size plus one. onBindViewHolder numbers
 * each Rank by its adapter position and styles the top three rows with a crown, coloured avatar
 * borders and badge backgrounds. Header and footer are single views inflated in the constructor.
 * Tapping either one opens SpokeManActivity for the current user, and tapping an item passes its
 * Rank to the listener.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.activity.SpokeManActivity;
import com.pelriria.base.User;
import com.pelriria.bean.Rank;
import com.pelriria.bean.Ranking;
import com.pelriria.customview.CircleImageView;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;

import java.util.List;

public class RecyclerViewAdapterMan extends RecyclerView.Adapter<RecyclerViewAdapterMan.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private View mHeaderView;
    private View mFooterView;

    private List<Ranking> list;
    private final OnItemClickListening listener;//单击接口

    public final static  int TYPE_HEADER = 0;
    public final static  int TYPE_NORMAL = 1;
    public final static  int TYPE_FOOTER = 2;

    public RecyclerViewAdapterMan(Context context, List<Ranking> datats,OnItemClickListening onItemClickListening) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        listener = onItemClickListening;
        list = datats;
        // Each is inflated once without a parent, so every header-type holder wraps this one view,
        // and the same holds for the footer.
        mHeaderView = mInflater.inflate(R.layout.recycler_header,null);//当前的item
        mFooterView = mInflater.inflate(R.layout.recycler_footer,null);//当前的item
    }

    /**
     * 单击事件
     *
     */
    public interface OnItemClickListening {
        void onClick(View v, Rank rank);
    }

    @Override public int getItemCount() {
        // Header and footer add one position each, so a list of 5 gives 7 positions.
        return list.size()+2;
    }

    @Override
    public int getItemViewType(int position) {
        // TYPE_HEADER is 0, so comparing the position with it picks out only the first row.
        if (position == TYPE_HEADER)
            return TYPE_HEADER;
        else if (position == list.size()+1)
            return TYPE_FOOTER;
        else
            return TYPE_NORMAL;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup,int type) {
        if(type== TYPE_NORMAL){
            View view = mInflater.inflate(R.layout.recycler_rank, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.linear = (LinearLayout) view.findViewById(R.id.linear);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.img_head = (CircleImageView) view.findViewById(R.id.img_head);
            viewHolder.img_crown = (ImageView) view.findViewById(R.id.img_crown);
            viewHolder.tv_rank = (TextView) view.findViewById(R.id.tv_rank);
            viewHolder.tv_vote = (TextView) view.findViewById(R.id.tv_vote);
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
        // Not reached, since getItemViewType yields only the three types handled above.
        return null;
    }

    @Override public void onBindViewHolder(ViewHolder holder, final int position) {
        if(getItemViewType(position)== TYPE_HEADER) {
            holder.rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The started activity receives type 1 and the identity id of the user held by
                    // the User singleton. userInfo must already be set when the header is tapped.
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",1);
                    bundle.putInt("identify", User.getInstance().userInfo.getIdentity_id());
                    ScreenSwitch.switchActivity(mContext,SpokeManActivity.class,bundle);
                }
            });
        }else if(TYPE_FOOTER==getItemViewType(position)) {
            holder.rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",1);
                    bundle.putInt("identify", User.getInstance().userInfo.getIdentity_id());
                    ScreenSwitch.switchActivity(mContext,SpokeManActivity.class,bundle);
                }
            });
        }else if(TYPE_NORMAL==getItemViewType(position)){
            // Minus one skips the header row. A null entry returns early without touching the
            // holder's views.
            Ranking ranking = list.get(position-1);
            if (ranking==null)return;
            final Rank user = ranking.getRank();
            // The rank is overwritten with the adapter position on each bind, which makes it the
            // item's index plus one: the first item is rank 1 and the fourth is rank 4, whatever
            // the bean held before. The change is written into the Rank object itself.
            user.setRank(position);
            holder.tv_name.setText(user.getName());
            holder.tv_rank.setText(user.getRank()+"");
            holder.tv_vote.setText(user.getVoteCount()+"");
            // INVISIBLE rather than GONE keeps the crown's space, so rows line up whether or not
            // the crown shows.
            if(user.getRank()==1){
                holder.img_crown.setVisibility(View.VISIBLE);
            }else{
                holder.img_crown.setVisibility(View.INVISIBLE);
            }
            // Ranks 1 to 3 get white numbers with a border colour and badge image for each place,
            // with rank 1 using rank_0 and so on. From rank 4 on, the else branch resets the text
            // colour, background and border, which a recycled top-three row would otherwise keep.
            if(user.getRank()<4) {
                holder.tv_rank.setTextColor(mContext.getResources().getColor(R.color.white));
                switch (user.getRank()){
                    case 1:
                        holder.img_head.setBorderColor(mContext.getResources().getColor(R.color.rank_red));
                        holder.tv_rank.setBackgroundResource(R.mipmap.rank_0);
                        break;
                    case 2:
                        holder.img_head.setBorderColor(mContext.getResources().getColor(R.color.rank_blue));
                        holder.tv_rank.setBackgroundResource(R.mipmap.rank_1);
                        break;
                    case 3:
                        holder.img_head.setBorderColor(mContext.getResources().getColor(R.color.rank_yellow));
                        holder.tv_rank.setBackgroundResource(R.mipmap.rank_2);
                        break;
                }
            }else{
                holder.tv_rank.setTextColor(mContext.getResources().getColor(R.color.rank_cash_back));
                holder.tv_rank.setBackgroundDrawable(null);
                holder.img_head.setBorderColor(mContext.getResources().getColor(R.color.white));
            }
            Tools.getImageCenterInside(mContext, holder.img_head, user.getAvatar(), mContext.getResources().getDrawable(R.mipmap.defalut_head));
            // The callback receives this row's Rank, with its rank already set to the row's
            // position.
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
        public ImageView img_crown;
        public TextView tv_name;
        public TextView tv_rank;
        public TextView tv_vote;//票数
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
