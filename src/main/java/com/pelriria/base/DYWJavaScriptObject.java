package com.pelriria.base;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.pelriria.utils.Loger;

public class DYWJavaScriptObject {
    Context     mContxt;
    BaseWebView mWebView;
    public static final String BROADCAST_ACTION = "WebViewbroadCastReceive";

    public DYWJavaScriptObject(Context context, BaseWebView webView){
        this.mContxt = context;
        this.mWebView = webView;
    }

    @JavascriptInterface
    public void DYW_autoLogin(String argument){
        Loger.d("DYWJavaScriptObject", "DYW_autoLogin  argument:" + argument);
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.setPackage(mContxt.getPackageName());
        intent.putExtra("argument", argument);
        mContxt.sendBroadcast(intent);
    }
}
