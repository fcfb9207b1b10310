// Stands in for the NoHttp HTTP client library: one HTTP request (URL, method, parameters, cancel sign).
package com.yolanda.nohttp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    public static final String GET = "GET";
    public static final String POST = "POST";

    /**
     * These timeouts are fixed for every request in this stub, while NoHttp lets each request set
     * its own connect and read timeouts.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    private final String url;
    private final String method;
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private Object cancelSign;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    /** method is GET or POST; a request that carries a FileBinary is always sent as a multipart POST. */
    public Request(String url, String method) {
        this.url = url;
        // This stub sends any method other than POST (PUT, DELETE, HEAD and so on) as GET. NoHttp
        // sends the request method it is given.
        this.method = POST.equalsIgnoreCase(method) ? POST : GET;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A FileBinary value is uploaded as a file part; any other value is sent as its text
     * (String.valueOf); a null value leaves the key out.
     */
    public void add(String key, Object value) {
        if (value != null) {
            params.put(key, value instanceof FileBinary ? value : String.valueOf(value));
        }
    }

    public void setCancelSign(Object sign) {
        cancelSign = sign;
    }

    public Object getCancelSign() {
        return cancelSign;
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Opens the connection and sends the request; the caller reads the answer and disconnects. */
    public HttpURLConnection send() throws IOException {
        if (url == null) {
            throw new java.net.MalformedURLException("no URL");
        }
        boolean multipart = false;
        for (Object value : params.values()) {
            multipart |= value instanceof FileBinary;
        }
        String query = encodeQuery();
        boolean post = multipart || POST.equals(method);
        String target = url;
        if (!post && query.length() > 0) {
            target = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        connection = conn;
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setRequestMethod(post ? POST : GET);
        if (canceled) {
            throw new IOException("canceled");
        }
        if (multipart) {
            String boundary = "----NoHttpBoundary" + System.nanoTime();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            try {
                writeMultipart(out, boundary);
            } finally {
                out.close();
            }
        } else if (post) {
            byte[] body = query.getBytes("UTF-8");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
        return conn;
    }

    private String encodeQuery() throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof FileBinary) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }

    private void writeMultipart(OutputStream out, String boundary) throws IOException {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
            if (entry.getValue() instanceof FileBinary) {
                FileBinary file = (FileBinary) entry.getValue();
                head.append("; filename=\"").append(file.getFileName()).append("\"\r\n")
                        .append("Content-Type: ").append(file.getMimeType()).append("\r\n\r\n");
                out.write(head.toString().getBytes("UTF-8"));
                InputStream in = new FileInputStream(file.getFile());
                try {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
            } else {
                head.append("\r\n\r\n").append((String) entry.getValue());
                out.write(head.toString().getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }

    @Override
    public String toString() {
        return method + " " + url + " " + params;
    }
}
