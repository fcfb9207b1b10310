/*
 * Sends the account requests: password and third-party login, phone binding, third-party
 * registration, verification codes, password setting and push-service registration. Each request
 * method creates a RequestConfig from the stored context, sets a URLConstant URL, puts its
 * arguments under server parameter keys and calls the inherited request method. Most methods take
 * every value as an argument, but upDataXGService reads uid and sign from the User singleton. The
 * listener is handed to the superclass constructor.
 */
package com.pelriria.net;

import android.content.Context;

import com.pelriria.base.User;
import com.pelriria.interfaces.IResponseListener;

/**
 * 用户操作类
 * 
 */
public class UserNetWork extends NetWork {
	/**
	 * Used to build each RequestConfig; both constructors set it.
	 */
	private Context mContext;
	private IResponseListener listener;

	public UserNetWork(Context context, IResponseListener listener) {
		super(context, listener);
		this.mContext = context;
	}

	public UserNetWork(Context context, IResponseListener listener,
			TpisViewConfig tpisViewConfig) {
		super(context, listener, tpisViewConfig);
		this.mContext = context;
	}

	/**
	 * 登录
	 * 
	 * @param moblie
	 * @param password
	 */
	public void login(String moblie, String password) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.LOGIN;
		// The phone number is sent under the key account, not mobile.
		config.params.put("account", moblie);
		config.params.put("password", password);
		request(config);
	}
	
	/**
	 * 支付
	 * @param url
	 */
	public void pay(String url){
		
	}
	

	/**
	 * 绑定手机号
	 * @param access_token 必填
	 * @param openid	必填
	 * @param unionid	 必填
	 * @param expires_in	必填
	 * @param refresh_token	可不填
	 * @param scope		可不填
	 * @param mobile	必填
	 * @param password	必填
	 * @param code		必填
	 * @param type		必填		1微信 2新浪
	 */
	public void bindMoblie(String access_token, String openid, String unionid,
			String expires_in, String refresh_token, String scope,
			String mobile, String password, String code, String type) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.BIND_MOBLIE;
		// Every argument, including the optional refresh_token and scope, is put without a check,
		// so whatever the caller passes reaches params unchanged.
		config.params.put("access_token", access_token);
		config.params.put("openid", openid);
		config.params.put("unionid", unionid);
		config.params.put("expires_in", expires_in);
		config.params.put("refresh_token", refresh_token);
		config.params.put("scope", scope);
		config.params.put("mobile", mobile);
		config.params.put("password", password);
		config.params.put("code", code);
		config.params.put("type", type);
		request(config);
	}

	/**
	 * 第三方登录
	 * 
	 * @param access_token
	 * @param expires_in
	 * @param refresh_token
	 * @param openid
	 * @param scope
	 * @param unionid
	 * @param type
	 */
	public void aouthLogin(String access_token, String expires_in,
			String refresh_token, String openid, String scope, String unionid,
			String type) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.OAUTH_LOGIN;
		// Carries the same token fields as bindMoblie, in a different argument order, but no
		// phone, password or code. type names the provider, as it does in bindMoblie.
		config.params.put("access_token", access_token);
		config.params.put("expires_in", expires_in);
		config.params.put("refresh_token", refresh_token);
		config.params.put("openid", openid);
		config.params.put("scope", scope);
		config.params.put("unionid", unionid);
		config.params.put("type", type);
		request(config);
	}

	/**
	 * 第三方注册
	 * 
	 * @param access_token
	 * @param openid
	 * @param unionid
	 * @param expires_in
	 * @param refresh_token
	 * @param scope
	 * @param mobile
	 * @param code
	 * @param password
	 */
	public void oauthRegister(String access_token, String openid,
			String unionid, String expires_in, String refresh_token,
			String scope, String mobile, String code, String password,
			String type, String number) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.OAUTH_REGISTER;
		config.params.put("access_token", access_token);
		config.params.put("openid", openid);
		config.params.put("unionid", unionid);
		config.params.put("expires_in", expires_in);
		config.params.put("refresh_token", refresh_token);
		config.params.put("scope", scope);
		config.params.put("mobile", mobile);
		config.params.put("code", code);
		config.params.put("password", password);
		// type and number are missing from the doc comment above, but both are sent under keys of
		// the same name.
		config.params.put("type", type);
		config.params.put("number", number);
		request(config);
	}

	/**
	 * 校验注册 验证码
	 * 
	 * @param mobile
	 * @param code
	 */
	public void registerCodeCheck(String mobile, String code) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.REGISTER_CODE_CHECK;
		config.params.put("mobile", mobile);
		config.params.put("code", code);
		request(config);
	}

	/**
	 * 注册验证码
	 * 
	 * @param mobile
	 */
	public void egisterCode(String mobile) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.EGISTER_CODE;
		config.params.put("mobile", mobile);
		request(config);
	}

	/**
	 * 设置手机密码
	 * 
	 * @param mobile
	 * @param code
	 * @param password
	 */
	public void settingMobilePassword(String mobile, String code,
			String password) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.SETTING_MOBILE_PASSWORD;
		config.params.put("mobile", mobile);
		config.params.put("code", code);
		config.params.put("password", password);
		request(config);
	}

	public void mobilePasswordCodeCheck(String mobile, String code) {
		RequestConfig config = new RequestConfig(this.mContext);
		// Sends the same mobile and code pair as registerCodeCheck, but to a separate URL used for
		// the password flow.
		config.url = URLConstant.MOBILE_PASSWORD_CODE_CHECK;
		config.params.put("mobile", mobile);
		config.params.put("code", code);
		request(config);
	}

	public void mobilePasswordCode(String mobile) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.MOBILE_PASSWORD_CODE;
		config.params.put("mobile", mobile);
		request(config);
	}

	/**
	 *
	 * @param number 推送消息的id
     */
	public void upDataXGService(String number) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.XG_CODE;
		// uid and sign are read from the User singleton at call time, so whatever it holds at that
		// moment is what gets sent.
		config.params.put("uid", User.getInstance().getUid());
		config.params.put("sign", User.getInstance().getSign());
		// The argument goes out under the key account, and type is fixed at the int 3 rather than
		// passed in.
		config.params.put("account", number);
		config.params.put("type", 3);
		request(config);
	}
}
