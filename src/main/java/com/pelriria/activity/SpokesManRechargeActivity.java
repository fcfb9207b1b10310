/*
 * Shows a recharge screen where the user picks a quantity from 1 to 5 and sees the total, which is
 * that quantity times a unit price fetched from the server. onCreate builds the views and the
 * network helper, then setData requests the unit price, and response stores it in money and
 * displays it. The plus and minus buttons change num and redisplay num * money. next_step passes
 * num and the formatted total to PayMentActivity under SPOKESMAN_RECHARGE_CALL, and a RESULT_OK
 * reply from that screen finishes this one with the same result.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.comm.CommToast;
import com.pelriria.net.CenterStoreNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.ScreenSwitch;

import java.text.DecimalFormat;

/**
 * 代言人充值
 * 
 */
public class SpokesManRechargeActivity extends LoadActivity {
	private TextView tv_title;
	private ImageView img_back;
	// 下一步
	private Button next_step;
	// 金额
	private TextView recharge_monery;
	// 增加
	private ImageView btn_plus;
	// 减少
	private ImageView btn_minus;
	// 数量
	private TextView tv_recharge_number;
	// 数量
	private int num = 1;
	/**
	 * Unit price; it stays 0.00 until a successful unit-price response, so any total computed
	 * before then is zero.
	 */
	private Double money = 0.00;
	private Context mContext;
	//格式化数字
	private DecimalFormat df = new DecimalFormat("#.00");
	
	private CenterStoreNetWork centerStoreNetWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge, R.layout.vote_header);
		// Puts the screen in its loading state before the request; response ends it with
		// LoadSuccess or LoadFailed.
		Loading();
		mContext = this;
		initView();
		
		// Must run after initView, because it uses the centerStoreNetWork created there.
		setData();
	}
	
	@Override
	protected void onDestroy() {
		// Detaches this screen from the network helper before destruction, so a late reply is not
		// handed to released views.
		if (centerStoreNetWork != null) {
			centerStoreNetWork.setCallBackResponseListener(null);
		}
		super.onDestroy();
	}

	
	
	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ScreenSwitch.finish(SpokesManRechargeActivity.this);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.spokesman_recharge_title));
		recharge_monery = (TextView) findViewById(R.id.recharge_monery);
		tv_recharge_number = (TextView) findViewById(R.id.tv_recharge_number);
		next_step = (Button) findViewById(R.id.next_step);
		btn_minus = (ImageView) findViewById(R.id.btn_minus);
		btn_plus = (ImageView) findViewById(R.id.btn_plus);
		next_step.setOnClickListener(this);
		btn_minus.setOnClickListener(this);
		btn_plus.setOnClickListener(this);
		tv_recharge_number.setText(num + "");
		TpisViewConfig viewConfig = new TpisViewConfig(mContext);
		// The helper's own loading indicator is switched off, since this screen reports progress
		// through Loading, LoadSuccess and LoadFailed.
		viewConfig.isShowLoading = false;
		centerStoreNetWork = new CenterStoreNetWork(mContext, this, viewConfig);
		
	}

	private void setData() {
		centerStoreNetWork.getSpokesUnitPrice(User.getInstance().getUid(), User.getInstance().getSign());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_minus:
			// Keeps num at 1 or more. At 1 the tap leaves it unchanged but still refreshes both
			// texts.
			if (num > 1) {
				num--;
			}
			tv_recharge_number.setText(num + "");
			// For example, num 3 with money 9.9 displays "29.70".
			recharge_monery.setText(""+df.format(num * money));
			break;
		case R.id.btn_plus:
			// Caps num at 5, so a sixth plus tap keeps the count and total as they are.
			if (num < 5) {
				num++;
			}
			tv_recharge_number.setText(num + "");
			recharge_monery.setText(""+df.format(num * money));
			break;
		case R.id.next_step:
			Bundle b = new Bundle();
			b.putInt("num", num);
			// The payment amount is sent as the formatted string, so num 2 with money 12.5 sends
			// "25.00".
			b.putString("payment", df.format(num * money));
			ScreenSwitch
					.switchActivity(mContext, PayMentActivity.class, b,
							SPOKESMAN_RECHARGE_CALL);
			break;
		}
	}

	@Override
	public void reLoad() {
		Loading();
		setData();
	}
	
	/**
	 * Request code for the payment screen, matched in onActivityResult.
	 */
	private final static int SPOKESMAN_RECHARGE_CALL = 1000;

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK && requestCode == SPOKESMAN_RECHARGE_CALL) {
			// Forwards the payment screen's intent to this screen's caller with RESULT_OK and
			// closes this screen.
			ScreenSwitch.finish((Activity) mContext, intent, RESULT_OK);
		}

	}

	@Override
	public void response(boolean isSuccess ,RequestConfig rc ,ResponseResult rt) {
		if (isSuccess) {
			try {
				// Only the unit-price reply is handled; replies for any other URL are ignored.
				if (rc.url.equals(URLConstant.GET_SPOKES_UNIT_PRICE)) {
					SimpleArrayMap<String , Object> data  = JsonParseUtils.getSpokesUnitPrice(rt.responseData.toString().trim());
					// A missing or non-Integer "error" throws, and the catch shows the
					// server-error toast.
					int error = (Integer) data.get("error");
					String message = data.get("message")+"";
					if (error == 0) {
						LoadSuccess();
						// The value must be a Double, otherwise the cast throws into the catch.
						money = (Double) data.get("unit_price");
						recharge_monery.setText(""+df.format(money));
					}else {
						// A non-zero error shows the failed state without a toast.
						LoadFailed();
					}
				}
				
			}catch (Exception e) {
				e.printStackTrace();
				LoadFailed();
				CommToast.showToast(mContext, getResources().getString(R.string.server_error));
			}
		}else {
			LoadFailed();
			CommToast.showToast(mContext, getResources().getString(R.string.server_error));
		}
	}
}
