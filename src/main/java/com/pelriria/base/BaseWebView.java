package com.pelriria.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelriria.interfaces.ILoadURLListener;
import com.pelriria.net.RequestCommonParams;
import com.pelriria.utils.Loger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BaseWebView extends WebView{

    private Context mContext;
    private final String TAG = "BaseWebView";

    private ILoadURLListener    mILoadURLListener;

    private final String errorHtml    = "file:///android_asset/nodata/error.html";

    public static final int     FILECHOOSER_RESULTCODE = 5001;
    private WebViewFileChooser  mWebViewFileChooser;

    private String requestFailingUrl  = "";

    public BaseWebView(Context context) {
        super(context);
        mContext = context;
    }

    public BaseWebView(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
    }

    public BaseWebView(Context context,ILoadURLListener  mILoadURLListener) {
        super(context);
        mContext = context;
        this.mILoadURLListener = mILoadURLListener;
    }

    public void setILoadURLListener(ILoadURLListener mILoadURLListener){
        this.mILoadURLListener = mILoadURLListener;
    }

    private void executeURL(String url){
        if (mILoadURLListener != null){
            mILoadURLListener.load();
        }
        String domainStr = User.getInstance().getToken_domain();
        String domains[] = domainStr.split(",");
        for (String domain : domains){
            if (!domain.equals("")){
                if (url.contains(domain)){
                    try {
                        domain = domain.substring(domain.indexOf("."));
                    }catch (Exception e){

                    }
                    synCookies(domain);
                    break;
                }
            }
        }

    }

    @Override
    public void loadUrl(String url) {
        executeURL(url);
        super.loadUrl(url);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        executeURL(url);
        String fromAppParam = "from_app=1";
        String postBody = new String(postData);
        if (postBody.length() == 0){
            postBody += fromAppParam;
        }else {
            postBody += ("&" + fromAppParam);
        }
        super.postUrl(url, postBody.getBytes());
    }

    public void init(){
        Loger.d(TAG, "BaseWebView init");
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setJavaScriptEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        getSettings().setDatabaseEnabled(true);
        getSettings().setGeolocationEnabled(true);
        String appCacheDir = mContext.getDir("database", Context.MODE_PRIVATE).getPath();
        getSettings().setGeolocationDatabasePath(appCacheDir);
        getSettings().setDomStorageEnabled(true);

        addJavascriptInterface(new DYWJavaScriptObject(mContext, this),"webviewHandlers");

        mWebViewFileChooser = new WebViewFileChooser(((Activity) mContext));

        setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mILoadURLListener != null){
                    mILoadURLListener.progress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mILoadURLListener != null){
                    mILoadURLListener.receivedTitle(title);
                }
            }

            public void openFileChooser(ValueCallback uploadMsg,String acceptType) {
                ((BaseActivityNoSlip)mContext).setWebViewFileChooser(mWebViewFileChooser);
                mWebViewFileChooser.openFileChooser(uploadMsg, acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,String capture) {
                ((BaseActivityNoSlip)mContext).setWebViewFileChooser(mWebViewFileChooser);
                mWebViewFileChooser.openFileChooser(uploadMsg, acceptType, capture);
            }

            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView webView,ValueCallback<Uri[]> filePathCallback,WebChromeClient.FileChooserParams fileChooserParams) {
                ((BaseActivityNoSlip)mContext).setWebViewFileChooser(mWebViewFileChooser);
                mWebViewFileChooser.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,final GeolocationPermissions.Callback callback) {
                new AlertDialog.Builder(mContext)
                        .setMessage(origin + " wants to use your location")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Loger.d(TAG, "loadurl:" + url);
                boolean ret = true;
                if (url.contains("dyw://") && mILoadURLListener != null){
                    mILoadURLListener.executeDYWAction(url);
                }else if (url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                }else {
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                onReceivedError(view);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
                super.onReceivedSslError(view, handler, error);
                onReceivedError(view);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,WebResourceError error) {
                if (request.isForMainFrame()) {
                    onReceivedError(view);
                }
            }

            private void onReceivedError(WebView view){
                requestFailingUrl = view.getUrl();
                view.loadUrl(errorHtml);
            }
        });
    }

    public String getErrorHtmlURL(){
        return errorHtml;
    }

    public String getRequestFailingUrl(){
        return requestFailingUrl;
    }

    @Override
    public void destroy() {
        try {
            ((BaseActivity) mContext).setWebViewFileChooser(null);
        }catch (Exception e){

        }
        super.destroy();
    }

    /***
     * 同步下cookie
     */
    public void synCookies(String domain)
    {
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();//移除
        cookieManager.setAcceptCookie(true);
        String tokenName = User.getInstance().getToken_name();
        String token = User.getInstance().getToken();
        try {
            token = URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String value = tokenName + "=" + token;
        cookieManager.setCookie(domain, value);
        String commonKey = "app_common";
        String commonValue = RequestCommonParams.getInstance().getJSONData();
        value = commonKey + "=" + commonValue;
        cookieManager.setCookie(domain, value);

        CookieSyncManager.getInstance().sync();
    }

    public static void  removeCookie(Context ctx){
        CookieSyncManager.createInstance(ctx);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
