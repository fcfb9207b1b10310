package com.pelriria.utils;

import android.util.Log;

import com.pelriria.app.DYWApplication;

/**
 * Log wrapper: messages are written only while the application's debug flag is set. Before the
 * application exists (no instance yet) messages are written as well.
 */
public class Loger {

	private static boolean enabled() {
		DYWApplication app = DYWApplication.getInstance();
		return app == null || app.getIsDebuger();
	}

	public static void d(String tag, String msg) {
		if (enabled()) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (enabled()) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (enabled()) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
