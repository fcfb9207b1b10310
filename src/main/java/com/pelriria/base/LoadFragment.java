/*
 * Gives a fragment a loading shell: a subclass calls one SetContentView overload from its own
 * onCreateView and returns the view it gives back. That method inflates acticity_load, places the
 * subclass layout in its container, starts the spinner, checks the network and builds a
 * TitleBarManager against the fragment's root view, which hides the title area when no custom bar
 * was given. Loading, LoadFailed and LoadSuccess switch between spinner, reload view and content
 * and also record the phase in state, read through getState. The title-bar color only takes effect
 * if set before SetContentView.
 */
package com.pelriria.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadLinearLayout;
import com.pelriria.utils.Tools;

public abstract class LoadFragment extends BaseFragment {

	private LinearLayout containerView;
	private LoadLinearLayout loadView;
	private LinearLayout again_load_layout;
	private Button again_load_button;
	private LinearLayout progress_load_layout;
	private ImageView progress;
	private Animation operatingAnim;
	private Context context;
	private TitleBarManager titleBarManager;
	/**
	 * Stays 0 until the first of Loading, LoadFailed or LoadSuccess runs; an offline check inside
	 * init already sets it to 2.
	 */
	private int state = 0;// 当前Fragment状态 ： 0为无状态，1为加载中，2为加载失败，3为加载成功
	private View rootView;
	private View customTitleBar = null;
	private int TitileBarColor = R.color.background_noalphe_yellow;
	/**
	 * Set by the first LoadSuccess and never cleared here; LoadFailed combines it with the
	 * container's visibility.
	 */
	private boolean isInitialize = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/*
	 * 设置title颜色
	 */
	public void setTitleBarColor(int color) {
		TitileBarColor = color;
	}

	public View SetContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layoutResID, int titleBarResID) {
		View titleBar = inflater.inflate(titleBarResID, null);
		return SetContentView(inflater, container, savedInstanceState,
				layoutResID, titleBar);
	}

	public View SetContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layoutResID, View titleBarView) {
		// Kept for the TitleBarManager created at the end of the four-argument SetContentView.
		customTitleBar = titleBarView;
		return SetContentView(inflater, container, savedInstanceState,
				layoutResID);
	}

	public View SetContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layoutResID) {

		// The context comes from the host activity, so this must run while the fragment is
		// attached; the animation, network check and toast all use it.
		context = getActivity();
		// The layout is fixed to acticity_load here, and every view below is looked up in rootView
		// rather than in the activity window.
		rootView = inflater.inflate(R.layout.acticity_load, null);

		// From KITKAT on, the spacer tv gets the status-bar height and actionBar the title-bar
		// color; null checks cover a layout without them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout actionBar = (LinearLayout) rootView
					.findViewById(R.id.actionBar);
			TextView tv = (TextView) rootView.findViewById(R.id.tv);

			if (tv != null) {
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv
						.getLayoutParams();
				linearParams.height = Tools.getStatusBarHeight(context);
				tv.setLayoutParams(linearParams);
				tv.setVisibility(View.VISIBLE);
			}
			if (actionBar != null) {
				actionBar.setBackgroundResource(TitileBarColor);
			}
		}

		View contentView = inflater.inflate(layoutResID, null);

		containerView = (LinearLayout) rootView.findViewById(R.id.load_container);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		containerView.addView(contentView, params);
		loadView = (LoadLinearLayout) rootView.findViewById(R.id.load_load_layout);

		// init reads rootView, so it must come after rootView is assigned above.
		init();

		// The root-view constructor searches rootView and calls noTitleBar when customTitleBar is
		// null, hiding both the title container and actionBar.
		titleBarManager = new TitleBarManager(false, getActivity(),
				customTitleBar, rootView);

		return rootView;

	}

	/*
	 * 得到TitleBarManager
	 */
	public TitleBarManager getFragmentTitleBarManager() {
		return titleBarManager;
	}

	/**
	 * 初始化
	 */
	public void init() {

		again_load_layout = (LinearLayout) rootView
				.findViewById(R.id.again_load_layout);
		progress_load_layout = (LinearLayout) rootView
				.findViewById(R.id.progress_load_layout);
		progress = (ImageView) rootView.findViewById(R.id.progress);
		operatingAnim = AnimationUtils
				.loadAnimation(context, R.anim.image_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// After the spinner starts, checkNet(false) acts only when offline, switching to the
		// reload view and showing a toast.
		progress.startAnimation(operatingAnim);
		// 检查网络
		checkNet(false);
		// A tap re-checks the network and calls reLoad only when one is present.
		again_load_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkNet(true);
			}
		});
	}

	/**
	 * 数据加载 成功 重载，界面应该显示
	 */
	public void LoadSuccess() {
		isInitialize = true;
		// Code 3 marks success; LoadFailed later reads the container's visibility, not this code.
		state = 3;
		containerView.setVisibility(View.VISIBLE);
		loadView.setVisibility(View.GONE);
		progress_load_layout.setVisibility(View.GONE);

	}

	/**
	 * 数据加载 失败 重载，界面应该显示重新加载按钮
	 */
	public void LoadFailed() {

		// The state records the failure even when the content stays visible after an earlier
		// success. Content that Loading() hid gives way to the reload button.
		state = 2;
		// Example: LoadSuccess then LoadFailed keeps the content visible, while LoadSuccess,
		// Loading, LoadFailed finds the container GONE and shows the reload view.
		if (!isInitialize || containerView.getVisibility() != View.VISIBLE) {

			containerView.setVisibility(View.GONE);
			loadView.setVisibility(View.VISIBLE);
			progress_load_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * 正在加载 重载，界面应该显示正在加载动画
	 */
	public void Loading() {
		// Hiding the container here is what lets a later LoadFailed show the reload view even
		// after a success.
		state = 1;
		containerView.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
		progress_load_layout.setVisibility(View.VISIBLE);

	}

	// 接口清除动画
	public void hide() {
		LoadSuccess();
	}

	/**
	 * 检查网络
	 */
	private void checkNet(boolean b) {
		// With b false (from init) a present network needs no action; with b true (reload tap) it
		// triggers reLoad.
		if (Tools.hasNetwork(context)) {

			if (b) {// 判断页面是加载还是重新加载
				reLoad();
			}

		} else {

			LoadFailed();
			new CommToast(context, getString(R.string.no_network))
					.showLoading();

		}
	}

	// 此方法为重新加载接口

	public abstract void reLoad();

	/**
	 * Returns the last recorded phase code, e.g. 1 while the spinner shows after Loading.
	 */
	public int getState() {
		return state;
	}

}
