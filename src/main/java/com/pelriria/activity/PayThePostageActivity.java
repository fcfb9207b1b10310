/*
 * Lets the user pay shipping for the order whose id is held in ApplySpokeManActivity.order_id.
 * onCreate requests the postage amount, and the pay button requests payShipping. response()
 * handles both replies: it checks "error" first, then branches by URL. A shipping reply is built
 * into a WXpayReq for WeiXinPresenter.pay, and completion opens the waiting screen, finishes, and
 * broadcasts a state-change action.
 */
package com.pelriria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.BaseActivity;
import com.pelriria.base.User;
import com.pelriria.bean.WXpayReq;
import com.pelriria.comm.CommToast;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.SpokesManNetWork;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.wxapi.WeiXinPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付邮费
 */
public class PayThePostageActivity extends BaseActivity {

    private PayThePostageActivity context;
    private RelativeLayout rl_back;
    private TextView postage_price;
    private Button immediate_payment_btn;
    private Button submit_again_btn;
    /**
     * Created with this as the listener, so replies to both requests come back through response().
     */
    private SpokesManNetWork spokesManNetWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        spokesManNetWork = new SpokesManNetWork(context, this);
        // Issued before the layout is set; response() later writes into postage_price, which
        // initView assigns right after in this method.
        spokesManNetWork.getOrderPostage(User.getInstance().getUid(), User.getInstance()
                .getSign(), ApplySpokeManActivity.order_id);
        setContentView(R.layout.activity_pay_the_postage);
        initView();

    }

    private void initView() {
        postage_price = (TextView) findViewById(R.id.postage_price);
        immediate_payment_btn = (Button) findViewById(R.id.immediate_payment_btn);
        immediate_payment_btn.setOnClickListener(this);
        submit_again_btn = (Button) findViewById(R.id.submit_again_btn);
        submit_again_btn.setOnClickListener(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        // Failed requests and replies arriving after the screen is destroyed are dropped without
        // any message.
        if (isSuccess && !isDestroy) {
            String jsonStr = rt.responseData.toString();
            try {
                final JSONObject jsonObject = new JSONObject(jsonStr);
                // The error code is read as a string and only "0" counts as success; a missing key
                // throws JSONException, which the catch below reports.
                String errorCode = jsonObject.getString("error");
                String msg = jsonObject.getString("message");
                if (errorCode.equals("0")) {
                    // 获取支付邮费
                    if (rc.url.equals(URLConstant.GET_ORDER_POSTAGE)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // ship_price is shown exactly as the server sends it, with no formatting.
                        postage_price.setText(data.getString("ship_price"));
                    }
                    // 支付邮费
                    if (rc.url.equals(URLConstant.PAY_SHIPPING)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject parameters = data.getJSONObject("parameters");
                        WXpayReq wxpayreq = new WXpayReq();
                        // Every parameter key must be present; one missing key throws
                        // JSONException, so payment never starts and a parse-error toast shows
                        // instead.
                        wxpayreq.setAppId(parameters.getString("appid"));
                        wxpayreq.setPartnerId(parameters.getString("partnerid"));
                        wxpayreq.setPrepayId(parameters.getString("prepayid"));
                        wxpayreq.setSign(parameters.getString("sign"));
                        wxpayreq.setNonceStr(parameters.getString("noncestr"));
                        wxpayreq.setPackageValue(parameters.getString("package"));
                        wxpayreq.setTimeStamp(parameters.getString("timestamp"));
                        wxpayreq.setExtData("app data");
                        WeiXinPresenter.pay(context, wxpayreq, new WeiXinPresenter.PayListrner() {
                            @Override
                            public void onComplete(String message) {
                                // 支付成功后
                                ScreenSwitch.switchActivity(context, WaitingForReceivingActivity.class, null);
                                // Closing this screen after opening the waiting screen keeps back
                                // from returning to payment. The broadcast that follows tells any
                                // receiver registered for that action that the application state
                                // changed.
                                ScreenSwitch.finish(context);
                                // 刷新状态
                                sendBroadcast(new Intent("com.dyw.ApplySpokeManStateChange"));
                            }

                            @Override
                            public void onError(String message) {
                                CommToast.showToast(context, message);
                            }

                            @Override
                            public void onCancel(String message) {
                                CommToast.showToast(context, message);
                            }
                        });
                    }
                } else {
                    CommToast.showToast(context, msg);
                }
            } catch (JSONException e) {
                Loger.e("RegisterActivity", e.getMessage());
                String showStr = "数据解析错误";
                // In debug mode the raw reply is appended to the toast.
                if (DYWApplication.getInstance().getIsDebuger()) {
                    showStr = showStr + ":" + jsonStr;
                }
                CommToast.showToast(context, showStr);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                ScreenSwitch.finish(context);
                break;
            case R.id.submit_again_btn:
                // This screen is not finished here, so back from mode selection returns to the
                // payment page.
                ScreenSwitch.switchActivity(context, SelectDistributionModeActivity.class, null);
                break;
            case R.id.immediate_payment_btn:
                // Each tap sends a new request, and its reply is handled in the PAY_SHIPPING
                // branch of response().
                spokesManNetWork.payShipping(User.getInstance().getUid(), User.getInstance().getSign(), ApplySpokeManActivity.order_id, "1");
                break;
        }

    }
}
