/*
 * Shows an image loaded from the URL returned by getSelfReceived, then polls the user's entry
 * status about once a second until the server reports a finishing status. A Handler carries the
 * polling: each GET_STATUS message fires getUserEntryStatus, and each handled status reply posts
 * the next message, so the loop continues only while replies keep arriving. A status of 207 or 103
 * cancels pending polls, closes the screen and broadcasts two actions. The back button and the
 * fill-in button leave the screen by separate paths, and onDestroy clears the Handler's queue.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelriria.R;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.comm.CommToast;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.SpokesManNetWork;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码接货
 */
public class SweepYardsReceivingActivity extends LoadActivity {

    private SweepYardsReceivingActivity context;
    private SpokesManNetWork spokesManNetWork;
    private Button fill_in_receiving_information_btn;
    private ImageView self_receiving_img;
    /**
     * The message code for the poll step; handleMessage ignores it, but removeMessages uses it to
     * cancel pending polls.
     */
    public final int GET_STATUS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweep_yards_receiving);
        getTitleBarManager().setTitleText(getString(R.string.sweep_yards_receiving));
        getTitleBarManager().setTitleBarContainerBG(R.color.yellow_btn_bg_color);
        getTitleBarManager().setTitleTextColor(R.color.white);
        getTitleBarManager().setDefaultBackViewImgRes(R.mipmap.back);
        // The custom back action marks the local user with role 2 and broadcasts
        // ApplySpokeManBroadCase before closing, unlike the system back key.
        getTitleBarManager().setDefaultBackViewOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User.getInstance().userInfo.setRole(2);
                sendBroadcast(new Intent("com.dyw.ApplySpokeManBroadCase"));
                ScreenSwitch.finish(context);
            }
        });
        TpisViewConfig viewConfig = new TpisViewConfig(context);
        // Loading display is off for the first request, as in the other spokesperson screens.
        viewConfig.isShowLoading = false;
        spokesManNetWork = new SpokesManNetWork(context,this,viewConfig);
        // The reply starts the polling loop in response(); reLoad() repeats this same request.
        spokesManNetWork.getSelfReceived(User.getInstance().getUid(),User.getInstance().getSign());
        initView();
    }

    private void initView(){
        fill_in_receiving_information_btn = (Button) findViewById(R.id.fill_in_receiving_information_btn);
        fill_in_receiving_information_btn.setOnClickListener(this);
        self_receiving_img = (ImageView) findViewById(R.id.self_receiving_img);

    }

    @Override
    public void setSystemBarTintColor(Activity activity) {
        setSystemBarTintColor(context, R.color.yellow_btn_bg_color);
    }

    @Override
    public void reLoad() {
        Loading();
        spokesManNetWork.getSelfReceived(User.getInstance().getUid(),User.getInstance().getSign());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //填写收货人信息
            case R.id.fill_in_receiving_information_btn:
                // Leaves for SelectDistributionModeActivity and closes this screen; onDestroy then
                // cancels any pending poll.
                ScreenSwitch.switchActivity(context, SelectDistributionModeActivity.class,null);
                ScreenSwitch.finish(context);
                break;
            default:
                break;
        }
    }


    @Override
    public void response(boolean isSuccess, RequestConfig rc,
                         ResponseResult rt) {
        if (!isSuccess) {
            String failureText = rt.responseData.toString();
            // Only a status request that fails with this exact timeout text is retried after 1000
            // ms. Any other failure, including a timeout on the image request, falls through to
            // LoadFailed and stops the loop.
            if(failureText.equals("请求超时，网络不好或者服务器不稳定") && rc.url.equals(URLConstant.GET_USER_ENTRY_STATUS)){
                Message msg = Message.obtain();
                msg.what = GET_STATUS;
                // The retry is skipped once the activity is destroyed, so no poll is queued after
                // onDestroy has cleared the handler.
                if (!isDestroy) {
                    handler.sendMessageDelayed(msg, 1000);
                }
            }else {
                LoadFailed();
            }
        } else {
            if (isDestroy) {
            } else {

                String jsonStr = rt.responseData.toString();
                try {
                    JSONObject object = new JSONObject(jsonStr);
                    String errorCode = object.getString("error");
                    String msg = object.getString("message");
                    if (errorCode.equals("0")) {
                        LoadSuccess();
                        // The first successful reply loads the image and queues the first status
                        // poll one second later.
                        if(rc.url.equals(URLConstant.GET_SELF_RECEIVED)){
                            JSONObject jsonObject = object.getJSONObject("data");
                            //接收二维码
                            Tools.getImage(context, self_receiving_img, jsonObject.getString("url"), getResources().getDrawable(R.mipmap.see_more));
                            Message msg1 = Message.obtain();
                            msg1.what = GET_STATUS;
                            handler.sendMessageDelayed(msg1, 1000);
                        } else if (rc.url.equals(URLConstant.GET_USER_ENTRY_STATUS)){
                            // The next poll is queued before "data" is parsed, so a reply missing
                            // data or status still keeps polling, although the parse-error toast
                            // is shown.
                            Message msg1 = Message.obtain();
                            msg1.what = GET_STATUS;
                            handler.sendMessageDelayed(msg1, 1000);
                            JSONObject jsonObject = object.getJSONObject("data");
                            String status = jsonObject.getString("status");
                            // Only these two status values end the loop. removeMessages drops the
                            // poll queued just above, then the screen closes and both state
                            // broadcasts go out.
                            if(status.equals("207") || status.equals("103")) {
                                handler.removeMessages(GET_STATUS);
                                ScreenSwitch.finish(context);
                                sendBroadcast(new Intent("com.dyw.ApplySpokeManStateChange"));
                                sendBroadcast(new Intent("com.dyw.ApplySpokeManBroadCase"));

                            }
                        }
                    } else {
                        // A non-zero error code queues no new poll, so polling stops here until
                        // reLoad() starts it again.
                        CommToast.showToast(context, msg);
                        LoadFailed();
                    }
                } catch (JSONException e) {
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
    protected void onDestroy() {
        // Clears every pending poll first, so handleMessage cannot call the network layer after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created on the thread that constructs the activity, so each poll runs on that thread's
     * Looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //不断查询是否作为代言人
            spokesManNetWork.getUserEntryStatus(User.getInstance().getUid(),User.getInstance().getSign());
        }
    };
}
