// Stands in for the NoHttp HTTP client library: streams URLs to files on worker threads, reporting on the main thread.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.BasicQueue;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownloadQueue extends BasicQueue<DownloadRequest> {

    public DownloadQueue(int threads) {
        super(threads);
    }

    /**
     * Saves the answer to request.getFile() (through a ".part" file that is renamed at the end).
     * listener hears onStart, onProgress as the percent grows, then one of onFinish,
     * onDownloadError or onCancel.
     */
    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        execute(request, new Runnable() {
            @Override
            public void run() {
                File target = request.getFile();
                File part = new File(target.getPath() + ".part");
                HttpURLConnection conn = null;
                try {
                    conn = request.send();
                    int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        throw new IOException("HTTP " + code + " for " + request.getUrl());
                    }
                    final Headers headers = new Headers(conn.getHeaderFields());
                    final long total = Math.max(conn.getContentLengthLong(), 0);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // isResume is always false and rangeSize always 0 because this stub
                            // always starts from byte zero in a new .part file. NoHttp can resume
                            // a partial file with a Range request.
                            listener.onStart(what, false, 0, headers, total);
                        }
                    });
                    File folder = target.getParentFile();
                    if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                        throw new IOException("cannot create " + folder);
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        long written = 0;
                        int percent = 0;
                        for (int read; !request.isCanceled() && (read = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, read);
                            written += read;
                            int now = total > 0 ? (int) (written * 100 / total) : 0;
                            if (now != percent) {
                                percent = now;
                                final int progress = now;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(what, progress, total);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (request.isCanceled()) {
                        throw new IOException("canceled");
                    }
                    // This stub always replaces a file already at the target. NoHttp replaces it
                    // only when the download request was made with its delete-old option.
                    if (target.exists() && !target.delete() || !part.renameTo(target)) {
                        throw new IOException("cannot write " + target);
                    }
                    final String path = target.getAbsolutePath();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(what, path);
                        }
                    });
                } catch (final Exception e) {
                    part.delete();
                    Logger.e("download failed " + request.getUrl(), e);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (request.isCanceled()) {
                                listener.onCancel(what);
                            } else {
                                listener.onDownloadError(what, e);
                            }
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
}
