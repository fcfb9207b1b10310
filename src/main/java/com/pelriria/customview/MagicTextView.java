package com.pelriria.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of a feed's text; the feed adapters set the text and a long-click (copy) listener.
 */
public class MagicTextView extends TextView {

	public MagicTextView(Context context) {
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
