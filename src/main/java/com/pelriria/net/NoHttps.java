package com.pelriria.net;

import android.content.Context;

import com.pelriria.app.DYWApplication;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

import java.util.Map;

/**
 * 文件下载
 */
public class NoHttps {

    private NoHttps() {
    }

    /**
     * Downloads config.url (a GET with config.params as its query) through the application's
     * download queue into RequestConfig.DEFAULT_SAVE_FILE_PATH + fileName. The listener hears on
     * the main thread. The context is the download's cancel sign.
     */
    public static void downLoad(Context context, DownloadListener listener, RequestConfig config, String fileName) {
        DownloadRequest request = new DownloadRequest(config.url, Request.GET,
                RequestConfig.DEFAULT_SAVE_FILE_PATH, fileName);
        for (Map.Entry<String, Object> entry : config.params.entrySet()) {
            request.add(entry.getKey(), entry.getValue());
        }
        request.setCancelSign(context);
        DYWApplication.getInstance().getNoHttpDownLoad().add(0, request, listener);
    }
}
