/*
 * Splits its padded height into equal cells, one per entry of LETTERS, and draws each label
 * centred in its cell, with the touched one highlighted. Touch y is mapped to a cell index kept in
 * choose, which both drawing and touch handling read.
 */
package com.pelriria.customview.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A to Z (and #) index bar beside a sorted list. Touching or sliding over it reports the
 * letter under the finger; lifting the finger reports {@link OnTouchingLetterChangedListener#onTouchUp()}.
 */
public class SideBar extends View {

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index into LETTERS of the highlighted letter; -1 means none.
	 */
	private int choose = -1;
	private OnTouchingLetterChangedListener listener;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
		// Text fills 80% of a cell but never exceeds 12sp, so tall bars keep small letters.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			// ascent is negative, so subtracting half of ascent plus descent moves the baseline
			// down and centres the glyphs on the cell's middle.
			float y = getPaddingTop() + singleHeight * i + singleHeight / 2 - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// For example, a content height of 540 gives 20 pixels per letter, so y 45 with top
		// padding 5 maps to 40 / 540 * 27 = 2, which is C.
		int index = (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (listener != null) {
				listener.onTouchUp();
			}
			break;
		default:
			setBackgroundColor(Color.parseColor("#33000000"));
			// Reports only when the cell changes and the index is in range, so sliding inside one
			// letter fires once and out-of-range indexes are ignored.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				invalidate();
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
			break;
		}
		// Consumes every touch, so the bar keeps receiving the move and up events of a gesture.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		/** The finger is over letter s ("A" to "Z" or "#"). */
		void onTouchingLetterChanged(String s);

		/** The finger left the bar. */
		void onTouchUp();
	}
}
