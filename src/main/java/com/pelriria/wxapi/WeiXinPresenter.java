/*
 * Static helpers that run WeChat login through the UMeng OAuth API and WeChat payment through the
 * application's shared WeChat API object. Both WeChat login and pay first check that WeChat is
 * installed and supports the API; on failure they show a toast and report the error to the caller.
 * pay stores its listener in a static field before sending the request, so the callback target
 * outlives the call.
 */
package com.pelriria.wxapi;

import android.app.Activity;
import android.content.Context;

import com.pelriria.app.DYWApplication;
import com.pelriria.bean.WXpayReq;
import com.pelriria.comm.CommToast;
import com.pelriria.interfaces.ITPartyLoginListening;
import com.pelriria.utils.Loger;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 微信操作 登录 支付 等 原则上不要new
 */
public class WeiXinPresenter {


    /**
     * 登录
     *
     * @param context
     * @param plat
     */
    public static void login(final Activity context, SHARE_MEDIA plat, final ITPartyLoginListening itPartyLoginListening) {

        // Only WEIXIN runs the install and version checks; with no break, a passing WEIXIN case
        // falls through into default, so every platform reaches the OAuth call.
        switch (plat) {
            case WEIXIN:
                if (!isWXAppInstalled()) {
                    new CommToast(context, "没安装微信").showLoading();
                    itPartyLoginListening.onError("没安装微信");
                    return;
                }
                if (!isNew()) {
                    new CommToast(context, "微信版本过低").showLoading();
                    itPartyLoginListening.onError("微信版本过低");
                    return;
                }
            default:
                // Results arrive later through this listener, and each is forwarded to the
                // matching caller callback; onComplete passes the auth map on unchanged.
                UMShareAPI.get(context).doOauthVerify(context, plat, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                        Loger.e("UMShareAPI", "onComplete");
                        itPartyLoginListening.onComplete(map);


                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                        Loger.e("", "onError");
                        itPartyLoginListening.onError(throwable.getMessage());

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        Loger.e("", "onCancel");
                        itPartyLoginListening.onCancel("用户取消授权");
                    }
                });
        }


    }

    /**
     * Set by pay just before the request is sent; each pay call that passes both checks replaces
     * it, while a failed check leaves the previous value in place.
     */
    public static PayListrner listrner;

    /**
     * 微信支付
     *
     * @param payListrner
     */
    public static void pay(Context context, WXpayReq wxpayParams, PayListrner payListrner) {
        if (!isWXAppInstalled()) {
            new CommToast(context, "没安装微信").showLoading();
            // Unlike login, pay accepts a null listener, in which case a failed check only shows
            // the toast.
            if (null != payListrner) {
                payListrner.onError("没安装微信");
            }
            return;
        }
        if (!isNew()) {
            new CommToast(context, "微信版本过低").showLoading();
            if (null != payListrner) {
                payListrner.onError("微信版本过低");
            }
            return;
        }
        // Assigned before sendReq, so the listener is already in place when the request goes out.
        listrner = payListrner;
        PayReq req = new PayReq();
        // Copies each field of the given parameters one to one into the SDK request; none is
        // checked or changed here.
        req.appId = wxpayParams.getAppId();
        req.partnerId = wxpayParams.getPartnerId();
        req.prepayId = wxpayParams.getPrepayId();
        req.nonceStr = wxpayParams.getNonceStr();
        req.timeStamp = wxpayParams.getTimeStamp();
        req.packageValue = wxpayParams.getPackageValue();
        req.sign = wxpayParams.getSign();
        req.extData = wxpayParams.getExtData();
        DYWApplication.getWechat().sendReq(req); //发起请求，调起微信
    }

    /**
     * 微信是否安装
     *
     * @return
     */
    public static boolean isWXAppInstalled() {

        return DYWApplication.getWechat().isWXAppInstalled();
    }

    /**
     * 微信版本
     *
     * @return
     */
    public static boolean isNew() {

        return DYWApplication.getWechat().isWXAppSupportAPI();
    }

    public static boolean isSupportPay() {
        // Compares the API level reported by WeChat with a fixed threshold; returns true when it
        // is equal or higher.
        return DYWApplication.getWechat().getWXAppSupportAPI() >= 0x22000001;
    }

    /**
     * 微信支付回调
     */
    public interface PayListrner {
        void onError(String msg);

        void onCancel(String msg);

        void onComplete(String msg);
    }

}
