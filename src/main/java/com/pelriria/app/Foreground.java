package com.pelriria.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the activity lifecycle to know whether one of the app's screens is in front, and which.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

	private static Foreground instance;
	private static Application application;

	private int resumed = 0;
	private String currentActivityName;

	/** Registers once per application; later calls with it return the same instance. */
	public static Foreground init(Application app) {
		if (instance == null || application != app) {
			instance = new Foreground();
			application = app;
			app.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	/** Null until init has run. */
	public static Foreground get() {
		return instance;
	}

	/** True while at least one of the app's activities is resumed. */
	public boolean isForeground() {
		return resumed > 0;
	}

	/** Class name of the activity resumed last, or null once the app is in the background. */
	public String getCurrentActivityName() {
		return resumed > 0 ? currentActivityName : null;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		resumed++;
		currentActivityName = activity.getClass().getName();
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (resumed > 0) {
			resumed--;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
