/*
 * Shows saved search terms, one text row each, and reuses row views through a holder kept in the
 * view tag. Each row has two tap targets: the image calls Click and the row container calls
 * ClickItem, both with the row position, so the caller can handle the two taps differently.
 * refrushData swaps in a new list and redraws.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private List<String> list;
    private LayoutInflater mInflater;
    private HistoryListening historyListening;
    private Context mContext;

    private class SearchHolder {
        public TextView history_text;
        public ImageView history_image;
        public LinearLayout linear;
    }

    /**
     * The list is held by reference, and getCount calls size on it, so it must not be null. A null
     * listener is allowed because both click handlers check for it.
     */
    public SearchHistoryAdapter(Context context, List<String> list, HistoryListening historyListening) {
        this.mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.historyListening = historyListening;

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
        SearchHolder searchHolder;
        if (convertView == null) {
            searchHolder = new SearchHolder();
            convertView = mInflater.inflate(R.layout.list_search_log, parent, false);
            searchHolder.history_text = (TextView) convertView.findViewById(R.id.history_text);
            searchHolder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
            searchHolder.history_image = (ImageView) convertView.findViewById(R.id.history_image);
            convertView.setTag(searchHolder);
        } else {
            searchHolder = (SearchHolder) convertView.getTag();
        }

        // Both handlers are set again on each bind so a recycled row reports the position it now
        // shows, not the one it was built for.
        if (list != null) {
            searchHolder.history_text.setText(list.get(position));
            searchHolder.history_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyListening != null) {
                        historyListening.Click(v, position);
                    }
                }
            });
            searchHolder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyListening != null) {
                        historyListening.ClickItem(v, position);
                    }
                }
            });
        }
        return convertView;
    }

    public interface HistoryListening {
        void Click(View view, int position);

        void ClickItem(View view, int position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Two view types are declared, but getItemViewType defers to BaseAdapter, which gives 0 for
     * every position, so all rows share one recycling pool.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged, so the list view rebinds every
     * visible row.
     */
    public void refrushData(List<String> historyList) {
        list = historyList;
        notifyDataSetChanged();
    }

}
