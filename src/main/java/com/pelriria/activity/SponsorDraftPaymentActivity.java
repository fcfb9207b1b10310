/*
 * Lets the user pay the fee for launching a draft, either through WeiXinPresenter or from the
 * account balance. onCreate requires an apply_id extra and then requests the order through
 * apply_pay. response stores the fee, the balance and the WeChat order in fields, and the rest of
 * the screen reads those fields. The next button shows a confirmation dialog for the selected
 * method. The balance path goes through a key-entry screen, then onActivityResult, then money_pay.
 * Both paths end in gotoIntent's success dialog.
 */
package com.pelriria.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.WXpayReq;
import com.pelriria.comm.CommToast;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.showActivity.ShowJoinTheSecurityKeyUseActivity;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.wxapi.WeiXinPresenter;

/**
 * 发起草案之支付发起费
 */
public class SponsorDraftPaymentActivity extends LoadActivity {
	private ImageView img_back;// 返回按钮
	private TextView tv_title;// 标题
	private TextView right_text;// 取消

	/**
	 * Defaults to false, so balance payment is used unless the WeChat row is tapped. The btn_next
	 * branch in onClick reads it to pick a path.
	 */
	private boolean flag = false;// true:微信,false:余额
	/**
	 * onActivityResult matches this code to recognise the result of the key-entry screen.
	 */
	private static int PAYMENT = 1001;// 密钥回调之requestcode

	/**
	 * onCreate finishes the activity if this is empty. It is sent with both apply_pay and
	 * money_pay.
	 */
	private String apply_id = "";// 活动id
	private Context mContext;
	private ImageView  weixin_img,balance_img;
	private TextView  balance_tv,
			balance, weixin_tv, payment_check;// 金额
	private LinearLayout weixin_pay;//微信布局
	private Button btn_next;//下一步
	private Dialog dialog,showDialog,succeedDialog;
	private AdvocacyShowNetWork netWork;
	/**
	 * Stays null until apply_pay succeeds. While it is null, confirming in the WeChat dialog only
	 * closes the dialog.
	 */
	private WXpayReq xpayReq;//微信支付订单
	private String  trade_no, pay_status, status;
	private RelativeLayout  balance_pay;//余额
	/**
	 * Both start at 0.0. Before the order arrives, the check 0.0 < 0.0 is false, so the balance
	 * confirm dialog still opens.
	 */
	private Double order_fee = 0.0,money=0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sponsor_draft_pay, R.layout.eventdetail_head);
		mContext = this;
		// If the extras are missing or apply_id is empty, the screen closes without calling
		// initView, so no request is sent.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			ScreenSwitch.finish(this);
		} else {
			apply_id = bundle.getString("apply_id");
			if(Tools.isNull(apply_id)){
				ScreenSwitch.finish(this);
			}else{
				initView();
			}
		}
	}

	private void initView() {
		// 标题布局
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScreenSwitch.finish(SponsorDraftPaymentActivity.this);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);// 标题
		tv_title.setText(getString(R.string.sponsor_draft));
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setText(getString(R.string.cancel));
		right_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens MainActivity in a new task. This activity is not finished here.
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		//图标
		weixin_img = (ImageView) findViewById(R.id.weixin_img);
		balance_img = (ImageView) findViewById(R.id.balance_img);
		//字体
		balance_tv = (TextView) findViewById(R.id.balance_tv);//余额
		balance = (TextView) findViewById(R.id.balance);
		weixin_tv = (TextView) findViewById(R.id.weixin_tv);//微信
		payment_check=(TextView) findViewById(R.id.payment_check);
		//布局
		weixin_pay = (LinearLayout) findViewById(R.id.weixin_pay);//微信
		balance_pay = (RelativeLayout) findViewById(R.id.balance_pay);//余额支付
		btn_next = (Button) findViewById(R.id.btn_next);//下一步
		weixin_pay.setOnClickListener(this);
		balance_pay.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// This text stays until a successful apply_pay response overwrites it. Both confirm
		// dialogs take their amount from this view.
		payment_check.setText("111");//支付金额默认值
		//请求网络
		TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
		tpisViewConfig.isShowLoading = false;
		netWork = new AdvocacyShowNetWork(mContext, this, tpisViewConfig);
		// The reply arrives in response under URLConstant.APPLY_PAY.
		netWork.apply_pay(User.getInstance().getUid(),apply_id, User.getInstance().getSign());
	}
	/**
	 * 加载状态
	 */
	public void showLoading() {
		// The dialog is built once and reused. The isShowing check stops it from being shown
		// twice.
		if (showDialog == null) {
			showDialog = MyDialog.getInstance().Loading(mContext, "");
			showDialog.show();
		} else {
			if (!showDialog.isShowing()) {
				showDialog.show();
			}
		}
	}
	/**
	 * 重新加载
	 */
	@Override
	public void reLoad() {
		// Repeats the initial order request after a failure that called LoadFailed.
		Loading();
		netWork.apply_pay(User.getInstance().getUid(),apply_id, User.getInstance().getSign());
	}
	/**
	 * 取消加载状态
	 */
	public void cancelLoading() {
		if (showDialog != null && showDialog.isShowing()) {
			showDialog.cancel();
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each branch swaps backgrounds, icons and text colours so that only the chosen row looks
		// selected.
		case R.id.weixin_pay://微信支付
			flag=true;
			balance_pay.setBackgroundResource(R.drawable.edittext_backgrd);
			weixin_pay.setBackgroundResource(R.drawable.draft_pay_backgrd);
			weixin_img.setBackgroundResource(R.mipmap.select_pay_icon);
			balance_img.setBackgroundResource(R.mipmap.cm_blue_check_uncheck);
			balance_tv.setTextColor(getResources().getColor(R.color.gray_5));
			weixin_tv.setTextColor(getResources().getColor(R.color.balance_pay));
			break;
		case R.id.balance_pay://余额支付
			flag=false;
			balance_pay.setBackgroundResource(R.drawable.draft_pay_backgrd);
			weixin_pay.setBackgroundResource(R.drawable.edittext_backgrd);
			weixin_img.setBackgroundResource(R.mipmap.cm_blue_check_uncheck);
			balance_img.setBackgroundResource(R.mipmap.select_pay_icon);
			balance_tv.setTextColor(getResources().getColor(R.color.balance_pay));
			weixin_tv.setTextColor(getResources().getColor(R.color.gray_5));
			break;
		case R.id.btn_next://下一步
			// The amount shown in either dialog is the text of payment_check, not order_fee.
			if(flag){//微信支付
				dialog = MyDialog.getInstance().showPaidDialog(mContext, payment_check.getText().toString(), R.string.weixin_payment_confirm,
								R.string.weixin_payment, R.string.payment_element,
								new MyDialog.OnDialogClickListener() {

									@Override
									public void onOtherClickListener(View v) {
									}

									@Override
									public void onRightClickListener(View v) {//微信支付
										dialog.cancel();
										if(xpayReq!=null){
											doSomeThing(xpayReq);
										}
									}

									@Override
									public void onLeftClickListener(View v) {//取消
										dialog.cancel();
									}
								});
						dialog.show();
			}else{//余额支付
				// Example: money 5.0 and order_fee 10.0 shows the low-balance toast and opens no
				// dialog. Equal values are allowed through.
				if(this.money<order_fee){
					CommToast.showToast(mContext, getResources().getString(R.string.payment_balance_lack));
				}else{
					dialog = MyDialog.getInstance().showPaidDialog(mContext, payment_check.getText().toString(), R.string.balance_payment_confirm,
									R.string.current_payment_balance, R.string.payment_element,
									new MyDialog.OnDialogClickListener() {

										@Override
										public void onOtherClickListener(View v) {
										}
										@Override
										public void onRightClickListener(View v) {//余额支付
											dialog.cancel();
											// Starts key entry for a result. The password comes
											// back in onActivityResult with request code PAYMENT.
											ScreenSwitch.switchActivity(mContext, ShowJoinTheSecurityKeyUseActivity.class,
													null, PAYMENT);

										}

										@Override
										public void onLeftClickListener(View v) {//取消
											dialog.cancel();
										}
									});
					dialog.show();
				}
			}
			break;
		default:
			break;
		}

	}
	/**
	 * 请求回调
	 */
	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		if (isSuccess) {
			try {
				// Requests are told apart by the URL recorded in their RequestConfig.
				if (rc.url.equals(URLConstant.MONEY_PAY)) {//余额支付
					SimpleArrayMap<String, Object> map = AdvocacyShowJson
							.addJoin(rt.responseData.toString().trim());
					// If the error entry is missing or not an Integer, this throws into the catch
					// below. That shows server_error and calls LoadFailed.
					int error = (Integer) map.get("error");
					String message = "" + map.get("message");
					if (error == 0) {
						cancelLoading();
						//转到  is_set_show界面
						gotoIntent();
						CommToast.showToast(mContext, message);
					} else {
						CommToast.showToast(mContext, message);
					}
				}else if(rc.url.equals(URLConstant.APPLY_PAY)){//申请里面支付
					SimpleArrayMap<String, Object> map = AdvocacyShowJson.applyPay(rt.responseData.toString().trim());
					int error = (Integer) map.get("error");
					String message = "" + map.get("message");
					if (error == 0) {
						// Marks the page as loaded. The fields below then feed the next-button
						// logic.
						LoadSuccess();
						xpayReq = (WXpayReq) map.get("wXpayReq");
						order_fee = (Double) map.get("order_fee");
						trade_no = "" + map.get("trade_no");
						// The unboxing casts assume the parser put Doubles here. A null or other
						// type falls into the catch.
						money = (Double) map.get("money");
						pay_status = "" + map.get("pay_status");
						status = "" +map.get("status");
						// For example, an order_fee of 10.0 is shown as "10.0".
						payment_check.setText("" + order_fee);//支付金额
						balance.setText("可用余额￥" + money);//可用余额
					} else {
						LoadFailed();
						CommToast.showToast(mContext, message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LoadFailed();
				CommToast.showToast(mContext, getResources().getString(R.string.server_error));
			}
		} else {
			LoadFailed();
			CommToast.showToast(mContext, getResources().getString(R.string.server_error));
		}
		// Runs after every response. cancelLoading does nothing when the dialog was never shown.
		cancelLoading();
	}

	/**
	 * 微信支付
	 * 
	 * @param xpayReq
	 *            订单信息
	 */
	private void doSomeThing(WXpayReq xpayReq) {
		// Hands the stored order to WeiXinPresenter. Cancel and error only show the returned text;
		// completion opens the same success dialog as the balance path.
		WeiXinPresenter.pay(mContext, xpayReq,
				new WeiXinPresenter.PayListrner() {

					@Override
					public void onCancel(String result) {
						CommToast.showToast(mContext, result);
					}

					@Override
					public void onComplete(String result) {
						gotoIntent();
					}

					@Override
					public void onError(String result) {
						CommToast.showToast(mContext, result);
					}

				});

	}
	/**
	 * 跳转
	 */
	public void gotoIntent() {
		// The dialog cannot be dismissed by back or an outside touch. Only the right button leaves
		// it, by opening MainActivity with goto_mainctivity set to 103.
		succeedDialog = MyDialog.getInstance().addShowShowDialog(true,mContext,
				getString(R.string.set_show_issuccess), new MyDialog.OnDialogClickListener() {

					@Override
					public void onOtherClickListener(View v) {
					}

					@Override
					public void onRightClickListener(View v) {
						succeedDialog.cancel();
						Intent intent = new Intent(mContext, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();
						bundle.putInt("goto_mainctivity", 103);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}

					@Override
					public void onLeftClickListener(View v) {
					}
				});
		succeedDialog.setCancelable(false);
		succeedDialog.setCanceledOnTouchOutside(false);
		succeedDialog.show();
	}

	@Override
	protected void onDestroy() {
		if(netWork!=null){
			// Unregisters this activity as the network callback before it is destroyed.
			netWork.setCallBackResponseListener(null);
		}
		super.onDestroy();
	}
	
	/*
	 * 回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the key-entry screen continues. An empty password sends
		// nothing.
		if (resultCode == RESULT_OK && requestCode == PAYMENT) {// 密钥输入
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String password = bundle.getString("password");
				if (!Tools.isNull(password)) {
					showLoading();
					// Sends the uid, apply_id and entered password. The reply is handled in
					// response under MONEY_PAY, which opens the success dialog when error is 0.
					netWork.money_pay(User.getInstance().getUid(),apply_id,password,"1", User.getInstance().getSign());
				}
			}
		}
	}
}
