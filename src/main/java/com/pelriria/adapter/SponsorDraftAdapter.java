/*
 * Binds each category to a text cell, coloured orange with white text when selected and white with
 * black text otherwise. A tap flips the category's selected flag in place, adds or removes its id
 * in the shared type list, then redraws every cell. refrushData swaps in a new category list and
 * leaves the type list as it was.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.CategoryList;

import java.util.List;

/**
 * The show categories to pick from. A tap selects or unselects a category; the ids of the
 * selected ones are kept, as text, in the caller's type list.
 */
public class SponsorDraftAdapter extends BaseAdapter {

    private final Context mContext;
    private List<CategoryList> list;
    /**
     * The caller's list, changed in place, so the caller reads the chosen ids from it without a
     * callback.
     */
    private final List<String> type;

    public SponsorDraftAdapter(Context context, List<CategoryList> list, List<String> type) {
        this.mContext = context;
        this.list = list;
        this.type = type;
    }

    public void refrushData(List<CategoryList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CategoryList getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sponsor_category, parent, false);
        }
        // Looked up on every bind, since no holder is kept.
        TextView title = (TextView) convertView.findViewById(R.id.tv_category);
        final CategoryList category = getItem(position);
        title.setText(category.getTitle());
        showSelected(title, category.getSelected() == 1);
        // A new listener is set on each bind and captures the category this cell shows now, so a
        // reused cell acts on its current category.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are stored as decimal text, so id 7 becomes "7". The contains check below
                // keeps each id in the list at most once.
                String id = String.valueOf(category.getId());
                if (category.getSelected() == 1) {
                    category.setSelected(0);
                    type.remove(id);
                } else {
                    category.setSelected(1);
                    if (!type.contains(id)) {
                        type.add(id);
                    }
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private void showSelected(TextView title, boolean selected) {
        title.setBackgroundColor(mContext.getResources().getColor(selected ? R.color.orange : R.color.white));
        title.setTextColor(mContext.getResources().getColor(selected ? R.color.white : R.color.black));
    }
}
