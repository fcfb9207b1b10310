package com.pelriria.comm;

import android.content.Context;
import android.widget.Toast;

import com.pelriria.interfaces.ILoadingListening;

/**
 * Short text tips shown as a Toast. An instance shows its text through ILoadingListening; the
 * static helpers show one at once. A new tip replaces the one still on screen.
 */
public class CommToast implements ILoadingListening {

	private static Toast lastToast;

	private final Context context;
	private final String text;
	private Toast toast;

	public CommToast(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	@Override
	public void setIsCancelLoading(boolean isCancel) {
		// A toast takes no touches, so there is nothing the user could cancel.
	}

	@Override
	public void showLoading() {
		toast = show(context, text, Toast.LENGTH_SHORT);
	}

	@Override
	public void hiedLoading() {
		if (toast != null) {
			toast.cancel();
		}
	}

	public static void showToast(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String text, int duration) {
		show(context, text, duration);
	}

	public static void showToast(Context context, int resId, int duration) {
		show(context, context.getString(resId), duration);
	}

	private static Toast show(Context context, String text, int duration) {
		if (lastToast != null) {
			lastToast.cancel();
		}
		lastToast = Toast.makeText(context.getApplicationContext(), text, duration);
		lastToast.show();
		return lastToast;
	}
}
