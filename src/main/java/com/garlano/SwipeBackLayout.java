package com.garlano;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and lets the user drag it away from the left edge. Released past
 * a third of the width, or flung to the right, the content slides out and the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {

	/** Share of the width past which a released drag closes the activity. */
	private static final float SCROLL_THRESHOLD = 0.3f;
	/** Fling speed (dp per second) that closes the activity whatever the distance. */
	private static final int MIN_FLING_VELOCITY = 400;

	private final ViewDragHelper dragHelper;
	private Activity activity;
	private View contentView;
	private boolean enable = true;
	private int contentLeft;
	private float scrollPercent;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
		dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
		dragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
	}

	/** Turns the edge drag on or off. */
	public void setEnableGesture(boolean enable) {
		this.enable = enable;
	}

	/** Moves the activity's content into this layout, which takes its place in the window. */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		addView(decorChild);
		contentView = decorChild;
		// Index 0 keeps views the window adds later on top, such as a status bar tint.
		decor.addView(this, 0);
	}

	/** Slides the content out to the right, then finishes the activity. */
	public void scrollToFinishActivity() {
		if (contentView == null) {
			finishActivity();
			return;
		}
		if (dragHelper.smoothSlideViewTo(contentView, contentView.getWidth(), 0)) {
			ViewCompat.postOnAnimation(this, settle);
		} else {
			finishActivity();
		}
	}

	private void finishActivity() {
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
			activity.overridePendingTransition(0, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!enable) {
			return false;
		}
		try {
			return dragHelper.shouldInterceptTouchEvent(event);
		} catch (ArrayIndexOutOfBoundsException e) {
			// Raised by ViewDragHelper for pointers it lost track of.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enable) {
			return false;
		}
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (contentView != null) {
			contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(),
					contentView.getMeasuredHeight());
		} else {
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	/** Moves the content one animation frame on while it settles. */
	private final Runnable settle = new Runnable() {
		@Override
		public void run() {
			if (dragHelper.continueSettling(false)) {
				ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
			}
		}
	};

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return 1;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			contentLeft = left;
			scrollPercent = changedView.getWidth() == 0 ? 0 : (float) left / changedView.getWidth();
			invalidate();
			if (scrollPercent >= 1f) {
				finishActivity();
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int left = xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD)
					? releasedChild.getWidth() : 0;
			if (dragHelper.settleCapturedViewAt(left, 0)) {
				ViewCompat.postOnAnimation(SwipeBackLayout.this, settle);
			}
		}
	}
}
