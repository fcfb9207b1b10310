/*
 * Shows two notification switches and stores each as a boolean preference, with both defaulting to
 * on when no value is stored. Taps are handled by the surrounding rows, not by the switches
 * themselves. Each tap flips the matching flag, redraws its switch and saves the new value at
 * once. The first switch also shows or hides the linearNotify block.
 */
package com.pelriria.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.customview.SlideButton;
import com.pelriria.customview.pullableview.PullToRefreshLayout;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.UtilSharedPreference;

public class NotifySettingActivity extends LoadActivity {

	private NotifySettingActivity context;
	private TextView tv_title;
	private ImageView img_back;
	private LinearLayout linearNotify;
	private SlideButton slideButton1, slideButton2;
	private boolean isStart, isStartTM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_notify_setting, R.layout.vote_header);
		hide();
        context = this;
		// Both values are read before initView so the switches open in their stored state; a key
		// that has never been saved counts as true.
		isStart = UtilSharedPreference.getBooleanValue(context, "message_notify", true);
		isStartTM = UtilSharedPreference.getBooleanValue(context, "show_message_notify", true);
		System.out.println("isStart>>>>>>>"+isStart+">>>>>>>>isStartTM"+isStartTM);
		initView();

	}

	private void initView() {
		PullToRefreshLayout refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefresh(false);
		refresh_view.setOnLoadMore(false);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("消息通知");
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ScreenSwitch.finish(context);
			}
		});
		linearNotify = (LinearLayout) findViewById(R.id.linearNotify);
		slideButton1 = (SlideButton) findViewById(R.id.slidebutton1);
		// The switch ignores its own clicks, so the rela1 row listener is the only path that
		// changes it; this keeps the flag, the switch and the stored value in step.
		slideButton1.setClickable(false);		
		slideButton1.setOpened(isStart);
		findViewById(R.id.rela1).setOnClickListener(this);
		
		slideButton2 = (SlideButton) findViewById(R.id.slidebutton2);
		slideButton2.setClickable(false);
		slideButton2.setOpened(isStartTM);
		findViewById(R.id.rela2).setOnClickListener(this);
		// Calling refreshView here makes linearNotify's visibility match the stored flag on first
		// display; it also writes that same value back to storage.
		refreshView(isStart);
	}

	@Override
	public void reLoad() {
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// Both branches invert isStart and pass the new value to refreshView, so every tap toggles
		// the setting; for example, true becomes false and the block is hidden.
		case R.id.rela1:
			if(isStart){
				isStart = isStart ? false : true;
				refreshView(isStart);
			}else{
				isStart = isStart ? false : true;
				refreshView(isStart);
			}
			break;
			
		case R.id.rela2:
			isStartTM = isStartTM ? false : true;
			slideButton2.setOpened(isStartTM);
			UtilSharedPreference.saveBoolean(context,"show_message_notify", isStartTM);
			break;
		}
	}
	
	/**
	 * This is the only place the first setting is applied: it sets the switch, saves the value
	 * under message_notify, and shows the options block only while b is true.
	 */
	private void refreshView(boolean b) {
		slideButton1.setOpened(b);
		UtilSharedPreference.saveBoolean(context,"message_notify", b);
		if (b) {
			linearNotify.setVisibility(View.VISIBLE);
		} else {
			linearNotify.setVisibility(View.GONE);
		}
	}
}
