// Stand-in for the slide list library: one row, a front view that slides over its back views.
package com.roamer.slidelistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class SlideItemView extends FrameLayout {
    private static final int DURATION = 200;

    private final SlideListView.SlideMode mode;
    private View leftBack;
    private View rightBack;
    private View front;
    /** Where the front view is headed: above 0 shows the left back view, below 0 the right one. */
    private float offset;

    SlideItemView(Context context, SlideListView.SlideMode mode) {
        super(context);
        this.mode = mode;
    }

    void setViews(View left, View right, View frontView) {
        leftBack = add(left, Gravity.LEFT);
        rightBack = add(right, Gravity.RIGHT);
        front = frontView;
        ViewGroup.LayoutParams lp = front.getLayoutParams();
        int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
        addView(front, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    private View add(View back, int gravity) {
        if (back != null) {
            ViewGroup.LayoutParams lp = back.getLayoutParams();
            int width = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width;
            addView(back, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
            back.setVisibility(INVISIBLE);
        }
        return back;
    }

    /** How far the front view may move right to show the left back view. */
    float maxLeft() {
        boolean allowed = mode == SlideListView.SlideMode.LEFT || mode == SlideListView.SlideMode.BOTH;
        return allowed && leftBack != null ? leftBack.getWidth() : 0;
    }

    /** How far the front view may move left to show the right back view. */
    float maxRight() {
        boolean allowed = mode == SlideListView.SlideMode.RIGHT || mode == SlideListView.SlideMode.BOTH;
        return allowed && rightBack != null ? rightBack.getWidth() : 0;
    }

    boolean canSlide() {
        return maxLeft() > 0 || maxRight() > 0;
    }

    float getOffset() {
        return offset;
    }

    /** Moves the front view, within what the back views allow. */
    void setOffset(float x, boolean animate) {
        offset = Math.max(-maxRight(), Math.min(maxLeft(), x));
        if (leftBack != null) {
            leftBack.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (rightBack != null) {
            rightBack.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
        front.animate().cancel();
        if (animate) {
            front.animate().translationX(offset).setDuration(DURATION);
        } else {
            front.setTranslationX(offset);
        }
    }
}
