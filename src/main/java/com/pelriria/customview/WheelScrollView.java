package com.pelriria.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column picker built on a ScrollView: it shows 2 * offset + 1 rows, the middle one is the
 * selection, and a scroll always settles on a whole row.
 * <p>
 * {@link #setOffset(int)} adds that many blank rows before and after the items, so the first item
 * can reach the middle. The index given to {@link OnWheelViewListener#onSelected(int, String)}
 * counts those blank rows (with offset 1 the first item is 1), while
 * {@link #setSeletion(int)} takes the item's own index (0 for the first item).
 */
public class WheelScrollView extends ScrollView {

	private static final int TEXT_COLOR = Color.parseColor("#BBBBBB");
	private static final int SELECTED_COLOR = Color.parseColor("#0288CE");
	/** Delay between the checks for "the scroll has stopped" (ms). */
	private static final int CHECK_DELAY = 50;

	private LinearLayout views;
	private final List<String> items = new ArrayList<String>();
	private int offset = 1;
	private int displayItemCount;
	private int selectedIndex = 1;
	private int itemHeight = 0;
	private int initialY;
	private OnWheelViewListener onWheelViewListener;

	private final Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			int newY = getScrollY();
			if (initialY != newY) {
				initialY = newY;
				postDelayed(this, CHECK_DELAY);
				return;
			}
			if (itemHeight == 0) {
				return;
			}
			int remainder = initialY % itemHeight;
			int divided = initialY / itemHeight;
			if (remainder == 0) {
				selectedIndex = divided + offset;
			} else if (remainder > itemHeight / 2) {
				smoothScrollTo(0, initialY - remainder + itemHeight);
				selectedIndex = divided + offset + 1;
			} else {
				smoothScrollTo(0, initialY - remainder);
				selectedIndex = divided + offset;
			}
			onSelectedCallBack();
		}
	};

	public WheelScrollView(Context context) {
		super(context);
		init(context);
	}

	public WheelScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	/** Number of blank rows before and after the items; set it before {@link #setItems(List)}. */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items.clear();
		items.addAll(list);
		for (int i = 0; i < offset; i++) {
			items.add(0, "");
			items.add("");
		}
		displayItemCount = offset * 2 + 1;
		views.removeAllViews();
		for (String item : items) {
			views.addView(createView(item));
		}
		selectedIndex = offset;
		scrollTo(0, 0);
		refreshItemView(0);
	}

	/** Scrolls so that the item at position (counted without the blank rows) is selected. */
	public void setSeletion(int position) {
		final int p = position;
		selectedIndex = p + offset;
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(0, p * itemHeight);
			}
		});
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	private TextView createView(String item) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding, padding, padding);
		if (itemHeight == 0) {
			tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = tv.getMeasuredHeight();
			android.view.ViewGroup.LayoutParams own = getLayoutParams();
			if (own != null) {
				own.height = itemHeight * displayItemCount;
				setLayoutParams(own);
			}
			setBackgroundDrawable(new SelectionDrawable());
		}
		return tv;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshItemView(t);
	}

	/** Colours the row that is in the middle for scroll position y. */
	private void refreshItemView(int y) {
		if (itemHeight == 0) {
			return;
		}
		int position = y / itemHeight + offset;
		int remainder = y % itemHeight;
		if (remainder > itemHeight / 2) {
			position++;
		}
		for (int i = 0; i < views.getChildCount(); i++) {
			View child = views.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(i == position ? SELECTED_COLOR : TEXT_COLOR);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (itemHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * displayItemCount, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY / 3);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			initialY = getScrollY();
			removeCallbacks(scrollerTask);
			postDelayed(scrollerTask, CHECK_DELAY);
		}
		return super.onTouchEvent(ev);
	}

	private void onSelectedCallBack() {
		if (onWheelViewListener != null && selectedIndex >= 0 && selectedIndex < items.size()) {
			onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
		}
	}

	/** Background with two lines framing the middle row; it does not scroll with the rows. */
	private class SelectionDrawable extends Drawable {
		private final Paint paint = new Paint();

		SelectionDrawable() {
			paint.setColor(Color.parseColor("#83CDE6"));
			paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		}

		@Override
		public void draw(Canvas canvas) {
			int width = getBounds().width();
			float top = itemHeight * offset;
			float bottom = itemHeight * (offset + 1);
			canvas.drawLine(width / 6f, top, width * 5 / 6f, top, paint);
			canvas.drawLine(width / 6f, bottom, width * 5 / 6f, bottom, paint);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}

	public interface OnWheelViewListener {
		/**
		 * @param selectedIndex index among the rows, blank rows included
		 * @param item          the selected row's text
		 */
		void onSelected(int selectedIndex, String item);
	}
}
