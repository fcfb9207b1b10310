// Stands in for the NoHttp HTTP client library: its switchable log.
package com.yolanda.nohttp;

import android.util.Log;

/**
 * Writes to the Android log under tag NoHttp only after setDebug(true).
 */
public final class Logger {
    private static final String TAG = "NoHttp";
    private static volatile boolean sDebug = false;

    private Logger() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String message) {
        if (sDebug) {
            Log.d(TAG, message);
        }
    }

    public static void e(String message, Throwable error) {
        if (sDebug) {
            Log.e(TAG, message, error);
        }
    }
}
