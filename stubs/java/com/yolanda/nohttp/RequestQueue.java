// Stands in for the NoHttp HTTP client library: runs requests on worker threads and answers on the main thread.
package com.yolanda.nohttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class RequestQueue extends BasicQueue<Request> {

    RequestQueue(int threads) {
        super(threads);
    }

    /**
     * Sends request on a worker thread. Unless the request is cancelled first, listener hears
     * exactly once, on the main thread, with what passed back.
     */
    public void add(final int what, final Request request, final OnResponseListener listener) {
        // Unlike NoHttp, this stub reports no onStart or onFinish, and it neither caches nor
        // retries: each call is a single network exchange whose outcome is delivered once.
        execute(request, new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    Logger.d("request " + request);
                    conn = request.send();
                    final int code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    final String body = in == null ? "" : readText(in);
                    Logger.d("response " + code + " " + request.getUrl() + " " + body);
                    deliver(request, new Runnable() {
                        @Override
                        public void run() {
                            listener.onSucceed(what, code, body);
                        }
                    });
                } catch (final Exception e) {
                    Logger.e("failed " + request.getUrl(), e);
                    deliver(request, new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(what, e);
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private void deliver(final Request request, final Runnable delivery) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    delivery.run();
                }
            }
        });
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
