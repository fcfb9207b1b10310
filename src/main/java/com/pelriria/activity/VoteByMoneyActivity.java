/*
 * Shows the price of a paid vote for the speaker passed in the "info" extra and runs the payment.
 * On create it asks the server for vote prices and keeps only the first entry, which fills the
 * photo, name, vote count and money views. Tapping pay requests WeChat payment parameters for that
 * entry's vote count, and the same listener hands them to WeiXinPresenter. A completed payment
 * adds lottery chances to an open VoteActivity, opens VoteSucceedActivity and finishes this screen
 * with RESULT_OK.
 */
package com.pelriria.activity;

import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadFullScreenActivity;
import com.pelriria.base.User;
import com.pelriria.bean.VotePrice;
import com.pelriria.bean.VoteSucceedInfo;
import com.pelriria.bean.VoteUserInfo;
import com.pelriria.bean.WXpayReq;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.customview.MyScrollView;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.net.EventNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.wxapi.WeiXinPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 投票:付款
 * 
 */
public class VoteByMoneyActivity extends LoadFullScreenActivity {
	private VoteByMoneyActivity context;
	private MyScrollView scrollView;
	/**
	 * Holds at most one price: each good price reply clears it and adds only the first server
	 * entry, and getPayInfo and refrushData read index 0.
	 */
	private List<VotePrice> listPrice=new ArrayList<>();

	private ImageView img_back;
	private TextView tv_title;
	private ImageView img_bg;//宣讲员背景
	private TextView tv_name;
	private TextView tv_vote;
	private TextView tv_money;
	private TextView tv_pay;
	
	private EventNetWork net;
	/**
	 * Speaker being voted for, taken from the "info" extra; without it the activity finishes at
	 * once and no request is made.
	 */
	private VoteUserInfo info=null;
	public static final int finishCode=257;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_by_money);
		getTitleBarManager().noTitleBar();
		context=this;
		info=(VoteUserInfo) getIntent().getSerializableExtra("info");
		if(info==null){
			ScreenSwitch.finish(context);
		}else{
			initView();
			initData();
		}
	}

	/**
	 * Builds the network client once, with its loading view off, and reuses it on reload; one
	 * listener serves both the price request and the pay request, told apart by the request URL.
	 * Clearing listPrice first keeps the pay button inert until a new price arrives.
	 */
	private void initData() {
		listPrice.clear();
		if (net == null) {
			TpisViewConfig tips = new TpisViewConfig(context);
			tips.isShowLoading = false;
			net = new EventNetWork(context, new IResponseListener() {
				@Override
				public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
					try {
						if(rt==null){
							return;
						}
						if(isDestroy){
							return;
						}
						if(rc.url.equals(URLConstant.GET_VOTE_PRICE)){
							if(!isSuccess){
								LoadFailed();
								return;
							}
							SimpleArrayMap<String, Object> map=JsonParseUtils.getVotePrice(rt.responseData.toString().trim());
							String code = "" + map.get("error");
							String s = "" + map.get("message");
							if (code.equals("0")) {
								@SuppressWarnings("unchecked")
								List<VotePrice> list=(List<VotePrice>) map.get("list");
								// An empty list counts as a load failure, since every later step
								// reads element 0.
								if(list.size()>0){
									listPrice.clear();
									listPrice.add(list.get(0));
									//刷新数据
									refrushData();
									LoadSuccess();
								}else{
									LoadFailed();
								}
							}else{
								LoadFailed();
							}
						}else if(rc.url.equals(URLConstant.PAY_VOTE)){
							if(!isSuccess){
								DissmissDialog();
								return;
							}
							SimpleArrayMap<String, Object> map=JsonParseUtils.getWXPayMessage(rt.responseData.toString().trim());
							String code = "" + map.get("error");
							String message = "" + map.get("message");
							if (code.equals("0")) {
								WXpayReq req=(WXpayReq) map.get("req");
								// Kept in a field because the payment callback needs it later to
								// report the chances and to start the success screen.
								voteSucceedInfo=(VoteSucceedInfo) map.get("info");
								if (req!=null&&info!=null) {
									doSomeThing(req);
								}else{
									DissmissDialog();
									return;
								}
							}else{
								CommToast.showToast(context, message);
							}
						}
						// Reached after both request types, so the loading dialog from getPayInfo
						// closes once payment is handed to WeChat or the server reports an error;
						// after a price reply it only acts if a dialog is still showing.
						DissmissDialog();
					} catch (JSONException e) {
						e.printStackTrace();
						// Parse errors are routed by URL: a bad price reply puts the page in its
						// failed state, a bad pay reply only closes the dialog.
						if(rc.url.equals(URLConstant.GET_VOTE_PRICE)){
							LoadFailed();
						}else{
							DissmissDialog();
						}
					}
				}}, tips);
		}
		net.getVotePrice();
	}
	private VoteSucceedInfo voteSucceedInfo;
	/**
	* 调用微信支付
	*/
	private void doSomeThing(WXpayReq req) {
		// Only onComplete changes state; error and cancel just show the message and leave the
		// screen open for another try.
		WeiXinPresenter.pay(context, req, new WeiXinPresenter.PayListrner() {			
			@Override
			public void onComplete(String message) {
				CommToast.showToast(context, message+"您增加了"+voteSucceedInfo.getChance()+"次抽奖机会");
				
				if(VoteActivity.context!=null){
					// VoteActivity.context is static, so the null check adds the chances only when
					// that screen still exists.
					VoteActivity.context.addChance(voteSucceedInfo.getChance());
				}
				
				Bundle bundle=new Bundle();
				bundle.putSerializable("info", voteSucceedInfo);
				ScreenSwitch.switchActivity(context, VoteSucceedActivity.class, bundle);
				
				// Finishing with RESULT_OK tells the calling screen that the payment went through.
				ScreenSwitch.finish(context, null, RESULT_OK);
			}
			@Override
			public void onError(String message) {
				CommToast.showToast(context, message);
			}
			@Override
			public void onCancel(String message) {
				CommToast.showToast(context, message);
			}
		});
	}

	/**
	 * 获取微信的支付信息
	 */
	private LoadingDialog dialog;
	private void getPayInfo() {
		// Does nothing until the price has loaded, so a tap before the first reply sends no
		// request. The vote count of the kept price is sent as text, e.g. vote_num 10 becomes
		// "10".
		if(net!=null&&listPrice.size()>0){
			dialog=MyDialog.getInstance().Loading(context,"");
			dialog.show();
			net.getWXPayInfo(User.getInstance().getUid(), User.getInstance().getSign(),"1",info.getSid()+"",listPrice.get(0).getVote_num()+"");
		}

	}

	/**
	 * 刷新数据
	 * 
	 */
	private void refrushData() {
		Tools.getImageCenterInside(context, img_bg, info.getPhoto(),
				context.getResources().getDrawable(R.mipmap.abc_vote_bg));
		tv_name.setText(info.getRealname());
		// Example: vote_num 10 and price 5 show as "10票" and "￥5".
		tv_vote.setText(listPrice.get(0).getVote_num()+"票");
		tv_money.setText("￥"+listPrice.get(0).getPrice());
	}

	private void initView() {
		TextView tvTop = (TextView) findViewById(R.id.tvTop);
		// The spacer is given the status bar height so the full-screen layout starts below the
		// status bar.
		int top = Tools.getStatusBarHeight(context);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvTop.getLayoutParams();
		params.height = top;
		tvTop.setLayoutParams(params);
		tvTop.setVisibility(View.VISIBLE);

		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("投票");
		img_bg=(ImageView) findViewById(R.id.img_bg);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_vote=(TextView) findViewById(R.id.tv_vote);
		tv_money=(TextView) findViewById(R.id.tv_money);
		tv_pay=(TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.img_back:
			ScreenSwitch.finish(context);
			break;
		case R.id.tv_pay:
			getPayInfo();
			break;
		}
	}

	@Override
	public void reLoad() {
		// Puts the page back in its loading state before refetching; initData reuses the existing
		// client.
		Loading();
		initData();
	}
	private void DissmissDialog() {
		if (dialog != null) {
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog still showing before the window goes away; clearing the field makes
		// DissmissDialog skip it afterwards.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
	
}
