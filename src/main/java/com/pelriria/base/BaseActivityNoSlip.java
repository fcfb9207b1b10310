package com.pelriria.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelriria.R;
import com.pelriria.app.ActivityManager;
import com.pelriria.event.BaseEvent;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the app's screens. It registers the screen with ActivityManager and the default
 * EventBus for its lifetime, tints the status bar, marks isDestroy once destroyed, and passes
 * activity results on to a web page's file chooser. Screens override onClick, response and
 * onEvent for their own clicks, network replies and events.
 */
public class BaseActivityNoSlip extends FragmentActivity implements View.OnClickListener, IResponseListener {

	/** Set in onDestroy; replies that arrive later check it before touching the views. */
	protected boolean isDestroy = false;

	private WebViewFileChooser webViewFileChooser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		setSystemBarTintColor(this);
	}

	@Override
	protected void onDestroy() {
		isDestroy = true;
		EventBus.getDefault().unregister(this);
		ActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (webViewFileChooser != null) {
			webViewFileChooser.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** The file chooser of the web page shown here, or null to drop it. */
	public void setWebViewFileChooser(WebViewFileChooser chooser) {
		this.webViewFileChooser = chooser;
	}

	/** Tints the status bar in the title bar colour; screens override it for another colour. */
	public void setSystemBarTintColor(Activity activity) {
		setSystemBarTintColor(activity, R.color.background_noalphe_yellow);
	}

	/** Makes the status bar translucent (API 19 and later) and tints it with the colour resource. */
	public void setSystemBarTintColor(Activity activity, int resID) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setSystemBarTranslucent(activity, true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(resID);
	}

	/** Sets or clears only the translucent-status flag of the window. */
	public void setSystemBarTranslucent(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/** Clicks of views given this screen as listener; the base has none of its own. */
	@Override
	public void onClick(View v) {
	}

	/** Network replies for this screen; the base takes no action on them. */
	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
	}

	/** Events from the default EventBus; the base takes no action on them. */
	@Subscribe
	public void onEvent(BaseEvent event) {
	}
}
