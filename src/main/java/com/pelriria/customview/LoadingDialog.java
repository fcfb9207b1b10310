/*
 * Shows a no-title loading dialog with a spinning image and an optional message; it cannot be
 * dismissed by touching outside. Each show reloads the rotation animation and restarts it on the
 * progress image.
 */
package com.pelriria.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;

public class LoadingDialog extends Dialog {
	private Context context;
	private ImageView progress;
	private Animation animation;

	public LoadingDialog(Context context, String msg) {
		super(context, R.style.no_title);
		this.context = context;
		initView(msg);
	}

	private void initView(String msg) {
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.loading, null);
		setContentView(dialogView);
		this.setCanceledOnTouchOutside(false);
		progress = (ImageView) dialogView.findViewById(R.id.progress);
		TextView title = (TextView) dialogView.findViewById(R.id.title);
		// A null or empty message keeps whatever text the layout gives the title view.
		if (msg != null && msg.length() > 0) {
			title.setText(msg);
		}
	}

	@Override
	public void show() {
		super.show();
		// A new animation is loaded on every show, and clearAnimation stops any earlier one first.
		animation = AnimationUtils.loadAnimation(context, R.anim.image_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		// The linear interpolator with a 600 ms duration gives one even turn per cycle, replacing
		// the duration and interpolator from the resource file.
		animation.setDuration(600);
		animation.setFillAfter(true);
		progress.clearAnimation();
		progress.setAnimation(animation);
		animation.start();
	}
}
