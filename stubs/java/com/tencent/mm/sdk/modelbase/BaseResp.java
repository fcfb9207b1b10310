// Stand-in for the WeChat SDK: WeChat's answer to a request (errCode 0 done, -2 cancelled by the user).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;

    public BaseResp(int errCode) {
        this.errCode = errCode;
    }
}
