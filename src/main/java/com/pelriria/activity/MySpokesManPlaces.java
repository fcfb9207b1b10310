/*
 * Shows the user's quota counts, avatar and name, plus a badge counting pay-request items, with
 * entries leading to a recharge screen, two web pages and a check list. initView sends two
 * requests through CenterStoreNetWork, which answers through response. response tells the answers
 * apart by rc.url, fills the matching views and ends the loading state with LoadSuccess or
 * LoadFailed. onActivityResult repeats requests when a started screen returns RESULT_OK, and
 * onDestroy detaches the listener.
 */
package com.pelriria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.Checked;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.CircleImageView;
import com.pelriria.net.CenterStoreNetWork;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;

import java.util.ArrayList;

/**
 * 我的代言人名额
 */
public class MySpokesManPlaces extends LoadActivity {
	/**
	 * Request codes that onActivityResult compares against; the recharge screen is started with
	 * MYSPOKESMAN_PALACES_ACTION.
	 */
	private static final int MYSPOKESMAN_PALACES_ACTION = 102;
	private static final int MYSPOKESMAN_PALACES_CALL_ACTION = 103;
	/**
	 * Passed to getPayRequestList as the string "3".
	 */
	private static final int PAIDFOR_ACTION = 3;
	private Context mContext;
	private RelativeLayout vote_backgrd;
	private CircleImageView spokesman_img;
	private TextView tv_title, spokesman_name, spokesman_content,
			has_spokesman_content, paidfor_size;
	private ImageView img_back;
	private RelativeLayout checked_spokes, checked_apply, topup_spokesman,
			 quota_spokes, paidfor_rel;
	private CenterStoreNetWork centerNetWork;
	/**
	 * Available count from the last successful quota response.
	 */
	private int balance;
	/**
	 * Item count from the last non-empty pay-request list, shown in paidfor_size.
	 */
	private int paidforSize = 0;

	@Override
	protected void onDestroy() {
		if (centerNetWork != null) {
			// Removes this activity as the network helper's callback target before teardown.
			centerNetWork.setCallBackResponseListener(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_spokesman_places,
				R.layout.vote_header);
		mContext = this;
		// Puts the page into its loading state, which response later ends with LoadSuccess or
		// LoadFailed.
		Loading();
		initView();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back leaves through ScreenSwitch.finish like the back image does. Returning true
		// consumes the event.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			ScreenSwitch.finish(this,null,RESULT_OK);
			flag=true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	private void initView() {
		vote_backgrd = (RelativeLayout) findViewById(R.id.vote_backgrd);
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScreenSwitch.finish(MySpokesManPlaces.this,null,RESULT_OK);
			}
		});
		tv_title.setText("我的代言人名额");
		tv_title.setTextColor(Color.WHITE);
		spokesman_img = (CircleImageView) findViewById(R.id.spokesman_img);
		spokesman_name = (TextView) findViewById(R.id.spokesman_name);
		spokesman_content = (TextView) findViewById(R.id.spokesman_content);
		has_spokesman_content = (TextView) findViewById(R.id.has_spokesman_content);
		paidfor_size = (TextView) findViewById(R.id.paidfor_size);
		checked_spokes = (RelativeLayout) findViewById(R.id.checked_spokes);
		checked_apply = (RelativeLayout) findViewById(R.id.checked_apply);
		topup_spokesman = (RelativeLayout) findViewById(R.id.topup_spokesman);
		paidfor_rel = (RelativeLayout) findViewById(R.id.paidfor_rel);
		quota_spokes = (RelativeLayout) findViewById(R.id.quota_spokes);
		topup_spokesman.setOnClickListener(this);
		checked_apply.setOnClickListener(this);
		checked_spokes.setOnClickListener(this);
		quota_spokes.setOnClickListener(this);
		// Stays hidden until a pay-request response returns at least one item.
		paidfor_rel.setVisibility(View.GONE);
		spokesman_name.setText(User.getInstance().userInfo.getNickname());
		TpisViewConfig viewConfig = new TpisViewConfig(mContext);
		// With isShowLoading false, the page relies on its own Loading, LoadSuccess and LoadFailed
		// calls for load state.
		viewConfig.isShowLoading = false;
		centerNetWork = new CenterStoreNetWork(mContext, this, viewConfig);
		// This request and the list request below are sent together and may answer in either
		// order. response handles each one on its own by URL.
		centerNetWork.myQuota(User.getInstance().getUid(), User.getInstance()
				.getSign());
		Tools.getImage(mContext, spokesman_img, User.getInstance().userInfo
				.getAvatar(), null);
		// All arguments are strings: "1", "100" and PAIDFOR_ACTION as "3".
		centerNetWork.getPayRequestList(User.getInstance().getUid(),User.getInstance().getSign(), "1", "100", PAIDFOR_ACTION + "");
		// The quota entry is shown only for roles above 3: role 4 sees it, role 3 does not.
		if (User.getInstance().userInfo.getRole() > 3) {
			quota_spokes.setVisibility(View.VISIBLE);
		} else {
			quota_spokes.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提代言人名额
		case R.id.topup_spokesman:
			// Started with a request code so that a RESULT_OK return refreshes the quota in
			// onActivityResult.
			ScreenSwitch.switchActivity(MySpokesManPlaces.this,
					SpokesManRechargeActivity.class, null,
					MYSPOKESMAN_PALACES_ACTION);
			break;
		case R.id.quota_spokes:
			Bundle navigateData1 = new Bundle();
			navigateData1.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
			navigateData1.putString(WebActivity.URL, H5URLConstant.H5_DEALER_SUPPLY);
			// An empty POST_DATA is passed along with the theme, URL and title.
			navigateData1.putString(WebActivity.POST_DATA, "");
			navigateData1.putString(WebActivity.TITLE_TEXT,
					H5URLConstant.H5_DEALER_SUPPLY_TITLE);
			ScreenSwitch.switchActivity(mContext, WebActivity.class,
					navigateData1);
			break;
		// 代言人提现申请
		case R.id.checked_apply:
			Bundle navigateData = new Bundle();
		    navigateData.putString(WebActivity.URL,"http://m.shop.example/wechat/dealer/pay_request");
			ScreenSwitch.switchActivity(mContext, WebActivity.class,
					navigateData);
			break;
		// 代言人提现申请
		case R.id.checked_spokes:
			ScreenSwitch.switchActivity(MySpokesManPlaces.this,
					CheckedActivity.class, null);
			break;

		default:
			break;
		}
	}

	@Override
	public void reLoad() {
		// The retry shows loading again and repeats only the quota request, not the pay-request
		// list.
		Loading();
		centerNetWork.myQuota(User.getInstance().getUid(), User.getInstance()
				.getSign());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves the shown data unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == MYSPOKESMAN_PALACES_ACTION) {
				centerNetWork.myQuota(User.getInstance().getUid(), User
						.getInstance().getSign());
			}else if (requestCode == MYSPOKESMAN_PALACES_CALL_ACTION) {
				centerNetWork.myQuota(User.getInstance().getUid(), User
						.getInstance().getSign());
				centerNetWork.getPayRequestList(User.getInstance().getUid(),User.getInstance().getSign(), "1", "20", PAIDFOR_ACTION + "");
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		if (isSuccess) {
			try {
				if (rc.url.equals(URLConstant.MY_QUOTA)) {
					SimpleArrayMap<String, Object> hashMap = JsonParseUtils
							.myQuota(rt.responseData.toString().trim());
					// The cast unboxes the parsed value. If the key is missing, unboxing throws,
					// and the catch below turns that into LoadFailed with a server-error toast.
					int error = (int) hashMap.get("error");
					String message = hashMap.get("message") + "";
					if (error == 0) {
						balance = (int) hashMap.get("balance");
						String paid = hashMap.get("paid") + "";
						spokesman_content.setText("可提代言人数:" + balance);
						has_spokesman_content.setText("已提代言人数:" + paid);
						LoadSuccess();
					} else if (error == 6020401) {
						CommToast.showToast(mContext, message);
						LoadFailed();
					} else if (error == 6020402) {
						CommToast.showToast(mContext, message);
						LoadFailed();
					} else if (error == 6020403) {
						CommToast.showToast(mContext, message);
						LoadFailed();
					} else {
						LoadFailed();
					}
				}else if (rc.url.equals(URLConstant.GET_PAY_REQUEST_LIST)) {
					SimpleArrayMap<String, Object> hashMap = JsonParseUtils.getCheckedPayRequest(rt.responseData.toString().trim());
					int error = (int) hashMap.get("error");
					String message = hashMap.get("message") + "";
					if (error == 0) {
						LoadSuccess();
						ArrayList<Checked>list = (ArrayList<Checked>) hashMap.get("list");
						// A null or empty list hides the badge row; paidforSize changes only when
						// the list has items.
						if (list != null && list.size() > 0) {
							paidforSize = list.size();
							paidfor_rel.setVisibility(View.VISIBLE);
						}else {
							paidfor_rel.setVisibility(View.GONE);
						}
						paidfor_size.setText(paidforSize+"");
						// Display is capped: 120 items show "99+", while 42 show "42".
						if (paidforSize > 99) {
							paidfor_size.setText("99+");
						}
					}else if (error == 6020701) {
						LoadFailed();
						CommToast.showToast(mContext, message);
					}else if (error == 6020702) {
						LoadFailed();
						CommToast.showToast(mContext, message);
					}else {
						LoadFailed();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LoadFailed();
				CommToast.showToast(mContext,
						getResources().getString(R.string.server_error));
			}
		} else {
			// A failed request gets the same handling as a parse error.
			LoadFailed();
			CommToast.showToast(mContext,
					getResources().getString(R.string.server_error));
		}
	}
}
