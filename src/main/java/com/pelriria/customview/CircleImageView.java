/*
 * Clips the ImageView's normal drawing to a circle centred in the view, with a radius of half the
 * shorter side. When the border colour is not fully transparent, it then strokes a ring just
 * inside that circle. The clip path and the paint are reused on every draw.
 */
package com.pelriria.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView shown as a circle (an avatar), with an optional ring around it. The ring is
 * transparent until {@link #setBorderColor(int)} gives it a colour.
 */
public class CircleImageView extends ImageView {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final Path mClip = new Path();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mBorderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// CENTER_CROP fills the circle's bounding square without distortion; it is only a default,
		// so a scaleType given in XML wins.
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
		// 2dp in pixels, e.g. 6 px at density 3.
		mBorderWidth = 2 * getResources().getDisplayMetrics().density;
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		mBorderPaint.setColor(Color.TRANSPARENT);
	}

	public void setBorderColor(int color) {
		mBorderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Math.min keeps the circle inside a non-square view: a 200×120 view gives centre (100,60)
		// and radius 60.
		float radius = Math.min(cx, cy);
		mClip.reset();
		mClip.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
		if (Color.alpha(mBorderPaint.getColor()) != 0) {
			// A stroke is centred on its path, so drawing at the radius minus half the width keeps
			// the whole ring inside the edge: radius 60 and width 6 draw at 57 and cover 54 to 60.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2, mBorderPaint);
		}
	}
}
