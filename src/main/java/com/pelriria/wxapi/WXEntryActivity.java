package com.pelriria.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享 SDK要求
 */
public class WXEntryActivity extends WXCallbackActivity {

}
