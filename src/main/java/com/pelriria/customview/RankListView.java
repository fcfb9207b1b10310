package com.pelriria.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.alvoria.XListView;

/**
 * The ranking list: an {@link XListView} (pull to refresh, load more) for the ranking screen.
 */
public class RankListView extends XListView {

	public RankListView(Context context) {
		super(context);
	}

	public RankListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RankListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
