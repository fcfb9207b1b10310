// Stand-in for the push SDK: there is no push service here, so every registration fails.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {
    public static final int ERR_NO_SERVICE = -1;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, "", callback);
    }

    /** Reports the failure on the main thread; the data is the account asked for. */
    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        final Object data = account == null ? "" : account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(data, ERR_NO_SERVICE, "the push service is not available here");
            }
        });
    }
}
