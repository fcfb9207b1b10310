// Stand-in for the WeChat SDK, as on a phone without WeChat: nothing can be sent to it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }

            /** 0: no WeChat, so no API level. */
            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            /** No WeChat to take the request, so nothing is sent (pay stays unpaid). */
            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
