/*
 * Forwards a named analytics event for the given context to Umeng's MobclickAgent.
 */
package com.pelriria.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengTools {

    public static void onEvent (Context pContext, String pEventName)
    {
        MobclickAgent.onEvent(pContext, pEventName);
    }

}
