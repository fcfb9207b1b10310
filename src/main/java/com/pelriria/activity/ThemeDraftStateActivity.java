/*
 * Shows a web page opened with a POST of the Intent extras "url" and "post_data", plus a button
 * that continues to SponsorDraftActivity. The WebView reports progress, the page title and custom
 * action URLs back through ILoadURLListener. The back key walks the WebView history before
 * closing. When SponsorDraftActivity returns RESULT_OK under request code 1111, this screen closes
 * too.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.pelriria.R;
import com.pelriria.base.BaseWebView;
import com.pelriria.base.LoadActivity;
import com.pelriria.comm.CommToast;
import com.pelriria.interfaces.ILoadURLListener;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;

public class ThemeDraftStateActivity extends LoadActivity implements ILoadURLListener {
	/**
	 * Keys for the launching Intent's extras, all read through getParams.
	 */
	public static String URL = "url";
	public static String POST_DATA = "post_data";
	public static String TITLE_TEXT = "title_text";
	public static String THEME = "theme";
	public static String THEME_YELLOW = "theme_yellow";
	public static String THEME_WHITE = "theme_white";
	private final String TAG = "WebActivity";
	private Bundle mData;
	private View mColseView;
	private ProgressBar mProgressBar;
	private BaseWebView mWebView;
	private Button btn_next;
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mData = this.getIntent().getExtras();
		// Without extras the activity closes and shows a toast, returning before the layout or
		// WebView is set up.
		if (mData == null) {
			ScreenSwitch.finish(this);
			CommToast.showToast(this, "参数错误");
			return;
		}
		setContentView(R.layout.activity_theme_draft);
		hide();

		mProgressBar = (ProgressBar) this.findViewById(R.id.webview_progress);
		mWebView = (BaseWebView) this.findViewById(R.id.webview);
		mWebView.setILoadURLListener(this);
		mWebView.init();
		getTitleBarManager().setDefaultBackViewImgRes(R.mipmap.cancel);

        // 主题
		String theme = getParams(THEME);
		String url = getParams(URL);
		String post_data = getParams(POST_DATA);

		// The body is sent as a POST; a missing post_data extra becomes an empty byte array.
		mWebView.postUrl(url, encodePostData(post_data));

		initView();
	}
	private void initView(){
		btn_next= (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
	}
	@Override
	public void reLoad() {
	}

	private String getParams(String key) {
		String string = mData.getString(key);
		// A null or missing extra is normalised to "", so callers never receive null.
		if (string == null || string.equals(""))
			string = "";
		return string;
	}

	private byte[] encodePostData(String postData) {
		// Uses the platform's default charset.
		return postData.getBytes();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the hiding done one second after btn_next is clicked, so both views reappear when
		// the user returns here.
		btn_next.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.VISIBLE);
		CookieSyncManager.getInstance().startSync();
		mWebView.onResume();
	}

	@Override
	protected void onRestart() {
		Loger.d("onRestart", "onRestart");
		super.onRestart();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		CookieSyncManager.getInstance().stopSync();
	}

	/**
	 * 上一页面
	 * 
	 * @return true成功 false 失败
	 */
	private boolean goBack() {
		// Returns true only when history existed and the WebView went back; otherwise the activity
		// finishes and false is returned.
		boolean ret = false;
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			ret = true;
		} else {
			finish();
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Every back key press is routed through goBack, so super.onKeyDown never sees it.
			return goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void load() {
	}

	@Override
	public void progress(int newProgress) {
		Loger.d(TAG, "webview load progress:" + newProgress);
		// At 100 the bar is hidden; any lower value shows it again if hidden and sets the new
		// value.
		if (newProgress == 100) {
			mProgressBar.setVisibility(View.INVISIBLE);
		} else {
			if (View.INVISIBLE == mProgressBar.getVisibility()) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			mProgressBar.setProgress(newProgress);
		}
	}

	@Override
	public void receivedTitle(String title) {
		// A non-empty title_text extra always wins; the page's own title is used only when that
		// extra is missing or empty.
		String title_text = getParams(TITLE_TEXT);
		if (title_text.equals(""))
			title_text = title;

		getTitleBarManager().setTitleText(title_text);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.setILoadURLListener(null);
		mWebView.destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1111 is the request code passed when btn_next starts SponsorDraftActivity.
		if (resultCode == Activity.RESULT_OK && requestCode == 1111) {
			ScreenSwitch.finish(this);
		}
	}

	@Override
	public void executeDYWAction(String url) {
		try {
			// Drops the first six characters and splits the rest into key=value pairs on "&". A
			// pair without "=" throws, and the empty catch ends the loop silently.
			String substring = url.substring(6);
			String[] maps = substring.split("&");
			for (String key : maps) {
				String k = key.split("=")[0];
				String v = key.split("=")[1];
				if (k.equals("action")) {
					if (v.equals("login")) {

					} else if (v.equals("error_reload")) {
						// Acts only while the error page is shown: it steps back from it and loads
						// the URL that failed.
						if (mWebView.getUrl().equals(
								mWebView.getErrorHtmlURL())) {
							mWebView.goBack();
							mWebView.loadUrl(mWebView.getRequestFailingUrl());
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
            //带着提出好的信息进入赞助以选品页面
            case R.id.btn_next:
				// Started for a result so onActivityResult can close this screen when the next
				// step succeeds.
				ScreenSwitch.switchActivity(this, SponsorDraftActivity.class, null, 1111);
				mHandler = new Handler();
				// One second later the button and WebView are hidden; onResume shows them again on
				// return.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						btn_next.setVisibility(View.GONE);
						mWebView.setVisibility(View.GONE);
					}
				},1000);
				break;
			default:
				break;
		}
	}
}
