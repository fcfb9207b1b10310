// Stand-in for the WeChat SDK: what receives WeChat's answers (handleIntent hands them here).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
