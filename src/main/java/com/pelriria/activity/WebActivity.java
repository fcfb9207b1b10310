package com.pelriria.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.ProgressBar;

import com.pelriria.R;
import com.pelriria.base.BaseWebView;
import com.pelriria.base.LoadActivityNoSlidp;
import com.pelriria.base.User;
import com.pelriria.comm.CommToast;
import com.pelriria.data.XGPushCustomContentParse;
import com.pelriria.interfaces.ILoadURLListener;
import com.pelriria.net.RequestCommonParams;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.base.AndroidBug5497Workaround;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends LoadActivityNoSlidp implements ILoadURLListener {
    private View mColseView;
    private BaseWebView mWebView;
    private ProgressBar mProgressBar;

    /**
     * Keys of the intent extras this screen reads through getParams.
     */
    public static String URL = "url";
    public static String POST_DATA = "post_data";
    public static String TITLE_TEXT = "title_text";
    public static String THEME = "theme";
    public static String THEME_YELLOW = "theme_yellow";
    public static String THEME_WHITE = "theme_white";

    private Bundle mData;
    private final String TAG = "WebActivity";
    private Context mContext;
    /**
     * Latest JSON argument sent by the page; its "callback" field names the JavaScript function
     * that is called once login succeeds or fails.
     */
    private String DYWAutoLoginArgument = "";
    private WebViewbroadCastReceive receiveBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mData = getIntent().getExtras();
        // With no extras there is no URL to load, so the screen closes at once and shows an error
        // toast.
        if (mData == null) {
            ScreenSwitch.finish(this);
            CommToast.showToast(this, "参数错误");
        } else {
            XGPushCustomContentParse.parseWebActivity(mData);
            setContentView(R.layout.activity_web);
            hide();
            mProgressBar = (ProgressBar) findViewById(R.id.webview_progress);
            mWebView = (BaseWebView) findViewById(R.id.webview);
            mWebView.setILoadURLListener(this);
            mWebView.init();
            getTitleBarManager().setDefaultBackViewImgRes(R.mipmap.cancel);
            getParams(THEME);
            loadURL();

            // The keyboard workaround is attached with a callback that ignores the reported height
            // and visibility.
            AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.OnInputMethodManagerLinstener() {
                @Override
                public void inputMethodCallBack(int height, boolean visible) {
                }
            });
            registeBC();
        }
    }

    public void loadURL() {
        String url = getParams(URL);
        String postData = getParams(POST_DATA);
        // A non-empty post_data extra turns the load into a POST of its bytes to the URL;
        // otherwise a plain GET is used.
        if (!postData.equals("")) {
            mWebView.postUrl(url, encodePostData(postData));
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void reLoad() {

    }

    /**
     * A missing extra and an empty one both come back as "", so callers compare with "" and never
     * see null.
     */
    private String getParams(String name) {
        String value = mData.getString(name);
        if (value == null || value.equals("")) {
            value = "";
        }
        return value;
    }

    private byte[] encodePostData(String data) {
        // String.getBytes() with no argument encodes using the platform default charset.
        return data.getBytes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cookie syncing starts on resume and stops in onStop, so it runs only while the screen is
        // visible.
        CookieSyncManager.getInstance().startSync();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * Returns true when the web view stepped back one page; at the first page it finishes the
     * activity and returns false, which onKeyDown reports as the key not being handled.
     */
    private boolean goBack() {
        boolean bool = false;
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            bool = true;
        } else {// webview回退到最后一级就返回app
            ScreenSwitch.finish(this);
        }
        return bool;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void load() {

    }

    @Override
    public void progress(int progress) {
        Loger.d(TAG, "webview load progress:" + progress);
        // Progress 100 hides the bar; any other value, such as 40, shows the bar if hidden and
        // sets it to that value.
        if (progress == 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            if (View.VISIBLE != mProgressBar.getVisibility()) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(progress);
        }
    }

    @Override
    public void receivedTitle(String title) {
        String title_text = getParams(TITLE_TEXT);
        // A non-empty title_text extra takes the place of every title the page reports.
        if (!title_text.equals("")) {
            title = title_text;
        }

        getTitleBarManager().setTitleText(title);
    }

    @Override
    public void executeDYWAction(String url) {
        try {
            String head = "dyw://";
            if (url.startsWith(head)) {
                url = url.substring(head.length());
                if (url.equals("login")) {
                    Loger.e("executeDYWAction", "url=" + mWebView.getUrl());
                    ScreenSwitch.switchActivity(this, LoginActivity.class, null);
                    return;
                }
                // Applies only while the error page is shown: going back first and then loading
                // the failed URL keeps the error page from staying in the history.
                if (url.equals("error_reload") && (mWebView.getUrl().equals(mWebView.getErrorHtmlURL()))) {
                    mWebView.goBack();
                    mWebView.loadUrl(mWebView.getRequestFailingUrl());
                    return;
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The listener is cleared before destroy so no further callbacks reach this finished
            // activity.
            mWebView.setILoadURLListener(null);
            mWebView.destroy();
        }
        unRegisteBC();
    }

    public void registeBC() {
        receiveBroadCast = new WebViewbroadCastReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("WebViewbroadCastReceive");
        filter.addAction("com.dyw.goto_login");
        filter.addAction("com.dyw.goto_fail");
        // The receiver is registered on the activity context and handles three actions: the page's
        // login request and the login success and failure results.
        mContext.registerReceiver(receiveBroadCast, filter);

    }

    public void unRegisteBC() {
        // The null check allows a second call to pass safely. It also clears the stored callback
        // argument so it is not kept after destruction.
        if (receiveBroadCast != null) {
            mContext.unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;
        }
        DYWAutoLoginArgument = "";
    }

    public class WebViewbroadCastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context mContext, Intent intent) {
            String action = intent.getAction();
            if (action.equals("WebViewbroadCastReceive")) {
                // Saves the page's argument before opening login, because the result broadcast
                // that comes later needs the callback name from it.
                DYWAutoLoginArgument = intent.getStringExtra("argument");
                ScreenSwitch.switchActivity(mContext, LoginActivity.class, null);
            } else {
                String token = "";
                String apiParams = "";

                if (action.equals("com.dyw.goto_login")) {
                    token = User.getInstance().getToken();
                    apiParams = RequestCommonParams.getInstance().getJSONData();
                }
                if (action.equals("com.dyw.goto_fail")) {
                    token = "";
                    apiParams = "";
                }

                try {
                    // Both values are URL-encoded so that quotes and other special characters
                    // cannot end the JavaScript string literals; a token "a b" is passed as "a+b".
                    token = URLEncoder.encode(token, "utf-8");
                    apiParams = URLEncoder.encode(apiParams, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject obj = new JSONObject(DYWAutoLoginArgument);
                    String functionName = obj.getString("callback");
                    // Only a plain or dotted identifier, such as "window.onLogin", is accepted as
                    // the callback name; anything else leaves the page unchanged.
                    if (!functionName.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                        return;
                    }
                    mWebView.loadUrl("javascript:" + functionName + "('" + token + "','" + apiParams + "')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * On a goto_login broadcast, reloads the current page. It also aborts the broadcast so that,
     * when the broadcast is ordered, lower-priority receivers do not get it.
     */
    public class LoginCallBackBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context mContext, Intent intent) {
            String action = intent.getAction();
            if ("com.dyw.goto_login".equals(action)) {
                if (mWebView != null) {
                    String url = mWebView.getUrl();
                    mWebView.loadUrl(url);
                }
                this.abortBroadcast();
            }
        }

    }


}
