/*
 * Adds swipe-back to BaseActivityNoSlip screens through one lazily made SwipeBackLayout. The
 * layout is attached to the activity after creation and then serves the enable and
 * scroll-to-finish calls.
 */
package com.pelriria.base;

import android.os.Bundle;

import com.garlano.SwipeBackActivityBase;
import com.garlano.SwipeBackLayout;

/**
 * BaseActivityNoSlip with swipe-back: dragging from the left edge closes the screen.
 */
public class BaseActivity extends BaseActivityNoSlip implements SwipeBackActivityBase {

	private SwipeBackLayout swipeBackLayout;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Attached in onPostCreate, so it runs after the subclass's onCreate has finished.
		getSwipeBackLayout().attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		// Made on first use, so every call below shares one layout, even a call made before
		// onPostCreate.
		if (swipeBackLayout == null) {
			swipeBackLayout = new SwipeBackLayout(this);
		}
		return swipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		getSwipeBackLayout().scrollToFinishActivity();
	}
}
