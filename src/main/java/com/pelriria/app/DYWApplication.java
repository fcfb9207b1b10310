/*
 * Sets up the app's shared services each time the process starts. It stores itself and the
 * application context in static fields and reads the debug flag from a boolean resource. It then
 * starts location, initializes NoHttp with its request and download queues, loads URL constants,
 * user info and common request parameters, and registers the WeChat API. Finally it sets
 * share-platform keys, installs the Tencent IM offline-push listener and loads emoji data. Other
 * classes reach the queues and the WeChat API through getInstance and the getters.
 */
package com.pelriria.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import com.pelriria.R;
import com.pelriria.base.User;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.RequestCommonParams;
import com.pelriria.net.URLConstant;
import com.pelriria.notify.MyNotification;
import com.pelriria.service.LocationService;
import com.pelriria.utils.FaceUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.UtilSharedPreference;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.SocializeConstants;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.download.DownloadQueue;

/**
 * ---------Application
 */

public class DYWApplication extends Application {
	private final String TAG = "DYWApplication";
	public static boolean MainActivityIsDestroy = false;

	public static String Identify;

	/**
	 * Starts as true, but Initialize overwrites it with R.bool.app_debuger before onCreate passes
	 * it to NoHttp's Logger.
	 */
	private boolean isDebuger = true;

	public static Context baseContext;
	public Vibrator mVibrator;

	private Notification notify;
	private NotificationManager manger;
	private RequestQueue noHttpRequeste;
	private DownloadQueue downloadQueue;
	private UMShareAPI mShareAPI;
	// -----------Singleton-------
	private static DYWApplication DYW_APPLICATION = null;
	private MyTCManager TCMananger;

	/**
	 * Returns null until onCreate has run Initialize.
	 */
	public static DYWApplication getInstance() {
		return DYW_APPLICATION;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		// Must come first, because every later step passes DYW_APPLICATION, which is null until
		// Initialize sets it.
		Initialize();

		Loger.d(TAG, "DYWApplication onCreate debuger:" + isDebuger);
		//定位
		LocationService.getInstance(DYW_APPLICATION).start();

		mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

		// --------------NoHttp-初始化
		NoHttp.init(DYW_APPLICATION);
		Logger.setDebug(isDebuger );
		//初始化请求队列和URL
		getNoHttpRequest();
		getNoHttpDownLoad();
		URLConstant.init(DYW_APPLICATION);
		H5URLConstant.init(DYW_APPLICATION);
		User.getInstance().initUserInfo(DYW_APPLICATION);
		RequestCommonParams.getInstance().init(DYW_APPLICATION);
		getWechat();

		initPlatformLogin();
		initTCIM();
		initFace();//表情
	}
	private void initFace(){
		FaceUtils faceUtils =FaceUtils.getInstance();
		faceUtils.initFaces();
	}

	private static IWXAPI api;
	private int priority=1;

	/** 初始化腾讯IM */
	private void initTCIM() {

		Foreground.init(this);
		//只在主进程中设置
		if (MsfSdkUtils.isMainProcess(this)) {
			/**初始化TIM离线推送监听器*/
			TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
				@Override
				public void handleNotification(TIMOfflinePushNotification notification) {
					boolean isStart = UtilSharedPreference.getBooleanValue(DYWApplication.getInstance(), "message_notify", true);
					boolean isStartTM = UtilSharedPreference.getBooleanValue(DYWApplication.getInstance(), "show_message_notify", true);
					// A notification is shown only when both preference flags are true; each flag
					// counts as true when it has never been saved.
					if(isStart&&isStartTM){
						MyNotification.notifyBulderNewMessage(DYWApplication.getInstance(),"您有一条新消息",false);
					}

				}
			});
		}

		MyTCManager.getInstance().setEnv(0);
	}

	/** 初始化友盟登录 */
    private void initPlatformLogin() {

        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");

		SocializeConstants.APPKEY="YOUR_UMENG_APP_KEY";

    }

	public static IWXAPI getWechat(){
		// The API object is created once and registered at creation. registerApp then runs again
		// on every call, including the first, and its result is only logged.
		if(api == null){

			api =  WXAPIFactory.createWXAPI(DYW_APPLICATION, "YOUR_WECHAT_APP_ID", true);
			boolean b = api.registerApp("YOUR_WECHAT_APP_ID");

			Loger.e("","b="+b);
		}
		api.registerApp("YOUR_WECHAT_APP_ID");
		return api;
	}

	public RequestQueue getNoHttpRequest() {
		if (noHttpRequeste == null) {
			noHttpRequeste = NoHttp.newRequestQueue();
		}
		return noHttpRequeste;
	}

	public DownloadQueue getNoHttpDownLoad() {
		if (downloadQueue == null) {
			downloadQueue = NoHttp.newDownloadQueue();
		}
		return downloadQueue;
	}

	private void Initialize() {
		DYW_APPLICATION = this;
		baseContext = getApplicationContext();
		isDebuger = getResources().getBoolean(R.bool.app_debuger);
	}

	public boolean getIsDebuger() {
		return isDebuger;
	}

	public void setIsDebuger(boolean debuger) {
		this.isDebuger = debuger;
	}


	public int getPriority() {
		// Increments before returning, so the first call gives 2, then 3 and so on. It never
		// resets, and after Integer.MAX_VALUE it wraps to a negative number.
		priority++;
		return priority ;
	}
}
