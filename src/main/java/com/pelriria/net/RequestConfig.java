/*
 * Describes one request: its url, HTTP method, http/https choice and a params map that callers
 * fill before sending. The constructor replaces the declared post default with the method named in
 * the app's string resources.
 */
package com.pelriria.net;

import android.content.Context;
import android.os.Environment;

import com.pelriria.R;

import java.io.File;
import java.util.HashMap;

/**
 * @Title: RequestConfig
 * @Package com.pelriria.net
 * @Description: 网络请求配置类
 */
public class RequestConfig {
    public static final String HTTP_TYPE_POST = "post";
    public static final String HTTP_TYPE_GET = "get";

    public static final String REQUEST_TYPE_HTTP = "request_type_http";
    public static final String REQUEST_TYPE_HTTPS = "request_type_https";

    /**
     * Computed once at class load; the trailing separator lets a file name be appended directly,
     * giving <external storage>/DYW/download/name.
     */
    public static final String DEFAULT_SAVE_FILE_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "DYW" + File.separator + "download" + File.separator;//文件下载默认保存的路径

    public String url;//网络请求的url
    public String httpType = HTTP_TYPE_POST;//网络请求的方式,分post和get
    public String requestType = REQUEST_TYPE_HTTPS;//网络请求的类型,分http和https

    public HashMap<String, Object> params;//请求参数

    private Context mComtext;

    public RequestConfig(Context context) {
        mComtext = context;
        params = new HashMap<>();
        httpType = context.getString(R.string.url_http_request_type);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("url=").append(url);
        // No separator is added, so url "/a" with uid 7 prints as "url=/aparams={uid=7}".
        builder.append("params=").append(params.toString());
        return  builder.toString();
    }
}
