/*
 * Logs a user in two steps. First a TLS password login runs; on success it builds a TIMUser from
 * the returned account info and logs into the IM server through MyTCManager, using the user
 * signature that TLSHelper holds for that identifier. Only when the IM login succeeds is the
 * identifier saved to preferences and to DYWApplication.Identify, after which MainActivity opens
 * and this screen finishes. The saved identifier is filled back into the name field the next time
 * this screen opens.
 */
package com.pelriria.showActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelriria.R;
import com.pelriria.activity.MainActivity;
import com.pelriria.app.DYWApplication;
import com.pelriria.app.MyTCManager;
import com.pelriria.base.BaseActivity;
import com.pelriria.interfaces.LoginOrOutTMListener;
import com.pelriria.utils.Constants;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.UtilSharedPreference;
import com.tencent.TIMUser;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSHelper;
import tencent.tls.platform.TLSPwdLoginListener;
import tencent.tls.platform.TLSUserInfo;

public class TMLoginActivity extends BaseActivity {

	private TMLoginActivity context;
	private EditText userName,passWord;
	private Button btnLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tm_activity_login);
		context = this;
		initView();
	}

	private void initView() {
		userName = (EditText) findViewById(R.id.userName);
		// This reads the value that goToLogin's success callback saves under the key "Identify".
		String savedIdentify = UtilSharedPreference.getStringValue(context,"Identify");
		if(!TextUtils.isEmpty(savedIdentify)){
			userName.setText(savedIdentify);
		}
		passWord = (EditText) findViewById(R.id.passWord);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}
	private void login(){
		// The identifier and password are passed on exactly as typed in the two fields.
		String Identifier =userName.getText().toString();
		String PasssWord = passWord.getText().toString();
		// The password is sent as bytes in the platform default charset. Only the success callback
		// continues; a failure or timeout is shown in a toast and leaves the screen as it is.
		TLSHelper.getInstance().TLSPwdLogin(Identifier , PasssWord.getBytes(), new TLSPwdLoginListener() {
			// The image-code callbacks have empty bodies, so a request for an image code changes
			// nothing on screen.
			@Override
			public void OnPwdLoginReaskImgcodeSuccess(byte[] bytes) {

			}

			@Override
			public void OnPwdLoginSuccess(TLSUserInfo tlsUserInfo) {
				goToLogin(tlsUserInfo);
			}

			@Override
			public void OnPwdLoginNeedImgcode(byte[] bytes, TLSErrInfo tlsErrInfo) {

			}

			@Override
			public void OnPwdLoginFail(TLSErrInfo tlsErrInfo) {
				Toast.makeText(context, "登录失败:" + tlsErrInfo.ErrCode + ":" + tlsErrInfo.Msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnPwdLoginTimeout(TLSErrInfo tlsErrInfo) {
				Toast.makeText(context, "登录超时:" + tlsErrInfo.ErrCode + ":" + tlsErrInfo.Msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void goToLogin(TLSUserInfo tlsUserInfo){
		TIMUser user = new TIMUser();
		//账号类型
		user.setAccountType(String.valueOf(tlsUserInfo.accountType));
		user.setAppIdAt3rd(String.valueOf(Constants.Show.SDK_APPID));
		//用户标识接入方用户账号，使用 TLS 登录态请填 TLS 返的 Identifier
		user.setIdentifier(tlsUserInfo.identifier);
		//票据
		String sing = TLSHelper.getInstance().getUserSig(tlsUserInfo.identifier);
		MyTCManager.getInstance().LoginTCIM(user,sing,new LoginOrOutTMListener() {
			@Override
			public void onError(int i, String s) {
				// The error text is logged and then shown in a toast through the application
				// context.
				String s1 = "IMServer登录失败:"+i+":"+s;
				Log.e("",s1);
				Toast.makeText(DYWApplication.baseContext,s1,Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess() {
				//保存账号名
				UtilSharedPreference.saveString(context, "Identify", userName.getText().toString());
				DYWApplication.Identify = userName.getText().toString();
				//成功，跳转到主界面
				ScreenSwitch.switchActivity(context, MainActivity.class, null);
				// Finishing keeps Back in MainActivity from returning to this login screen.
				ScreenSwitch.finish(context);
			}
		});

	}

}
