package com.pelriria.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The "load failed, tap to retry" state of the loading screens (LoadActivity, LoadFragment, ...),
 * which show it in place of the content. Touches that miss its retry view stop here, so nothing
 * behind it reacts.
 */
public class LoadLinearLayout extends LinearLayout {

	public LoadLinearLayout(Context context) {
		super(context);
	}

	public LoadLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
