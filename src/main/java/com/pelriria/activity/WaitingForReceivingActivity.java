/*
 * Shows the delivery details of the order held in ApplySpokeManActivity.order_id and lets the user
 * confirm receipt or phone customer service. Two fetches start in onCreate, and reLoad repeats
 * them; the confirm request is sent from showWaitingDialog. All three replies come back through
 * the single response callback, which tells them apart by rc.url and fills the views that initView
 * looked up. The loadingDialog field is shared: showWaitingDialog creates or reuses it, and
 * cancelDialog hides it on the confirm reply and on every error path. onDestroy detaches the
 * network listener.
 */
package com.pelriria.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadActivity;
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
import com.pelriria.utils.Tools;
import com.pelriria.utils.UtilSharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitingForReceivingActivity extends LoadActivity {
    private Button ensure_revise_btn;
    private Button contact_customer_service_btn;
    /**
     * Holds this activity so the anonymous listeners and helper calls can pass it as a Context
     * without qualifying the outer instance.
     */
    private WaitingForReceivingActivity context;
    private SpokesManNetWork spokesManNetWork;

    private TextView order_id_tv;
    private TextView create_time_tv;
    private TextView goods_pay_time_tv;
    private TextView office_name_tv;
    private TextView express_number_tv;
    private TextView receiving_address_tv;
    private TextView receiving_man_value_tv;
    private TextView goods_title_tv;
    private TextView goods_price_tv;
    private ImageView gift_img;

    /**
     * Created lazily on the first confirm and kept for later confirms, so at most one loading
     * dialog exists per screen.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that setSystemBarTintColor, which passes context, gets
        // a non-null value if the base setup calls it.
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_for_receiving);
        getTitleBarManager().setTitleText(getString(R.string.spoke_man_spree));
        getTitleBarManager().setTitleBarContainerBG(R.color.white);
        getTitleBarManager().setTitleTextColor(R.color.black);
        getTitleBarManager().setDefaultBackViewImgRes(R.mipmap.back_black);

        getTitleBarManager().setDefaultBackViewOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before leaving, the back button sets the user's role to 2 and broadcasts the
                // apply-spokesman action, so listeners can react before this screen finishes.
                User.getInstance().userInfo.setRole(2);
                sendBroadcast(new Intent("com.dyw.ApplySpokeManBroadCase"));
                ScreenSwitch.finish(context);
            }
        });
        TpisViewConfig tpisViewConfig = new TpisViewConfig(context);
        // The shared config has loading turned off; progress is shown instead through
        // LoadSuccess/LoadFailed and the loadingDialog.
        tpisViewConfig.isShowLoading = false;
        spokesManNetWork = new SpokesManNetWork(context, this, tpisViewConfig);
        // Both fetches go out back to back and their replies may arrive in either order; response
        // handles each one on its own by URL.
        spokesManNetWork.getUserDeliveryInfo(User.getInstance().getUid(), User.getInstance().getSign(), ApplySpokeManActivity.order_id);
        spokesManNetWork.getSpokesManPackageInfo(User.getInstance().getUid(), User.getInstance().getSign(), ApplySpokeManActivity.order_id);
        // The views are looked up after the requests are sent; response writes into these fields
        // when the replies arrive.
        initView();
    }

    @Override
    public void setSystemBarTintColor(Activity activity) {
        setSystemBarTintColor(context, R.color.white);
    }

    private void initView() {
        ensure_revise_btn = (Button) findViewById(R.id.ensure_revise_btn);
        ensure_revise_btn.setOnClickListener(this);
        contact_customer_service_btn = (Button) findViewById(R.id.contact_customer_service_btn);
        contact_customer_service_btn.setOnClickListener(this);

        order_id_tv = (TextView) findViewById(R.id.order_id_tv);
        create_time_tv = (TextView) findViewById(R.id.create_time_tv);
        goods_pay_time_tv = (TextView) findViewById(R.id.goods_pay_time_tv);
        office_name_tv = (TextView) findViewById(R.id.office_name_tv);
        express_number_tv = (TextView) findViewById(R.id.express_number_tv);
        receiving_man_value_tv = (TextView) findViewById(R.id.receiving_man_value_tv);
        receiving_address_tv = (TextView) findViewById(R.id.receiving_address_tv);
        goods_title_tv = (TextView) findViewById(R.id.goods_title_tv);
        goods_price_tv = (TextView) findViewById(R.id.goods_price_tv);
        gift_img = (ImageView) findViewById(R.id.gift_img);
    }

    @Override
    public void onClick(View v) {
        // The confirm button only opens a confirmation dialog; the network call waits for the user
        // to press its positive button.
        switch (v.getId()) {
            case R.id.ensure_revise_btn:
                showWaitingDialog();
                break;
            case R.id.contact_customer_service_btn:
                showContactCustomerServiceDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener stops replies that arrive after destruction from reaching
        // response, which also returns early when isDestroy is set.
        spokesManNetWork.setCallBackResponseListener(null);
        super.onDestroy();
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        // A transport failure hides any loading dialog and switches the screen to the failed
        // state, from which reLoad can be triggered.
        if (!isSuccess) {
            cancelDialog();
            LoadFailed();
        } else {
            if (isDestroy) {
                return;
            }
            JSONObject object;
            String jsonStr = rt.responseData.toString();
            try {
                object = new JSONObject(jsonStr);
                // The reply must carry both "error" and "message"; a missing key throws
                // JSONException and ends in the parse-error branch below.
                String errorCode = object.getString("error");
                String msg = object.getString("message");
                // Error code "0" means success, and only then is the reply dispatched by the URL
                // it was sent to.
                if (errorCode.equals("0")) {
                    LoadSuccess();
                    if (rc.url.equals(URLConstant.GET_USER_DELIVERY_INFO)) {
                        JSONObject data = object.getJSONObject("data");
                        order_id_tv.setText(data.getString("order_id"));
                        // Appending "000" multiplies the decimal value by 1000, so a create_time
                        // of 1500000000 becomes 1500000000000 before getDateTime formats it.
                        create_time_tv.setText(UtilSharedPreference.getDateTime(data.getString("create_time") + "000"));
                        goods_pay_time_tv.setText(UtilSharedPreference.getDateTime(data.getString("goods_pay_time") + "000"));
                        office_name_tv.setText(data.getString("express"));
                        express_number_tv.setText(data.getString("express_no"));
                        receiving_address_tv.setText(data.getString("address"));
                        receiving_man_value_tv.setText(data.getString("consignee"));
                        goods_title_tv.setText(data.getString("goods_title"));
                        goods_price_tv.setText(data.getString("goods_price"));
                    } else if (rc.url.equals(URLConstant.GET_SPOKES_MAN_PACKAGE_INFO)) {
                        JSONObject data = object.getJSONObject("data");
                        // The see_more drawable is passed to Tools.getImage along with the URL
                        // from goods_img.
                        Tools.getImage(context, gift_img, data.getString("goods_img"), getResources().getDrawable(R.mipmap.see_more));
                    } else if (rc.url.equals(URLConstant.USER_CONFIRM_DELIVERY)) {
                        // After a confirmed delivery, the loading dialog is closed, the screen
                        // finishes, and a state-change broadcast lets other screens refresh.
                        cancelDialog();
                        ScreenSwitch.finish(context);
                        sendBroadcast(new Intent("com.dyw.ApplySpokeManStateChange"));
                    }
                } else {
                    cancelDialog();
                    // A non-zero error code shows the server's message text to the user.
                    CommToast.showToast(context, msg);
                    LoadFailed();
                }

            } catch (JSONException e) {
                cancelDialog();
                LoadFailed();
                Loger.e("RegisterActivity", e.getMessage());
                String s = "数据解析错误";
                // In debug builds the toast also includes the raw reply text, which helps when
                // looking into bad server data.
                if (DYWApplication.getInstance().getIsDebuger()) {
                    s += ":" + jsonStr;
                }
                CommToast.showToast(context, s);
            }
        }
    }

    private void showContactCustomerServiceDialog() {
        View view = View.inflate(context, R.layout.dialog_contact_customer_service, null);
        final Dialog contactDialog = new AlertDialog.Builder(context).create();
        // show() runs first so that the custom view replaces the content AlertDialog sets up when
        // it is created.
        contactDialog.show();
        contactDialog.getWindow().setContentView(view);
        Window dialogWindow = contactDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER); // 居中显示
        // The size comes from the screen, so on a 1080 x 1920 screen the dialog is 864 px wide and
        // 384 px high.
        lp.width = (int) (Tools.getScreenWidth(context) * 0.8); // 宽度
        lp.height = (int) (Tools.getScreenHeight(context) * 0.2); // 高度
        dialogWindow.setAttributes(lp);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactDialog.dismiss();
            }
        });
        TextView tv_dial = (TextView) view.findViewById(R.id.tv_dial);
        tv_dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = getString(R.string.dial_number);
                // ACTION_CALL dials straight away, without the dialer's confirmation step, and so
                // needs the CALL_PHONE permission checked below.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + number));
                // 没有拨号权限时不拨打
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        });
    }

    private void showWaitingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.ensure_receiving_hint_dialog));
        builder.setTitle("确认收货吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If a loading dialog already exists it is reused and shown only when hidden;
                // otherwise a non-cancelable one is created so the user cannot dismiss it while
                // the confirm request is pending.
                if (loadingDialog != null) {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } else {
                    loadingDialog = MyDialog.getInstance().Loading(context, null);
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                }
                spokesManNetWork.userConfirmDelivery(User.getInstance().getUid(), User.getInstance().getSign(), ApplySpokeManActivity.order_id);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void reLoad() {
        Loading();
        spokesManNetWork.getUserDeliveryInfo(User.getInstance().getUid(), User.getInstance().getSign(), ApplySpokeManActivity.order_id);
        spokesManNetWork.getSpokesManPackageInfo(User.getInstance().getUid(), User.getInstance().getSign(), ApplySpokeManActivity.order_id);
    }

    /**
     * Does nothing when the loading dialog was never created or is already hidden, so every error
     * path can call it without checking first.
     */
    private void cancelDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
