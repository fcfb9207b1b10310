package com.pelriria.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.ActionItem;

import java.util.ArrayList;

/**
 * The small bar that opens left of a feed item's action button, with three actions in this order:
 * 0 vote ("投票"), 1 like ("赞", which the feed adapters switch to "取消" when already liked) and
 * 2 comment ("评论"). After changing a title, {@link #update()} shows it.
 */
public class SnsPopupWindow extends PopupWindow implements View.OnClickListener {

	private final ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private final TextView[] mItemViews = new TextView[3];
	private OnItemClickListener mItemClickListener;

	public SnsPopupWindow(Context context) {
		super(context);
		View content = LayoutInflater.from(context).inflate(R.layout.sns_popupwindow, null);
		mItemViews[0] = (TextView) content.findViewById(R.id.sns_vote);
		mItemViews[1] = (TextView) content.findViewById(R.id.sns_like);
		mItemViews[2] = (TextView) content.findViewById(R.id.sns_comment);
		mActionItems.add(new ActionItem(null, "投票"));
		mActionItems.add(new ActionItem(null, "赞"));
		mActionItems.add(new ActionItem(null, "评论"));
		for (TextView view : mItemViews) {
			view.setOnClickListener(this);
		}
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		update();
	}

	public ArrayList<ActionItem> getmActionItems() {
		return mActionItems;
	}

	public void setmItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void hideVote() {
		mItemViews[0].setVisibility(View.GONE);
	}

	public void showVote() {
		mItemViews[0].setVisibility(View.VISIBLE);
	}

	/** Shows the current action titles. */
	@Override
	public void update() {
		for (int i = 0; i < mItemViews.length; i++) {
			mItemViews[i].setText(mActionItems.get(i).mTitle);
		}
		super.update();
	}

	/** Opens the bar left of anchor, centred on it vertically; a second call closes it. */
	public void showPopupWindow(View anchor) {
		if (isShowing()) {
			dismiss();
			return;
		}
		View content = getContentView();
		content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - content.getMeasuredWidth(),
				location[1] - (content.getMeasuredHeight() - anchor.getHeight()) / 2);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		for (int i = 0; i < mItemViews.length; i++) {
			if (v == mItemViews[i] && mItemClickListener != null) {
				mItemClickListener.onItemClick(mActionItems.get(i), i);
			}
		}
	}

	public interface OnItemClickListener {
		/** position: 0 vote, 1 like, 2 comment */
		void onItemClick(ActionItem item, int position);
	}
}
