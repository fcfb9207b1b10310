// Stand-in for the slide list library: a pull-to-refresh list whose rows slide open to show a back view.
package com.roamer.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alvoria.XListView;

public class SlideListView extends XListView {
    public enum SlideMode {
        NONE, LEFT, RIGHT, BOTH
    }

    private final int touchSlop;
    private SlideItemListener slideItemListener;
    private SlideItemView touched;
    private int touchedPosition;
    private SlideItemView opened;
    private int openedPosition;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean sliding;
    /** The gesture that closed an open row does nothing else. */
    private boolean swallowing;

    public SlideListView(Context context) {
        this(context, null);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view instanceof SlideItemView) {
                    if (view == opened) {
                        opened = null;
                    }
                    ((SlideItemView) view).setOffset(0, false);
                }
            }
        });
    }

    public void setSlideItemListener(SlideItemListener listener) {
        slideItemListener = listener;
    }

    /** Closes the row that is open, if any. */
    public void hideRightOrLeft() {
        if (opened != null) {
            SlideItemView item = opened;
            boolean left = item.getOffset() > 0;
            opened = null;
            item.setOffset(0, true);
            if (slideItemListener != null) {
                slideItemListener.onClosed(openedPosition, left);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
            if (swallowing) {
                return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSliding(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (swallowing) {
            swallowing = !end;
            return true;
        }
        if (!sliding && action == MotionEvent.ACTION_MOVE && startsSliding(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!sliding) {
            if (end) {
                touched = null;
            }
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            touched.setOffset(startOffset + ev.getX() - downX, false);
        } else if (end) {
            settle();
        }
        return true;
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        sliding = false;
        int position = pointToPosition((int) downX, (int) downY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touched = child instanceof SlideItemView ? (SlideItemView) child : null;
        touchedPosition = position - getHeaderViewsCount();
        if (opened != null && opened != touched) {
            hideRightOrLeft();
            touched = null;
            swallowing = true;
        }
        startOffset = touched == null ? 0 : touched.getOffset();
    }

    private boolean startsSliding(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (!sliding && touched != null && touched.canSlide()
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            sliding = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return sliding;
    }

    /** Opens the row when it was pulled past half its back view, else closes it. */
    private void settle() {
        SlideItemView item = touched;
        float offset = item.getOffset();
        boolean wasOpen = opened == item;
        boolean wasLeft = startOffset > 0;
        sliding = false;
        touched = null;
        float target = 0;
        if (offset > 0 && offset > item.maxLeft() / 2) {
            target = item.maxLeft();
        } else if (offset < 0 && -offset > item.maxRight() / 2) {
            target = -item.maxRight();
        }
        item.setOffset(target, true);
        if (target == 0) {
            opened = null;
            if (wasOpen && slideItemListener != null) {
                slideItemListener.onClosed(touchedPosition, wasLeft);
            }
        } else {
            opened = item;
            openedPosition = touchedPosition;
            if ((!wasOpen || wasLeft != target > 0) && slideItemListener != null) {
                slideItemListener.onOpend(touchedPosition, target > 0);
            }
        }
    }
}
