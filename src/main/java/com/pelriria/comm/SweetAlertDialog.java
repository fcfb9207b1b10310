/*
 * Builds a dialog without a title entirely in code: a centred vertical layout holds an info icon,
 * hidden at first, above a centred text line, and both setters return this so they can be chained.
 * As an ILoadingListening, showLoading maps to show, hiedLoading to dismiss and setIsCancelLoading
 * to setCancelable.
 */
package com.pelriria.comm;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.interfaces.ILoadingListening;

/**
 * A small tip dialog: an optional icon above a line of text.
 */
public class SweetAlertDialog extends Dialog implements ILoadingListening {

	private final ImageView imageView;
	private final TextView contentView;

	public SweetAlertDialog(Context context) {
		super(context);
		// Must run before setContentView below, because the window rejects feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 20dp in pixels for the current screen, e.g. 60 px at density 3; half of it spaces the
		// text from the icon.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				context.getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(pad, pad, pad, pad);
		imageView = new ImageView(context);
		imageView.setImageResource(android.R.drawable.ic_dialog_info);
		// GONE rather than INVISIBLE, so the hidden icon takes no space and the text sits alone
		// until setImageVisibility(true) is called.
		imageView.setVisibility(View.GONE);
		root.addView(imageView);
		contentView = new TextView(context);
		contentView.setGravity(Gravity.CENTER);
		contentView.setPadding(0, pad / 2, 0, 0);
		root.addView(contentView);
		setContentView(root);
		setCanceledOnTouchOutside(true);
	}

	public SweetAlertDialog setContentText(String text) {
		contentView.setText(text);
		return this;
	}

	public SweetAlertDialog setImageVisibility(boolean visible) {
		imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	@Override
	public void setIsCancelLoading(boolean isCancel) {
		// setCancelable(false) also stops the outside-touch cancel set in the constructor, because
		// the dialog closes on an outside touch only while it is cancelable.
		setCancelable(isCancel);
	}

	@Override
	public void showLoading() {
		show();
	}

	@Override
	public void hiedLoading() {
		dismiss();
	}
}
