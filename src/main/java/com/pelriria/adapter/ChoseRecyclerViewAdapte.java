/*
 * Binds each picked ShowFriend to an inflated avatar row. onCreateViewHolder inflates the row and
 * caches its two views in a ViewHolder, and onBindViewHolder fills them and sets the tap handler.
 * The adapter holds the caller's list by reference, so changes to that list show only after one of
 * the inherited notify methods is called.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.ShowFriend;
import com.pelriria.customview.CircleImageView;
import com.pelriria.utils.Tools;

import java.util.List;

/**
 * The strip of the friends picked so far: an avatar and a name each. A tap reports the position.
 */
public class ChoseRecyclerViewAdapte extends RecyclerView.Adapter<ChoseRecyclerViewAdapte.ViewHolder> {

    private final Context mContext;
    private final List<ShowFriend> list;
    private final OnItemClickListening listener;

    public ChoseRecyclerViewAdapte(Context context, List<ShowFriend> list, OnItemClickListening listener) {
        mContext = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the strip shows nothing instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_selected_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // This is reached only for positions below getItemCount, so list is non-null here.
        ShowFriend item = list.get(position);
        // Hands the friend's icon and the default picture drawable to Tools.getImageCirle, which
        // draws into the holder's CircleImageView.
        Tools.getImageCirle(mContext, holder.image, item.getIncon(), mContext.getResources().getDrawable(R.mipmap.defaultpic));
        holder.name.setText(item.getNickName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reads getAdapterPosition when the tap happens, not the bound position, so
                    // the reported index stays right after items move without a rebind. While a
                    // removal is pending it can be RecyclerView.NO_POSITION (-1).
                    listener.onClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface OnItemClickListening {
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
