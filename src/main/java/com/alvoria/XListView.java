package com.alvoria;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header (layout vw_header) and a load-more footer (layout
 * vw_footer). Pulling the list down at its top grows the header; releasing it past the header
 * height calls {@link IXListViewListener#onRefresh()}. Pulling up at the bottom, tapping the
 * footer or (with auto load) scrolling to the end calls {@link IXListViewListener#onLoadMore()}.
 * The caller ends each with {@link #stopRefresh()} / {@link #stopLoadMore()}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Pulls move the header or footer by the finger distance divided by this. */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int SCROLL_DURATION = 400;
	/** Footer pull (px) beyond which releasing loads more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	private static final int STATE_NO_MORE = 3;

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;

	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListener;

	private LinearLayout mHeader;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;

	private LinearLayout mFooter;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private ImageView mFooterArrow;
	private boolean mFooterAdded = false;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mEnableAutoLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeader = (LinearLayout) inflater.inflate(R.layout.vw_header, this, false);
		mHeaderContent = mHeader.findViewById(R.id.header_content);
		// A list row of height 0 would be measured to fit its content, so the pull sets the
		// height of the header's content instead, which starts at 0.
		setHeaderHeight(0);
		mHeaderArrow = (ImageView) mHeader.findViewById(R.id.header_arrow);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.header_progressbar);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.header_hint_text);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.header_hint_time);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header);
		addHeaderView(mHeader, null, false);

		mFooter = (LinearLayout) inflater.inflate(R.layout.vw_footer, this, false);
		mFooterContent = mFooter.findViewById(R.id.footer_layout);
		mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.footer_progressbar);
		mFooterHint = (TextView) mFooter.findViewById(R.id.footer_hint_text);
		mFooterArrow = (ImageView) mFooter.findViewById(R.id.footer_arrow);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && !mPullLoading) {
					startLoadMore();
				}
			}
		});
		mFooterContent.setVisibility(View.GONE);
		setHeaderState(STATE_NORMAL);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes after any footer the caller added, so it stays the last row.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooter, null, false);
		}
		super.setAdapter(adapter);
	}

	/** Turns pull-to-refresh on or off; off hides the header. */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		if (!enable && !mPullRefreshing) {
			setHeaderHeight(0);
		}
	}

	/** Turns load-more on (footer shown, "more" state) or off (footer hidden). */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			mFooterContent.setVisibility(View.GONE);
			setFooterBottomMargin(0);
		}
	}

	/** With auto load, scrolling to the last row loads more without a pull. */
	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	/**
	 * Marks the end of the data: load-more stops until {@link #setPullLoadEnable(boolean)} turns it
	 * on again, and a visible footer says there is nothing more.
	 */
	public void setNoMore() {
		mEnablePullLoad = false;
		mPullLoading = false;
		setFooterBottomMargin(0);
		setFooterState(STATE_NO_MORE);
	}

	/** Shows the header and starts a refresh as if the user had pulled. */
	public void autoRefresh() {
		if (!mEnablePullRefresh || mPullRefreshing) {
			return;
		}
		setHeaderHeight(mHeaderHeight);
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	/** Ends a refresh and slides the header away. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	/** Ends a load-more and puts the footer back into its waiting state. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/** Sets the "last refreshed" time shown under the header hint. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			mLastY = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the first row at the top while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && isAtBottom()
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				setFooterBottomMargin((int) (getFooterBottomMargin() - deltaY / OFFSET_RADIO));
				setFooterState(getFooterBottomMargin() > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getFooterBottomMargin() > 0) {
				if (mEnablePullLoad && !mPullLoading && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				setHeaderHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		// Auto load only after the user scrolled to the end of real rows (not on an empty list).
		if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && mEnablePullLoad && !mPullLoading
				&& getAdapter() != null && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getAdapter().getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private boolean isAtBottom() {
		return getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1;
	}

	private void startLoadMore() {
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	/** Slides the header back to hidden, or to its full height while refreshing. */
	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		if (!mPullRefreshing) {
			setHeaderState(STATE_NORMAL);
		}
		if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderArrow.setImageResource(state == STATE_READY ? R.drawable.arrow_up : R.drawable.arrow_down);
		if (state == STATE_READY) {
			mHeaderHint.setText(R.string.header_hint_refresh_ready);
		} else if (state == STATE_LOADING) {
			mHeaderHint.setText(R.string.header_hint_refresh_loading);
		} else {
			mHeaderHint.setText(R.string.header_hint_refresh_normal);
		}
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mFooterArrow.setVisibility(state == STATE_READY ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mFooterHint.setText(R.string.footer_hint_load_ready);
		} else if (state == STATE_LOADING) {
			mFooterHint.setText(R.string.header_hint_refresh_loading);
		} else if (state == STATE_NO_MORE) {
			mFooterHint.setText(R.string.footer_hint_no_more);
		} else {
			mFooterHint.setText(R.string.footer_hint_load_normal);
		}
	}

	/** Receives the pull gestures of an {@link XListView}. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
