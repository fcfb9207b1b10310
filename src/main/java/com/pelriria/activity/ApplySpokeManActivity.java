/*
 * Lets the signed-in user apply for spokesperson status. On creation it fetches the user's
 * referrer and dealer info and shows or hides the matching rows. On submit it sends the name,
 * phone, payment type and referrer uid. Adding or changing a referrer asks the server for a QR
 * image and a code and shows the image in a dialog. While that dialog is up, the handler
 * re-requests the referrer info every second until a referrer appears or polling stops. All server
 * replies arrive in response(), which branches on the request URL; a successful submission opens a
 * pay screen and broadcasts a state change.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * 申请代言人认证
 */
public class ApplySpokeManActivity extends LoadActivity {

    /**
     * Holds this activity; it is assigned at the very start of onCreate, before super.onCreate
     * runs, so later callbacks can use it.
     */
    private ApplySpokeManActivity context;
    /**
     * Public and static, so the value outlives this screen. It stays "0" until a submission
     * succeeds and then holds the last order id the server returned.
     */
    public static String order_id = "0";

    private TextView share_man_name;
    private Button commit_apply_btn;
    private RelativeLayout rl_myself_pay;
    private RelativeLayout rl_others_pay;
    private RelativeLayout rl_no_share_man;
    private RelativeLayout rl_share_man_name;
    private ImageView myself_pay_img;
    private ImageView others_pay_img;
    private EditText edit_input_name;
    private EditText edit_input_number;
    private TextView others_pay_tv;
    private TextView share_man_change;
    private Button add_share_man_btn;
    private ImageView img_scan_cancel;
    private ImageView share_man_img;

    private MyBroadCastReceiver myBroadCastReceiver;
    private SpokesManNetWork spokesManNetWork;
    private SpokesManNetWork spokesManNetWork_no_dialog;
    private AlertDialog share_man_dialog;

    /**
     * Payment type codes sent with the submission: MY_SELF means the applicant pays, OTHER_SELF
     * means the dealer shown in the "others pay" row pays.
     */
    public static final String MY_SELF = "1";
    public static final String OTHER_SELF = "2";
    /**
     * Starts as MY_SELF's value; only the two payment rows in onClick change it.
     */
    private String paymentType = "1";
    /**
     * Uid of the referrer taken from parent_info. It stays empty until a referrer is found, and is
     * sent as it stands with the submission.
     */
    private String share_man_sid = "";
    /**
     * Filled from dealer_info's uid whenever the info reply has a dealer.
     */
    private String dealer_sid = "";

    /**
     * Code returned with the QR image. It is still null when onCreate sends its first info request
     * and is reused by every later poll and by reLoad.
     */
    private String code;
    /**
     * True while the QR dialog is polling. Every successful info reply checks it to decide whether
     * to queue the next poll.
     */
    private boolean isNeedToRepeatLoad;
    public static final int GET_SHARE_MAN_INFO_WHAT = 111;
    /**
     * Ignores the message contents and simply refetches the referrer info with the current code.
     * Posting and removing GET_SHARE_MAN_INFO_WHAT is how polls are scheduled and cancelled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            spokesManNetWork_no_dialog.getUserShareAndDealerInfo(User.getInstance().getUid(),
                    User.getInstance().getSign(), code);
        }
    };

    @Override
    public void setSystemBarTintColor(Activity activity) {
        // Ignores the activity argument and tints this activity's system bar white through the
        // context field.
        setSystemBarTintColor(context, R.color.white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = ApplySpokeManActivity.this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_spoke_man);
        getTitleBarManager().setTitleText(getString(R.string.apply_spoke_man));
        getTitleBarManager().setTitleBarContainerBG(R.color.white);
        getTitleBarManager().setTitleTextColor(R.color.black);
        getTitleBarManager().setDefaultBackViewImgRes(R.mipmap.back_black);
        getTitleBarManager().setDefaultBackViewOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ScreenSwitch.finish(context);
            }
        });

        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dyw.ApplySpokeManBroadCase");
        registerReceiver(myBroadCastReceiver, filter);

        // Both helpers report to this activity's response(). The default one serves the QR request
        // and the submission. The second has loading turned off, so the first fetch and each
        // one-second poll run without a loading view.
        spokesManNetWork = new SpokesManNetWork(context, this);
        TpisViewConfig config = new TpisViewConfig(context);
        config.isShowLoading = false;
        spokesManNetWork_no_dialog = new SpokesManNetWork(context, this,config);
        spokesManNetWork_no_dialog.getUserShareAndDealerInfo(User.getInstance().getUid(),
                User.getInstance().getSign(), code);

        initView();
    }

    @Override
    protected void onDestroy() {
        // Only the default helper's listener is cleared here; successful replies that arrive
        // afterwards are dropped by the isDestroy check in response().
        spokesManNetWork.setCallBackResponseListener(null);
        // Clearing the flag keeps a reply still in flight from queuing another poll, and removing
        // the messages drops any poll already queued.
        isNeedToRepeatLoad = false;
        if (myBroadCastReceiver != null) {
            unregisterReceiver(myBroadCastReceiver);
            myBroadCastReceiver = null;
        }
        handler.removeMessages(GET_SHARE_MAN_INFO_WHAT);
        // Dismissing here keeps the dialog window from outliving its activity.
        if (share_man_dialog != null && share_man_dialog.isShowing()) {
            share_man_dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Binds the layout views and registers this activity as click listener for the change link,
     * the add and submit buttons and both payment rows. share_man_img here is the referrer avatar
     * on the main page, not the QR image.
     */
    private void initView() {
        share_man_name = (TextView) findViewById(R.id.share_man_name);
        share_man_change = (TextView) findViewById(R.id.share_man_change);
        share_man_change.setOnClickListener(this);
        others_pay_tv = (TextView) findViewById(R.id.others_pay_tv);
        rl_no_share_man = (RelativeLayout) findViewById(R.id.rl_no_share_man);
        rl_share_man_name = (RelativeLayout) findViewById(R.id.rl_share_man_name);
        add_share_man_btn = (Button) findViewById(R.id.add_share_man_btn);
        add_share_man_btn.setOnClickListener(this);
        commit_apply_btn = (Button) findViewById(R.id.commit_apply_btn);
        commit_apply_btn.setOnClickListener(this);
        rl_myself_pay = (RelativeLayout) findViewById(R.id.rl_myself_pay);
        rl_myself_pay.setOnClickListener(this);
        rl_others_pay = (RelativeLayout) findViewById(R.id.rl_others_pay);
        rl_others_pay.setOnClickListener(this);
        myself_pay_img = (ImageView) findViewById(R.id.myself_pay_img);
        others_pay_img = (ImageView) findViewById(R.id.others_pay_img);
        edit_input_name = (EditText) findViewById(R.id.edit_input_name);
        edit_input_number = (EditText) findViewById(R.id.edit_input_number);
        share_man_img = (ImageView) findViewById(R.id.share_man_img);
    }

    @Override
    public void onClick(View v) {
        // Add and change both request a fresh QR image; the reply opens the dialog. Each payment
        // row sets paymentType and swaps the selected and normal icons, so exactly one appears
        // chosen.
        switch (v.getId()) {
            case R.id.add_share_man_btn: // 添加推荐人
                spokesManNetWork.getShareReceived(User.getInstance().getUid(), User.getInstance().getSign());
                break;
            case R.id.share_man_change:  // 更换推荐人
                spokesManNetWork.getShareReceived(User.getInstance().getUid(), User.getInstance().getSign());
                break;
            case R.id.rl_myself_pay:
                paymentType = MY_SELF;
                myself_pay_img.setBackgroundResource(R.mipmap.ellipse_selected);
                others_pay_img.setBackgroundResource(R.mipmap.ellipse_normal);
                break;
            case R.id.rl_others_pay:
                paymentType = OTHER_SELF;
                myself_pay_img.setBackgroundResource(R.mipmap.ellipse_normal);
                others_pay_img.setBackgroundResource(R.mipmap.ellipse_selected);
                break;
            case R.id.commit_apply_btn:
                checkApplyState();
                break;
            case R.id.img_scan_cancel:
                if (share_man_dialog != null && share_man_dialog.isShowing()) {
                    // cancel() rather than dismiss() fires the dialog's OnCancelListener, which
                    // stops the polling.
                    share_man_dialog.cancel();
                }
                break;

            default:
                break;
        }
    }

    //添加推荐人二维码Dialog，显示期间每秒轮询推荐人信息
    private void showAddShareManDialog(String url) {
        // Set before the first poll so each successful info reply keeps queuing the next one.
        isNeedToRepeatLoad = true;
        share_man_dialog = new AlertDialog.Builder(context).create();
        share_man_dialog.show();
        // Runs when the dialog is cancelled by the close icon or the back key; it stops the poll
        // chain.
        share_man_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.removeMessages(GET_SHARE_MAN_INFO_WHAT);
                isNeedToRepeatLoad = false;
            }
        });

        View view = View.inflate(context, R.layout.dialog_scan_two_dimensional_code, null);

        img_scan_cancel = (ImageView) view.findViewById(R.id.img_scan_cancel);
        img_scan_cancel.setOnClickListener(this);

        // Local view inside the dialog layout that shows the QR image at url, with see_more as the
        // placeholder.
        ImageView share_man_img = (ImageView) view.findViewById(R.id.share_man_img);
        Tools.getImage(context,share_man_img,url,getResources().getDrawable(R.mipmap.see_more));

        // Content is set after show() because an AlertDialog installs its own layout when first
        // shown, which would replace content set earlier.
        share_man_dialog.getWindow().setContentView(view);

        // Starts the poll chain one second from now; later links are queued by response() after
        // each successful info reply.
        Message msg1 = Message.obtain();
        msg1.what = GET_SHARE_MAN_INFO_WHAT;
        handler.sendMessageDelayed(msg1, 1000);
    }

    @Override
    public void response(boolean isSuccess, RequestConfig requestConfig, ResponseResult responseResult) {
        // Any failed request, including a background poll, puts the page into its failed state.
        if (!isSuccess) {
            LoadFailed();
        } else {
            if (isDestroy) {
                return;
            }
            // Expects JSON with string fields "error" and "message"; a missing field throws
            // JSONException, which is handled below.
            String jsonStr = responseResult.responseData.toString();
            try {
                JSONObject object = new JSONObject(jsonStr);
                String errorCode = object.getString("error");
                String msg = object.getString("message");
                if (errorCode.equals("0")) {
                    LoadSuccess();
                    if (requestConfig.url.equals(URLConstant.GET_USER_SHARE_AND_DEALER_INFO)) {
                        if (errorCode.equals("0")) {
                            // Polling loop: handler fires, info is requested, the reply arrives
                            // here, and the next poll is queued one second later while the flag
                            // holds.
                            if (isNeedToRepeatLoad) {
                                Message msg1 = Message.obtain();
                                msg1.what = GET_SHARE_MAN_INFO_WHAT;
                                handler.sendMessageDelayed(msg1, 1000);
                            }
                            //judge whether has share man
                            JSONObject data_info = object.getJSONObject("data");
                            // parent_info is either "" or an object. For example, "" skips this
                            // block, while an object whose uid is empty returns at once, so the
                            // dealer section below is not reached.
                            if (!data_info.get("parent_info").equals("")) {
                                share_man_sid = data_info.getJSONObject("parent_info").getString("uid");
                                if (TextUtils.isEmpty(share_man_sid)) return;
                                rl_no_share_man.setVisibility(View.GONE);
                                rl_share_man_name.setVisibility(View.VISIBLE);

                                Tools.getImage(context, share_man_img, data_info.getJSONObject("parent_info").getString("avatar"), getResources().getDrawable(R.mipmap.see_more));
                                // A referrer is now known, so the pending poll is dropped and the
                                // QR dialog is closed.
                                handler.removeMessages(GET_SHARE_MAN_INFO_WHAT);

                                if (share_man_dialog != null && share_man_dialog.isShowing()) {
                                    share_man_dialog.dismiss();
                                }
                                share_man_name.setText(data_info.getJSONObject("parent_info").getString("realname"));
                            }
                            //jugde whether has dealer
                            JSONObject dealer_info = object.getJSONObject("data");
                            // Same pattern for dealer_info: an object shows the "others pay" row
                            // with the dealer's name, while "" hides the row.
                            if (!dealer_info.get("dealer_info").equals("")) {
                                rl_others_pay.setVisibility(View.VISIBLE);
                                dealer_sid = dealer_info.getJSONObject("dealer_info").getString("uid");
                                others_pay_tv.setText(dealer_info.getJSONObject("dealer_info").getString("realname"));
                            } else {
                                rl_others_pay.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The code is saved before the dialog opens, so the polls the dialog starts
                    // send it.
                    if (requestConfig.url.equals(URLConstant.GET_SHARE_ERECEIVED)) {
                        String url = object.getJSONObject("data").getString("url");
                        code = object.getJSONObject("data").getString("code");
                        showAddShareManDialog(url);
                    }
                    // Submission accepted: show the server message, keep the order id, then open
                    // the self-pay or the agent-pay screen according to paymentType.
                    if (requestConfig.url.equals(URLConstant.SUBMIT_SPOKESMAN_APPLY)) {
                        CommToast.showToast(context, msg);
                        order_id = object.getJSONObject("data").getString("order_id");
                        if (paymentType.equals(MY_SELF)) {
                            ScreenSwitch.switchActivity(context, SubmitToPayActivity.class, null);
                            ScreenSwitch.finish(context);
                        } else {
                            ScreenSwitch.switchActivity(context, WaitPayingAgentPayActivity.class, null);
                            ScreenSwitch.finish(context);
                        }

                        // finish() does not stop this method, so the state-change broadcast is
                        // still sent after the screen switch.
                        sendBroadcast(new Intent("com.dyw.ApplySpokeManStateChange"));
                    }
                } else {
                    CommToast.showToast(context, msg);
                    LoadFailed();
                }
            } catch (JSONException e) {
                LoadFailed();
                Loger.e("RegisterActivity", e.getMessage());
                String errorString = "数据解析错误";
                // In debug builds the raw reply is appended to the parse-error toast.
                if (DYWApplication.getInstance().getIsDebuger()) {
                    errorString = errorString + ":" + jsonStr;
                }
                CommToast.showToast(context, errorString);
            }
        }
    }

    @Override
    public void reLoad() {
        // Shows the loading state and repeats the info request with whatever code is current.
        Loading();
        spokesManNetWork_no_dialog.getUserShareAndDealerInfo(User.getInstance().getUid(),
                User.getInstance().getSign(), code);
    }


    /**
     * Checks the name with isChineseName first, then the phone with isMobileNO; the first failure
     * shows its own toast and stops. Only when both pass is the application sent, with
     * paymentType, name, phone and share_man_sid.
     */
    private void checkApplyState() {
        if (!Tools.isChineseName(edit_input_name.getText().toString())) {
            CommToast.showToast(context, getString(R.string.please_input_correct_name));
        } else if (!Tools.isMobileNO(edit_input_number.getText().toString())) {
            CommToast.showToast(context, getString(R.string.please_enter_the_correct_phone_number));
        } else {
            spokesManNetWork.submitSpokesManApplicion(User.getInstance().getUid(), User.getInstance().getSign(),
                    paymentType, edit_input_name.getText().toString(), edit_input_number.getText().toString(), share_man_sid);
        }
    }

    /**
     * Finishes the outer activity on any intent it receives; it is registered only for the
     * ApplySpokeManBroadCase action.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ApplySpokeManActivity.this.finish();
        }
    }
}
