// Stand-in for the WeChat SDK and the phone's WeChat: WeChat is installed and takes the app's requests.
// Pay stays unpaid: WeChat answers each pay request as cancelled by the user, the way it answers an
// app, by starting the app's wxapi.WXPayEntryActivity with the answer, which handleIntent reads.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    /** The API level of the WeChat installed here (pay needs 0x22000001 or more). */
    static final int API_LEVEL = 0x25000000;
    static final int ERR_USER_CANCEL = -2;
    static final String PAY_ENTRY = ".wxapi.WXPayEntryActivity";
    private static final String EXTRA_ERROR = "stub_wechat.errcode";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return API_LEVEL;
            }

            /** WeChat shows the order and the user leaves it unpaid: the answer goes to the app's pay entry. */
            @Override
            public boolean sendReq(PayReq req) {
                Log.i("WeChat", "pay request " + req.prepayId + " of " + req.partnerId + ": cancelled");
                Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + PAY_ENTRY);
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra(EXTRA_ERROR, ERR_USER_CANCEL);
                context.startActivity(answer);
                return true;
            }

            /** Hands the answer WeChat started the activity with to the handler; false when it holds none. */
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERROR)) {
                    return false;
                }
                handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_ERROR, 0)));
                return true;
            }
        };
    }
}
