// Stands in for the NoHttp HTTP client library: what a RequestQueue reports, on the main thread.
package com.yolanda.nohttp;

public interface OnResponseListener {
    /** The server answered: its HTTP status code and the body as text (any status, 4xx/5xx too). */
    void onSucceed(int what, int responseCode, String body);

    /** No answer was read: the exception says why (timeout, unknown host, refused, bad URL...). */
    void onFailed(int what, Exception exception);
}
