/*
 * Sets a new password for a mobile number that was verified earlier. When the button is tapped,
 * the number and verification code are read from the intent extras and the two password fields are
 * validated by checkInputIsNull. Only if every check passes is settingMobilePassword called.
 * response() shows the server's message, and on error "0" it sends the ordered broadcast
 * "com.dyw.pwd_success" and closes the screen. The two TextWatcher classes turn the button on or
 * off from the two flags they share through setBtnEnable.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.comm.CommToast;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.UserNetWork;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UmengTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置新密码
 */
public class SetNewPwdActivity extends LoadActivity {
    private SetNewPwdActivity context;
    private UserNetWork userNetWork;

    private Button ensure_revise_btn;
    private EditText edit_input_pwd, edit_input_pwd_ensure;
    private boolean isCorrectInputPwd;// 密码输入是否正确
    private boolean isCorrectEnsureInputPwd;// 确认密码输入是否正确

    protected void onCreate(Bundle savedInstanceState) {
        // The context field is set before super.onCreate, so overridden methods that read it, such
        // as setSystemBarTintColor, have a value if the base class calls them during its own
        // onCreate.
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_pwd);

        // Records the "confirm_code" analytics event each time this screen is created.
        UmengTools.onEvent(context, "confirm_code");

        hide();
        getTitleBarManager().setTitleText(R.string.set_new_pwd);
        userNetWork = new UserNetWork(context, this);
        initView();
    }

    private void initView() {
        ensure_revise_btn = (Button) findViewById(R.id.ensure_revise_btn);
        ensure_revise_btn.setOnClickListener(this);

        edit_input_pwd = (EditText) findViewById(R.id.edit_input_pwd);
        edit_input_pwd_ensure = (EditText) findViewById(R.id.edit_input_pwd_ensure);
    }

    public void setSystemBarTintColor(Activity activity) {
        setSystemBarTintColor(context, R.color.login_gray);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ensure_revise_btn:
                // The extras are read at tap time and are null if the starting intent did not
                // include them.
                String mobile_verification_code = this.getIntent().getStringExtra("mobile_verification_code");
                String mobile_number = this.getIntent().getStringExtra("mobile_number");
                // checkInputIsNull returns true when any check fails, so the request is sent only
                // when all the checks pass.
                if (!checkInputIsNull()) {
                    userNetWork.settingMobilePassword(mobile_number, mobile_verification_code,
                            edit_input_pwd.getText().toString());
                }
                break;
        }
    }

    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        super.response(isSuccess, rc, rt);
        // The reply is ignored once the activity has been destroyed, because it would show a toast
        // and finish a screen that is already gone.
        if (!isDestroy) {
            String json = rt.responseData.toString();
            String msg = "", errorCode = "";
            // If parsing fails, errorCode stays "" and the screen stays open; when no message is
            // present the response text is shown instead.
            try {
                JSONObject jObject = new JSONObject(json);
                msg = jObject.optString("message");
                errorCode = jObject.optString("error");
            } catch (JSONException e) {
            }
            CommToast.showToast(context, msg.isEmpty() ? json : msg);
            // 修改成功
            if (errorCode.equals("0")) {
                // The broadcast is sent before the screen closes, so receivers registered for this
                // action are told that the change succeeded.
                this.sendOrderedBroadcast(new Intent("com.dyw.pwd_success"), null);
                ScreenSwitch.finish(context);
            }
        }
    }

    private class InputPwdTextWatcher implements TextWatcher {
        public void afterTextChanged(Editable s) {
            // One character is enough for this field to count as filled, and the button turns on
            // only when the confirm field is also marked as filled.
            if (s.length() > 0) {
                isCorrectInputPwd = true;
                if (isCorrectEnsureInputPwd) {
                    setBtnEnable(true);
                }
            } else {
                isCorrectInputPwd = false;
                setBtnEnable(false);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    private class InputPwdEnsureTextWatcher implements TextWatcher {
        public void afterTextChanged(Editable s) {
            // The confirm field counts as filled only from two characters, so a one-character
            // entry keeps the button off.
            if (s.length() > 1) {
                isCorrectEnsureInputPwd = true;
                if (isCorrectInputPwd) {
                    setBtnEnable(true);
                }
            } else {
                isCorrectEnsureInputPwd = false;
                setBtnEnable(false);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * The checks run in order and stop at the first failure with its own toast. For example, "abc"
     * against "abd" fails the match check, and Tools.checkPwd is never reached.
     */
    private boolean checkInputIsNull() {
        if (edit_input_pwd.getText().toString().isEmpty()) {
            CommToast.showToast(context, getString(R.string.password_can_not_be_empty));
            return true;
        } else if (edit_input_pwd_ensure.getText().toString().isEmpty()) {
            CommToast.showToast(context, getString(R.string.ensure_password_can_not_be_empty));
            return true;
        } else if (!edit_input_pwd.getText().toString()
                .equals(edit_input_pwd_ensure.getText().toString())) {
            CommToast.showToast(context, getString(R.string.ensure_pwd_must_be_same));
            return true;
        } else if (!Tools.checkPwd(edit_input_pwd.getText().toString())) {
            CommToast.showToast(context, getString(R.string.register_input_pwd_hint));
            return true;
        }
        return false;
    }

    protected void onDestroy() {
        // The callback is cleared before destruction so the helper no longer holds this screen as
        // its listener.
        userNetWork.setCallBackResponseListener(null);
        super.onDestroy();
    }

    /**
     * Nothing is reloaded here, because this screen loads no data on start.
     */
    public void reLoad() {

    }

    /**
     * 设置按钮是否可用
     */
    @SuppressWarnings("deprecation")
    private void setBtnEnable(boolean b) {
        // The button's enabled state and its background drawable are always changed together, so a
        // disabled button looks gray.
        ensure_revise_btn.setEnabled(b);
        ensure_revise_btn.setBackgroundDrawable(b ? getResources()
                .getDrawable(R.drawable.btn_selector) : getResources()
                .getDrawable(R.drawable.btn_gray));
    }

}
