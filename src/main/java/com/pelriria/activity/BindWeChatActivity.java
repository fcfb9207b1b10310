/*
 * Runs the WeChat authorization step and returns its OAuth tokens to the caller. A tap on the
 * authorization button shows a loading dialog and calls WeiXinPresenter.login. The listener then
 * hides the dialog and, when all six token fields are present, puts them in an Intent, sets result
 * code RESULT_CODE and finishes. The public key constants match the extra names
 * BindPhoneNumberActivity reads, and WECHAT_TYPE is the third-party type it sends with its
 * requests.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.interfaces.ITPartyLoginListening;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.UmengTools;
import com.pelriria.wxapi.WeiXinPresenter;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/***
 * 绑定微信
 * 
 */

public class BindWeChatActivity extends LoadActivity {

    /**
     * Result code set with the token Intent; only a complete authorization produces it, so a
     * caller sees 100 rather than RESULT_OK.
     */
    public static final int RESULT_CODE = 100;

    /**
     * Extra key under which the value is returned; this and the following key strings are the
     * names the phone-binding screen reads back from its extras.
     */
    public static final String ACCESS_TOKEN = "access_token";

    public static final String EXPIRES_IN = "expires_in";

    public static final String OPEN_ID = "openid";

    public static final String UNION_ID = "unionid";

    public static final String SCOPE = "scope";

    public static final String REFRESH_TOKEN = "refresh_token";

    private BindWeChatActivity context;

    private LoadingDialog dialog;

    private Button authorization_btn;

    /** 第三方类型常量 */
    public static final String WECHAT_TYPE = "102";

    /**
     * Same string as the "error_code" extra read by BindPhoneNumberActivity.
     */
    public static final String ERROR_CODE = "error_code";

    /** 获取微信信息 */
    public static final String WECHAT_INFO = "103";

    /** 第三方参数的键 */
    public static final String WECHAT_TYPE_KEY = "wechat_type_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wechat);
        UmengTools.onEvent(context, "binding_WeChat");

        hide();
        getTitleBarManager().setTitleText(R.string.bind_wechat);

        initView();
    }

    private void initView() {
        authorization_btn = (Button) findViewById(R.id.authorization_btn);
        authorization_btn.setOnClickListener(this);
    }

    @Override
    public void reLoad() {

    }

    @Override
    public void setSystemBarTintColor(Activity activity) {
        setSystemBarTintColor(context, R.color.login_gray);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authorization_btn:
                // The dialog is created on the first tap and reused afterwards; later taps only
                // show it again if it is hidden.
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } else {
                    dialog = MyDialog.getInstance().Loading(context, null);
                    // Tapping outside dismisses the dialog without stopping the login, which is
                    // why every callback checks isShowing before dismissing.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                KeyEvent event) {
                            // Returning false leaves every key, including back, to the dialog's
                            // default handling.
                            return false;
                        }
                    });
                    dialog.show();
                }
                WeiXinPresenter.login(
                        context,
                        SHARE_MEDIA.WEIXIN, new ITPartyLoginListening() {
                            @Override
                            public void onComplete(Map<String, String> map) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // All six values must be non-null; if any is missing, for example
                                // unionid, the failure toast is shown and the screen stays open so
                                // the button can be tapped again.
                                if (map.get(ACCESS_TOKEN) != null
                                        && map.get(OPEN_ID) != null
                                        && map.get(EXPIRES_IN) != null
                                        && map.get(UNION_ID) != null
                                        && map.get(SCOPE) != null
                                        && map.get(REFRESH_TOKEN) != null) {
                                    Intent intent = new Intent();
                                    intent.putExtra(ACCESS_TOKEN, map.get(ACCESS_TOKEN));
                                    intent.putExtra(OPEN_ID, map.get(OPEN_ID));
                                    intent.putExtra(UNION_ID, map.get(UNION_ID));
                                    intent.putExtra(EXPIRES_IN, map.get(EXPIRES_IN));
                                    intent.putExtra(SCOPE, map.get(SCOPE));
                                    intent.putExtra(REFRESH_TOKEN, map.get(REFRESH_TOKEN));
                                    setResult(RESULT_CODE, intent);
                                    finish();
                                } else {
                                    CommToast.showToast(context, getString(R.string.wechat_aouth_failed));
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                // Error and cancel both show the message from the login layer and
                                // close the dialog, leaving the screen open for another attempt.
                                CommToast.showToast(context, msg);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onCancel(String msg) {
                                CommToast.showToast(context, msg);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }

                        });
                break;
            default:
                break;
        }
    }

}
