package com.pelriria.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelriria.adapter.CommentAdapter;

/**
 * The comment lines under a feed item. The bound {@link CommentAdapter} adds one child per comment
 * and reports taps to the listeners kept here.
 */
public class CommentListView extends LinearLayout {

	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;

	public CommentListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public CommentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
	}

	public void setAdapter(CommentAdapter adapter) {
		adapter.bindListView(this);
	}

	public void setOnItemClick(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public void setOnItemLongClick(OnItemLongClickListener onItemLongClickListener) {
		mOnItemLongClickListener = onItemLongClickListener;
	}

	public OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public OnItemLongClickListener getOnItemLongClickListener() {
		return mOnItemLongClickListener;
	}

	/** The int passed is the comment's position. */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(int position);
	}
}
