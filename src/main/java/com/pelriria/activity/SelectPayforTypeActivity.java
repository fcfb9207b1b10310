/*
 * Lets the user choose between two kinds of quota, stocked and unstocked, before paying for an
 * endorsement. On creation, and again on reLoad, it asks the server for the two remaining counts,
 * which arrive in response() and fill supply, reserve and their labels. The two rows toggle flag,
 * and the confirm button checks the chosen count, shows a confirmation dialog and then calls
 * endorsementPay with sid, orderid and payType. response() tells the two replies apart by rc.url:
 * a quota reply ends the page's loading state, and a successful pay reply closes the screen with
 * the item position as its result.
 */
package com.pelriria.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.comm.CommToast;
import com.pelriria.net.CenterStoreNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;

public class SelectPayforTypeActivity extends LoadActivity {
    private Context mContext;
    private Dialog dialog;
    private Dialog myDialog;
    private TextView tv_title;
    private ImageView img_back;
    private LinearLayout quota_lin, noquota_lin;
    private TextView quota_tv, noquota_tv, quota_size, noquota_size;
    private ImageView quota_img, noquota_img;
    private Button btn_quote;
    private CenterStoreNetWork centerStoreNetWork;

    private int supply = 0;  // 可备货名额数
    private int reserve = 0; //未备货名额数
    private boolean flag = true;// true未备货，false可备货
    /**
     * name is shown in the confirmation dialog, while sid and orderid are sent with the pay
     * request; all three come from the intent extras.
     */
    private String name, sid, orderid;
    private int payType = 1;// 1为未备货，2为备货
    /**
     * position is not used here; it is returned unchanged in the result so the caller can tell
     * which item was paid for.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payfor_type, R.layout.vote_header);
        // The loading state started here is ended by LoadSuccess or LoadFailed once the quota
        // reply is handled.
        Loading();
        mContext = this;
        initView();
        // initView has already sent the quota request, but the extras are needed only after the
        // user confirms, so reading them here is still in time.
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();

        // Without extras the screen closes, and name, sid and orderid stay null.
        if (bundle == null) {
            ScreenSwitch.finish(this);
        } else {
            name = bundle.getString("name");
            sid = bundle.getString("sid");
            orderid = bundle.getString("orderid");
            position = bundle.getInt("position");
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.select_payfor_type));

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenSwitch.finish(SelectPayforTypeActivity.this);
            }
        });

        quota_tv = (TextView) findViewById(R.id.quota_tv);
        noquota_tv = (TextView) findViewById(R.id.noquota_tv);
        quota_size = (TextView) findViewById(R.id.quota_size);
        noquota_size = (TextView) findViewById(R.id.noquota_size);

        btn_quote = (Button) findViewById(R.id.btn_quote);
        quota_lin = (LinearLayout) findViewById(R.id.quota_lin);
        noquota_lin = (LinearLayout) findViewById(R.id.noquota_lin);
        noquota_img = (ImageView) findViewById(R.id.noquota_img);
        quota_img = (ImageView) findViewById(R.id.quota_img);

        btn_quote.setOnClickListener(this);
        quota_lin.setOnClickListener(this);
        noquota_lin.setOnClickListener(this);

        // Both counts show 0 until the quota reply replaces them.
        quota_size.setText(supply + "");
        noquota_size.setText(reserve + "");

        TpisViewConfig t = new TpisViewConfig(mContext);
        t.isShowLoading = false;

        centerStoreNetWork = new CenterStoreNetWork(mContext, this, t);
        // The reply is delivered to response() and handled under URLConstant.GET_QUOTA.
        centerStoreNetWork.getQuota(User.getInstance().getUid(), User.getInstance().getSign());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and closes the screen the same way the back image does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ScreenSwitch.finish(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (centerStoreNetWork != null) {
            // The network helper's listener is cleared so that it no longer refers to this
            // activity once it is destroyed.
            centerStoreNetWork.setCallBackResponseListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void reLoad() {
        centerStoreNetWork.getQuota(User.getInstance().getUid(), User.getInstance().getSign());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quota_lin:
                // flag false means the stocked row is selected; the colors, icons and backgrounds
                // of the two rows are swapped so only one row looks checked.
                flag = false;
                quota_tv.setTextColor(getResources().getColor(R.color.orange));
                noquota_tv.setTextColor(getResources().getColor(R.color.gray_5));
                quota_img.setBackgroundResource(R.mipmap.quote_checked);
                noquota_img.setBackgroundResource(R.mipmap.quote_cancel);
                quota_lin.setBackgroundResource(R.drawable.btn_quote_selector);
                noquota_lin.setBackgroundResource(R.drawable.btn_quote_cancel_selector);

                break;
            case R.id.noquota_lin:
                flag = true;
                quota_tv.setTextColor(getResources().getColor(R.color.gray_5));
                noquota_tv.setTextColor(getResources().getColor(R.color.orange));
                quota_img.setBackgroundResource(R.mipmap.quote_cancel);
                noquota_img.setBackgroundResource(R.mipmap.quote_checked);
                quota_lin.setBackgroundResource(R.drawable.btn_quote_cancel_selector);
                noquota_lin.setBackgroundResource(R.drawable.btn_quote_selector);
                break;
            // The count for the selected kind must be at least 1, or a toast is shown and no
            // dialog opens. For example, flag true with reserve 0 stops here, while flag false
            // with supply 3 sets payType to 2.
            case R.id.btn_quote:
                if (flag) {
                    payType = 1;
                    if (reserve < 1) {
                        CommToast.showToast(mContext, "未备货名额数不足");

                        return;
                    }
                } else {
                    if (supply < 1) {
                        CommToast.showToast(mContext, "备货名额数不足");

                        return;
                    }
                    payType = 2;
                }
                // The listeners refer to the myDialog field, which is assigned here before the
                // dialog is shown and can be clicked.
                myDialog = MyDialog.getInstance().showPaidDialog(mContext, name,
                        R.string.paid_for_confirm, R.string.paid_for_dialog_text1,
                        R.string.paid_for_dialog_text2, new MyDialog.OnDialogClickListener() {

                            @Override
                            public void onOtherClickListener(View v) {

                            }

                            @Override
                            public void onLeftClickListener(View v) {
                                myDialog.cancel();
                            }

                            @Override
                            public void onRightClickListener(View v) {
                                // Confirming closes the dialog, shows the blocking loading dialog
                                // and sends payType as the string "1" or "2"; cancelLoading in
                                // response() hides it again.
                                myDialog.cancel();
                                showLoading();
                                centerStoreNetWork.endorsementPay(User.getInstance().getUid(),
                                        User.getInstance().getSign(), sid, orderid, payType + "");
                            }
                        });
                myDialog.show();

                break;

            default:
                break;
        }

    }

    /**
     * 显示Loading
     */
    public void showLoading() {
        // One loading dialog is created on first use and reused afterwards, and it is only shown
        // again if it is hidden.
        if (dialog == null) {
            dialog = MyDialog.getInstance().Loading(mContext, "");
            dialog.show();
        } else {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public void cancelLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        if (isSuccess) {
            try {
                if (rc.url.equals(URLConstant.GET_QUOTA)) {
                    SimpleArrayMap<String, Object> r = JsonParseUtils
                            .getQuota(rt.responseData.toString().trim());
                    // The casts unbox the parsed values, so a missing "error", "supply" or
                    // "reserve" throws, and the catch below treats that as a server error.
                    int error = (Integer) r.get("error");
                    String s = r.get("message") + "";

                    // Only error 0 updates the counts; any other code puts the page in its failed
                    // state, from which reLoad can ask again.
                    if (error == 0) {
                        supply = (Integer) r.get("supply");
                        reserve = (Integer) r.get("reserve");
                        quota_size.setText(supply + "");
                        noquota_size.setText(reserve + "");
                        LoadSuccess();
                    } else {
                        LoadFailed();
                    }
                } else if (rc.url.equals(URLConstant.ENDORSEMENT_PAY)) {
                    // The pay reply is read with the same parser as a withdraw request, and the
                    // same "error" and "message" fields are used.
                    SimpleArrayMap<String, Object> r = JsonParseUtils
                            .requestWithdraw(rt.responseData.toString().trim());
                    int error = (Integer) r.get("error");
                    String s = r.get("message") + "";
                    if (error == 0) {
                        LoadSuccess();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        // The result code -1 is Activity.RESULT_OK, and the result intent carries
                        // the position extra back to the caller.
                        ScreenSwitch.finish(this, intent.putExtras(bundle), -1);
                        CommToast.showToast(mContext, "" + s);
                    } else if (error == 6020501) {
                        CommToast.showToast(mContext, "" + s);
                    } else if (error == 6020503) {
                        CommToast.showToast(mContext, "" + s);
                    } else if (error == 6020502) {
                        CommToast.showToast(mContext, "" + s);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Only a failed quota request changes the page to its failed state; a failed pay
                // request just shows the toast and the user can confirm again.
                if (rc.url.equals(URLConstant.GET_QUOTA)) {
                    LoadFailed();
                }
                String serviceError = getResources().getString(R.string.server_error);
                CommToast.showToast(mContext, serviceError);
            }
        } else {
            if (rc.url.equals(URLConstant.GET_QUOTA)) {
                LoadFailed();
            }
            String serviceError = getResources().getString(R.string.server_error);
            CommToast.showToast(mContext, serviceError);
        }
        // This runs after every branch, including the catch, so the loading dialog from
        // showLoading never stays open after a reply.
        cancelLoading();
    }

}
