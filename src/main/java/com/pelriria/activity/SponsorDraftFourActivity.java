/*
 * Final step of the sponsor draft: it collects the applicant's name and mobile number, submits the
 * draft, then opens payment. getintent reads the SponsorDraft from the extras and finishes the
 * screen if it is absent. btn_next checks login, the name and the phone, then either submits
 * through netWork.showApply or, once an apply_id is held, goes straight to
 * SponsorDraftPaymentActivity. response stores apply_id and opens payment under request 1111. A
 * RESULT_OK return finishes this screen with RESULT_OK. A single dialog, created once and reused,
 * covers the submit request.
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
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.SponsorDraft;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.pullableview.PullToRefreshLayout;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SponsorDraftFourActivity extends LoadActivity {
	
	private AdvocacyShowNetWork netWork;
	
	private Context mContext;
	//完成按钮
	private Button btn_next;
	//返回
	private ImageView img_back;
	//标题
	private TextView tv_title;
	private TextView right_text;
	//姓名
	private TextView event_name;
	//电话
	private TextView iphone;
	
	private Dialog showDialog;
	
	private SponsorDraft sponsorDraft ;
	
	private File mCropFile;
	
	/**
	 * Empty until a submit succeeds. Once set, later taps skip resubmission, so name or phone
	 * edits made afterwards are not sent.
	 */
	private String apply_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sponsor_draft_four, R.layout.eventdetail_head);
		hide();
		mContext = this;
		
		// getintent returns normally even when it finishes the screen, so initView still runs
		// afterwards.
		getintent();
		
		initView();
		
	}
	@Override
	public void reLoad() {
	}
	
	public void getintent() {
		Bundle bundle = getIntent().getExtras();
		if(bundle == null){
			ScreenSwitch.finish(SponsorDraftFourActivity.this);
		}else{
			sponsorDraft =(SponsorDraft) bundle.getSerializable("sponsorDraft");
			if (sponsorDraft == null) {
				ScreenSwitch.finish(SponsorDraftFourActivity.this);
				return;
			}
		}
	}

	private void initView() {
		PullToRefreshLayout pulltorefreshlayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pulltorefreshlayout.setOnRefresh(false);
		pulltorefreshlayout.setOnLoadMore(false);
		
		img_back = (ImageView)findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ScreenSwitch.finish(SponsorDraftFourActivity.this);
			}
		});
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.sponsor_draft));
		
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setText(getString(R.string.cancel));
		
		right_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent3 = new Intent(mContext, MainActivity.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent3);
			}
		});
		
		btn_next = (Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		
		
		event_name = (TextView)findViewById(R.id.event_name);
		iphone = (TextView)findViewById(R.id.iphone);
		
		TpisViewConfig viewConfig = new TpisViewConfig(mContext);
		viewConfig.isShowLoading = false;
		// The helper's own loading view is off, since showLoading and cancelLoading handle
		// progress on this screen.
		netWork = new AdvocacyShowNetWork(mContext, this, viewConfig);
		
	}

	@Override
	protected void onActivityResult(int requestCode , int resultCode , Intent data) {
		super.onActivityResult(requestCode , resultCode , data);
		if (resultCode == RESULT_OK) {
			// 1111 is the request code used by both payment launches.
			if (requestCode ==1111) {
				ScreenSwitch.finish(SponsorDraftFourActivity.this, null, RESULT_OK);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// 当前登录判断
			if(!User.getInstance().ISLOGIN){
				User.getInstance().jumpLogin(mContext);
				return;
			}
			//数据处理
			if (Tools.isNull(event_name.getText().toString().trim())) {
				CommToast.showToast(mContext, "姓名不能为空！");
				return;
			}
			
			// A one-character name such as "张" is rejected with the same message as a non-Chinese
			// name.
			if (event_name.getText().toString().trim().length()<2) {
				CommToast.showToast(mContext, getResources().getString(
						R.string.account_man_iserror));
				return;
			}
			
			if (!checkNameChese(event_name.getText().toString().trim())) {
				CommToast.showToast(mContext, getResources().getString(
						R.string.account_man_iserror));
				return;
			}
			
			if(Tools.isNull(iphone.getText().toString().trim())){
				CommToast.showToast(mContext, "电话号码不能为空！");
				return;
			}
			if (!Tools.isMobileNO(iphone.getText().toString().trim())) {
				CommToast.showToast(mContext, "请输入您正确的电话！");
				return;
			}
			
			//调取service
			if (Tools.isNull(apply_id)) {
				// The dialog is opened before the request, and response closes it. Applicant and
				// mobile are stored untrimmed on the draft received through the intent.
				showLoading();
				sponsorDraft.setApplicant(event_name.getText().toString());
				sponsorDraft.setMobile(iphone.getText().toString());
				netWork.showApply(User.getInstance().getUid(), User.getInstance().getSign(), sponsorDraft);
			}else {
				Bundle b = new Bundle();
				b.putString("apply_id", apply_id);
				ScreenSwitch.switchActivity(mContext, SponsorDraftPaymentActivity.class, b , 1111);
			}
			
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断是否是中文
	 * 
	 * @param str
	 * @return true:中文
	 */
	public boolean checkNameChese(String str) {
		// Checks each char in turn and stops at the first failure. A digit fails the first
		// pattern. Any char outside U+4E00–U+9FA5 fails the second, as does each half of a
		// surrogate pair. "张三" gives true, while "张3" and "Li" give false. An empty string skips
		// the loop and gives true, but callers reject empty names first.
		boolean res = true;
		char[] cTemp = str.toCharArray();
		for (int i = 0; i < str.length(); i++) {
			String s = String.valueOf(cTemp[i]);
			Pattern regEx = Pattern.compile("[0-9]*");
			Matcher match = regEx.matcher(s);
			if (match.matches()) {
				res = false;
				break;
			}
			Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
			Matcher m = p.matcher(s);
			if (!m.find()) {
				res = false;
				break;
			}
		}
		return res;
	}

	@Override
	public void response(boolean isSuccess,RequestConfig rc,ResponseResult rt) {
		// Every reply closes the dialog. A failed request shows no message.
		cancelLoading();
		if (isSuccess) {
			try {
				// Only the apply reply is handled.
				if (rc.url.equals(URLConstant.SHOW_APPLY)) {
					SimpleArrayMap<String ,Object> data = AdvocacyShowJson.showApply(rt.responseData.toString().trim());
					// A missing or non-Integer "error" throws. The catch logs it and tells the user
					// the request failed.
					int error = (Integer) data.get("error");
					String message =""+ data.get("message");
					
					if (error == 0) {
						// Kept so a later tap goes straight to payment without submitting again.
						apply_id = ""+data.get("apply_id");
						Bundle b = new Bundle();
						b.putString("apply_id", apply_id);
						ScreenSwitch.switchActivity(mContext, SponsorDraftPaymentActivity.class, b , 1111);
					}else {
						// A non-zero error shows the server's message, and apply_id stays
						// unchanged.
						CommToast.showToast(mContext, message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				CommToast.showToast(mContext, "提交失败，请重试！");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Detaches this screen from the network helper before destruction.
		if (netWork != null) netWork.setCallBackResponseListener(null);
		super.onDestroy();
	}
	/**
	 * 显示
	 */
	public void showLoading() {
		// The dialog is created once and reused, and it is only shown again if it is hidden.
		if (this.showDialog == null) {
			this.showDialog = MyDialog.getInstance().Loading(mContext, "");
			this.showDialog.show();
		} else if (!this.showDialog.isShowing()) {
			this.showDialog.show();
		}
	}
	
	/**
	 * 隐藏
	 */
	public void cancelLoading() {
		// Cancels only a dialog that exists and is showing, so calling this without a prior
		// showLoading does nothing.
		if (showDialog != null && showDialog.isShowing()) {
			showDialog.cancel();
		}
	}
	
}
