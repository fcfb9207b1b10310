/*
 * Receives WeChat's reply to a pay request: onCreate gives its intent to the app's WeChat API with
 * this activity as handler, and onResp reports the outcome to WeiXinPresenter's listener, then
 * closes.
 */
package com.pelriria.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.pelriria.app.DYWApplication;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调 WeChat hands the answer to a pay request here; it goes to the listener that
 * WeiXinPresenter.pay kept.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DYWApplication.getWechat().handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        WeiXinPresenter.PayListrner listrner = WeiXinPresenter.listrner;
        if (listrner != null) {
            // Code 0 counts as success and -2 as a user cancel; any other code is reported as
            // failure.
            if (resp.errCode == 0) {
                listrner.onComplete("支付成功");
            } else if (resp.errCode == -2) {
                listrner.onCancel("取消支付");
            } else {
                listrner.onError("支付失败");
            }
        }
        // Runs even when no listener is set, so the screen closes after every reply.
        finish();
    }
}
