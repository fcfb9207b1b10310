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

/** 基类Activity */
public abstract class LoadActivity extends BaseActivity
{
	private View customTitleBar = null;

	public static final String LAYOUT_THEME_FULL_CONTENT = "layout_theme_full_content";
	public static final String LAYOUT_THEME_DEFAULE = "layout_theme_defaule";
	private String LAYOUT_THEME = LAYOUT_THEME_DEFAULE;

	private TitleBarManager titleBarManager;
	private LayoutInflater inflater;
	private Context context;
	private LinearLayout again_load_layout,progress_load_layout;
	private ImageView progress;
	private Button again_load_button;
	private Animation operatingAnim;
	private int TitileBarColor = R.color.background_noalphe_yellow;
	private boolean isInitialize = false;

	// 重载加载数据，网络情况良好状况下
	public abstract void reLoad();

	private LinearLayout containerView;
	private LoadLinearLayout loadView;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置ContentView
	 * @param layoutResID contentview layout id
	 * @param titileBarResID  titileBar layout id
	 */
	public void setContentView(int layoutResID,int titileBarResID) {
		View customTitleBar = inflater.inflate(titileBarResID, null);
		this.setContentView(layoutResID, customTitleBar);
	}
	/**
	 * 设置ContentView
	 * @param layoutResID contentview layout id
	 * @param customTitleBar  titileBar view Object
	 */
	public void setContentView(int layoutResID,View customTitleBar) {
		this.customTitleBar = customTitleBar;
		this.setContentView(layoutResID);
	}

	public void setLayoutTheme(String LAYOUT_THEME){
		this.LAYOUT_THEME = LAYOUT_THEME;
	}

	public void setTitleBarColor(int colorId){
		TitileBarColor = colorId;
	}

	public void setContentView(int layoutResID)
	{
		int containerView = R.layout.acticity_load;
		if (LAYOUT_THEME.equals(LAYOUT_THEME_FULL_CONTENT)){
			containerView = R.layout.acticity_load_full_content;
		}
		super.setContentView(containerView);
		View view = inflater.inflate(layoutResID, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout actionBar = (LinearLayout) findViewById(R.id.actionBar);
            TextView tv = (TextView) findViewById(R.id.tv);
            if (null != tv) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv
                        .getLayoutParams();
                linearParams.height = Tools.getStatusBarHeight(this);
                tv.setLayoutParams(linearParams);
                tv.setVisibility(View.VISIBLE);
            }
            if (null != actionBar) {
				actionBar.setBackgroundResource(TitileBarColor);
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.containerView = ((LinearLayout) findViewById(R.id.load_container));
		this.containerView.addView(view, params);
		this.loadView = ((LoadLinearLayout)findViewById(R.id.load_load_layout));

		init();

		titleBarManager = new TitleBarManager(true, this,customTitleBar);

		AndroidBug5497Workaround.assistActivity(this,
				new AndroidBug5497Workaround.OnInputMethodManagerLinstener() {
			@Override
			public void inputMethodCallBack(int inputHeight, boolean isShow) {

			}
		});
	}

	public TitleBarManager getTitleBarManager(){
		return titleBarManager;
	}


	/** 父类继承需要调用 */
	public void init()
	{
		again_load_layout = (LinearLayout) findViewById(R.id.again_load_layout);
		progress_load_layout = (LinearLayout) findViewById(R.id.progress_load_layout);
		progress = (ImageView) findViewById(R.id.progress);
		// 加载动画

		operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.image_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		progress.startAnimation(operatingAnim);

		checkNet(false);
		again_load_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkNet(true);

			}
		});

	}

	public void LoadSuccess()
	{
		isInitialize = true;
		containerView.setVisibility(View.VISIBLE);
		loadView.setVisibility(View.GONE);
		progress_load_layout.setVisibility(View.GONE);
	}

	public void LoadFailed()
	{
		if (!isInitialize){
			containerView.setVisibility(View.GONE);
			loadView.setVisibility(View.VISIBLE);
			progress_load_layout.setVisibility(View.GONE);
		}
	}

	public void Loading()
	{
		containerView.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
		progress_load_layout.setVisibility(View.VISIBLE);
	}

	public void hide()
	{
		this.LoadSuccess();
	}

	private void checkNet(boolean b)
	{
		if (Tools.hasNetwork(context))
		{
			if (b)
			{
				reLoad();
			}

		}
		else
		{
			LoadFailed();
			new CommToast(context, getString(R.string.no_network)).showLoading();
		}
	}
}
