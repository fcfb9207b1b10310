package com.pelriria.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose height always equals its width (a square cell of the lottery board).
 */
public class FixedRatioLinearLayout extends LinearLayout {

	public FixedRatioLinearLayout(Context context) {
		super(context);
	}

	public FixedRatioLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedRatioLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
