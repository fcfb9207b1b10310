/*
 * Top-up screen. On creation it fetches a text block from the server and shows it, then lets the
 * user enter an amount and start a recharge. Both requests go through PersonalCenterNetWork with
 * this activity as the callback, and response() tells them apart by request URL. A successful
 * recharge response yields a payment request that is passed to WeiXinPresenter.pay. When that
 * payment completes, the activity finishes with RESULT_OK and returns the entered amount as the
 * "num" extra.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.WXpayReq;
import com.pelriria.comm.CommToast;
import com.pelriria.net.PersonalCenterNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.SystemSettingsNetWork;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.wxapi.WeiXinPresenter;

/**
 * 用途：充值
 */

public class TopUpActivity extends LoadActivity {
    // 当前页面的参照物
    private Context mContext;
    private ImageView img_back;
    /**
     * topup_tv shows the text returned by the GET_TEXT request; tv_title is the shared header
     * title, which initView sets to the top-up label.
     */
    private TextView topup_tv,tv_title;
    /**
     * Holds the amount to recharge. It is read and trimmed again each time it is used: when
     * validating, when sending the recharge request and when returning the result.
     */
    private EditText search_edittext;
    private Button selected_pay_mode_btn;
    /**
     * Created in onCreate and used for both the text request and the recharge request; onDestroy
     * clears its listener.
     */
    private PersonalCenterNetWork centerNetWork;
    private SystemSettingsNetWork settingsNetWork;

    /**
     * Views are set up before the text request is started, because the response to that request
     * writes into topup_tv.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup, R.layout.vote_header);
        hide();
        mContext = this;
        initView();
        TpisViewConfig viewConfig = new TpisViewConfig(mContext);
        viewConfig.isShowLoading = false;
        // Passing this makes the activity the response callback, so results arrive in response().
        centerNetWork = new PersonalCenterNetWork(mContext, this);
        // Starts the text request as soon as the screen opens, using the current user's uid and
        // sign.
        centerNetWork.getText(User.getInstance().getUid(), User.getInstance().getSign(), "1");

    }

    private void initView() {
        topup_tv = (TextView) findViewById(R.id.topup_tv);
        search_edittext = (EditText) findViewById(R.id.search_edittext);
        img_back = (ImageView) findViewById(R.id.img_back);
        selected_pay_mode_btn = (Button) findViewById(R.id.selected_pay_mode_btn);
        // The activity itself handles this click; see onClick, which validates the amount before
        // calling initData.
        selected_pay_mode_btn.setOnClickListener(TopUpActivity.this);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenSwitch.finish(TopUpActivity.this);
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("充值");
    }

    /**
     * Sends the amount text as entered, trimmed; the empty and "0" tests in onClick are the only
     * checks applied to it.
     */
    private void initData() {
        centerNetWork.payRecharge(User.getInstance().getUid(), User.getInstance().getSign(),
                search_edittext.getText().toString().trim(), "1");
    }

    @Override
    public void reLoad() {

    }

    /**
     * Handles both requests in one place. Failed requests (isSuccess false) are ignored. Any
     * exception while parsing or reading the map, such as unboxing a missing error value, is
     * caught and only printed.
     */
    @Override
    public void response(boolean isSuccess, final RequestConfig requestConfig, ResponseResult responseResult) {
        if (isSuccess) {
            try {
                // Requests are told apart by the URL stored on their RequestConfig.
                if (requestConfig.url.equals(URLConstant.GET_TEXT)) {
                    SimpleArrayMap<String, Object> simpleArrayMap = JsonParseUtils.getText
                            (responseResult.responseData.toString().trim());
                    int error = (int) simpleArrayMap.get("error");
                    String msg = "" + simpleArrayMap.get("message");
                    if (error == 0) {
                        String text = "" + simpleArrayMap.get("text");
                        // The server text marks line breaks with /dyw/, so "a/dyw/b" is shown as a
                        // on one line and b on the next.
                        String txt = text.replaceAll("/dyw/", "\n");
                        topup_tv.setText("" + txt);
                    } else if (error == 6070201) {
                        CommToast.showToast(mContext, msg);
                    }
                } else if (requestConfig.url.equals(URLConstant.GET_PAYRECHARGE)) {
                    SimpleArrayMap<String, Object> simpleArrayMap = JsonParseUtils.payRecharge
                            (responseResult.responseData.toString().trim());
                    int error = (int) simpleArrayMap.get("error");
                    String msg = "" + simpleArrayMap.get("message");
                    if (error == 0) {
                        String trade_no = "" + simpleArrayMap.get("trade_no");
                        WXpayReq req = (WXpayReq) simpleArrayMap.get("wXpayReq");
                        // All three payment outcomes show the message from the payment presenter;
                        // only completion closes the screen.
                        WeiXinPresenter.pay(mContext, req, new WeiXinPresenter.PayListrner() {
                            @Override
                            public void onComplete(String msg) {
                                CommToast.showToast(mContext, msg);
                                // Re-reads the amount from the field at completion time and
                                // returns it to the caller.
                                callbackActivity(search_edittext.getText().toString().trim());
                            }

                            @Override
                            public void onError(String msg) {
                                CommToast.showToast(mContext, msg);
                            }

                            @Override
                            public void onCancel(String msg) {
                                CommToast.showToast(mContext, msg);
                            }
                        });
                    } else if (error == 6051601) {
                        // Each of these four recharge error codes shows the server message; any
                        // other non-zero code is ignored without feedback.
                        CommToast.showToast(mContext, msg);
                    } else if (error == 6051602) {
                        CommToast.showToast(mContext, msg);
                    } else if (error == 6051603) {
                        CommToast.showToast(mContext, msg);
                    } else if (error == 6051604) {
                        CommToast.showToast(mContext, msg);
                    }
                }

                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

    /**
     * Finishes with RESULT_OK and puts the amount under "num", so the opening activity can read it
     * in its result callback.
     */
    public void callbackActivity(String num) {
        Intent intent = new Intent();
        intent.putExtra("num", num);
        ScreenSwitch.finish(this, intent, Activity.RESULT_OK);
    }

        @Override
        protected void onDestroy () {
            if (centerNetWork != null) {
                // Clears the network helper's response listener before the activity is torn down.
                centerNetWork.setCallBackResponseListener(null);
            }
            super.onDestroy();
        }

        /**
         * Only the pay button is handled here; img_back has its own listener.
         */
        @Override
        public void onClick (View v){
            switch (v.getId()) {
                case R.id.selected_pay_mode_btn:
                    // Validation compares strings only. "" and "0" are rejected with a toast,
                    // while inputs such as "00" or "0.5" pass through to the recharge request.
                    if (search_edittext.getText().toString().trim().equals("")) {
                        CommToast.showToast(mContext, getResources().getString(R.string.pay_balance_null));
                    } else if (search_edittext.getText().toString().trim().equals("0")) {
                        CommToast.showToast(mContext, getResources().getString(R.string.pay_balance_nozero));
                    } else {
                        initData();
                    }
                    break;
            }
        }
    }
