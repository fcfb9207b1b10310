// Stands in for the NoHttp HTTP client library: entry point that creates the request and download queues.
package com.yolanda.nohttp;

import android.app.Application;

import com.yolanda.nohttp.download.DownloadQueue;

public final class NoHttp {
    private static final int REQUEST_THREADS = 3;
    private static final int DOWNLOAD_THREADS = 2;

    private static Application sApplication;

    private NoHttp() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    /** The application given to init, or null before init. */
    public static Application getApplication() {
        return sApplication;
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(REQUEST_THREADS);
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue(DOWNLOAD_THREADS);
    }
}
