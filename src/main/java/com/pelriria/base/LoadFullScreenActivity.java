/*
 * Gives a full-screen activity a loading shell around its own layout: setContentView inflates a
 * root layout chosen by the layout theme, adds the caller's layout to the content container,
 * starts the spinner, checks the network and then attaches a TitleBarManager. Subclasses drive the
 * shell with Loading, LoadSuccess and LoadFailed and supply reLoad, which a tap on the reload view
 * calls when a network is present. The status-bar spacer and actionBar color are applied only when
 * a custom title bar came in through a two-argument setContentView. Theme and color must be set
 * before setContentView.
 */
package com.pelriria.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

public abstract class LoadFullScreenActivity extends BaseActivity {

	/**
	 * Values for setLayoutTheme; only LAYOUT_THEME_FULL_CONTENT selects
	 * acticity_load_full_content, any other string keeps acticity_load.
	 */
	public static final String LAYOUT_THEME_DEFAULE = "layout_theme_defaule";// 默认布局；
	public static final String LAYOUT_THEME_FULL_CONTENT = "layout_theme_full_content";// 全屏显示；

	private LayoutInflater inflater;
	private LinearLayout containerView;
	private LoadLinearLayout loadView;
	private LinearLayout again_load_layout;
	private Button again_load_button;
	private LinearLayout progress_load_layout;
	private ImageView progress;
	private Animation operatingAnim;
	private Context context;
	private TitleBarManager titleBarManager;
	private View customTitleBar = null;
	private String LAYOUT_THEME = LAYOUT_THEME_DEFAULE;
	private int TitileBarColor = R.color.background_noalphe_yellow;
	/**
	 * Set by the first LoadSuccess and never cleared here; once true, LoadFailed leaves the views
	 * unchanged.
	 */
	private boolean isInitialize = false;// 是否初始化

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The setContentView overloads depend on this inflater, so they must not be called before
		// this line has run.
		inflater = LayoutInflater.from(context);
	}

	/*
	 * titleBarResId为自定义titleBar；使用ActionBar必须使用setTitle(R.string)
	 */
	@SuppressWarnings("deprecation")
	public void setContentView(int layoutResID, int titleBarResID) {
		View titleBar = inflater.inflate(titleBarResID, null);
		setContentView(layoutResID, titleBar);
	}

	public void setContentView(int layoutResID, View titleBarView) {
		// Setting customTitleBar first is what enables the KITKAT spacer styling in
		// setContentView(int).
		customTitleBar = titleBarView;
		setContentView(layoutResID);
	}

	/*
	 * 设置布局主题
	 */
	public void setLayoutTheme(String theme) {
		LAYOUT_THEME = theme;
	}

	/*
	 * 设置title颜色
	 */
	public void setTitleBarColor(int color) {
		TitileBarColor = color;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setContentView(int layoutResID) {
		int rootViewResID = R.layout.acticity_load;
		if (LAYOUT_THEME.equals(LAYOUT_THEME_FULL_CONTENT)) {
			rootViewResID = R.layout.acticity_load_full_content;
		}

		super.setContentView(rootViewResID);
		View contentView = inflater.inflate(layoutResID, null);
		// Calling setContentView(layout) alone leaves customTitleBar null, so the spacer keeps its
		// layout-defined size and actionBar its own background; with a custom bar on KITKAT or
		// later, e.g. a 24px status bar gives a 24px spacer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && customTitleBar != null) {
			LinearLayout actionBar = (LinearLayout) findViewById(R.id.actionBar);
			TextView tv = (TextView) findViewById(R.id.tv);
			if (tv != null) {
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv
						.getLayoutParams();
				linearParams.height = Tools.getStatusBarHeight(this);
				tv.setLayoutParams(linearParams);
				tv.setVisibility(View.VISIBLE);
			}
			if (actionBar != null) {
				actionBar.setBackgroundResource(TitileBarColor);
			}
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		// The caller's layout fills load_container; the Load* methods toggle its visibility
		// against loadView and the spinner layout.
		containerView = (LinearLayout) this.findViewById(R.id.load_container);
		containerView.addView(contentView, params);
		loadView = (LoadLinearLayout) this.findViewById(R.id.load_load_layout);

		// init runs before the TitleBarManager exists, so an offline result only switches load
		// views and shows a toast.
		init();

		// Built last because the manager looks up actionBar and title views through the activity.
		titleBarManager = new TitleBarManager(true, this, customTitleBar);

	}

	/*
	 * 得到TitleBarManager
	 */
	public TitleBarManager getTitleBarManager() {
		return titleBarManager;
	}

	/**
	 * 初始化
	 */
	public void init() {

		again_load_layout = (LinearLayout) findViewById(R.id.again_load_layout);
		progress_load_layout = (LinearLayout) findViewById(R.id.progress_load_layout);
		progress = (ImageView) findViewById(R.id.progress);
		operatingAnim = AnimationUtils
				.loadAnimation(context, R.anim.image_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// The following checkNet(false) only acts when offline; with a network present the
		// subclass starts its own first load.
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
		containerView.setVisibility(View.VISIBLE);
		loadView.setVisibility(View.GONE);
		progress_load_layout.setVisibility(View.GONE);

	}

	/**
	 * 数据加载 失败 重载，界面应该显示重新加载按钮
	 */
	public void LoadFailed() {

		// Only before the first success does a failure show the reload view; afterwards whatever
		// is visible, including the spinner after a later Loading, stays.
		if (!isInitialize) {
			containerView.setVisibility(View.GONE);
			loadView.setVisibility(View.VISIBLE);
			progress_load_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * 正在加载 重载，界面应该显示正在加载动画
	 */
	public void Loading() {
		containerView.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
		progress_load_layout.setVisibility(View.VISIBLE);

	}

	// 接口清除动画
	public void hide() {
		// Delegates to LoadSuccess, so it also marks the screen as initialized.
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

}
