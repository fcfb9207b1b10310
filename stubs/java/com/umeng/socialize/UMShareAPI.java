// Stand-in for the share SDK's sign-in: WeChat is installed, and authorizing with it answers the
// phone's one WeChat account, held in the app's "stub_wechat" settings (openid, unionid), with a new
// access token each time.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final String PREFS = "stub_wechat";
    // The phone's WeChat account while the setting holds none.
    static final String DEFAULT_OPENID = "wx-open-phone";
    static final String DEFAULT_UNIONID = "wx-union-phone";
    /** Seconds an access token lasts, and what the app is allowed to read with it. */
    static final String EXPIRES_IN = "7200";
    static final String SCOPE = "snsapi_userinfo";
    static final int ACTION_AUTHORIZE = 0;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** The user allows the app in WeChat: the account's fields reach the listener on the main thread. */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final Map<String, String> data = new HashMap<String, String>();
        data.put("openid", text(prefs, "openid", DEFAULT_OPENID));
        data.put("unionid", text(prefs, "unionid", DEFAULT_UNIONID));
        data.put("access_token", token());
        data.put("refresh_token", token());
        data.put("expires_in", EXPIRES_IN);
        data.put("scope", SCOPE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_AUTHORIZE, data);
            }
        });
    }

    /** The answers reach their listeners directly, so no result belongs to this SDK. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String text(SharedPreferences prefs, String key, String fallback) {
        String value = prefs.getString(key, null);
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    private static String token() {
        return String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong());
    }
}
