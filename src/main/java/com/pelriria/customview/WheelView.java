package com.pelriria.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.fenbetec.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel: shows {@link #setVisibleItems(int)} rows of a {@link WheelViewAdapter}, the middle
 * row being the current item. Dragging or flinging turns it; it always settles on a whole row.
 * Each change of the current item (by a turn or by {@link #setCurrentItem(int)}) is reported to
 * the {@link OnWheelChangedListener}s; the start and end of a turn go to the
 * {@link OnWheelScrollListener}s.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int SCROLL_DURATION = 300;
	/** Colours of the fade at the top and bottom edges. */
	private static final int[] SHADOWS_COLORS = new int[] { 0xFFF0F0F0, 0x00F0F0F0 };

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private int itemHeight = 0;
	/** Pixels the rows are moved from the rest position (positive: moved down). */
	private int scrollingOffset;
	private boolean isScrolling;

	/** Rows around the current item, laid out off screen and drawn by this view. */
	private LinearLayout itemsLayout;
	private int firstItem;
	private boolean itemsDirty = true;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private Scroller scroller;
	private GestureDetector gestureDetector;
	private float lastTouchY;
	private int lastScrollerY;

	private final Paint centerPaint = new Paint();
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				startScrolling();
				invalidate();
				return true;
			}
		});
		centerPaint.setColor(Color.parseColor("#C0C0C0"));
		centerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		invalidateWheel();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidateWheel();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes index (clamped to the items) the current item and tells the change listeners. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		if (index == currentItem) {
			return;
		}
		scrollingOffset = 0;
		int old = currentItem;
		currentItem = index;
		itemsDirty = true;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** Rebuilds the rows after the adapter, its data or the row count changed. */
	private void invalidateWheel() {
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	/** Fills itemsLayout with the rows from currentItem - visibleItems / 2 - 1 on, and lays them out. */
	private void buildItems(int width) {
		itemsLayout = new LinearLayout(getContext());
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		firstItem = currentItem - visibleItems / 2 - 1;
		int count = getItemsCount();
		for (int i = firstItem; i < firstItem + visibleItems + 2; i++) {
			View view = null;
			if (viewAdapter != null) {
				view = i >= 0 && i < count ? viewAdapter.getItem(i, null, itemsLayout)
						: viewAdapter.getEmptyItem(i, null, itemsLayout);
			}
			if (view == null) {
				view = new View(getContext());
				view.setMinimumHeight(itemHeight);
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			itemHeight = Math.max(itemHeight, itemsLayout.getChildAt(i).getMeasuredHeight());
		}
		itemsDirty = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		buildItems(widthMode == MeasureSpec.EXACTLY ? widthSize : 0);
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: Math.max(itemsLayout.getMeasuredWidth(), getSuggestedMinimumWidth());
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		int height = resolveSize(Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight()), heightMeasureSpec);
		setMeasuredDimension(width, height);
		itemsDirty = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		if (itemsDirty || itemsLayout == null || itemsLayout.getMeasuredWidth() != getWidth()) {
			buildItems(getWidth());
		}
		int center = getHeight() / 2;
		// Row (currentItem - firstItem) is centred, then moved by the scrolling offset.
		int top = center - itemHeight / 2 - (currentItem - firstItem) * itemHeight + scrollingOffset;
		canvas.save();
		canvas.translate(0, top);
		itemsLayout.draw(canvas);
		canvas.restore();

		int half = itemHeight / 2;
		canvas.drawLine(0, center - half, getWidth(), center - half, centerPaint);
		canvas.drawLine(0, center + half, getWidth(), center + half, centerPaint);
		int shadow = Math.max(0, center - half);
		topShadow.setBounds(0, 0, getWidth(), shadow);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - shadow, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			scroller.forceFinished(true);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				startScrolling();
				doScroll(delta);
				lastTouchY = event.getY();
			}
			break;
		default:
			break;
		}
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/** Moves the rows by delta pixels, changing the current item for each whole row passed. */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		if (itemHeight == 0) {
			return;
		}
		int count = getItemsCount();
		int rows = scrollingOffset / itemHeight;
		int pos = currentItem - rows;
		if (pos < 0) {
			rows = currentItem;
			pos = 0;
		} else if (pos >= count) {
			rows = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		scrollingOffset = offset - rows * itemHeight;
		// At either end the rows may move at most one row beyond the last item.
		if (pos == 0 && scrollingOffset > itemHeight) {
			scrollingOffset = itemHeight;
		} else if (pos == count - 1 && scrollingOffset < -itemHeight) {
			scrollingOffset = -itemHeight;
		}
		invalidate();
	}

	/** Turns the wheel to the nearest whole row, or ends the turn when it is there. */
	private void justify() {
		lastScrollerY = 0;
		int offset = scrollingOffset;
		if (offset == 0) {
			finishScrolling();
			return;
		}
		int count = getItemsCount();
		if (Math.abs(offset) > itemHeight / 2) {
			boolean canMove = offset < 0 ? currentItem < count - 1 : currentItem > 0;
			if (canMove) {
				offset += offset < 0 ? itemHeight : -itemHeight;
			}
		}
		scroller.startScroll(0, 0, 0, offset, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			int delta = lastScrollerY - currY;
			lastScrollerY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// A fling stops at the first or last item.
			if (Math.abs(currY - scroller.getFinalY()) < 1 || isAtEnd(delta)) {
				scroller.forceFinished(true);
			}
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidate();
			}
		}
	}

	private boolean isAtEnd(int delta) {
		return (delta > 0 && currentItem == 0 && scrollingOffset >= itemHeight)
				|| (delta < 0 && currentItem == getItemsCount() - 1 && scrollingOffset <= -itemHeight);
	}

	private void startScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
