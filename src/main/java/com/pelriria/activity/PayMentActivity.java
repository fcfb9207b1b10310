/*
 * Lets the user pay for a number of items (extra "num") costing an amount (extra "payment"),
 * either by WeChat Pay or from the account balance. On start it requests the maximum withdrawable
 * balance, and response() routes every server reply by its request URL. The WeChat path confirms
 * in a dialog, calls paySpokesquota, then hands the returned WXpayReq to WeiXinPresenter.pay. The
 * balance path checks the shown balance, confirms, opens the security key screen with request code
 * 0, and onActivityResult then calls rechargeByBalance. Either success opens PaySuccessActivity,
 * and its OK result closes this screen with the same data.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.WXpayReq;
import com.pelriria.comm.CommToast;
import com.pelriria.net.CenterStoreNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.showActivity.ShowJoinTheSecurityKeyUseActivity;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.wxapi.WeiXinPresenter;

import java.text.DecimalFormat;

public class PayMentActivity extends LoadActivity {
	private ImageView img_back;
	private TextView tv_title;

	private LinearLayout liner_topup_pay;
	private Button btn_paid;
	private TextView rela_weixin_pay;
	private TextView tv_balance_pay;
	/**
	 * Item count from the "num" extra; it is shown, sent with both payment requests and passed to
	 * the success screen.
	 */
	private int num;

	private Context mContext;
	private TextView payment_num;
	private TextView user_balance;
	private TextView payment_money;
	/**
	 * Amount string from the "payment" extra; the balance check parses it with Double.valueOf, so
	 * text that is not a number throws there.
	 */
	private String payMoney;

	private TextView account_balance;
	private String money;

	/**
	 * True selects WeChat Pay and false selects balance; it starts true, so pressing pay without
	 * choosing uses WeChat.
	 */
	private boolean flag = true;
	private Dialog dialog;
	private DecimalFormat df = new DecimalFormat("#.00");
	private static final int PAYMENT_TOPUP_ACTION = 101;
	private static final int PAYMENT_PAYSUCCESS_ACTION = 102;
	/**
	 * Loading dialog, built once by showLoading and reused; cancelLoading only hides it.
	 */
	private Dialog showDialog;
	private TextView rela_balance_pay;
	private CenterStoreNetWork centerStoreNetWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment, R.layout.vote_header);
		Loading();
		// getExtras() is null when the intent has no extras, so the caller must supply both "num"
		// and "payment".
		num = getIntent().getExtras().getInt("num");
		payMoney = getIntent().getExtras().getString("payment");
		// Assigned before initView because the network object and the dialogs built later use it.
		mContext = this;
		initView();
		setData();
	}

	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenSwitch.finish(PayMentActivity.this);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.payment));
		account_balance = (TextView) findViewById(R.id.account_balance);
		btn_paid = (Button) findViewById(R.id.btn_paid);
		rela_weixin_pay = (TextView) findViewById(R.id.rela_weixin_pay);
		payment_num = (TextView) findViewById(R.id.payment_num);
		user_balance = (TextView) findViewById(R.id.user_balance);
		payment_money = (TextView) findViewById(R.id.payment_money);

		tv_balance_pay = (TextView) findViewById(R.id.tv_balance_pay);
		liner_topup_pay = (LinearLayout) findViewById(R.id.liner_topup_pay);
		liner_topup_pay.setOnClickListener(this);
		tv_balance_pay.setOnClickListener(this);
		btn_paid.setOnClickListener(this);
		rela_weixin_pay.setOnClickListener(this);
		// This text stays until a successful balance reply replaces it, and the balance check in
		// onClick compares against whatever it holds.
		account_balance.setText("1999985.00");
		payment_num.setText(num + "");
		payment_money.setText(payMoney);
		user_balance.setText(payMoney + getString(R.string.payment_element));
		TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
		tpisViewConfig.isShowLoading = false;
		// Passing this makes server replies arrive in response(); onDestroy clears that listener.
		centerStoreNetWork = new CenterStoreNetWork(mContext, this, tpisViewConfig);
	}
    /*得到最高可提余额*/
	public void setData() {
		// The reply is handled in the GET_MAX_WITHDRAW_MONEY branch of response(), which shows the
		// money and sets the load state.
		centerStoreNetWork.getMaxWithdrawMoney(User.getInstance().getUid(), User.getInstance().getSign());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled top-up or key screen, are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == PAYMENT_TOPUP_ACTION) {
				// After a top-up, fetch the balance again so the displayed balance and the balance
				// check both see the new amount.
				setData();
			} else if (requestCode == PAYMENT_PAYSUCCESS_ACTION) {
				// Passes the success screen's num and money on to this screen's caller with
				// RESULT_OK.
				ScreenSwitch.finish((Activity) mContext, data, RESULT_OK);
			} else if (requestCode == 0) {
				// Shows the dialog that response() cancels once the recharge reply arrives.
				showLoading();
				// Request code 0 comes from the key screen opened in the balance branch of
				// onClick. The password it checked is sent along with num.
				centerStoreNetWork.rechargeByBalance(User.getInstance().getUid(), User.getInstance().getSign(), num + "",
						ShowJoinTheSecurityKeyUseActivity.checkedPwd);
			}
		}
	}

	public void showLoading() {
		// Builds the dialog on first use; later calls only reshow it if hidden, so repeated calls
		// never stack dialogs.
		if (showDialog == null) {
			showDialog = MyDialog.getInstance().Loading(mContext, "");
			showDialog.show();
		} else {
			if (!showDialog.isShowing()) showDialog.show();
		}
	}

	@Override
	public void reLoad() {
		Loading();
		setData();
	}

	public void cancelLoading() {
		if (showDialog != null && showDialog.isShowing()) showDialog.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rela_weixin_pay:
				// Swapping the two selector backgrounds and text colours marks the chosen method;
				// the balance case below mirrors this.
				flag = true;
				rela_weixin_pay.setBackgroundResource(R.drawable.btn_weixin_pay_selector);
				tv_balance_pay.setBackgroundResource(R.drawable.btn_balance_pay_selector);
				rela_weixin_pay.setTextColor(getResources().getColor(R.color.text_2));
				tv_balance_pay.setTextColor(getResources().getColor(R.color.gray_back));
				break;

			case R.id.tv_balance_pay:
				flag = false;
				rela_weixin_pay.setBackgroundResource(R.drawable.btn_balance_pay_selector);
				tv_balance_pay.setBackgroundResource(R.drawable.btn_weixin_pay_selector);
				rela_weixin_pay.setTextColor(getResources().getColor(R.color.gray_back));
				tv_balance_pay.setTextColor(getResources().getColor(R.color.text_2));
				break;

			case R.id.liner_topup_pay:
				// Request code 101 makes onActivityResult refetch the balance when the top-up
				// screen returns OK.
				ScreenSwitch.switchActivity(mContext, TopUpActivity.class, null, PAYMENT_TOPUP_ACTION);
				break;
			case R.id.btn_paid:
				if (flag) {
					dialog = MyDialog.getInstance().showPaidDialog(mContext, payMoney, R.string.weixin_payment_confirm, R.string
							.current_payment_balance, R.string.payment_element, new MyDialog.OnDialogClickListener() {
						@Override
						public void onOtherClickListener(View v) {
						}

						@Override
						public void onLeftClickListener(View v) {
							dialog.cancel();
						}

						@Override
						public void onRightClickListener(View v) {
							dialog.cancel();
							showLoading();
							// The reply is handled in the GET_PAYSPOKESQUOTA branch of response(),
							// which starts the WeChat payment.
							centerStoreNetWork.paySpokesquota(User.getInstance().getUid(), User.getInstance().getSign(), num + "", "1");
						}
					});
					dialog.show();
				} else {
					// Both sides are parsed as doubles; for example a balance of "50.00" against
					// "80" gives 50 < 80, so a toast appears and no dialog opens.
					if (Double.valueOf(account_balance.getText().toString().trim()) < Double.valueOf(this.payMoney)) {
						CommToast.showToast(mContext, getResources().getString(R.string.payment_balance_lack));
						return;
					}
					dialog = MyDialog.getInstance().showPaidDialog(mContext, payMoney, R.string.balance_payment_confirm, R.string
							.current_payment_balance, R.string.payment_element, new MyDialog.OnDialogClickListener() {
						@Override
						public void onOtherClickListener(View v) {
						}

						@Override
						public void onLeftClickListener(View v) {
							dialog.cancel();
						}

						@Override
						public void onRightClickListener(View v) {
							dialog.cancel();
							// Request code 0 sends this screen's OK result to the
							// rechargeByBalance call in onActivityResult.
							ScreenSwitch.switchActivity(mContext, ShowJoinTheSecurityKeyUseActivity.class, null, 0);
						}
					});
					dialog.show();
				}
				break;
		}

	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		// Each branch parses the reply into a map holding "error" and "message". Error 0 is
		// success, and the listed codes show the server message.
		if (isSuccess) {
			try {
				if (rc.url.equals(URLConstant.RECHARGE_BY_BALANCE)) {
					SimpleArrayMap<String, Object> rechargeByBalance = JsonParseUtils.rechargeByBalance(rt.responseData.toString().trim());
					// A missing or wrongly typed "error" value fails the cast. The catch below
					// then marks the load as failed and shows the server error.
					int error = (int) rechargeByBalance.get("error");
					String message = rechargeByBalance.get("message") + "";
					if (error == 0) {
						Bundle bundle = new Bundle();
						// num and money come from the reply here, not from this screen's fields.
						bundle.putInt("num", (int) rechargeByBalance.get("num"));
						bundle.putDouble("money", (double) rechargeByBalance.get("money"));
						ScreenSwitch.switchActivity(mContext, PaySuccessActivity.class, bundle, PAYMENT_PAYSUCCESS_ACTION);
						cancelLoading();
						CommToast.showToast(mContext, message);
					} else if (error == 6020901) {
						CommToast.showToast(mContext, message);
					} else if (error == 6020902) {
						CommToast.showToast(mContext, message);
					} else if (error == 6020903) {
						CommToast.showToast(mContext, message);
					} else if (error == 6020904) {
						CommToast.showToast(mContext, message);
					}
				} else if (rc.url.equals(URLConstant.GET_MAX_WITHDRAW_MONEY)) {
					SimpleArrayMap<String, Object> getWithdrawMoney = JsonParseUtils.getWithdrawMoney(rt.responseData.toString().trim());
					int error = (int) getWithdrawMoney.get("error");
					String message = getWithdrawMoney.get("message") + "";
					if (error == 0) {
						// The stored money becomes the text that the balance check compares with
						// payMoney.
						money = getWithdrawMoney.get("money") + "";
						account_balance.setText(money);
						// The load state is set to success only for error 0. Every other code,
						// listed or not, marks it failed.
						LoadSuccess();
					} else if (error == 6020901) {
						LoadFailed();
						CommToast.showToast(mContext, message);
					} else if (error == 6051201) {
						LoadFailed();
						CommToast.showToast(mContext, message);
					} else if (error == 6051202) {
						LoadFailed();
						CommToast.showToast(mContext, message);
					} else {
						LoadFailed();
					}
				} else if (rc.url.equals(URLConstant.GET_PAYSPOKESQUOTA)) {
					SimpleArrayMap<String, Object> paySpokesquota = JsonParseUtils.paySpokesquota(rt.responseData.toString().trim());
					int error = (int) paySpokesquota.get("error");
					String message = paySpokesquota.get("message") + "";
					if (error == 0) {
						String trade_no = paySpokesquota.get("trade_no") + "";
						// Final because the payment listener reads it; onComplete parses it with
						// Double.valueOf for the success screen.
						final String orderFee = paySpokesquota.get("orderFee") + "";
						String wxCallbackUrl = paySpokesquota.get("text") + "";
						WXpayReq wXpayReq = (WXpayReq) paySpokesquota.get("wXpayReq");
						// onComplete opens the success screen with the local num and the order
						// fee; error and cancel only show the message.
						WeiXinPresenter.pay(mContext, wXpayReq, new WeiXinPresenter.PayListrner() {
							@Override
							public void onComplete(String message) {

								CommToast.showToast(mContext, message);
								Bundle bundle = new Bundle();
								bundle.putInt("num", num);
								bundle.putDouble("money", Double.valueOf(orderFee));
								ScreenSwitch.switchActivity(mContext, PaySuccessActivity.class, bundle, PAYMENT_PAYSUCCESS_ACTION);
							}

							@Override
							public void onError(String message) {
								CommToast.showToast(mContext, message);
							}

							@Override
							public void onCancel(String message) {
								CommToast.showToast(mContext, message);
							}
						});
					} else if (error == 6021101) {
						CommToast.showToast(mContext, message);
					} else if (error == 6021102) {
						CommToast.showToast(mContext, message);
					} else if (error == 6021103) {
						CommToast.showToast(mContext, message);
					} else if (error == 6021104) {
						CommToast.showToast(mContext, message);
					}
				}
			} catch (Exception e) {
				// Any parse or cast failure in the branches above ends here, marking the load
				// failed and showing the server error.
				e.printStackTrace();
				LoadFailed();
				CommToast.showToast(mContext, getResources().getString(R.string.server_error));
			}
		} else {
			LoadFailed();
			CommToast.showToast(mContext, getResources().getString(R.string.server_error));
		}
		// Runs after every reply, success or failure. For a balance recharge it may already be
		// cancelled, which is harmless because cancelLoading checks isShowing.
		cancelLoading();
	}

	@Override
	protected void onDestroy() {
		if (centerStoreNetWork != null) {
			// Detaching the listener keeps replies that arrive after destruction from reaching
			// response() and its views.
			centerStoreNetWork.setCallBackResponseListener(null);
		}
		super.onDestroy();
	}
}
