/*
 * Shows the package order whose id is held in ApplySpokeManActivity.order_id. The activity fills
 * the order number at once and the rest of the fields from a SpokesManNetWork reply. onCreate
 * registers a receiver, styles the title bar, starts the request and binds the views. The reply
 * arrives in response, and reLoad repeats the same request. The title-bar back button sets the
 * local role to 2 and sends com.dyw.ApplySpokeManBroadCase. This activity's own receiver catches
 * that broadcast and finishes the screen, and SpokeBackActivity also listens for the same action.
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
import android.widget.ImageView;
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
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UtilSharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：代言人获取礼包界面
 */
public class SpokeManGiftActivity extends LoadActivity {

    private TextView order_number_value_tv;
    private TextView goods_pay_status_tv;
    private TextView goods_pay_time_tv;
    private TextView ship_type_tv;
    private TextView goods_title_tv;
    private TextView goods_price_tv;
    private TextView goods_price_total_tv;
    private Button selected_pay_mode_btn;
    private ImageView goods_img;
    private SpokeManGiftActivity context;
    /**
     * These are string codes compared with the reply fields. NON_PAYMENT and NO_SELECTED share "0"
     * but are checked against different fields, goods_pay_status and ship_type.
     */
    public static final String ALREADY_PAYMENT = "1";
    public static final String NON_PAYMENT = "0";
    public static final String NO_SELECTED = "0";
    public static final String EXPRESS = "1";
    public static final String SINCE = "2";
    public static final String GOODS_IMG = "goods_img";
    private SpokesManNetWork spokesManNetWork;
    private MyBroadCastReceiver myBroadCastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apoke_man_spree);
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dyw.ApplySpokeManBroadCase");
        // Registered without a priority, unlike the ranking screen.
        registerReceiver(myBroadCastReceiver, intentFilter);
        getTitleBarManager().setTitleText(getString(R.string.spoke_man_spree));
        getTitleBarManager().setTitleBarContainerBG(R.color.white);
        getTitleBarManager().setTitleTextColor(R.color.black);
        getTitleBarManager().setDefaultBackViewImgRes(R.mipmap.back_black);
        getTitleBarManager().setDefaultBackViewOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role is changed to 2 locally before the broadcast. After that, the ranking
                // screen's head tap no longer goes to ApplySpokeManActivity, which it does only
                // for role 1.
                User.getInstance().userInfo.setRole(2);
                sendBroadcast(new Intent("com.dyw.ApplySpokeManBroadCase"));
                ScreenSwitch.finish(context);
            }
        });
        TpisViewConfig tpisViewConfig = new TpisViewConfig(context);
        // The request runs without the loading view.
        tpisViewConfig.isShowLoading = false;
        spokesManNetWork = new SpokesManNetWork(context, this, tpisViewConfig);
        // The reply comes back through this activity's response override.
        spokesManNetWork.getSpokesManPackageInfo(User.getInstance().getUid(),User.getInstance().getSign(),ApplySpokeManActivity.order_id);
        initView();
    }

    @Override
    public void setSystemBarTintColor(Activity activity) {
        setSystemBarTintColor(context, R.color.white);
    }

    private void initView() {
        selected_pay_mode_btn = (Button) findViewById(R.id.selected_pay_mode_btn);
        selected_pay_mode_btn.setOnClickListener(this);
        order_number_value_tv = (TextView) findViewById(R.id.order_number_value_tv);
        // The order number comes from the static field, so it shows before any reply arrives.
        order_number_value_tv.setText(ApplySpokeManActivity.order_id);
        goods_pay_status_tv = (TextView) findViewById(R.id.goods_pay_status_tv);
        goods_pay_time_tv = (TextView) findViewById(R.id.goods_pay_time_tv);
        ship_type_tv = (TextView) findViewById(R.id.ship_type_tv);
        goods_price_total_tv = (TextView) findViewById(R.id.goods_price_total_tv);
        goods_price_tv = (TextView) findViewById(R.id.goods_price_tv);
        goods_title_tv = (TextView) findViewById(R.id.goods_title_tv);
        goods_img = (ImageView) findViewById(R.id.goods_img);
    }

    @Override
    protected void onDestroy() {
        if (myBroadCastReceiver != null) {
            unregisterReceiver(myBroadCastReceiver);
            myBroadCastReceiver = null;
        }
        // The network callback is detached so a late reply is not delivered to a destroyed
        // activity.
        spokesManNetWork.setCallBackResponseListener(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selected_pay_mode_btn:
                ScreenSwitch.switchActivity(context, SelectDistributionModeActivity.class, null);
                break;
        }
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        if (isSuccess) {
            //如果返回正确数据
            if(isDestroy){
                return;
            }
            String jsonStr = rt.responseData.toString();
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String errorCode = jsonObject.getString("error");
                String msg =jsonObject.getString("message");
                // "data" is required even on error replies. If it is missing, the catch block runs
                // and shows the parse-error toast instead of the server message.
                JSONObject data = jsonObject.getJSONObject("data");
                if (errorCode.equals("0")){
                    LoadSuccess();
                    // A status other than "0" or "1" leaves the status text unchanged, and the
                    // same holds for ship_type values outside "0" to "2".
                    if (data.getString("goods_pay_status").equals(NON_PAYMENT)) {
                        goods_pay_status_tv.setText(R.string.non_payment);
                    } else if (data.getString("goods_pay_status").equals(ALREADY_PAYMENT)) {
                        goods_pay_status_tv.setText(R.string.already_payment);
                    }
                    // Appending "000" to the seconds string scales it by 1000 as text; for
                    // example, "1500000000" becomes "1500000000000".
                    goods_pay_time_tv.setText(UtilSharedPreference.getDateTime(data.getString("goods_pay_time") + "000"));
                    if (data.getString("ship_type").equals(NO_SELECTED)) {
                        ship_type_tv.setText(R.string.no_selected);
                    } else if (data.getString("ship_type").equals(EXPRESS)) {
                        ship_type_tv.setText(R.string.express);
                    } else if (data.getString("ship_type").equals(SINCE)) {
                        ship_type_tv.setText(R.string.since);
                    }
                    goods_title_tv.setText(data.getString("goods_title"));
                    goods_price_tv.setText(data.getString("goods_price"));
                    goods_price_total_tv.setText(data.getString("goods_price"));
                    Tools.getImage(context, goods_img, data.getString(GOODS_IMG),
                            getResources().getDrawable(R.mipmap.see_more));
                }else{
                    CommToast.showToast(context,msg);
                    LoadFailed();
                }
            } catch (JSONException e) {
                Loger.e("RegisterActivity", e.getMessage());
                String promptMessage = "数据解析错误";
                // In debug builds the raw JSON is appended to the toast.
                if (DYWApplication.getInstance().getIsDebuger()) {
                    promptMessage = promptMessage + ":" + jsonStr;
                }
                CommToast.showToast(context, promptMessage);
                LoadFailed();
            }

        } else {
            // A transport failure goes straight to the failed-load state with no toast.
            LoadFailed();
        }
    }

    @Override
    public void reLoad() {
        // Shows the loading state again, then repeats the onCreate request with the same uid, sign
        // and order id.
        Loading();
        spokesManNetWork.getSpokesManPackageInfo(User.getInstance().getUid(),User.getInstance().getSign(),ApplySpokeManActivity.order_id);
    }

    class MyBroadCastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast of the registered action closes the screen, unless it is already
            // finishing.
            if(!isFinishing()){
                finish();
            }
        }
    }

}
