package com.pelriria.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.utils.ScreenSwitch;

/**
 * Tells a new spokesman that the gift package is waiting and leads on to it
 * ({@link SpokeManGiftActivity}: the package order and the choice of delivery). Opened after the
 * spokesman fee is paid and while the gift is not yet received or lacks an address. Closes with
 * the rest of that flow on the "com.dyw.ApplySpokeManBroadCase" broadcast.
 */
public class GiftReceiveActivity extends LoadActivity {

	private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ScreenSwitch.finish(GiftReceiveActivity.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_receive);
		getTitleBarManager().setTitleText(getString(R.string.gift_receive_title));
		findViewById(R.id.btn_gift_receive).setOnClickListener(this);
		registerReceiver(closeReceiver, new IntentFilter("com.dyw.ApplySpokeManBroadCase"));
		LoadSuccess();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_gift_receive) {
			ScreenSwitch.switchActivity(this, SpokeManGiftActivity.class, null);
		}
	}

	@Override
	public void reLoad() {
		LoadSuccess();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
}
