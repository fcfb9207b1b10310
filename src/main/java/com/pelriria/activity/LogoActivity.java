/*
 * Splash screen that either finishes a notification-driven APK download or starts the app. A
 * "download_error" or "download_finish" extra cancels the update notification, may launch the
 * installer, and finishes at once. A normal launch shows the version name, logs into the IM SDK
 * when a stored identifier exists, and then always reaches initConfig from either login outcome.
 * When H5URLConstant.init returns true, config is fetched in the background and MainActivity opens
 * after 1 s whatever the result. Otherwise this activity is the listener and opens MainActivity
 * only after a successful config reply, showing a tap-to-retry tip on failure.
 */
package com.pelriria.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriria.R;
import com.pelriria.app.DYWApplication;
import com.pelriria.app.MyTCManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.comm.CommToast;
import com.pelriria.data.SystemConfing;
import com.pelriria.database.ChatDbHelper;
import com.pelriria.interfaces.ILoadingListening;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.interfaces.LoginOrOutTMListener;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.SystemSettingsNetWork;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.utils.Constants;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.tencent.TIMUser;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面
 */
public class LogoActivity extends LoadActivity implements ILoadingListening {
	private LogoActivity mContext;
	private TextView mVersionView, mTpisView;
	/**
	 * Request used when H5URLConstant.init returns false; its replies reach response() here, and
	 * onClick reuses it to retry.
	 */
	private SystemSettingsNetWork mSystemSettingsNetWork = null;
	/**
	 * Created only on the path that jumps after a fixed delay, so onDestroy can drop that pending
	 * jump.
	 */
	private Handler mHandler;
	/**
	 * Request for the delayed-jump path; its listener only stores the config and never navigates.
	 */
	private SystemSettingsNetWork settingsNetWork=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView because window features must be
		// requested before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext = this;

		// 下载失败时取消通知并结束
		if (getIntent().getBooleanExtra("download_error", false)) {
			// The notification id belongs to UpdateActivity, so both download outcomes clear that
			// activity's notification.
			NotificationManager nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			nm.cancel(UpdateActivity.notification_id);
			finish();
		} else if (getIntent().getBooleanExtra("download_finish", false)) {
			NotificationManager nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			nm.cancel(UpdateActivity.notification_id);
			if (getIntent().getStringExtra("file_path") != null) {
				// The installer is started before finish(), so finishing this splash does not stop
				// the install screen.
				installApk(getIntent().getStringExtra("file_path"));
			} else {
				CommToast.showToast(mContext, "下载路径错误，请重新下载");
			}
			finish();
		} else {
			setContentView(R.layout.activity_logo);
			getTitleBarManager().noTitleBar();
			hide();
			mVersionView = (TextView) findViewById(R.id.txt_version_name);
			String version = Tools.getVersionName(this);
			// An empty version name stays empty; otherwise it gets a prefix, e.g. "2.3.1" becomes
			// "v2.3.1".
			version = version.equals("") ? version : "v" + version;
			mVersionView.setText(version);
			mTpisView = (TextView) findViewById(R.id.txt_load_tpis);
		goToLogin();
		}
	}
	
	
	private void goToLogin(){
		//首次启动为空，退出登录
		if(TextUtils.isEmpty(User.getInstance().getImIdentifier())){
			User.getInstance().Logout(mContext);
			initConfig();
		} else {
			final TIMUser user = new TIMUser();
			user.setAccountType(String.valueOf(Constants.Show.ACCOUNT_TYPE));
			user.setAppIdAt3rd(String.valueOf(Constants.Show.SDK_APPID));
			user.setIdentifier(User.getInstance().getImIdentifier());
			// Login is asynchronous; both callbacks call initConfig, so the splash moves on
			// whether IM login fails or succeeds, and a failure also logs the user out.
			MyTCManager.getInstance().LoginTCIM(user, User.getInstance().getImSign(), new LoginOrOutTMListener() {
				
				@Override
				public void onError(int errorCode, String errorInfo) {
					Log.e("LoginTCIM", "IMServer登录失败:"+errorCode+":"+errorInfo);
					Toast.makeText(DYWApplication.baseContext, "IMServer登录失败:"+errorCode+":"+errorInfo, Toast.LENGTH_SHORT).show();
					User.getInstance().Logout(mContext);
					initConfig();
					MyTCManager.TM_ISLOGIN = false;
				}

				@Override
				public void onSuccess() {
					MyTCManager.TM_ISLOGIN = true;
					initConfig();
					// The chat database is opened for the current uid only after a successful IM
					// login.
					ChatDbHelper.getInstance(User.getInstance().getUid());
				}
			});			
		}	
	}
	
	private void initConfig() {
		// 缓存初始化
		
		if (H5URLConstant.init(mContext)) {
			Loger.d("LogoActivity", "cache load");
			TpisViewConfig vc = new TpisViewConfig(mContext);
			vc.setLoadingView(this);
			vc.isCommTips=false;
			 settingsNetWork = new SystemSettingsNetWork(
					mContext, new IResponseListener() {
						@Override
						public void response(boolean isSuccess,
								RequestConfig rc, ResponseResult rt) {

							try {
								if (isSuccess) {
									JSONObject object = new JSONObject(
											rt.responseData.toString());
									// The reply's "error" field is compared as the string "0"; any
									// other value leaves the config unchanged.
									if (object.getString("error").equals("0")) {
										SystemConfing.getInstance().initSystem(
												LogoActivity.this,
												rt.responseData.toString());
										Loger.e("LogoActivity",
												"responseData");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}, vc);
			settingsNetWork.getSystemConfig();
			mHandler = new Handler();
			// MainActivity opens 1000 ms later regardless of whether the config request succeeded.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					jumpMain();
				}
			}, 1000);
		} else {
			Loger.d("LogoActivity", "net load");
			TpisViewConfig vc = new TpisViewConfig(mContext);
			vc.setLoadingView(this);
			vc.isCommTips=false;
			// Passing this makes response() below handle the reply, and it decides whether to
			// navigate.
			mSystemSettingsNetWork = new SystemSettingsNetWork(mContext, this, vc);
			mSystemSettingsNetWork.getSystemConfig();
		}

	}

	@Override
	public void reLoad() {

	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		try {
			if (isSuccess) {
				JSONObject object = new JSONObject(rt.responseData.toString());
				if (object.getString("error").equals("0")) {
					SystemConfing.getInstance().initSystem(this,
							rt.responseData.toString());
					jumpMain();
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mTpisView.setText(R.string.logo_reload);
		mTpisView.setOnClickListener(this);
	}

	private void jumpMain() {
		ScreenSwitch.switchActivity(mContext, MainActivity.class, null);
		ScreenSwitch.finish(mContext);
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void setIsCancelLoading(boolean iscancel) {

	}

	@Override
	public void showLoading() {
		// The click listener is removed while loading so a second tap cannot start a duplicate
		// request; response() restores it on failure.
		mTpisView.setOnClickListener(null);
		mTpisView.setText(R.string.logo_initing);
	}

	@Override
	public void hiedLoading() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == mTpisView.getId()) {
			// A tap on the retry tip repeats the same config request.
			mSystemSettingsNetWork.getSystemConfig();
		}
	}

	private void installApk(String mFilePath) {
		File apkFile = new File(mFilePath);
		if (apkFile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + mFilePath),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}

}
