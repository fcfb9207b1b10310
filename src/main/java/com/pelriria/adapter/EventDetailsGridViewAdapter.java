/*
 * Supplies a RecyclerView with up to four participant avatars, each loaded as a circle with a
 * placeholder drawable. A tap on an avatar goes to the OnItemClickListening given at construction,
 * together with the adapter position. refrushData swaps in a new list and redraws every item.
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

public class EventDetailsGridViewAdapter extends RecyclerView.Adapter<EventDetailsGridViewAdapter.ViewHolder> {


    private Context mContext;
    private LayoutInflater mInflater;
    private List<EventDetails.EventPeople> list;
    /**
     * The click handler calls this listener without a null check, so it must be non-null whenever
     * avatars can be tapped.
     */
    private OnItemClickListening listening;

    public EventDetailsGridViewAdapter(Context context, List<EventDetails.EventPeople> _list, OnItemClickListening _listening) {
        this.mContext = context;
        this.list = _list;
        mInflater = LayoutInflater.from(context);
        this.listening = _listening;
    }

    public void refrushData(ArrayList<EventDetails.EventPeople> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Caps the grid at four cells, so only positions 0 to 3 are ever bound. For example, six
        // people give 4 cells and three people give 3.
        return list.size() <= 4 ? list.size() : 4;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item uses this one layout, because getItemViewType is not overridden.
        View view = mInflater.inflate(R.layout.gridview_page_event, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (list != null) {
            EventDetails.EventPeople people = list.get(position);
            Tools.getImageCirle(mContext, holder.image, people.getAvatar(), mContext.getResources().getDrawable(R.mipmap.renwu));

            // The listener captures the position of this bind. A rebind after the data changes
            // installs a new listener with the new position.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listening.onClick(view, position);
                }
            });
        }
    }

    /**
     * Callback for avatar taps; v is the tapped image view.
     */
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
