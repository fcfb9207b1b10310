/*
 * Shows the payment step of a spokesperson application for the order in
 * ApplySpokeManActivity.order_id and lets the user either pay or cancel and resubmit. onCreate
 * registers a receiver that closes the screen and requests the prepay info. The two buttons send
 * paySpokes or applyCancel behind a shared loading dialog. response() routes each successful reply
 * by its request URL: a pay reply becomes a WXpayReq handed to WeiXinPresenter.pay, and a cancel
 * reply returns to ApplySpokeManActivity. A payment that completes updates the local role,
 * broadcasts, opens GiftReceiveActivity and closes this screen.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelriria.R;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.WXpayReq;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.SpokesManNetWork;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.wxapi.WeiXinPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交并支付
 */
public class SubmitToPayActivity extends LoadActivity {

    private SubmitToPayActivity context;
    /**
     * Created lazily by the first button click and then reused, so repeated clicks never stack a
     * second dialog; response() dismisses it for every reply, successful or not.
     */
    private LoadingDialog dialog;
    private SpokesManNetWork spokesManNetWork;
    private Button immediate_payment_btn, submit_again_btn;
    private RelativeLayout rl_no_pay_to_another;
    private LinearLayout ll_no_pay_to_another;
    /**
     * Registered in onCreate and unregistered in onDestroy, where it is set to null so a second
     * onDestroy pass cannot unregister it twice.
     */
    private MyBroadCastReceiver myBroadCastReceiver;
    /**
     * Sent unchanged as the last argument of every paySpokes request.
     */
    public static final String PAY_METHOD = "1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_to_pay);
        getTitleBarManager().setTitleText(getString(R.string.apply_spoke_man));
        getTitleBarManager().setTitleBarContainerBG(R.color.yellow_btn_bg_color);
        getTitleBarManager().setDefaultBackViewImgRes(R.mipmap.back);

        //注册广播
        myBroadCastReceiver = new MyBroadCastReceiver();
        // Any sender of this action closes this screen, including this activity itself after a
        // completed payment.
        IntentFilter i = new IntentFilter();
        i.addAction("com.dyw.ApplySpokeManBroadCase");
        registerReceiver(myBroadCastReceiver, i);

        TpisViewConfig viewConfig = new TpisViewConfig(context);
        // The initial prepay-info request runs without the network layer's loading view; the
        // button requests show their own dialog instead.
        viewConfig.isShowLoading = false;
        spokesManNetWork = new SpokesManNetWork(context, this, viewConfig);
        // The same request is repeated by reLoad(), so a failed first load can be retried through
        // LoadFailed's reload path.
        spokesManNetWork.getSelfPayInfo(User.getInstance().getUid(), User.getInstance().getSign(), ApplySpokeManActivity.order_id);
        initView();
    }

    @Override
    public void setSystemBarTintColor(Activity activity) {
        setSystemBarTintColor(context, R.color.yellow_btn_bg_color);
    }

    private void initView(){
        immediate_payment_btn = (Button) findViewById(R.id.immediate_payment_btn);
        immediate_payment_btn.setOnClickListener(this);
        submit_again_btn = (Button) findViewById(R.id.submit_again_btn);
        submit_again_btn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myBroadCastReceiver != null) {
            unregisterReceiver(myBroadCastReceiver);
            myBroadCastReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //重新提交再信息
            case R.id.submit_again_btn:
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } else {
                    dialog = MyDialog.getInstance().Loading(context, null);
                    dialog.show();
                }
                // Cancels the current order so the user can fill in the application again; the
                // reply is handled in response() under URLConstant.APPLY_CANCEL.
                spokesManNetWork.applyCancel(User.getInstance().getUid(), User.getInstance().getSign(),ApplySpokeManActivity.order_id);
                break;
            case R.id.immediate_payment_btn:
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } else {
                    dialog = MyDialog.getInstance().Loading(context, null);
                    dialog.show();
                }
                // The reply is matched in response() against URLConstant.PAY_SPOKES_MYSELF and
                // carries the payment parameters.
                spokesManNetWork.paySpokes(User.getInstance().getUid(), User.getInstance().getSign(), ApplySpokeManActivity.order_id, PAY_METHOD);
                break;
            default:
                break;
        }
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc,
                         ResponseResult rt) {
        // The dialog is dismissed before the result is checked, so it closes on failures as well.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (!isSuccess) {
            LoadFailed();
        } else {
            // A reply that arrives after the activity is destroyed is dropped, so no UI is touched
            // and no screen switch happens.
            if (isDestroy) {
            } else {
                String jsonStr = rt.responseData.toString();
                try {
                    JSONObject object = new JSONObject(jsonStr);
                    // getString throws JSONException when "error" or "message" is absent, which
                    // lands in the catch block below.
                    String errorCode = object.getString("error");
                    String msg = object.getString("message");
                    // Only the string "0" counts as success; any other code shows the server's
                    // message and marks the load failed.
                    if (errorCode.equals("0")) {
                        LoadSuccess();
                        //获取用户预付款信息
                        if (rc.url.equals(URLConstant.PAY_SPOKES_MYSELF)) {
                            // Every field below is read with getString, so one missing key throws
                            // JSONException, skips the payment call and shows the parse-error
                            // toast instead.
                            JSONObject parameters = object.getJSONObject("data").getJSONObject("parameters");
                            WXpayReq wXpayReq = new WXpayReq();
                            //（appid,这个是微信给商户生成的appId）
                            wXpayReq.setAppId(parameters.getString("appid"));
                            //（partnerid,这个是微信分配的商户号）
                            wXpayReq.setPartnerId(parameters.getString("partnerid"));
                            //（prepayid）
                            wXpayReq.setPrepayId(parameters.getString("prepayid"));
                            //（sign，这个是对参数进行签名拼接秘钥得到的签名）；
                            wXpayReq.setSign(parameters.getString("sign"));
                            //noncestr（随机字符串） ；
                            wXpayReq.setNonceStr(parameters.getString("noncestr"));
                            //（package）；
                            wXpayReq.setPackageValue(parameters.getString("package"));

                            //（timestamp）
                            wXpayReq.setTimeStamp(parameters.getString("timestamp"));

                            //扩展字段
                            wXpayReq.setExtData("app data");
                            // The three callbacks decide what follows: cancel and error only show
                            // the returned message and leave the screen open for another try.
                            WeiXinPresenter.pay(context, wXpayReq, new WeiXinPresenter.PayListrner() {
                                @Override
                                public void onCancel(String message) {
                                    CommToast.showToast(context, message);
                                }

                                @Override
                                public void onComplete(String message) {
                                    //支付成功，修改本地role
                                    User.getInstance().userInfo.setRole(2);
                                    // This broadcast also reaches MyBroadCastReceiver here, which
                                    // calls finish only if the activity is not already finishing.
                                    sendBroadcast(new Intent("com.dyw.ApplySpokeManBroadCase"));
                                    ScreenSwitch.switchActivity(context, GiftReceiveActivity.class,null);
                                    ScreenSwitch.finish(context);
                                }

                                @Override
                                public void onError(String message) {
                                    CommToast.showToast(context, message);
                                }
                            });
                        }
                        //重新提交信息
                        if (rc.url.equals(URLConstant.APPLY_CANCEL)) {
                            // A cancel sends a different action, ApplySpokeManStateChange, which
                            // this activity's receiver does not listen for.
                            ScreenSwitch.switchActivity(context, ApplySpokeManActivity.class,null);
                            ScreenSwitch.finish(context);
                            sendBroadcast(new Intent("com.dyw.ApplySpokeManStateChange"));
                            CommToast.showToast(context, msg);
                        }
                    } else {
                        CommToast.showToast(context, msg);
                        LoadFailed();
                    }
                } catch (JSONException e) {
                    // Malformed JSON marks the load failed; in debug builds the toast also shows
                    // the raw response text.
                    LoadFailed();
                    Loger.e("RegisterActivity", e.getMessage());
                    String errorMessage = "数据解析错误";
                    if (DYWApplication.getInstance().getIsDebuger()) {
                        errorMessage += ":" + jsonStr;
                    }
                    CommToast.showToast(context, errorMessage);
                }
            }
        }
    }

    @Override
    public void reLoad() {
        // Shows the base class loading state and repeats the onCreate request.
        Loading();
        spokesManNetWork.getSelfPayInfo(User.getInstance().getUid(), User.getInstance().getSign(), ApplySpokeManActivity.order_id);
    }

    /**
     * Listens for ApplySpokeManBroadCase so another screen, or this one after paying, can close
     * this screen.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // The check keeps finish from being called on an activity that is already closing.
            if (!SubmitToPayActivity.this.isFinishing()) {
                SubmitToPayActivity.this.finish();
            }
        }
    }
}
