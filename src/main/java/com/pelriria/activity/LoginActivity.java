/*
 * Runs the login screen, which supports account-and-password login and WeChat OAuth login. Both
 * paths go through userNetWork, whose replies come back to response(). On success, the reply's
 * "data" object is kept in the data field and used to sign in to IM through goToLogin. After IM
 * sign-in succeeds, the code requests the user's profile and then the vote identity through
 * listener, and only then saves the user, broadcasts the outcome and finishes. The data, OAuth
 * token and userInfo fields are shared across these asynchronous steps, so each step depends on
 * the one before it having stored its result.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.DYWApplication;
import com.pelriria.app.MyTCManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.UserInfo;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.database.ChatDbHelper;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.interfaces.ITPartyLoginListening;
import com.pelriria.interfaces.LoginOrOutTMListener;
import com.pelriria.net.EventNetWork;
import com.pelriria.net.FeedNetWork;
import com.pelriria.net.PersonalCenterNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.net.UserNetWork;
import com.pelriria.notify.MyXGNotification;
import com.pelriria.utils.Constants;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UmengTools;
import com.pelriria.utils.UtilSharedPreference;
import com.pelriria.wxapi.WeiXinPresenter;
import com.tencent.TIMUser;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Activity
 */
public class LoginActivity extends LoadActivity {
	private static final String TAG = "LoginActivity";
	/**
	 * Set to this at the start of onCreate so that the analytics event and the listeners can use
	 * it before super.onCreate runs.
	 */
	private LoginActivity context;
	private EditText edit_input_number;
	private EditText edit_input_pwd;
	private TextView forget_pwd;
	private Button login_btn;
	private Button register_btn;
	private ImageView wechat_login;
	private boolean isCorrectPwd;
	private boolean isCorrectNumber;
	/**
	 * The two request codes tell onActivityResult which child screen is returning: the bind-phone
	 * screen or the register screen.
	 */
	public static final int REQUEST_BIND_NUMBER_CODE = 111;
	public static final int REQUEST_REGISTER_CODE = 112;
	private UserNetWork userNetWork;
	private EventNetWork eventNetWork;
	private PersonalCenterNetWork centerNetWork;//个人主页的接口类
	private LoadingDialog dialog;
	/**
	 * These six OAuth fields outlive a single request. The bind-phone retry in onActivityResult
	 * resends them, and response() copies them into the bind-phone bundle.
	 */
	private String access_token;
	private String openid;
	private String scope;
	private String unionid;
	private String expires_in;
	private String refresh_token;
    private FeedNetWork mFeedNetWork;
	/**
	 * Server error codes are compared as strings because response() reads the "error" field with
	 * getString.
	 */
	public static final String GET_USER_INFO_ERROR = "6010603";
	public static final String USER_NOT_BIND_PHONE_NUMBER = "6010606";
	public static final String ACCOUNT_NUMBER_NOT_EXIST = "6010502";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate because UmengTools.onEvent on the next line already needs
		// the context.
		context = this;
		UmengTools.onEvent(context, "LogIns");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getTitleBarManager().setTitleText(R.string.login_hint);
		getTitleBarManager().setDefaultBackViewOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginFail();
				ScreenSwitch.finish(context);
			}
		});
        hide();
		TpisViewConfig tpisViewConfig = new TpisViewConfig(context);
		// The shared tips and the loading view are turned off so that this screen's own
		// LoadingDialog and toasts are the only feedback during login.
		tpisViewConfig.isServiceCommTips = false;
		tpisViewConfig.isClientCommTips = false;
        tpisViewConfig.isShowLoading = false;
		// userNetWork reports to this activity's response() method. eventNetWork and mFeedNetWork
		// report to the anonymous listener field instead.
		userNetWork = new UserNetWork(context, this, tpisViewConfig);
		eventNetWork = new EventNetWork(context, listener, tpisViewConfig);
        mFeedNetWork = new FeedNetWork(context, listener, tpisViewConfig);
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Loger.e("onNewIntent", "onNewIntent  LoginActivity");
	}
	@Override
	public void reLoad() {
	}

	@Override
	public void setSystemBarTintColor(Activity activity) {
		setSystemBarTintColor(context, R.color.login_gray);
	}

	private void initView() {
		edit_input_number = (EditText) findViewById(R.id.edit_input_number);
		edit_input_pwd = (EditText) findViewById(R.id.edit_input_pwd);
		forget_pwd = (TextView) findViewById(R.id.forget_pwd);
		forget_pwd.setOnClickListener(this);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		register_btn = (Button) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);
		wechat_login = (ImageView) findViewById(R.id.wechat_login);
		wechat_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_pwd:
			UmengTools.onEvent(context, "set_code");
			ScreenSwitch.switchActivity(context,
					EnsurePhoneActivity.class, null);
			break;
		case R.id.login_btn:
			checkLoginState();
			break;
		case R.id.register_btn:
			ScreenSwitch.switchActivity(context, RegisterActivity.class, null,
					REQUEST_REGISTER_CODE);
			break;
		case R.id.wechat_login:
			UmengTools.onEvent(context, "LogIn_WeChat");
			CommToast.showToast(context, R.string.load_wechat_login_web, 0);
			// The dialog is created once and then reused. Later taps only show it again if it is
			// hidden.
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			} else {
				dialog = MyDialog.getInstance().Loading(context,null);
				dialog.setCanceledOnTouchOutside(true);
				// Returning false leaves every key unhandled here, so the dialog's default
				// back-key handling still applies.
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return false;
					}
				});
				dialog.show();
			}
			WeiXinPresenter.login(context, SHARE_MEDIA.WEIXIN,
					new ITPartyLoginListening() {

						@Override
						public void onError(String msg) {
							cancelDialog();
							CommToast.showToast(context, msg);
						}

						@Override
						public void onComplete(Map<String, String> result) {
							// If the activity is finishing, the result is dropped. No fields are
							// written and no request is started.
							if (!isFinishing()) {
								access_token = result.get("access_token");
								scope = result.get("scope");
								expires_in = result.get("expires_in");
								openid = result.get("openid");
								unionid = result.get("unionid");
								refresh_token = result.get("refresh_token");
								// All six values must be present before the OAuth login is sent.
								// If any one is null, the dialog is hidden and a failure toast is
								// shown instead.
								if (access_token != null && scope != null
										&& expires_in != null && openid != null
										&& unionid != null
										&& refresh_token != null) {
									userNetWork
											.aouthLogin(
													access_token,
													expires_in,
													refresh_token,
													openid,
													scope,
													unionid,
													"102");
								} else {
									cancelDialog();
									CommToast.showToast(
											context,
											context.getString(R.string.wechat_aouth_failed));
								}
							}
						}

						@Override
						public void onCancel(String msg) {
							cancelDialog();
							CommToast.showToast(context, msg);
						}
					});
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is forwarded to the social SDK so it can finish its own authorisation flow,
		// whatever request code is involved.
		UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// When the bind-phone screen returns OK, OAuth login is retried with the token fields
			// kept from the earlier attempt.
			if (requestCode == REQUEST_BIND_NUMBER_CODE) {
				if (dialog != null) {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				} else {
					dialog = MyDialog.getInstance().Loading(context, null);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
				userNetWork.aouthLogin(access_token, expires_in, refresh_token,
						openid, scope, unionid, "102");
			} else if (requestCode == REQUEST_REGISTER_CODE) {
				if (data.getExtras() != null) {
					if (dialog != null) {
						if (!dialog.isShowing()) {
							dialog.show();
						}
					} else {
						dialog = MyDialog.getInstance().Loading(context, null);
						dialog.setCancelable(false);
						dialog.show();
					}
					Bundle bundle = data
							.getBundleExtra("103");
					access_token = bundle.getString("access_token");
					scope = bundle.getString("scope");
					expires_in = bundle.getString("expires_in");
					openid = bundle.getString("openid");
					unionid = bundle.getString("unionid");
					refresh_token = bundle.getString("refresh_token");

					userNetWork.aouthLogin(access_token, expires_in,
							refresh_token, openid, scope, unionid,
							"102");
				}
			}
		}

	}

	/**
	 * Checks run in this order: account not blank, trimmed account length 6 to 11, password not
	 * empty, and password length 6 to 16, measured untrimmed. For example, " 12345 " trims to 5
	 * characters and gets the length-error toast. Only input that passes every check reaches
	 * userNetWork.login.
	 */
	private void checkLoginState() {
		String userName = edit_input_number.getText().toString();
		String userPwd = edit_input_pwd.getText().toString();
		if (userName.trim().isEmpty()) {
			CommToast
					.showToast(context, R.string.account_can_not_be_empty);
		} else {
			if (userName.trim().length() <= 11
					&& userName.trim().length() >= 6) {
				if (userPwd.isEmpty()) {
					CommToast.showToast(context,
							R.string.password_can_not_be_empty);
				}else {
					if (userPwd.length()>=6 && userPwd.length()<=16) {
						// Clears any payload left from an earlier login so the new response starts
						// from nothing.
						data = null;
						if (dialog != null) {
							if (!dialog.isShowing()) {
								dialog.show();
							}
						} else {
							dialog = MyDialog.getInstance().Loading(context,
									null);
							dialog.setCancelable(false);
							dialog.show();
						}
						userNetWork.login(userName, userPwd);
					}else {
						CommToast.showToast(context,
								R.string.only_input_6_interval_16_chars);
					}
				}
			} else {
				CommToast.showToast(context,
						R.string.input_length_error);
			}
		}
	}
    /**
     * Also resets data, so every path that ends the flow here leaves no login payload behind.
     */
    private void cancelDialog(){
		data = null;
        if (dialog != null) {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

	@Override
	public void response(boolean isSuccess, RequestConfig rc,
			ResponseResult rt) {
        // Replies that arrive after the activity is destroyed are ignored, so nothing touches
        // views or dialogs that are gone.
        if (isDestroy) {
            return;
        }
			if (!isSuccess) {
				cancelDialog();
				CommToast.showToast(context,
						getResources().getString(R.string.server_error));
			} else {
				String jsonStr = rt.responseData.toString();
				try {
					JSONObject object = new JSONObject(jsonStr);
					String errorCode = object.getString("error");
					String msg = object.getString("message");
					// Error "0" stores the payload and starts IM sign-in. The dialog stays up,
					// because the remaining steps continue in goToLogin and listener.
					if (errorCode.equals("0")) {
						data = object.getJSONObject("data");
						goToLogin(data.optString("IM_sign"),data.optString("IM_identifier"));

					} else if (errorCode.equals(USER_NOT_BIND_PHONE_NUMBER)
							|| errorCode.equals(GET_USER_INFO_ERROR)) {
						// Unbound phone and user-info errors open the bind-phone screen with the
						// OAuth values and the error code. The dialog is left showing, and
						// onActivityResult resends the login when that screen returns OK.
						Bundle bundle = new Bundle();
						bundle.putString("access_token", access_token);
						bundle.putString("scope", scope);
						bundle.putString("expires_in", expires_in);
						bundle.putString("openid", openid);
						bundle.putString("unionid", unionid);
						bundle.putString("refresh_token", refresh_token);
						bundle.putString("wechat_type_key",
								"102");
						bundle.putString("error_code", errorCode);
						ScreenSwitch
								.switchActivity(context,
										BindPhoneNumberActivity.class, bundle,
										REQUEST_BIND_NUMBER_CODE);

					} else if (errorCode.equals(ACCOUNT_NUMBER_NOT_EXIST)) {
						cancelDialog();
						// A trimmed input of exactly 11 characters gets the phone-number message.
						// Any other length gets the other account-number message.
						if (edit_input_number.getText().toString().trim().length() == 11) {
							CommToast
									.showToast(
											context,
											getString(R.string.this_phone_number_input_error_please_register));
						} else {
							CommToast
									.showToast(
											context,
											getString(R.string.this_spokes_number_input_error_please_register));
						}
					} else {
						cancelDialog();
						CommToast.showToast(context, msg);
					}
				} catch (JSONException e) {
					Loger.e("RegisterActivity", e.getMessage());
					String s = "数据解析错误";
					// In debug mode the raw response text is added to the parse-error toast.
					if (DYWApplication.getInstance().getIsDebuger()) {
						s += (":" + jsonStr);
					}
					CommToast.showToast(context, s);
					cancelDialog();
				}
			}

	}

	/**
	 * optString returns an empty string for a missing key, so absent fields are saved as empty
	 * values rather than causing a failure. initUserInfo runs after saveUserInfo so that the
	 * shared User object reflects the newly saved values.
	 */
	public void jsonUserMsg(JSONObject data) throws JSONException {
		String uid = data.optString("uid");
		String token = data.optString("token");
		String sign = data.optString("sign");
		String role = data.optString("role");
		String mobile = data.optString("mobile");
		String token_name = data.optString("token_name");
		String token_domain = data.optString("token_domain");
		String IM_sign = data.optString("IM_sign");
		String IM_identifier = data.optString("IM_identifier");
		String number = data.optString("number");// 叉子号，登录后保存在本地
        CommToast.showToast(context, getString(R.string.login_success));
		User.getInstance().saveUserInfo(context, uid, role, mobile, sign,
				token, token_name, token_domain, IM_sign, IM_identifier, number);
		User.getInstance().initUserInfo(context);
		// The account number is also stored under the notification key.
		UtilSharedPreference.saveString(context, MyXGNotification.KEY, number);
	}

	@Override
	protected void onDestroy() {
		// Detaching the callbacks keeps late replies from these two clients from reaching a
		// destroyed activity.
		if (userNetWork != null) {
			userNetWork.setCallBackResponseListener(null);
		}
		if (eventNetWork != null) {
			eventNetWork.setCallBackResponseListener(null);

		}
		super.onDestroy();
	}

	/**
	 * 处理个人信息与身份信息请求的回调
	 */
	IResponseListener listener = new IResponseListener() {

		@Override
		public void response(boolean isSuccess, RequestConfig rc,
				ResponseResult rt) {
            // Each reply is matched on rc.url. A user-info reply leads to the vote-info request,
            // and a vote-info reply completes the login.
            if (!isDestroy) {
                if (isSuccess) {
                    try {
                        SimpleArrayMap<String, Object> map;
                        if (rc.url.equals(URLConstant.GET_USER_INFO)) {
                            map = JsonParseUtils.getUserInfo(rt.responseData.toString().trim());
                            // A null or non-numeric "error" entry makes this cast throw. The catch
                            // below turns that into the server-error toast.
                            int error = (int) map.get("error");
                            String message = "" + map.get("message");
                            // Any non-zero code, including these two listed ones, hides the dialog
                            // and shows the server's message.
                            if (error == 6050101) {
                                cancelDialog();
                                CommToast.showToast(context, message);
                            } else if (error == 6050102) {
                                cancelDialog();
                                CommToast.showToast(context, message);

                            } else if (error == 0) {
                                // The profile is kept in userInfo until the vote reply adds the
                                // identity fields to it.
                                userInfo = (UserInfo) map.get("userInfo");
                                // uid and sign come from the payload that response() stored. The
                                // dialog is never dismissed between these steps, because data must
                                // still be set when this runs.
                                eventNetWork.getMyVoteInfo(data.getString("uid"),
                                        data.getString("sign"), "5");
                            } else {
                                cancelDialog();
                                CommToast.showToast(context, message);
                            }
                        } else if (rc.url.equals(URLConstant.GET_MY_VOTE_INFO)) {
                            map = JsonParseUtils.getManInfo(rt.responseData.toString().trim());
                            int error = (int) map.get("error");
                            String message = "" + map.get("message");
                            if (error == 0) {
                                String identity = "" + map.get("identity");
                                int identity_id = (int) map.get("identity_id");

                                // jsonUserMsg saves and reloads the user before the chat database
                                // is opened. This ordering means getUid() returns the uid that
                                // just logged in.
                                jsonUserMsg(data);
                                userInfo.setIdentity(identity);
                                userInfo.setIdentity_id(identity_id);
                                User.getInstance().saveUserSettings(context, userInfo);
                                ChatDbHelper.getInstance(User.getInstance().getUid());
                                // RESULT_OK plus the "com.dyw.goto_login" broadcast tell the
                                // caller and any receivers that login finished.
                                setResult(RESULT_OK);
                                cancelDialog();
                                sendBroadcast(new Intent("com.dyw.goto_login"));
                                ScreenSwitch.finish(context);
                            }else if (error == 6090202){
                                jsonUserMsg(data);
                                User.getInstance().saveUserSettings(context, userInfo);
                                ChatDbHelper.getInstance(User.getInstance().getUid());
                                setResult(RESULT_OK);
                                cancelDialog();
                                sendBroadcast(new Intent("com.dyw.goto_login"));
                                ScreenSwitch.finish(context);
                            } else {
                                cancelDialog();
                                CommToast.showToast(context,getResources().getString(R.string.server_error));

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        cancelDialog();
                        CommToast.showToast(context, getResources().getString(R.string.server_error));
                    }
                } else {
                    cancelDialog();
                    CommToast.showToast(context, getResources().getString(R.string.server_error));
                }
            }
		}
	};
	/**
	 * Set by the user-info reply and finished off by the vote-info reply.
	 */
	private UserInfo userInfo;
	/**
	 * Holds the login payload from response(). goToLogin's success callback and listener both read
	 * it. It is cleared by checkLoginState and cancelDialog.
	 */
	JSONObject data=null;


	/**
	 * 登录im
	 * @param sing
	 * @param indentify
     */
	private void goToLogin(String sing,String indentify) {
		// The IM user is built from the fixed account type and app ID in Constants, plus the
		// identifier the server returned.
		TIMUser user = new TIMUser();
		user.setAccountType(String.valueOf(Constants.Show.ACCOUNT_TYPE));
		user.setAppIdAt3rd(String.valueOf(Constants.Show.SDK_APPID));
		user.setIdentifier(indentify);
		MyTCManager.getInstance().LoginTCIM(user, sing, new LoginOrOutTMListener() {
			@Override
			public void onSuccess() {
				try {
					//到个人中心去请求个人的信息
					//获取个人中心的网络请求框架
                    TpisViewConfig tpisViewConfig = new TpisViewConfig(context);
                    // The network client is created only after IM sign-in succeeds, and its
                    // replies go to listener. This is what chains the profile request after the IM
                    // step.
                    tpisViewConfig.isShowLoading = false;
					centerNetWork = new PersonalCenterNetWork(context, listener, tpisViewConfig);
					// getString throws if uid or sign is missing. The catch then shows the
					// server-error toast and ends the flow.
					centerNetWork.getUserInfo(data.getString("uid"),
							data.getString("sign"));

				} catch (JSONException e) {
					e.printStackTrace();
					CommToast.showToast(context,getResources().getString(R.string.server_error));
					cancelDialog();
				}

			}

			@Override
			public void onError(int code, String desc) {
				// On IM failure the code and description are logged, and the user sees only the
				// fixed message.
				CommToast.showToast(context, "IM登录异常10005");
				Loger.e("LoginTCIM", "code=" + code +",desc="+desc);
				cancelDialog();
			}
		});
	}

	/**
	 * 给登录按钮给色
	 *
	 */
	private void setBtnEnable(boolean isValid) {
		login_btn.setEnabled(isValid);
		login_btn.setBackgroundDrawable(isValid ? getResources().getDrawable(
				R.drawable.btn_selector) : getResources().getDrawable(
				R.drawable.btn_gray));
	}

	/**
	 * 手机号输入监听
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
				if (isCorrectPwd) {
					setBtnEnable(true);
				}
			} else {
				isCorrectNumber = false;
				setBtnEnable(false);
			}
		}
	}

	/**
	 * 输入密码监听
	 */
	private class InputPwdTextWatcher implements TextWatcher {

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
			if (Tools.checkPwd(s.toString())) {
				isCorrectPwd = true;
				if (isCorrectNumber) {
					setBtnEnable(true);
				}
			} else {
				isCorrectPwd = false;
				setBtnEnable(false);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isdown;
		// The back key, like the title-bar back button, first broadcasts the failure and then
		// finishes. It returns true, so the key is consumed and super is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			loginFail();
			ScreenSwitch.finish(context);
			isdown = true;
		} else {
			isdown = super.onKeyDown(keyCode, event);
		}
		return isdown;
	}

	/**
	 * 登陆失败退出
	 */
	private void loginFail() {
		// Only sends the "com.dyw.goto_fail" broadcast. The activity itself is finished by the
		// caller.
		sendBroadcast(new Intent("com.dyw.goto_fail"));
	}
}
