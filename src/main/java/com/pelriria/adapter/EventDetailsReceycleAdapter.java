/*
 * Feeds a RecyclerView with up to five participant avatars, each loaded as a circle with a
 * placeholder drawable. Taps go to the listener given at construction, together with the adapter
 * position. refrushData replaces the list and redraws all items.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelriria.R;
import com.pelriria.bean.EventDetails;
import com.pelriria.customview.CircleImageView;
import com.pelriria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class EventDetailsReceycleAdapter extends RecyclerView.Adapter<EventDetailsReceycleAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<EventDetails.EventPeople> list;
    /**
     * Set once in the constructor and may be null. The click handler checks it, and a null
     * listener makes taps do nothing.
     */
    private final OnItemClickListening listener;

    public EventDetailsReceycleAdapter(Context context, List<EventDetails.EventPeople> datats, OnItemClickListening onItemClickListening) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        listener = onItemClickListening;
        list = datats;
    }

    public void refrushData(ArrayList<EventDetails.EventPeople> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Caps the row at five cells. For example, eight people give 5 cells and bind positions 0
        // to 4, while two people give 2.
        return list.size() <= 5 ? list.size() : 5;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View view = mInflater.inflate(R.layout.gridview_event, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (list != null) {
            EventDetails.EventPeople people = list.get(position);
            Tools.getImageCirle(mContext, holder.image, people.getAvatar(), mContext.getResources().getDrawable(R.mipmap.renwu));
            // The handler is replaced on each bind, and position is the value captured at that
            // bind.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onClick(view, position);
                }
            });
        }
    }

    public interface OnItemClickListening {
        void onClick(View v, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView image;

        public ViewHolder(View view) {
            super(view);
            image = (CircleImageView) view.findViewById(R.id.imageView);
        }
    }
}
