/*
 * Stretches the list's top child while the list is pulled down at its top, then animates it back
 * on release. onTouchEvent keeps the last finger Y between events. On the first qualifying pull it
 * takes the first child and records its height as the base, then changes that view's layout
 * height. Later pulls reuse the same view and base.
 */
package com.pelriria.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose first header view stretches while the list is pulled down at its top, and
 * springs back to its own height when released.
 */
public class PullToZoomListView extends ListView {

	/**
	 * -1 means no gesture is in progress; release or cancel resets it.
	 */
	private float mLastY = -1;
	private View mZoomView;
	private int mZoomBaseHeight;

	public PullToZoomListView(Context context) {
		super(context);
	}

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded down gives a step of 0.
			float dy = mLastY == -1 ? 0 : ev.getY() - mLastY;
			mLastY = ev.getY();
			View first = getChildAt(0);
			if (getHeaderViewsCount() > 0 && getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0) {
				if (mZoomView == null) {
					mZoomView = first;
					mZoomBaseHeight = first.getHeight();
				}
				ViewGroup.LayoutParams lp = mZoomView.getLayoutParams();
				// The header grows by half the finger's travel, so a 40 px drag down adds 20 px.
				int height = mZoomView.getHeight() + (int) (dy / 2);
				// Upward moves only shrink a stretched header, never below its base height;
				// returning true keeps the list from scrolling meanwhile.
				if (dy > 0 || height > mZoomBaseHeight) {
					lp.height = Math.max(mZoomBaseHeight, height);
					mZoomView.setLayoutParams(lp);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mZoomView != null && mZoomView.getHeight() > mZoomBaseHeight) {
				final View view = mZoomView;
				ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), mZoomBaseHeight);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						ViewGroup.LayoutParams lp = view.getLayoutParams();
						lp.height = (Integer) animation.getAnimatedValue();
						view.setLayoutParams(lp);
					}
				});
				animator.setDuration(300).start();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
