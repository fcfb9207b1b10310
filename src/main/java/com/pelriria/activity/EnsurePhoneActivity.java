/*
 * Runs the first step of a password reset: the user enters a phone number, requests an SMS code,
 * then submits number and code to be checked. Clicks pass through onClick to
 * checkGetVerificationCodeState or checkInputIsNull and then to UserNetWork; replies come back in
 * response. A successful code request starts the resend countdown, and a successful check opens
 * SetNewPwdActivity with the number and code. The countdown length and start time are saved in
 * shared preferences so that onCreate can resume it, and a "com.dyw.pwd_success" broadcast closes
 * the screen.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.pelriria.net.URLConstant;
import com.pelriria.net.UserNetWork;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UtilSharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：验证手机号
 */
public class EnsurePhoneActivity extends LoadActivity {

	private EnsurePhoneActivity mContext;

	/**
	 * 验证码倒计时总时长,单位为毫秒，由服务器下发
	 */
	private int send_verification_code_total_time = 0;

	private CountDownTimer timer;

	/**
	 * 输入账号框
	 */
	private EditText edit_input_number;

	/**
	 * 输入验证码
	 */
	private EditText edit_input_verification_code;

	private Button get_verification_code_btn;

	private Button submit_btn;

	private boolean isCorrectNumber;

	private boolean isCorrectCode;
	
	/**
	 * True while the countdown is ticking. InputNumberTextWatcher reads it so that typing a valid
	 * number does not re-enable the code button mid-countdown.
	 */
	private boolean isByoYomi;
	private UserNetWork userNetWork;

    /**
     * Bundle keys under which the number and code are handed to SetNewPwdActivity.
     */
    public static final String MOBILE_NUMBER = "mobile_number";
    public static final String MOBILE_VERIFICATION_CODE = "mobile_verification_code";
    private MyBroadCastReceiver myBroadCastReceiver;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.mContext = this;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ensure_phone);

		hide();
		getTitleBarManager().setTitleText(R.string.ensure_phone);

		userNetWork = new UserNetWork(mContext, this);
		userNetWork = new UserNetWork(mContext, this);
		myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        filter.addAction("com.dyw.pwd_success");
        registerReceiver(myBroadCastReceiver, filter);

		initView();
		
		//如果倒计时时间大于0则继续倒计时
		//短信有效期
		long smsPeriod  = UtilSharedPreference.getLongValue(mContext, "ensure_count");
		//记录时间
		long oldTime  = UtilSharedPreference.getLongValue(mContext, "ensure_count_now");
		// Resumes an interrupted countdown. With a stored period of 60000 saved 20000 ms ago,
		// 60000 > 20000 holds and the timer restarts with 40000 ms. When both stored values are 0,
		// elapsed time is never below 0, so nothing starts.
		if (smsPeriod > System.currentTimeMillis() - oldTime) {
			long totalTime = smsPeriod - System.currentTimeMillis() + oldTime;
			cuntDown(totalTime, 1000);
		}
	}

	private void initView() {
		edit_input_number = (EditText) findViewById(R.id.edit_input_number);

		edit_input_verification_code = (EditText) findViewById(R.id.edit_input_verification_code);

		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);

		get_verification_code_btn = (Button) findViewById(R.id.get_verification_code_btn);
		get_verification_code_btn.setOnClickListener(this);
	}

	@Override
	public void setSystemBarTintColor(Activity activity) {
		setSystemBarTintColor(mContext, R.color.login_gray);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verification_code_btn:
			checkGetVerificationCodeState();
			break;
		case R.id.submit_btn:
			// The code is sent for checking only when checkInputIsNull finds every field
			// acceptable.
			if (!checkInputIsNull()) {
				userNetWork.mobilePasswordCodeCheck(
						edit_input_number.getText().toString(),
						edit_input_verification_code.getText().toString());
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		super.response(isSuccess, rc, rt);
		// Replies arriving after the activity is destroyed are dropped before touching any views.
		if (isDestroy)
			return;
		String jsonStr = rt.responseData.toString();
		JSONObject object;
		String msg = "";
		String errorCode = "";
		// If parsing throws, errorCode keeps its initial value, so neither the countdown nor the
		// navigation below runs.
		try {
			object = new JSONObject(jsonStr);
			msg = object.getString("message"); // 消息
			errorCode = object.getString("error"); // 错误码
			if (errorCode.equals("0")) {
				// 获取得到验证码后，开始倒计时
				if (rc.url.equals(URLConstant.MOBILE_PASSWORD_CODE)) {
					String time = object.getJSONObject("data").getString(
							"expire");
					// The server gives the expiry in seconds, so "60" becomes 60000 ms for the
					// timer.
					send_verification_code_total_time = Integer.parseInt(time) * 1000;
					// 刷新UI
					cuntDown(send_verification_code_total_time, 1000);
				}
			}

		} catch (JSONException e) {
		}

		// A toast is shown for every reply, success or not, with whatever message was read.
		CommToast.showToast(mContext, msg);

		// 提交验证码成功以后，进入设置密码界面
		if (errorCode.equals("0")
				&& rc.url.equals(URLConstant.MOBILE_PASSWORD_CODE_CHECK)) {
			Bundle bundle = new Bundle();
            bundle.putString(MOBILE_VERIFICATION_CODE, edit_input_verification_code.getText().toString());
            bundle.putString(MOBILE_NUMBER, edit_input_number.getText().toString());
            ScreenSwitch.switchActivity(mContext, SetNewPwdActivity.class, bundle);
		}
	}

	@Override
	public void reLoad() {

	}

	/**
	 * 刷新定时器
	 * 
	 * @param length
	 *            定时长度
	 * @param intervaltime
	 *            定时间隔
	 */
	private void cuntDown(long length, long intervaltime) {
		// Any running timer is cancelled, and a new one is built with the given length.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// After the cancel above, timer is always null here, so every call builds a fresh timer.
		if (timer == null) {
			// 初始化时，让button灰色不可点击
			get_verification_code_btn.setEnabled(false);
			timer = new CountDownTimer(length, intervaltime) {//第一个参数为，多少毫秒重试,第二个参数为，每一步的间隔
				@Override
				public void onTick(long millisUntilFinished) {
					isByoYomi = true;
					// Integer division truncates, so 45999 ms left shows as 45.
					get_verification_code_btn.setText(millisUntilFinished
							/ 1000+getString(R.string.after_second_to_resend));
					get_verification_code_btn.setEnabled(false);
					get_verification_code_btn
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.btn_gray));
				}

				@Override
				public void onFinish() {
					isByoYomi = false;
					get_verification_code_btn.setEnabled(true);
					get_verification_code_btn
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.btn_register_selector));
					get_verification_code_btn.setText(getString(R.string.get_verification_code));
					
					//清空记录
            		UtilSharedPreference.saveLong(mContext, "ensure_count", 0L);
            		UtilSharedPreference.saveLong(mContext, "ensure_count_now", 0L);
				}

			};
		}
		
		// Saved on every call, including resumed runs, so the next resume measures from this start
		// with this length.
		UtilSharedPreference.saveLong(mContext, "ensure_count", length );
		UtilSharedPreference.saveLong(mContext, "ensure_count_now", System.currentTimeMillis() );
		timer.start();

	}

	/**
	 * 退出页面结束定时器
	 */
	@Override
	public void finish() {
		// Stopping the timer here leaves the saved values in place, so reopening the screen
		// resumes from the remaining time.
		super.finish();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 检测点击获取验证码状态
	 */
	private void checkGetVerificationCodeState() {
	   // Order of checks: a number accepted by Tools.isMobileNO is sent; otherwise 1 to 10
	   // characters gives one message, 11 or more gives another, and an empty field gives the
	   // empty-account message.
	   int phoneLength = edit_input_number.getText().length();
		// 如果不足11位但有值,如果输入内容非空弹出提示框
	    if (Tools.isMobileNO(edit_input_number.getText().toString())) { 
			userNetWork.mobilePasswordCode(edit_input_number.getText()
					.toString());
	    } else if (phoneLength > 0 && phoneLength < 11) { 
			CommToast.showToast(mContext,
					getString(R.string.can_not_get_because_input_error));
	    } else if (phoneLength > 0) {
			CommToast.showToast(mContext,
					getString(R.string.please_enter_the_correct_phone_number));
        } else {

			CommToast.showToast(mContext,
					getString(R.string.account_can_not_be_empty));

        }
	}

	/**
	 * 输入的内容有无为空
	 * 
	 * @return 输入的内容有无为空
	 */
	private boolean checkInputIsNull() {
		final boolean result;
		// Returns true at the first failing check and shows only that check's message. The checks
		// run in this order: empty number, empty code, invalid number, code shorter than 6. For
		// example, a valid number with code "1234" shows check_not_pass and returns true.
		if (edit_input_number.getText().toString().isEmpty()) {
			// 账号为空
			CommToast.showToast(mContext,
					getString(R.string.account_can_not_be_empty));
			result = true;
		} else if (edit_input_verification_code.getText().toString().isEmpty()) {
			// 验证码为空
			CommToast.showToast(mContext,
					getString(R.string.verification_code_can_not_be_empty));
			result = true;
		} else if (!Tools
				.isMobileNO(edit_input_number.getText().toString())) {
			CommToast.showToast(mContext,
					getString(R.string.please_enter_the_correct_account_number));
			result = true;
		} else if (edit_input_verification_code.getText().toString().length() < 6) {
			CommToast.showToast(mContext, getString(R.string.check_not_pass));
			result = true;
		} else {
			result = false;
		}
		return result;
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Clears the listener on userNetWork as part of teardown.
        userNetWork.setCallBackResponseListener(null);
        if (myBroadCastReceiver != null) {
            unregisterReceiver(myBroadCastReceiver);
            myBroadCastReceiver = null;
        }
    }

	/**
	 * 输入验证码 TextWatcher
	 * 
	 */
	private class VerificationCodeTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any non-empty code counts as correct; submit is enabled only when the number flag is
			// also set.
			if (s.length() > 0) {
				isCorrectCode = true;
				if (isCorrectNumber) {
					setBtnEnable(true);
				}
			} else {
				isCorrectCode = false;
				setBtnEnable(false);
			}
		}

	}
	
    /**
     * 输入手机号码 TextWatcher
     * 
     */
	private class InputNumberTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (Tools.isMobileNO(s.toString())) {
				isCorrectNumber = true;
				if (isCorrectCode) {
					setBtnEnable(true);
				}
				
				// During the countdown the code button stays disabled even for a valid number;
				// onFinish re-enables it.
				if (!isByoYomi) {
					get_verification_code_btn.setEnabled(true);
					get_verification_code_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_register_selector));
				}
				
			} else {
				// An invalid number disables both buttons and clears the number flag.
				get_verification_code_btn.setEnabled(false);
				get_verification_code_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
				isCorrectNumber = false;
				setBtnEnable(false);
			}
		}

	}

	/**
	 * Keeps the submit button's enabled state and background in step.
	 */
	private void setBtnEnable(boolean isEnable) {
		submit_btn.setEnabled(isEnable);
		submit_btn.setBackgroundDrawable(isEnable ? getResources().getDrawable(
				R.drawable.btn_selector) : getResources().getDrawable(
				R.drawable.btn_gray));

	}
	
    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes this step once the password reset reports success.
            ScreenSwitch.finish(mContext);
        }
    }

}
