/*
 * Drives phone-number registration in two passes. The register button validates the inputs with
 * checkInputIsNull and asks the server to check the SMS code, and a successful check opens
 * BindWeChatActivity for a result. When that activity returns its result code, onActivityResult
 * stores the returned authorization extras and reruns the code check. This time a success submits
 * oauthRegister, which falls back to bindMoblie or finishes through autoLogin depending on the
 * error code. Every server reply arrives in response, which branches on the request URL, while the
 * code button's resend countdown runs on a Handler and is mirrored in shared preferences so it can
 * resume after a restart.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadActivity;
import com.pelriria.comm.CommToast;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.URLConstant;
import com.pelriria.net.UserNetWork;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UmengTools;
import com.pelriria.utils.UtilSharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 *
 */
public class RegisterActivity extends LoadActivity {

	private RegisterActivity context;
	private UserNetWork userNetWork;

	private EditText edit_input_number, edit_input_verification_code,
			edit_input_pwd ,edit_input_invite_spokes_number;
	private Button register_btn, get_verification_code_btn;
	private TextView user_agreement;


	private CheckBox checkbox;
	private RelativeLayout checkbox_rl;
	/**
	 * Starts true, so registration is allowed until the user unticks the checkbox;
	 * checkInputIsNull blocks submission while it is false.
	 */
	private boolean register_protocols_checked = true;//注册协议

	/**
	 * Per-field flags set by the text watchers; a watcher enables the register button only when it
	 * sees all three true.
	 */
	private boolean isCorrectNumber, isCorrectPwd, isCorrectCode;//点亮按钮

	public static final int ONE_SECOND_TIME = 1000;
	private Handler hander = new Handler();// 启动时间处理对象
	private Runnable runnable;// 启动时间线程
	/**
	 * Milliseconds left on the resend countdown; each tick of countDown subtracts ONE_SECOND_TIME.
	 */
	private long timeTotal;
	public static final int GET_WECHAT_CODE = 1;
	public static final String USER_ALREADY_FINISH_REGISTER = "6010403";//用户已存在完全注册
	public static final String USER_ALREADY_OAUTH_REGISTER = "6010404";//用户已存在第三方信息
	private String access_token, scope, expires_in, openid, unionid, refresh_token;
	private Intent weChatAouthData;
	/**
	 * whichJump chooses what a successful code check does next: jumpToWechat opens the bind
	 * screen, jumpToRegister submits the third-party registration.
	 */
	private int jumpToWechat = 1,jumpToRegister = 2, whichJump=jumpToWechat;

	/**
	 * Snapshots of the inputs taken by checkInputIsNull; the later requests send these values, not
	 * the live field text.
	 */
	private String userNumber,userPwd,userVerificationCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// context is set first because the analytics event and the overridden
		// setSystemBarTintColor both use it.
		context = this;
		UmengTools.onEvent(context, "register");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		hide();
		getTitleBarManager().setTitleText(R.string.register_hint);
		userNetWork = new UserNetWork(context, this);
		initView();

		// Restores a countdown saved by countDown: regist_count is the time left when it was
		// saved, and regist_count_now is the wall-clock time of that save.
		long time = UtilSharedPreference.getLongValue(context,"regist_count");
		long lastTime = UtilSharedPreference.getLongValue(context, "regist_count_now");
		// Resumes only if less time has passed than was left. Example: 60000 ms saved 20000 ms ago
		// gives timeTotal = 60000 - now + (now - 20000) = 40000. When both keys are 0, as
		// countDown leaves them at expiry, 0 > now - 0 is false and nothing starts.
		if (time > System.currentTimeMillis() - lastTime) {
			timeTotal = time - System.currentTimeMillis() + lastTime;
			countDown();
		}
	}

	@Override
	public void setSystemBarTintColor(Activity activity) {
		// Ignores the activity argument and always tints this activity with the login gray color.
		super.setSystemBarTintColor(context, R.color.login_gray);
	}

	private void initView(){
		//用户协议
		user_agreement = (TextView)findViewById(R.id.user_agreement);
		user_agreement.setOnClickListener(this);


		edit_input_number = (EditText) findViewById(R.id.edit_input_number);
		edit_input_verification_code = (EditText) findViewById(R.id.edit_input_verification_code);
		edit_input_pwd = (EditText) findViewById(R.id.edit_input_pwd);
		edit_input_invite_spokes_number = (EditText)findViewById(R.id.edit_input_invite_spokes_number);
		register_btn = (Button) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);
		get_verification_code_btn = (Button) findViewById(R.id.get_verification_code_btn);
		get_verification_code_btn.setOnClickListener(this);
		checkbox_rl = (RelativeLayout) findViewById(R.id.checkbox_rl);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		// Keeps register_protocols_checked in step with the checkbox and swaps its background
		// between the checked and unchecked images.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				register_protocols_checked = isChecked;
				checkbox.setBackgroundResource(isChecked ? R.mipmap.is_check : R.mipmap.rectangle_icon);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.get_verification_code_btn://获取验证码
				checkGetVerificationCodeState();
				break;
			case R.id.register_btn://注册注册
				// checkInputIsNull returns false only when every check passes, and by then it has
				// filled userNumber and userVerificationCode.
				if(!checkInputIsNull()){
					// A fresh press restarts the first pass, so a successful check opens the bind
					// screen instead of reusing earlier authorization data.
					whichJump = jumpToWechat;
					userNetWork.registerCodeCheck(userNumber,userVerificationCode);
				}
				break;
			case R.id.checkbox_rl:
				// toggle fires the checkbox listener above, which updates the agreement flag and
				// the image.
				checkbox.toggle();//冲掉之前的状态，更改为当前状态
				break;

			case R.id.user_agreement://用户协议
				// Opens the user agreement page in WebActivity with an empty POST body and the
				// protocol title string.
				Bundle data = new Bundle();
				data.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
				data.putString(WebActivity.URL, H5URLConstant.H5_USER_AGREEMENT);
				data.putString(WebActivity.POST_DATA, "");
				data.putString(WebActivity.TITLE_TEXT, getString(R.string.register_input_protocols_str_two));
				ScreenSwitch.switchActivity(context, WebActivity.class, data);
				break;

			default:
				break;
		}
		// Forwards to the base class after handling, including for ids this switch does not match.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is compared, not requestCode; data must carry the authorization
		// extras that checkRegisterState reads.
		if (resultCode == BindWeChatActivity.RESULT_CODE){
			weChatAouthData = data;
			whichJump = jumpToRegister;
			checkRegisterState();
		}
	}

	/**
	 * Tracks whether the phone field holds a valid mobile number and toggles both buttons; the
	 * code button is not re-enabled while isByoYomi shows a countdown.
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
				if (isCorrectCode && isCorrectPwd) {
					setBtnEnable(true);
				}
				if(!isByoYomi){
					get_verification_code_btn.setEnabled(true);
					get_verification_code_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_register_selector));
				}
			}
			else {// 输入小于11位时，设为不可点击
				// For 1 to 10 characters the number flag is still set, so the register button can
				// light up, but the code button is grayed.
				if(s.toString().length()>0&&s.toString().length()<11){
					isCorrectNumber = true;
					get_verification_code_btn.setEnabled(false);
					get_verification_code_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
					if (isCorrectCode && isCorrectPwd) {
						setBtnEnable(true);
					}
				}else{
					get_verification_code_btn.setEnabled(false);
					get_verification_code_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
					isCorrectNumber = false;
					setBtnEnable(false);
				}
			}

		}
	}


	/**
	 * Sets isCorrectCode for any non-empty code and disables the register button as soon as the
	 * field is cleared.
	 */
	private class VerificationCodeTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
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
	 * Same pattern for the password field: any non-empty text counts, and the format itself is
	 * checked later by Tools.checkPwd.
	 */
	private class InputPwdTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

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
	 * Pairs the enabled state with the matching background so the button never looks active while
	 * disabled.
	 */
	private void setBtnEnable(boolean isValid) {
		register_btn.setEnabled(isValid);
		register_btn.setBackgroundDrawable(isValid ? getResources().getDrawable(R.drawable.btn_selector) : getResources().getDrawable(R.drawable.btn_gray));
	}

	/**
	 * Checks the typed number in order: empty, shorter than 11 characters, then Tools.isMobileNO.
	 * Only a passing number requests an SMS code through egisterCode, whose reply is handled in
	 * response.
	 */
	private void checkGetVerificationCodeState(){
		int lenght = edit_input_number.getText().length();

		if(lenght==0){
			CommToast.showToast(context,getString(R.string.account_can_not_be_empty));
		}
		else if(lenght>0&&lenght<11){
			CommToast.showToast(context,getString(R.string.can_not_get_because_input_error));
		}
		else if(Tools.isMobileNO(edit_input_number.getText().toString())){
			userNetWork.egisterCode(edit_input_number.getText().toString());
		} else {
			CommToast.showToast(context, getString(R.string.please_enter_the_correct_phone_number));
		}
	}

	/**
	 * Copies the six authorization strings from the bind result into fields; oauthRegister or
	 * bindMoblie sends them later and autoLogin passes them back.
	 */
	private void checkRegisterState(){
		access_token = weChatAouthData.getStringExtra("access_token");
		scope = weChatAouthData.getStringExtra("scope");
		expires_in = weChatAouthData.getStringExtra("expires_in");
		openid = weChatAouthData.getStringExtra("openid");
		unionid = weChatAouthData.getStringExtra("unionid");
		refresh_token = weChatAouthData.getStringExtra("refresh_token");

		edit_input_verification_code.setText(edit_input_verification_code.getText().toString());

		// Re-validates and repeats the code check; with whichJump already set to jumpToRegister, a
		// success leads to oauthRegister.
		if(!checkInputIsNull() )
			userNetWork.registerCodeCheck(userNumber,userVerificationCode);
	}

	/**
	 * Returns true when a check fails, after showing the first failing message; false means every
	 * check passed. It also refreshes userNumber, userPwd and userVerificationCode, which the
	 * callers then send. Emptiness is checked first, then number length and format, a code of at
	 * least 6 characters, the agreement, and Tools.checkPwd last.
	 */
	private boolean checkInputIsNull(){
		userNumber = edit_input_number.getText().toString();
		userPwd = edit_input_pwd.getText().toString();
		userVerificationCode = edit_input_verification_code.getText().toString();
		if (userNumber.isEmpty()) {
			CommToast.showToast(context,getString(R.string.account_can_not_be_empty));
		} else if (userVerificationCode.isEmpty()) {
			CommToast.showToast(context,getString(R.string.verification_code_can_not_be_empty));
		} else if (userPwd.isEmpty()) {
			CommToast.showToast(context,getString(R.string.password_can_not_be_empty));
		} else if (userNumber.trim().length() < 11) {
			CommToast.showToast(context,R.string.input_length_error);
		} else if (!Tools.isMobileNO(userNumber)) {
			CommToast.showToast(context,getString(R.string.please_enter_the_correct_account_number));
		}else if(edit_input_verification_code.getText().toString().length()<6){
			CommToast.showToast(context,getString(R.string.check_not_pass));
		}else if (!register_protocols_checked) {
			CommToast.showToast(context,getString(R.string.please_consent_registration_agreement));
		}else if(!Tools.checkPwd(userPwd)){
			CommToast.showToast(context,getString(R.string.register_input_pwd_hint));
		}else {
			return false;
		}
		return true;
	}

	@Override
	public void reLoad() {
	}

	@Override
	public void response(boolean isSuccess, RequestConfig requestConfig, ResponseResult responseResult) {
		// Ignores failed requests and replies that arrive after the activity is marked destroyed.
		// Every reply must have string error and message fields, or the JSONException branch
		// reports a parse error.
		if (isSuccess&& !isDestroy) {
			String responseData = responseResult.responseData.toString();
			try {
				JSONObject json = new JSONObject(responseData);
				String error = json.getString("error");
				String msg = json.getString("message");

				// On error 0 the countdown starts from data.expire, read as seconds: an expire of
				// 60 gives a timeTotal of 60000.
				if(requestConfig.url.equals(URLConstant.EGISTER_CODE)){
					if(error.equals("0")){
						String time = json.getJSONObject("data").getString("expire");
						CommToast.showToast(context, msg);
						timeTotal = Integer.parseInt(time) * 1000;
						countDown();
					}else if(error.equals("6010102")){
						CommToast.showToast(context, "该手机号已注册过，请重新输入手机号");
					}else{
						CommToast.showToast(context, msg);
					}
				}

				if(requestConfig.url.equals(URLConstant.REGISTER_CODE_CHECK)){
					if(error.equals("0")){
						// First pass: open the bind screen for a result under GET_WECHAT_CODE.
						// Second pass: submit registration with the stored authorization data, the
						// snapshotted inputs and the optional invite number.
						if(whichJump == jumpToWechat){
							ScreenSwitch.switchActivity(context, BindWeChatActivity.class, null, GET_WECHAT_CODE);
						}else if(whichJump == jumpToRegister){
							/* 第三方注册*/
							userNetWork.oauthRegister(access_token,
									openid,
									unionid,
									expires_in,
									refresh_token,
									scope,
									userNumber,
									userVerificationCode,
									userPwd,
									"102",
									edit_input_invite_spokes_number.getText().toString());

						}
					}else{
						CommToast.showToast(context, msg);

					}
				}





				/* -----------------第三方平台注册--------------------- */
				if(requestConfig.url.equals(URLConstant.OAUTH_REGISTER)){
					// Success finishes through autoLogin; USER_ALREADY_OAUTH_REGISTER retries as
					// bindMoblie with the same authorization data and inputs.
					if(error.equals("0")){
						//注册成功,自动登录 （类似第三方平台登录）
						CommToast.showToast(context, msg);
						autoLogin();
					}else if(error.equals(USER_ALREADY_OAUTH_REGISTER)){
						//用户已存在第三方信息,绑定手机号
						userNetWork.bindMoblie(access_token,
								openid,
								unionid,
								expires_in,
								refresh_token,
								scope,
								userNumber,
								userPwd,
								userVerificationCode,
								"102");
					}else if(error.equals(USER_ALREADY_FINISH_REGISTER)){
						//用户已存在完全注册
						String mobile_number = json.getJSONObject("data").getString("mobile");
						// Finishes with autoLogin only when the number already bound equals the
						// entered one; otherwise it only informs the user and the screen stays
						// open.
						if(mobile_number.equals(userNumber)){
							CommToast.showToast(context,R.string.wechat_already_bind_phone_number);
							autoLogin();
						}else{
							CommToast.showToast(context,R.string.wechat_already_bind_other_phone_number);
						}
					}else{
						CommToast.showToast(context, msg);
					}
				}

				// Reply to the bindMoblie fallback: success finishes the same way as a direct
				// registration.
				if(requestConfig.url.equals(URLConstant.BIND_MOBLIE)){
					if(error.equals("0")){
						//注册成功,自动登录 （类似第三方平台登录）
						CommToast.showToast(context, "注册成功");
						autoLogin();

					}else{
						CommToast.showToast(context, msg);
					}
				}

			} catch (JSONException e) {
				// The raw reply is appended to the toast only when the application reports debug
				// mode.
				Loger.e("RegisterActivity", e.getMessage());
				String msg = "数据解析错误";
				if(DYWApplication.getInstance().getIsDebuger())
					msg = msg + ":" + responseData;
				CommToast.showToast(context, msg);
			}
		}

	}


	/* 获取验证码 */
	private boolean isByoYomi = false;// 是否正在读秒
	/**
	 * Replaces any pending tick, then posts a runnable that runs at once and reposts itself every
	 * second, decrementing timeTotal before showing it. Example: 60000 shows 59 immediately and 58
	 * a second later; on the tick where less than 1000 remains it zeroes both preference keys and
	 * re-enables the button.
	 */
	private void countDown() {
		if (runnable != null && hander != null) {
			hander.removeCallbacks(runnable);
		}
		runnable = new Runnable() {
			@Override
			public void run() {
				// finish nulls both fields, so a tick still queued after finish returns without
				// touching the views.
				if (hander == null || runnable == null) {
					return;
				}
				if (timeTotal < ONE_SECOND_TIME) {
					isByoYomi = false;
					hander.removeCallbacks(runnable);
					runnable = null;
					UtilSharedPreference.saveLong(context, "regist_count", 0);
					UtilSharedPreference.saveLong(context, "regist_count_now", 0);
					get_verification_code_btn.setEnabled(true);
					get_verification_code_btn.setText(getString(R.string.get_verification_code));
					get_verification_code_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_register_selector));

				} else {
					isByoYomi = true;
					timeTotal = timeTotal - ONE_SECOND_TIME;
					get_verification_code_btn.setText(timeTotal / 1000
							+ getString(R.string.after_second_to_resend));
					get_verification_code_btn.setEnabled(false);
					get_verification_code_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
					hander.postDelayed(runnable, ONE_SECOND_TIME);

				}
			}
		};
		// The start value and current time are saved before the first tick so that onCreate can
		// resume the countdown.
		UtilSharedPreference.saveLong(context, "regist_count", timeTotal);
		UtilSharedPreference.saveLong(context, "regist_count_now", System.currentTimeMillis());
		hander.post(runnable);
	}


	/**
	 * Hands the authorization strings back to the caller in a bundle under the extra key "103"
	 * with RESULT_OK, then closes this screen.
	 */
	private void autoLogin(){
		Bundle bundle = new Bundle();
		bundle.putString("access_token",access_token);
		bundle.putString("scope",scope);
		bundle.putString("expires_in",expires_in);
		bundle.putString("openid",openid);
		bundle.putString("unionid",unionid);
		bundle.putString("refresh_token",refresh_token);

		Intent intent = new Intent();
		intent.putExtra("103",bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void finish() {
		// Stops any pending tick; nulling both fields makes a late tick return early.
		super.finish();
		if (runnable != null && hander != null) {
			hander.removeCallbacks(runnable);
		}
		runnable = null;
		hander = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the callback listener on userNetWork once the activity is destroyed.
		userNetWork.setCallBackResponseListener(null);
	}
}
