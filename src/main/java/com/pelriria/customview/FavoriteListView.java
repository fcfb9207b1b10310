package com.pelriria.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelriria.adapter.FavoriteListAdapter;
import com.pelriria.interfaces.ISpanClick;

/**
 * One line with the names of the people who like a feed item. The bound
 * {@link FavoriteListAdapter} writes the names as tappable spans and reports a tap to the
 * {@link ISpanClick} kept here, with the like's position.
 */
public class FavoriteListView extends TextView {

	private ISpanClick mSpanClickListener;

	public FavoriteListView(Context context) {
		super(context);
	}

	public FavoriteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FavoriteListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(FavoriteListAdapter adapter) {
		adapter.bindListView(this);
	}

	public void setSpanClickListener(ISpanClick listener) {
		mSpanClickListener = listener;
	}

	public ISpanClick getSpanClickListener() {
		return mSpanClickListener;
	}
}
