/*
 * Waits on the state of the pay request for the spokesperson application whose order id is held
 * statically in ApplySpokeManActivity. On create it shows a loading dialog and requests the dealer
 * pay info; a good reply starts a one-second poll of the user's entry status through the handler,
 * and each good status reply schedules the next poll. Certain statuses end the poll, finish this
 * screen, broadcast a state change and open a matching result screen. The cancel button asks the
 * server to cancel the application, and a broadcast from elsewhere can close the screen.
 */
package com.pelriria.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelriria.R;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.BaseActivity;
import com.pelriria.base.User;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代付状态
 *
 */
public class WaitPayingAgentPayActivity extends BaseActivity{

    private RelativeLayout rl_back;
    private Button submit_again_btn;

    private WaitPayingAgentPayActivity context;
    private SpokesManNetWork spokesManNetWork ;
    private MyBroadCastReceiver myBroadCastReceiver;

    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_no_pay);
        context = this;
        // All built-in tips and the loading view of the client are off, because this screen shows
        // its own dialog and toasts.
        TpisViewConfig tpisViewConfig = new TpisViewConfig(context);
        tpisViewConfig.isServiceCommTips = false;
        tpisViewConfig.isClientCommTips = false;
        tpisViewConfig.isShowLoading = false;
        spokesManNetWork = new SpokesManNetWork(context, this, tpisViewConfig);
        // Reuses an existing dialog or creates one; the cancel button uses the same pattern, and
        // response closes the dialog for every reply.
        if(dialog != null){
            if(!dialog.isShowing()){
                dialog.show();
            }
        }else{
            dialog = MyDialog.getInstance().Loading(context,null);
            dialog.show();
        }
        spokesManNetWork.getSpokesManDealerPayInfo(User.getInstance().getUid(), User.getInstance().getSign(), ApplySpokeManActivity.order_id);
        initView();

        // Any broadcast with this action finishes the screen, so another part of the app can close
        // it; the receiver is unregistered in onDestroy.
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dyw.ApplySpokeManBroadCase");
        registerReceiver(myBroadCastReceiver, filter);
    }

    private void initView(){
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        submit_again_btn = (Button) findViewById(R.id.submit_again_btn);
        submit_again_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                ScreenSwitch.finish(context);
                break;
            case R.id.submit_again_btn:
                if(dialog != null){
                    if(!dialog.isShowing()){
                        dialog.show();
                    }
                }else{
                    dialog = MyDialog.getInstance().Loading(context, null);
                    dialog.show();
                }
                // On success the reply returns the user to ApplySpokeManActivity, finishes this
                // screen and broadcasts the state change.
                spokesManNetWork.applyCancel(User.getInstance().getUid(),User.getInstance().getSign(),ApplySpokeManActivity.order_id);
                break;
            default:
                break;
        }
    }

    /**
     * The handler ignores the message code and sends a status request for any message; GET_STATUS
     * lets pending polls be removed by code.
     */
    public final int GET_STATUS = 1;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            spokesManNetWork.getUserEntryStatus(User.getInstance().getUid(), User.getInstance().getSign());
        }
    };
    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        if(!isSuccess){
            // A timeout on the status request is retried after 1000 ms; any other failure,
            // including a timeout on another request, shows the generic server error and schedules
            // nothing further.
            if (rt.responseData.toString().equals("请求超时，网络不好或者服务器不稳定") && rc.url.equals(URLConstant.GET_USER_ENTRY_STATUS)){
                Message msg1 = Message.obtain();
                msg1.what = GET_STATUS;
                handler.sendMessageDelayed(msg1,1000);
            }else{
                CommToast.showToast(context, getResources().getString(R.string.server_error));
            }
        }else{
            // The check sits after the dialog is closed but before parsing, so late good replies
            // start no screen and no poll.
            if (isDestroy)
                return;
            JSONObject object = null;
            String jsonStr = rt.responseData.toString();
            try {
                object = new JSONObject(jsonStr);
                String errorCode = object.getString("error");
                String msg = object.getString("message");
                if (errorCode.equals("0")) {
                    if(rc.url.equals(URLConstant.GET_SPOKESMAN_DEALER_PAY_INFO)){
                        Message msg1 = Message.obtain();
                        msg1.what = GET_STATUS;
                        handler.sendMessageDelayed(msg1,1000);
                    }
                    if(rc.url.equals(URLConstant.GET_USER_ENTRY_STATUS)){
                        // The next poll is scheduled before the status is read, so any status not
                        // handled below keeps the poll running every second.
                        Message msg1 = Message.obtain();
                        msg1.what = GET_STATUS;
                        handler.sendMessageDelayed(msg1,1000);
                        String status = object.getJSONObject("data").getString("status");
                        // Statuses 101, 202 and 205 lead to GiftReceiveActivity, 201 to
                        // PayOfAnotherCancelActivity and 203 to SweepYardsReceivingActivity; each
                        // branch first removes the message just scheduled so the poll stops.
                        if(status.equals("101") || status.equals("202") || status.equals("205")){
                            handler.removeMessages(GET_STATUS);
                            ScreenSwitch.finish(context);
                            sendBroadcast(new Intent("com.dyw.ApplySpokeManStateChange"));
                            ScreenSwitch.switchActivity(context,GiftReceiveActivity.class,null);
                        }else if(status.equals("201")){
                            handler.removeMessages(GET_STATUS);
                            ScreenSwitch.finish(context);
                            sendBroadcast(new Intent("com.dyw.ApplySpokeManStateChange"));
                            ScreenSwitch.switchActivity(context,PayOfAnotherCancelActivity.class,null);
                        }else if(status.equals("203")){
                            handler.removeMessages(GET_STATUS);
                            ScreenSwitch.finish(context);
                            sendBroadcast(new Intent("com.dyw.ApplySpokeManStateChange"));
                            ScreenSwitch.switchActivity(context,SweepYardsReceivingActivity.class,null);
                        }
                    }
                    if(rc.url.equals(URLConstant.APPLY_CANCEL)){
                        ScreenSwitch.switchActivity(context,ApplySpokeManActivity.class,null);
                        ScreenSwitch.finish(context);
                        sendBroadcast(new Intent("com.dyw.ApplySpokeManStateChange"));
                        CommToast.showToast(context,msg);
                    }
                } else {
                    // A non-zero error code on any request shows the server message; on the status
                    // request nothing is rescheduled, so polling stops.
                    CommToast.showToast(context,msg);
                }
            } catch (JSONException e) {
                Loger.e("RegisterActivity", e.getMessage());
                String s = "数据解析错误";
                // The raw reply is added to the parse error toast only in debug mode.
                if (DYWApplication.getInstance().getIsDebuger()) {
                    s += ":" + jsonStr;
                }
                CommToast.showToast(context, s);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the callback, unregistering the receiver and removing pending messages
        // together keep replies and the one-second poll from reaching a destroyed activity.
        spokesManNetWork.setCallBackResponseListener(null);
        if (myBroadCastReceiver != null){
            unregisterReceiver(myBroadCastReceiver);
            myBroadCastReceiver = null;
        }
        handler.removeMessages(GET_STATUS);
    }
    class MyBroadCastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            // Calls the enclosing activity's finish, whatever the intent carries.
            finish();

        }
    }
}
