// Stands in for the NoHttp HTTP client library: what a DownloadQueue reports, on the main thread.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;

public interface DownloadListener {
    /** The server answered; allCount is the file's length in bytes (0 when it is not known). */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /** progress is the percent written so far (0-100); fileCount is the file's length in bytes. */
    void onProgress(int what, int progress, long fileCount);

    void onFinish(int what, String filePath);

    void onDownloadError(int what, Exception exception);

    void onCancel(int what);
}
