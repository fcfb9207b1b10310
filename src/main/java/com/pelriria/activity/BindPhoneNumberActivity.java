/*
 * Lets a user who signed in with WeChat link a phone number by collecting the number, an SMS
 * verification code and, in one case, a password and invite code. onCreate copies the WeChat
 * tokens and an error_code from the launching intent's extras. That code decides whether initView
 * shows the password rows and which UserNetWork call the bind button makes. Network replies arrive
 * in response, which starts the resend countdown after a code request and finishes with RESULT_OK
 * after a successful bind or registration. The countdown's total and start time are stored in
 * shared preferences, so a new instance can resume the remaining wait.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelriria.R;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadActivity;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.URLConstant;
import com.pelriria.net.UserNetWork;
import com.pelriria.utils.Loger;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UmengTools;
import com.pelriria.utils.UtilSharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 绑定手机界面
 * 
 */

public class BindPhoneNumberActivity extends LoadActivity {

    /**
     * Assigned before super.onCreate, so it is already set if the base class calls overridden
     * methods such as setSystemBarTintColor during its own onCreate.
     */
    private BindPhoneNumberActivity context;

    private UserNetWork userNetWork;

    private LoadingDialog dialog;

    // 输入手机
    private EditText edit_input_number;

    // 输入验证码
    private EditText edit_input_verification_code;

    private Button bind_phonenumber_btn;

    private Button get_verification_code_btn;

    // 倒数计时器
    private CountDownTimer timer;

    /**
     * Set from the intent's "error_code" extra and compared with "6010603" and "6010606" to pick
     * the form layout and the request sent on submit.
     */
    private String errorCode = "";

    // 标志是否显示密码输入
    private boolean isShowPwd;

    // 输入密码
    private EditText edit_input_pwd;

    // 标志输入密码是否正确
    private boolean isCorrectPwd = true;

    // 标志输入手机是否正确
    private boolean isCorrectNumber;

    // 标志输入验证码是否正确
    private boolean isCorrectCode;

    // 标识是否正在倒数验证码
    private boolean isByoYomi;

    // 邀请码
    private EditText edit_input_invite_spokes_number;

    private LinearLayout ll_pwd;

    private LinearLayout ll_invite_spokes_number;
    
    /**
     * Resend wait in milliseconds, converted from the server's expire value in seconds.
     */
    private int send_verification_code_total_time = 0;

    /**
     * WeChat OAuth value copied from the intent extras; it and the fields below are passed
     * unchanged to bindMoblie or oauthRegister.
     */
    private String access_token;

    private String expires_in;

    private String openid;

    private String unionid;

    private String scope;

    private String refresh_token;

    /**
     * Null when the activity starts without extras; the token fields then stay null and errorCode
     * stays "".
     */
    private Bundle wechatExtars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_phone_number);
        hide();

        UmengTools.onEvent(context, "binding_tel");
        getTitleBarManager().setTitleText(R.string.bind_phone_number);

        // UserNetWork is given this activity as its callback, so every reply comes back through
        // response.
        userNetWork = new UserNetWork(context, this);
        userNetWork = new UserNetWork(context, this);
        wechatExtars = getIntent().getExtras();
        if (wechatExtars != null) {
            access_token = wechatExtars.getString("access_token");
            scope = wechatExtars.getString("scope");
            expires_in = wechatExtars.getString("expires_in");
            openid = wechatExtars.getString("openid");
            unionid = wechatExtars.getString("unionid");
            refresh_token = wechatExtars.getString("refresh_token");
            errorCode = wechatExtars.getString("error_code");
        }
        initView();

        // bind_count holds the last countdown length and bind_count_now its start time, both in
        // milliseconds.
        long time = UtilSharedPreference.getLongValue(context, "bind_count");
        long lastTime = UtilSharedPreference.getLongValue(context, "bind_count_now");
        // Resumes only if part of the wait remains: with 60000 saved 20000 ms ago, 60000 > 20000
        // holds and the countdown restarts at 40000. After onFinish both values are 0, so 0 > now
        // is false and nothing resumes.
        if (time > System.currentTimeMillis() - lastTime) {
            cuntDown(time - System.currentTimeMillis() + lastTime, 1000);
        }
    }

    @Override
    public void setSystemBarTintColor(Activity activity) {
        setSystemBarTintColor(context, R.color.login_gray);
    }

    private void initView() {
        ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
        ll_invite_spokes_number = (LinearLayout) findViewById(R.id.ll_invite_spokes_number);
        edit_input_pwd = (EditText) findViewById(R.id.edit_input_pwd);
        // isCorrectPwd starts true so the other flow needs no password; for this code it is reset
        // to false, and isShowPwd makes checkInputIsNull validate the password field.
        if (errorCode.equals("6010603")) {
            isCorrectPwd = false;
            isShowPwd = true;
            ll_pwd.setVisibility(View.VISIBLE);
            ll_invite_spokes_number.setVisibility(View.VISIBLE);
        }
        bind_phonenumber_btn = (Button) findViewById(R.id.bind_phonenumber_btn);
        bind_phonenumber_btn.setOnClickListener(this);

        edit_input_number = (EditText) findViewById(R.id.edit_input_number);
        edit_input_verification_code = (EditText) findViewById(R.id.edit_input_verification_code);

        // 邀请码输入框
        edit_input_invite_spokes_number = (EditText) findViewById(R.id.edit_input_invite_spokes_number);

        // 获取验证码按钮
        get_verification_code_btn = (Button) findViewById(R.id.get_verification_code_btn);
        get_verification_code_btn.setOnClickListener(this);
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        // Ignores failed requests and replies that arrive once isDestroy is set, so no toast or
        // finish is attempted on a closed screen.
        if (!isSuccess || isDestroy)
            return;
        String jsonStr = rt.responseData.toString();

        JSONObject object;
        String msg;
        String error_code;
        try {
            object = new JSONObject(jsonStr);
            // Both keys are read before any URL check, so a reply lacking either one goes to the
            // catch block and never reaches the bind handling below.
            msg = object.getString("message");
            error_code = object.getString("error");
            if (rc.url.equals(URLConstant.EGISTER_CODE)) {
                if (error_code.equals("0")) {

                    // expire is a count of seconds; "60" becomes 60000 ms for the resend
                    // countdown.
                    String time = object.getJSONObject("data").getString("expire");
                    send_verification_code_total_time = Integer.parseInt(time) * 1000;
                    CommToast.showToast(context, msg);
                    cuntDown(send_verification_code_total_time, 1000);
                } else {
                    CommToast.showToast(context, msg);
                }
            }
        }
        catch (JSONException e) {
            Loger.e("RegisterActivity", e.getMessage());
            String s = "数据解析错误";
            // The raw reply is appended to the toast only when the application reports debug mode.
            if (DYWApplication.getInstance().getIsDebuger())
                s += ":" + jsonStr;
            CommToast.showToast(context, s);
            return;
        }

        // Binding and OAuth registration share one outcome: error "0" returns RESULT_OK to the
        // caller and closes the screen, and the server message is shown whether or not it
        // succeeded.
        if (rc.url.equals(URLConstant.BIND_MOBLIE) || rc.url.equals(URLConstant.OAUTH_REGISTER)) {
            if (error_code.equals("0")) {
                setResult(RESULT_OK);
                finish();
            }
            CommToast.showToast(context, msg);
        }
    }

    @Override
    public void reLoad() {
    }

    private void setBtnEnable(boolean isValid) {
    }

    /**
     * 输入验证码后回调函数
     */
    private class VerificationCodeTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty code sets isCorrectCode; setBtnEnable(true) is called only when the
            // password and number flags are also true, and clearing the field passes false.
            if (s.length() > 0) {

                isCorrectCode = true;

                if (isCorrectPwd && isCorrectNumber) {
                    setBtnEnable(true);
                }

            } else {
                isCorrectCode = false;
                setBtnEnable(false);
            }
        }
    }

    /**
     * 输入密码后回调函数
     */
    private class InputPwdTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mirrors the code watcher: a non-empty password sets isCorrectPwd and enables submit
            // only when the number and code flags are true.
            if (s.toString().length() > 0) {

                isCorrectPwd = true;

                if (isCorrectNumber && isCorrectCode) {
                    setBtnEnable(true);
                }

            } else {
                isCorrectPwd = false;
                setBtnEnable(false);
            }
        }
    }

    /**
     * 输入手机后的回调函数
     */
    private class InputNumberTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Three cases: a number Tools.isMobileNO accepts re-enables the code button unless a
            // countdown is running (isByoYomi); a partial entry of 1 to 10 characters still sets
            // isCorrectNumber but greys the code button; an empty field, or 11 or more characters
            // that fail the check, clears the flag, greys the button and passes false to
            // setBtnEnable.
            if (Tools.isMobileNO(editable.toString())) {
                isCorrectNumber = true;

                if (isCorrectCode && isCorrectPwd) {
                    setBtnEnable(true);
                }

                if (!isByoYomi) {
                    get_verification_code_btn.setEnabled(true);
                    get_verification_code_btn.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.btn_register_selector));
                }
            }
            // 小于11位
            else if (editable.toString().length() > 0 && editable.toString().length() < 11) {
                isCorrectNumber = true;
                get_verification_code_btn.setEnabled(false);
                get_verification_code_btn.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.btn_gray));
                if (isCorrectCode && isCorrectPwd) {
                    setBtnEnable(true);
                }
            } else {
                get_verification_code_btn.setEnabled(false);
                get_verification_code_btn.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.btn_gray));
                isCorrectNumber = false;
                setBtnEnable(false);
            }
        }
    }

    /**
     * Returns true when any check fails, after a toast for the first failure; returns false only
     * when all pass. Order: empty number, empty code, empty password, number under 11 characters,
     * number rejected by isMobileNO, code under 6 characters, password rejected by checkPwd. Both
     * password checks apply only when isShowPwd is set. Example: a 10-digit number with a code
     * stops at the length check.
     */
    private boolean checkInputIsNull() {
        boolean isNull = true;
        // 手机号码不能为空!
        if (edit_input_number.getText().toString().isEmpty()) {
            CommToast.showToast(context, getString(R.string.phone_number_not_null));
        }

        else if (edit_input_verification_code.getText().toString().isEmpty()) {
            CommToast.showToast(context, getString(R.string.verification_code_can_not_be_empty));
        }
        // 密码不能为空!
        else if (edit_input_pwd.getText().toString().isEmpty() && isShowPwd) {
            CommToast.showToast(context, getString(R.string.password_can_not_be_empty));
        }

        // 手机位数过短
        else if (edit_input_number.getText().toString().length() < 11) {
            CommToast.showToast(context, R.string.input_length_error);
        }

        else if (!Tools.isMobileNO(edit_input_number.getText().toString())) {
            CommToast.showToast(context, getString(R.string.please_enter_the_correct_account_number));
        }

        else if (edit_input_verification_code.getText().toString().length() < 6) {
            CommToast.showToast(context, getString(R.string.check_not_pass));
        }

        else if (!Tools.checkPwd(edit_input_pwd.getText().toString()) && isShowPwd) {
            CommToast.showToast(context, getString(R.string.register_input_pwd_hint));
        } else {
            isNull = false;
        }
        return isNull;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verification_code_btn:
                checkGetVerificationCodeState();
                break;
            case R.id.bind_phonenumber_btn:
                if (!checkInputIsNull()) {
                    // Which request goes out depends on errorCode: "6010606" binds the number with
                    // a null password, "6010603" registers a new account with password and invite
                    // code, and any other value sends nothing.
                    if (errorCode.equals("6010606")) {
                        userNetWork.bindMoblie(access_token, openid, unionid, expires_in,
                                refresh_token, scope,
                                edit_input_number.getText().toString(), null,
                                edit_input_verification_code.getText().toString(), BindWeChatActivity.WECHAT_TYPE);
                    }
                    else if (errorCode.equals("6010603")) {
                        if (edit_input_pwd.getText().toString().isEmpty()) {
                            CommToast.showToast(context, getString(R.string.password_can_not_be_empty));
                        }
                        else if (!Tools.checkPwd(edit_input_pwd.getText().toString())) {
                            CommToast.showToast(context, getString(R.string.register_input_pwd_hint));
                        }
                        else {
                            // The invite code is sent exactly as typed, so it may be an empty
                            // string.
                            userNetWork.oauthRegister(access_token, openid, unionid, expires_in, refresh_token, scope,
                                    edit_input_number.getText().toString(),
                                    edit_input_verification_code.getText().toString(),
                                    edit_input_pwd.getText().toString(),
                                    BindWeChatActivity.WECHAT_TYPE,
                                    edit_input_invite_spokes_number.getText().toString());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // 获取验证码按钮的验证
    private void checkGetVerificationCodeState() {
        // Only a number accepted by isMobileNO sends the request. Otherwise the toast depends on
        // length: 0 means empty, 1 to 10 means too short, and 11 or more that fails validation is
        // reported as an incorrect number.
        int length = edit_input_number.getText().length();

        // 手机号有效时，请求注册验证码
        if (Tools.isMobileNO(edit_input_number.getText().toString()))
        {
            // The reply is handled in response under URLConstant.EGISTER_CODE, which starts the
            // countdown on success.
            userNetWork.egisterCode(edit_input_number.getText().toString());
        }
        // 没有填写手机
        else if (length == 0)
        {
            // 账号不能为空!
            CommToast.showToast(context, R.string.account_can_not_be_empty);
        }

        else if (length > 0 && length < 11) {
            // 手机号位数过短
            CommToast.showToast(context, getString(R.string.can_not_get_because_input_error));
        } else {
            // 请输入正确的手机号
            CommToast.showToast(context, getString(R.string.please_enter_the_correct_phone_number));
        }
    }

    /**
     * 倒计时
     * 
     * @param totalTime 总时间(毫秒)
     * @param sleepTime 循环时间间隔(毫秒)
     */
    private void cuntDown(long totalTime, long sleepTime) {
        // A running timer is cancelled and a new one is built with the given total.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer == null) {
            // Disabled at once rather than on the first tick, so a second tap cannot send another
            // request.
            get_verification_code_btn.setEnabled(false);
            timer = new CountDownTimer(totalTime, sleepTime) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Setting isByoYomi on each tick stops InputNumberTextWatcher from re-enabling
                    // the button mid-countdown. The label shows whole seconds left, so 59500 ms
                    // reads as 59.
                    isByoYomi = true;
                    get_verification_code_btn.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.btn_gray));
                    get_verification_code_btn.setText((millisUntilFinished / 1000) + getString(R.string.after_second_to_resend));
                    get_verification_code_btn.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    // Restores the clickable button and its label once the wait is over.
                    isByoYomi = false;
                    get_verification_code_btn.setEnabled(true);
                    get_verification_code_btn.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.btn_register_selector));
                    get_verification_code_btn.setText(getString(R.string.get_verification_code));

                    // 倒计时结束，数据清空
                    UtilSharedPreference.saveLong(context, "bind_count", 0);
                    UtilSharedPreference.saveLong(context, "bind_count_now", 0);
                }
            };

        }
        // Fresh and resumed countdowns both save their own total with the current time as start,
        // so a resumed 40000 ms wait is recorded from the resume moment and the onCreate
        // arithmetic stays consistent.
        UtilSharedPreference.saveLong(context, "bind_count", totalTime);
        UtilSharedPreference.saveLong(context, "bind_count_now", System.currentTimeMillis());
        timer.start();

    }

    /**
     * 关闭倒计时
     */
    @Override
    public void finish() {
        super.finish();
        // Cancelling here leaves the stored preference values in place, so an unfinished wait
        // resumes the next time the screen opens.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the callback first keeps late network replies from reaching this activity once
        // it is destroyed.
        userNetWork.setCallBackResponseListener(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
