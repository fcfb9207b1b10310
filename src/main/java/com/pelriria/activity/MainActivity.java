/*
 * Bottom-tab host that keeps four fragments in R.id.linear and switches them by hiding the current
 * one and adding or showing the target. currentIndex and currentFragment record which tab is
 * shown. Index-aligned icon arrays drive the tab highlight. onCreate registers a receiver for
 * login and logout broadcasts, prepares the IM message manager, and asks for new-version info,
 * opening UpdateActivity when the reply's error code is 0. A static badge TextView lets
 * setShowFriendSize update the unread count from outside the activity. Pressing back twice within
 * 2 s closes every activity.
 */
package com.pelriria.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.SimpleArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.ActivityManager;
import com.pelriria.app.DYWApplication;
import com.pelriria.app.MyTCManager;
import com.pelriria.app.TMMessageManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.UpdateInfo;
import com.pelriria.comm.CommToast;
import com.pelriria.fragment.FindFragment;
import com.pelriria.fragment.MeFragment;
import com.pelriria.fragment.ShowFriendFragment;
import com.pelriria.fragment.ShowSpokesFragment;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.interfaces.MessageListener;
import com.pelriria.net.PersonalCenterNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.notify.MyXGNotification;
import com.pelriria.service.LocationService;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.UmengTools;
import com.tencent.TIMMessage;

import java.util.List;

/**
 * @功能描述 管理整个app底部选项卡的整个模块
 */
@SuppressWarnings("unused")
public class MainActivity extends LoadActivity {

	/**
	 * Starts at -1 so the first changeTab(RankingIndex) is not treated as a repeat and skipped.
	 */
	private int currentIndex = -1;

	private MainActivity context;

	private LoginBroadCast loginBroadCast;

	/**
	 * Holds the most recent tab transaction; initShowFriendFragment reuses the one left by the
	 * changeTab call just before it.
	 */
	private FragmentTransaction ft;

	private LinearLayout linear_bottom_ranking;

	private LinearLayout linear_bottom_spokesman;

	private LinearLayout linear_bottom_center;

	private LinearLayout linear_bottom_user;

	private ImageView image_ranking;

	private ImageView image_spokesman;

	private ImageView image_center;

	private ImageView image_user;

	private Fragment currentFragment = null;// 当前显示的fragment

	private ShowFriendFragment showFriendFragment;

	private ShowSpokesFragment showSpokesFragment;

	private FindFragment findFragment;

	private MeFragment meFragment;

	private long exitTime = 0l;

	/**
	 * Tab constants, names as they stand: index 0 shows ShowSpokesFragment, 1 the friend fragment,
	 * 2 FindFragment, 3 MeFragment. They also index images, onResId and offResId.
	 */
	private final int RankingIndex = 0;// 排名label

	private final int SpokesmanIndex = 1;// 代言人label

	private final int CenterIndex = 2;// 发现label

	private final int UserIndex = 3;// 我的label

	private RelativeLayout updateView;

	private ImageView progress;

	private PersonalCenterNetWork centerNetWork;

	private LocationService locationService;

	/**
	 * Static so setShowFriendSize can be called without an instance; onDestroy clears it only
	 * while it still refers to this activity's view.
	 */
	private static TextView pointText;

	private ImageView[] images;

	private int[] onResId;

	private int[] offResId;

	private final String TAG = "MainActivity";

	/**
	 * A count of 0 hides the badge and anything above 99 is capped, e.g. 150 shows " 99.. " and 7
	 * shows "7". Nothing happens while no badge view is bound.
	 */
	public static void setShowFriendSize(int num) {
		if (pointText != null) {
			if (num == 0) {
				pointText.setVisibility(View.GONE);
			} else {
				if (num > 99) {
					pointText.setText(" 99.. ");
				} else {
					pointText.setText(num + "");
				}
				pointText.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		getTitleBarManager().noTitleBar();
		hide();
		context = this;

		// Swipe-to-go-back is turned off because this is the root screen.
		getSwipeBackLayout().setEnableGesture(false);
		loginBroadCast = new LoginBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dyw.goto_login");
		intentFilter.addAction("com.dyw.braodcaset.logout");
		// The receiver is registered here and unregistered in onDestroy, so broadcasts are handled
		// only while this activity exists.
		context.registerReceiver(loginBroadCast, intentFilter);

		initView();
		initIcon();
		// The first tab is shown before initShowFriendFragment, which needs the transaction that
		// changeTab has just created in ft.
		changeTab(RankingIndex);
		initShowFriendFragment();

		TMMessageManager.cleaer();
		TMMessageManager.getInstance(this);
		MyTCManager.getInstance().addMessageListener(myListener);

		// 检测软件更新
		TpisViewConfig tpisViewConfig = new TpisViewConfig(context);
		// The update check runs with isShowLoading turned off.
		tpisViewConfig.isShowLoading = false;
		centerNetWork = new PersonalCenterNetWork(getApplicationContext(),
				mUpdateResponseListener, tpisViewConfig);
		centerNetWork.getNewVersionInfo();

		MyXGNotification.registXG(context);

	}

	private void initShowFriendFragment() {
		showFriendFragment = ShowFriendFragment.createFeagment(null);
		// The friend fragment is added hidden up front, so the later changeTab(SpokesmanIndex)
		// takes the show branch rather than creating it.
		ft.add(R.id.linear, showFriendFragment);
		ft.hide(showFriendFragment);
	}

	@Override
	public void reLoad() {

	}

	/**
	 * Runs a 600 ms linear rotation on the progress image; fillAfter keeps the final frame, and
	 * clearAnimation first drops any rotation already running.
	 */
	private void startAnimation() {
		Animation operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.image_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		operatingAnim.setDuration(600);// 动画的执行时间
		operatingAnim.setFillAfter(true);
		progress.clearAnimation();
		progress.setAnimation(operatingAnim);
		operatingAnim.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Loger.e("MainTabActivity", " onNewIntent...");
		super.onNewIntent(intent);
		// Other activities are finished before the extras are read, so the chosen tab or screen
		// opens with this activity at the root.
		ActivityManager.getInstance().finishAllActivityExcept(getClass());

		// 根据Intent来判断是从哪里跳转过来并跳转到对应的tab
		processExtraData(intent);
	}

	/**
	 * 根据extra跳转到对应的tab
	 */
	public void processExtraData(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			// A missing key reads as 101 and falls to the default. Code 103 opens MyShowActivity
			// without changing tab, 104 selects tab 1, and anything else (or no extras) selects
			// tab 0.
			switch (bundle.getInt("goto_mainctivity", 101)) {
			case 103:
				ScreenSwitch.switchActivity(context, MyShowActivity.class,
						null);
				return;
			case 104:
				changeTab(SpokesmanIndex);
				return;
			default:
				break;
			}
		}
		changeTab(RankingIndex);
	}

	private void initIcon() {

		// Order must match the tab index constants, since changeImageBg pairs images[i] with
		// onResId[i] and offResId[i].
		images = new ImageView[] { image_ranking, image_spokesman,
				image_center, image_user };

		offResId = new int[] { R.mipmap.show_icon_nor_up,
				R.mipmap.friend_icon_nor, R.mipmap.discover_icon_nor,
				R.mipmap.me_icon_nor };

		onResId = new int[] { R.mipmap.show_icon_pre_down,
				R.mipmap.friend_icon_pre, R.mipmap.discover_icon_pre,
				R.mipmap.me_icon_pre };
	}

	private void initView() {

		updateView = (RelativeLayout) findViewById(R.id.updata_loading);
		updateView.setOnClickListener(this);
		progress = (ImageView) findViewById(R.id.image_progress);

		linear_bottom_ranking = (LinearLayout) findViewById(R.id.linear_bottom_ranking);
		linear_bottom_ranking.setOnClickListener(this);
		image_ranking = (ImageView) findViewById(R.id.image_ranking);

		linear_bottom_spokesman = (LinearLayout) findViewById(R.id.linear_bottom_spokesman);
		linear_bottom_spokesman.setOnClickListener(this);
		image_spokesman = (ImageView) findViewById(R.id.image_spokesman);

		linear_bottom_center = (LinearLayout) findViewById(R.id.linear_bottom_center);
		linear_bottom_center.setOnClickListener(this);
		image_center = (ImageView) findViewById(R.id.image_center);

		linear_bottom_user = (LinearLayout) findViewById(R.id.linear_bottom_user);
		linear_bottom_user.setOnClickListener(this);
		image_user = (ImageView) findViewById(R.id.image_user);

		pointText = (TextView) findViewById(R.id.point);
	}

	private void changeTab(int i) {
		// Selecting the tab already shown does nothing. Otherwise the current fragment is hidden,
		// and the target is added on its first visit or shown again later.
		if (i != currentIndex) {
			ft = getSupportFragmentManager().beginTransaction();
			hideCurrentFragments(ft);
			switch (i) {

			case RankingIndex:

				// 底部 秀说fragment

				if (showSpokesFragment == null) {

					showSpokesFragment = ShowSpokesFragment
							.createFeagment(null);

					ft.add(R.id.linear, showSpokesFragment);
				} else {
					ft.show(showSpokesFragment);
				}
				currentFragment = showSpokesFragment;
				currentIndex = RankingIndex;
				break;

			// 底部好友
			case SpokesmanIndex:
				UmengTools.onEvent(context, "TabButton2_click");

				if (showFriendFragment == null) {
					showFriendFragment = ShowFriendFragment.createFeagment(null);
					ft.add(R.id.linear, showFriendFragment);
				} else {

					ft.show(showFriendFragment);
				}
				currentFragment = showFriendFragment;
				currentIndex = SpokesmanIndex;

				break;
			// 底部发现
			case CenterIndex:

				if (findFragment == null) {
					findFragment = FindFragment.createFragment(null);
					ft.add(R.id.linear, findFragment);
				} else {
					ft.show(findFragment);
				}
				currentFragment = findFragment;
				currentIndex = CenterIndex;

				break;

			// 底部我的
			case UserIndex:
				UmengTools.onEvent(context, "TabButton4_click");
				if (meFragment == null) {
					meFragment = MeFragment.createFeagment(null);
					ft.add(R.id.linear, meFragment);
				} else {
					ft.show(meFragment);
				}
				currentFragment = meFragment;
				currentIndex = UserIndex;

				break;
			default:
				break;
			}
			// Each switch goes on the back stack; commitAllowingStateLoss lets the commit go
			// through even after the activity state was saved.
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			changeImageBg(i);
		}
	}

	/**
	 * 改变底部按钮背景
	 * 
	 * @param mIndex
	 */
	private void changeImageBg(int mIndex) {
		// Only the selected index gets its "on" icon, e.g. mIndex 2 gives image_center
		// discover_icon_pre and the other three their normal icons.
		for (int i = 0; i < images.length; i++) {
			if (mIndex == i) {
				images[i].setImageResource(onResId[i]);
			} else {
				images[i].setImageResource(offResId[i]);
			}
		}
	}

	// 隐藏当前所有显示的fragment并保存当前fragment
	public void hideCurrentFragments(FragmentTransaction ft) {
		if (currentFragment != null)
			ft.hide(currentFragment);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Flag shared through the application object; it is set back to true in onDestroy.
		DYWApplication.MainActivityIsDestroy = false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.linear_bottom_ranking:// 去排名
			changeTab(RankingIndex);
			break;
		case R.id.linear_bottom_spokesman:// 去代言人
			// Tabs 1 to 3 need a logged-in user; otherwise the login screen opens and the current
			// tab stays.
			if (User.getInstance().ISLOGIN) {
				changeTab(SpokesmanIndex);
			} else {
				ScreenSwitch.switchActivity(context, LoginActivity.class, null);
			}
			break;
		case R.id.linear_bottom_center:// 去发现
			if (User.getInstance().ISLOGIN) {
				changeTab(CenterIndex);
			} else {
				ScreenSwitch.switchActivity(context, LoginActivity.class, null);
			}
			break;
		case R.id.linear_bottom_user:// 去个人信息

			if (User.getInstance().ISLOGIN) {
				changeTab(UserIndex);
			} else {
				ScreenSwitch.switchActivity(context, LoginActivity.class, null);
			}
			break;
		case R.id.img_scan:
			ScreenSwitch.switchActivity(context, ZingCodeActivity.class, null);
			break;

		default:
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the forced-upgrade overlay is visible, back only shows a notice.
			if (updateView != null && updateView.isShown()) {
				CommToast.showToast(context, "当前正在强制升级,请稍候...");
			} else {
				long currentTime = System.currentTimeMillis();
				// The first press records its time; a second press within 2000 ms closes every
				// activity, e.g. presses at 10000 and 11500 ms exit. Back is always consumed here.
				if (currentTime - exitTime > 2000) {
					CommToast commToast = new CommToast(context, "再按一次退出程序");
					commToast.showLoading();
					Loger.e(TAG, "再按一次退出程序");
					exitTime = currentTime;
				} else {
					ActivityManager.getInstance().finishAllActivity();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationService != null) {
			locationService.stop(); // 停止定位服务
			locationService.unregisterListener(); // 注销掉监听
			locationService = null;
		}

		// getInstance is called with this context before cleaer, keeping the same order as
		// onCreate.
		TMMessageManager.getInstance(context);
		TMMessageManager.cleaer();

		if (loginBroadCast != null) {
			unregisterReceiver(loginBroadCast);
			loginBroadCast = null;
		}
		DYWApplication.MainActivityIsDestroy = true;
		// A newer MainActivity may already have bound pointText to its own view, so the static
		// reference is cleared only when it still points at this activity's badge.
		if (pointText == findViewById(R.id.point)) {
			pointText = null;
		}
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {

	}

	public class LoginBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			String action = intent.getAction();
			// On login the push registration is repeated and the friend fragment, if created, is
			// told to log in.
			if (action.equals("com.dyw.goto_login")) {// 登录广播
				MyXGNotification.registXG(context);
				Loger.e("", "登陆了");

				if (showFriendFragment != null) {

					showFriendFragment.login();
				}

			} else if (action.equals("com.dyw.braodcaset.logout")) {// 注销广播
				Loger.e("", "登出了");

				if (showFriendFragment != null) {
					// On logout the friend fragment is removed before its logout call, so the next
					// visit to tab 1 may re-add it. The user is then logged out and LogoActivity
					// starts in a new task before all activities are finished.
					getSupportFragmentManager().beginTransaction()
							.remove(showFriendFragment)
							.commitAllowingStateLoss();
					showFriendFragment.logout();
				}
				User.getInstance().Logout(context);
				Intent t = new Intent(context, LogoActivity.class);
				t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(t);
				ActivityManager.getInstance().finishAllActivity();
			}
		}
	}

	IResponseListener mUpdateResponseListener = new IResponseListener() {

		@Override
		public void response(boolean isSuccess, RequestConfig rc,
				ResponseResult rt) {
			try {
				if (isSuccess) {
					// Only replies for the new-version URL are handled. Error code 0 opens
					// UpdateActivity with the parsed UpdateInfo, and any parsing or cast failure
					// is caught and printed.
					if (rc.url.equals(URLConstant.GET_NEW_VERSION_INFO)) {
						SimpleArrayMap<String, Object> map = JsonParseUtils
								.getNewVersionInfo(rt.responseData.toString()
										.trim());
						int mCode = (Integer) map.get("error");
						String mMessage = "" + map.get("message");
						if (mCode == 0) {
							UpdateInfo info = (UpdateInfo) map
									.get("updateInfo");

							Bundle bundle = new Bundle();
							bundle.putSerializable("updateInfo",
									info);
							ScreenSwitch.startActivity(context,
									UpdateActivity.class, bundle);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private MessageListener myListener = new MessageListener() {

		@Override
		public boolean onNewMessages(List<TIMMessage> list) {
			return false;
		}
	};
}
