/*
 * Wraps a ListAdapter and serves list rows that are horizontal LinearLayouts holding numColumns
 * cells of equal weight. The constructor registers an observer on the wrapped adapter, so its
 * change and invalidate events pass straight on to this adapter's observers. getView maps row p
 * and column i to wrapped index p * numColumns + i. An int array tagged on the row keeps the view
 * type each cell was built with, so a recycled cell goes back to the wrapped adapter only for the
 * same type.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows the cells of another adapter as a grid inside a list view: each list row holds
 * numColumns cells side by side. Changes of the wrapped adapter's data redraw the grid.
 */
public class GridAdapter<T extends ListAdapter> extends BaseAdapter {

    private final Context context;
    private final T adapter;
    private int numColumns = 1;

    public GridAdapter(Context context, T adapter) {
        this.context = context;
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, and 0 items give 0
        // rows.
        return (adapter.getCount() + numColumns - 1) / numColumns;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // A row is only a holder; the cells take the taps.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // A recycled row built for another column count is dropped and a fresh one is made, with a
        // new type array of the new size.
        if (row == null || row.getChildCount() != numColumns) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            row.setTag(new int[numColumns]);
        }
        int[] types = (int[]) row.getTag();
        for (int i = 0; i < numColumns; i++) {
            int index = position * numColumns + i;
            View old = i < row.getChildCount() ? row.getChildAt(i) : null;
            View cell;
            if (index < adapter.getCount()) {
                int type = adapter.getItemViewType(index);
                // Reuses an old cell only if it is visible and was built for the same type; an
                // invisible cell served as filler and may not have come from the wrapped adapter.
                View reuse = old != null && old.getVisibility() != View.INVISIBLE && types[i] == type ? old : null;
                cell = adapter.getView(index, reuse, row);
                cell.setVisibility(View.VISIBLE);
                types[i] = type;
            } else {
                // Empty cells keep the last row's cells as wide as the others.
                cell = old != null ? old : new View(context);
                cell.setVisibility(View.INVISIBLE);
            }
            // Swaps in the new cell at the same slot only when the view changed, which keeps the
            // child order equal to the column order.
            if (cell != old) {
                if (old != null) {
                    row.removeViewAt(i);
                }
                // Width 0 with weight 1 splits the row evenly among the numColumns cells.
                row.addView(cell, i, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        return row;
    }
}
