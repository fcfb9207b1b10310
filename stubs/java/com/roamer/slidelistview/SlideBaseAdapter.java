// Stand-in for the slide list library: an adapter whose rows hold a front view over back views.
package com.roamer.slidelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

public abstract class SlideBaseAdapter extends BaseAdapter {
    protected Context mContext;

    public SlideBaseAdapter(Context context) {
        mContext = context;
    }

    /** Which back view a row can slide open to show. */
    public SlideListView.SlideMode getSlideModeInPosition(int position) {
        return SlideListView.SlideMode.RIGHT;
    }

    public abstract int getFrontViewId(int position);

    /** 0 for no left back view. */
    public abstract int getLeftBackViewId(int position);

    /** 0 for no right back view. */
    public abstract int getRightBackViewId(int position);

    /** A row holding the back views of the position under its front view. */
    protected View createConvertView(int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        SlideItemView item = new SlideItemView(mContext, getSlideModeInPosition(position));
        int left = getLeftBackViewId(position);
        int right = getRightBackViewId(position);
        item.setViews(left == 0 ? null : inflater.inflate(left, item, false),
                right == 0 ? null : inflater.inflate(right, item, false),
                inflater.inflate(getFrontViewId(position), item, false));
        return item;
    }
}
