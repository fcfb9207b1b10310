/*
 * On each drawable state change, applies a grey MULTIPLY filter while the view is pressed and
 * clears it otherwise, so the picture darkens for as long as the touch lasts.
 */
package com.pelriria.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that darkens its picture while pressed, as touch feedback for album images.
 */
public class ColorFilterImageView extends ImageView {

	public ColorFilterImageView(Context context) {
		super(context);
	}

	public ColorFilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorFilterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (isPressed()) {
			// Multiplying by gray scales every channel to 136/255, about half, so white becomes
			// grey; a filter set anywhere else is replaced or cleared at the next state change.
			setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		} else {
			clearColorFilter();
		}
	}
}
