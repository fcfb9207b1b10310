package com.pelriria.base;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.pelriria.utils.Tools;

/**
 * 全屏/透明状态栏下监听软键盘的显示与隐藏
 */
public class AndroidBug5497Workaround {
	public interface OnInputMethodManagerLinstener {
		public void inputMethodCallBack(int inputHeight, boolean isShow);
	}

	public static void assistActivity(Activity activity,
			OnInputMethodManagerLinstener linstener) {
		new AndroidBug5497Workaround(activity, linstener);
	}

	private View mChildOfContent;
	private int usableHeightPrevious;

	private AndroidBug5497Workaround(final Activity activity,
			final OnInputMethodManagerLinstener linstener) {
		FrameLayout content = (FrameLayout) activity
				.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						possiblyResizeChildOfContent(activity, linstener);
					}
				});
	}

	private void possiblyResizeChildOfContent(Activity activity,
			OnInputMethodManagerLinstener linstener) {
		int usableHeightNow = computeUsableHeight(activity);
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView()
					.getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				// keyboard is open
				if (linstener != null) {
					linstener.inputMethodCallBack(heightDifference, true);
				}
			} else {
				// keyboard is closed
				if (linstener != null) {
					linstener.inputMethodCallBack(heightDifference, false);
				}
			}
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight(Activity activity) {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		int statusBarHeight = Tools.getStatusBarHeight(activity);
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			statusBarHeight = 0;
		}
		return (r.bottom - r.top) + statusBarHeight;
	}
}
