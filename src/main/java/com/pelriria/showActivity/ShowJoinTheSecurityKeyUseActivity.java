/*
 * Collects a payment password of six or more digits and checks it with the server. Each change in
 * editText calls refresh, which puts one '*' in each of six boxes per typed character and stores
 * the full text in firstPwd. Submit sends firstPwd through PersonalCenterNetWork.checkSafeCode and
 * shows a loading dialog, which response cancels. On success the password goes to checkedPwd, and
 * the screen either opens MyRedPacketActivity or returns the password to the caller with
 * RESULT_OK. On rejection the input is cleared and the keyboard is shown again.
 */
package com.pelriria.showActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.activity.MyRedPacketActivity;
import com.pelriria.activity.WebActivity;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.net.PersonalCenterNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示加入密码
 */
public class ShowJoinTheSecurityKeyUseActivity extends LoadActivity {
    private ShowJoinTheSecurityKeyUseActivity mContext;

    /**
     * 传值
     */
    public static final int IN_TO_SHOW_JOIN_THE_SECURITY_REQUEST_CODE = 0;

    /**
     * 文字控件
     */
    private TextView tv_input_one;
    private TextView tv_input_two;

    private TextView tv_input_three;
    private TextView tv_input_four;

    private TextView tv_input_five;
    private TextView tv_input_six;
    private TextView tv_find_pwd;

    private TextView tv_submit;

    /**
     * 编辑框
     */
    private EditText editText;

    private LinearLayout ll_edit_body;

    /**
     * 输入的六个数字
     */
    private String inputNumber = "";


    /**
     * The six boxes in display order; refresh marks box i with '*' when the text has more than i
     * characters.
     */
    private List<TextView> textViewList = new ArrayList<TextView>();

    /**
     * 网络连接类
     */
    private PersonalCenterNetWork netWork;

    /**
     * 第一次输入、再次输入
     */
    private String firstPwd;


    /**
     * 是否是立即跳转
     */
    private boolean isJumpImmediately;


    /**
     * 加载中
     */
    private LoadingDialog dialog;

    /**
     * 检查密码的标记
     */
    public static final String CHECK_PWD = "check_pwd";

    /**
     * The payment password last checked here. It is kept in memory only, never written to a file,
     * for the balance payments and withdrawals that send it; logging out clears it.
     */
    public static String checkedPwd = "";


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.show_activity_join_the_security_key_use);
        getTitleBarManager().setTitleText(getString(R.string.my_balance));
        // When this extra is true, a successful check opens the red packet screen with settings=1.
        // When it is missing or false, the password is returned to the caller instead.
        isJumpImmediately = getIntent().getBooleanExtra("isJumpImmediately", false);
        hide();
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
        // The network helper's own loading view is turned off because this screen shows its own
        // LoadingDialog.
        tpisViewConfig.isShowLoading = false;
        // This activity is passed as the callback target, so results arrive in response.
        netWork = new PersonalCenterNetWork(mContext, ShowJoinTheSecurityKeyUseActivity.this, tpisViewConfig);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_find_pwd = (TextView) findViewById(R.id.tv_find_pwd);
        tv_submit.setOnClickListener(this);
        tv_find_pwd.setOnClickListener(this);
        ll_edit_body = (LinearLayout) findViewById(R.id.ll_edit_body);
        ll_edit_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere in the box area brings the keyboard back for the EditText.
                Tools.showSoftInput(ShowJoinTheSecurityKeyUseActivity.this, editText);
            }
        });

        editText = (EditText) findViewById(R.id.editText);
        // The keyboard is requested after a 100 ms delay instead of immediately during onCreate.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 100);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Null text becomes empty, so refresh clears every box and firstPwd.
                if (Tools.isNull(text))
                    text = "";
                refresh(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_input_one = (TextView) findViewById(R.id.tv_input_one);
        tv_input_two = (TextView) findViewById(R.id.tv_input_two);
        tv_input_three = (TextView) findViewById(R.id.tv_input_three);
        tv_input_four = (TextView) findViewById(R.id.tv_input_four);
        tv_input_five = (TextView) findViewById(R.id.tv_input_five);
        tv_input_six = (TextView) findViewById(R.id.tv_input_six);
        textViewList.add(tv_input_one);
        textViewList.add(tv_input_two);
        textViewList.add(tv_input_three);
        textViewList.add(tv_input_four);
        textViewList.add(tv_input_five);
        textViewList.add(tv_input_six);
    }

    @Override
    public void reLoad() {

    }

    @Override
    protected void onDestroy() {
        if (netWork != null) {
            netWork.setCallBackResponseListener(null);
        }
        super.onDestroy();
    }

    /**
     * 网络返回监听
     *
     * @param isSuccess
     * @param rc
     * @param rt
     */
    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        // The dialog is dismissed for every response. A failed request does nothing more here.
        cancelDialog();
        if (isSuccess) {
            try {
                // Only the safe-code check is handled; responses from any other URL are ignored.
                if (rc.url.equals(URLConstant.CHECK_SAFE_CODE)) {
                    //检测支付密码
                    SimpleArrayMap<String, Object> map = JsonParseUtils.checkSafeCode(rt.responseData.toString().trim());
                    // An error of 0 means the password matched; any other value is a rejection and
                    // its message is shown. If the error key is missing, the cast throws and the
                    // catch below only prints the stack trace.
                    int error = (int) map.get("error");
                    String message = map.get("message") + "";
                    if (error == 0) {
                        // The accepted password is kept in the static field for later use.
                        checkedPwd = firstPwd;//只保存在内存
                        CommToast.showToast(mContext, message);
                        if (isJumpImmediately) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("settings", 1);
                            ScreenSwitch.switchActivity(mContext, MyRedPacketActivity.class, bundle);
                            ScreenSwitch.finish(mContext);
                        } else {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("password", firstPwd);
                            // The password goes back to the caller under the "password" extra.
                            ScreenSwitch.finish(mContext, intent.putExtras(bundle), RESULT_OK);
                        }
                    } else {
                        // Empties the boxes and firstPwd. The clear that follows fires
                        // onTextChanged, which calls refresh again with empty text.
                        refresh("");

                        editText.getText().clear();
                        editText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                                imm.showSoftInput(editText, 0);
                            }
                        }, 100);

                        CommToast.showToast(mContext, message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the password-setting web page with the yellow theme and empty post data.
            case R.id.tv_find_pwd://找回密码
                Bundle bundle = new Bundle();
                bundle.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
                bundle.putString(WebActivity.URL, "http://m.app.example/wechat/member/safepassword");
                bundle.putString(WebActivity.POST_DATA, "");
                bundle.putString(WebActivity.TITLE_TEXT, "密码设置");
                ScreenSwitch.switchActivity(mContext, WebActivity.class, bundle);
                break;

            case R.id.tv_submit:
                // Submit is ignored while firstPwd is null or shorter than six characters; for
                // example, "1234" sends nothing.
                if (!Tools.isNull(firstPwd) && firstPwd.length() >= 6) {
                    ShowDialog();
                    netWork.checkSafeCode(User.getInstance().getUid(), User.getInstance().getSign(), firstPwd);
                }
                break;
        }
    }

    /**
     * 输入密码
     *
     * @param text
     */
    private void refresh(String text) {
        // For text "123", s.length is 3, so boxes 0 to 2 show '*' and boxes 3 to 5 are blank.
        // Characters past the sixth get no box but are still kept in firstPwd.
        char[] s = text.toCharArray();
        for (int i = 0; i < textViewList.size(); i++) {
            if (i < s.length)
                textViewList.get(i).setText("*");
            else
                textViewList.get(i).setText("");
        }
        firstPwd = text;
    }

    /**
     * 显示加加载中。。。
     */
    private void ShowDialog() {
        // The dialog is created on first use and reused, and it is shown only when not already
        // showing.
        if (dialog == null)
            dialog = MyDialog.getInstance().Loading(mContext, "加载中...");
        if (dialog != null && !dialog.isShowing())
            dialog.show();

    }

    /**
     * 取消加加载中。。。
     */
    private void cancelDialog() {
        // Cancels only a dialog that exists and is showing, so calling this before ShowDialog has
        // no effect.
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
    }
}
