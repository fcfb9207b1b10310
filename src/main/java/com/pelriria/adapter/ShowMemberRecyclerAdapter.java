/*
 * Binds each picked ShowMember to an inflated avatar row, using the same layout as the friend
 * strip. refrushData replaces the whole list reference and redraws every row. onCreateViewHolder
 * inflates a row and caches its two views, and onBindViewHolder fills them and sets the tap
 * handler.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.ShowMember;
import com.pelriria.customview.CircleImageView;
import com.pelriria.utils.Tools;

import java.util.List;

/**
 * The strip of the members picked so far: an avatar and a name each. A tap reports the position.
 */
public class ShowMemberRecyclerAdapter extends RecyclerView.Adapter<ShowMemberRecyclerAdapter.ViewHolder> {

    private final Context mContext;
    private List<ShowMember> list;
    private final OnItemClickListening listener;

    public ShowMemberRecyclerAdapter(Context context, List<ShowMember> list, OnItemClickListening listener) {
        mContext = context;
        this.list = list;
        this.listener = listener;
    }

    public void refrushData(List<ShowMember> list) {
        // Takes the new list by reference; null is allowed and shows an empty strip through
        // getItemCount.
        this.list = list;
        // Redraws all rows, because no finer change is reported.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_selected_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // This is reached only for positions below getItemCount, so list is non-null here.
        ShowMember item = list.get(position);
        Tools.getImageCirle(mContext, holder.image, item.getAvatar(), mContext.getResources().getDrawable(R.mipmap.defaultpic));
        holder.name.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reading getAdapterPosition at tap time keeps the index right after moves;
                    // while the row is being removed it is -1 (NO_POSITION).
                    listener.onClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    public interface OnItemClickListening {
        /**
         * Receives the tapped row view and its adapter position.
         */
        void onClick(View v, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView image;
        public TextView name;

        public ViewHolder(View view) {
            super(view);
            image = (CircleImageView) view.findViewById(R.id.img_avatar);
            name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
