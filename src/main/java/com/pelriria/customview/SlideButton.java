/*
 * On/off switch. onDraw paints a green or grey track and puts a white knob at the right or left
 * end. An up event flips the state and calls performClick, but only while the view is clickable
 * and enabled. setOpened changes the state and redraws without any click callback.
 */
package com.pelriria.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round knob. A tap toggles it while it is
 * clickable; the settings screens make it unclickable and set it with {@link #setOpened(boolean)}
 * from the taps on its row.
 */
public class SlideButton extends View {

	private static final int COLOR_ON = Color.parseColor("#4CD964");
	private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private boolean mOpened = false;

	public SlideButton(Context context) {
		this(context, null);
	}

	public SlideButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	public void setOpened(boolean opened) {
		mOpened = opened;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Defaults to 50 x 30 dp; resolveSize keeps that unless the parent's spec fixes or caps
		// another size.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// Half the inner height makes the track ends semicircles and puts the knob's centre one
		// radius in from either end.
		float radius = h / 2;
		mRect.set(left, top, left + w, top + h);
		mPaint.setColor(mOpened ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		// The knob is h/15 smaller than the end radius: at 30 px high the radius is 15 and the
		// knob radius 13.
		float inset = h / 15;
		float cx = mOpened ? left + w - radius : left + radius;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the row behind it can take it.
		if (!isClickable() || !isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setOpened(!mOpened);
			performClick();
		}
		return true;
	}
}
