/*
 * Collects a shipping address for the current order (name, mobile number, region, postcode and
 * street detail), checks it, and submits it through SpokesManNetWork, which reports back to
 * response(). Tapping the region row opens PrivateChoseActivity for a result, and onActivityResult
 * fills the region label and district_code from the returned bundle. A successful save opens
 * PayThePostageActivity. A receiver registered in onCreate and unregistered in onDestroy finishes
 * this screen when a "com.dyw.ApplySpokeManBroadCase" broadcast arrives.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.BaseActivity;
import com.pelriria.base.User;
import com.pelriria.comm.CommToast;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.SpokesManNetWork;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 填写收货地址
 */
public class ExpressDeliveryActivity extends BaseActivity{

	/**
	 * Request code for the region picker; onActivityResult only applies returned data when this
	 * code comes back.
	 */
	public static final int SELECTED_AREA_REQUEST_CODE = 1;
	private Button commit_apply_btn;
	private RelativeLayout rl_back;
	private RelativeLayout rl_province_city_area;//省市区选择
	private EditText edit_input_number;//电话号码
	private EditText edit_input_name;//姓名
	private EditText edit_input_postcode;//邮编
	private EditText tv_receiving_detail_address;//收货详细地址
	private TextView tv_province_city_area;//省市区
	/**
	 * Self-reference set at the very start of onCreate, before any other step uses it.
	 */
	private ExpressDeliveryActivity context;
	private MyBroadCastReceiver myBroadCastReceiver;
	private LinearLayout ll_layout;
	private SpokesManNetWork spokesManNetWork;
	/**
	 * Region code sent with the address. It stays null until the picker returns a code, and it
	 * holds the city code when the district code is -1.
	 */
	private String district_code;//区县code
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.context=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_delivery);
		// Any broadcast with this action closes the screen, so the registration must be matched by
		// the unregister in onDestroy.
		myBroadCastReceiver=new MyBroadCastReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.dyw.ApplySpokeManBroadCase");
		registerReceiver(myBroadCastReceiver, intentFilter);
		// Passing this activity as the listener routes every reply to response().
		spokesManNetWork=new SpokesManNetWork(context,this);
		initView();
	}
	
	@Override
	public void setSystemBarTintColor(Activity mActivity) {
		// 设置状态栏颜色
		setSystemBarTintColor(context, R.color.white);
	}
	
	
	/**
	 * Back, submit, the region row and ll_layout all use this activity's onClick. A click on
	 * ll_layout reaches the default case and does nothing.
	 */
	private void initView() {
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		commit_apply_btn=(Button) findViewById(R.id.commit_apply_btn);
		commit_apply_btn.setOnClickListener(this);
		rl_province_city_area=(RelativeLayout) findViewById(R.id.rl_province_city_area);
		rl_province_city_area.setOnClickListener(this);
		ll_layout=(LinearLayout) findViewById(R.id.ll_layout);
		ll_layout.setOnClickListener(this);
		edit_input_number=(EditText) findViewById(R.id.edit_input_number);
		edit_input_name=(EditText) findViewById(R.id.edit_input_name);
		edit_input_postcode=(EditText) findViewById(R.id.edit_input_postcode);
		tv_province_city_area=(TextView) findViewById(R.id.tv_province_city_area);
		tv_receiving_detail_address=(EditText) findViewById(R.id.edit_receiving_detail_address);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_apply_btn://提交
			checkApplyState();
			break;
		case R.id.rl_back:
			ScreenSwitch.finish(context);
			break;
		case R.id.rl_province_city_area:
			// Opens the region picker for a result keyed by SELECTED_AREA_REQUEST_CODE.
			ScreenSwitch.switchActivity_down_in_out(context, PrivateChoseActivity.class, null, SELECTED_AREA_REQUEST_CODE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Detaches the listener so replies arriving after destruction are not delivered here.
		spokesManNetWork.setCallBackResponseListener(null);
		// The null check plus clearing the field means the receiver is unregistered at most once.
		if(myBroadCastReceiver!=null){
			unregisterReceiver(myBroadCastReceiver);
			myBroadCastReceiver=null;
		}
		super.onDestroy();
	}

	/**
	 * 检测申请表
	 */
	private void checkApplyState() {
		// Checks run in order and return at the first failure, so only one toast is shown per tap.
		if (!Tools.isChineseName(edit_input_name.getText().toString())) {
			CommToast.showToast(context, getString(R.string.please_input_correct_name));
			return;
		}
		if (!Tools.isMobileNO(edit_input_number.getText().toString())) {
			CommToast.showToast(context, getString(R.string.please_enter_the_correct_phone_number));
			return;
		}
		// A label still equal to the placeholder string means no region has been picked yet.
		if (tv_province_city_area.getText().toString().equals(getString(R.string.province_city_area))) {
			CommToast.showToast(context, getString(R.string.please_select_detail_district));
			return;
		}
		// The postcode is only checked for being numeric. Its length is not checked here.
		if(!Tools.isNumeric(edit_input_postcode.getText().toString())){
			CommToast.showToast(context, getString(R.string.please_enter_the_correct_post_code));
			return;
		}
		if(TextUtils.isEmpty(tv_receiving_detail_address.getText().toString())){
			CommToast.showToast(context, getString(R.string.please_enter_the_correct_detail_address));
			return;
		}
		// The order id is read from a static field of ApplySpokeManActivity. The region label text
		// is sent alongside the code.
		spokesManNetWork.submitSaveShippingAddress(User.getInstance().getUid(), User.getInstance().getSign(), ApplySpokeManActivity.order_id,
				edit_input_name.getText().toString(),edit_input_number.getText().toString(),edit_input_postcode.getText().toString(),
				district_code,tv_receiving_detail_address.getText().toString(),tv_province_city_area.getText().toString());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned data with extras updates the label.
		if (requestCode == SELECTED_AREA_REQUEST_CODE && data != null && data.getExtras() != null) {
			Bundle bundle = data.getBundleExtra("area_extras");
			// The parts are joined with no separator, e.g. "A", "B", "C" becomes "ABC".
			tv_province_city_area.setText(bundle.getString("province") + bundle.getString("city") + bundle.getString("district"));
			if(bundle.getString("district_code")!=null){
				district_code=bundle.getString("district_code");
				// 区县code为-1时改用城市code
				if(Integer.parseInt(district_code)==-1){
					if(bundle.getString("city_code")!=null){
						district_code=bundle.getString("city_code");
					}
				}
			}
			
		}
	}
	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		// Failed requests are ignored without a message.
		if(isSuccess){
			String jsonStr =rt.responseData.toString();
			try {
				JSONObject object=new JSONObject(jsonStr);
				// The server's "error" is read as a string, and "0" means success. The message is
				// toasted before branching.
				String errorCode =object.getString("error");
				String msg = object.getString("message");
				CommToast.showToast(context, msg);
				if(errorCode.equals("0")){
					ScreenSwitch.switchActivity(context, PayThePostageActivity.class, null);
				}else{
					CommToast.showToast(context, msg);
				}
			} catch (JSONException e) {
				// On a parse failure a generic message is shown, and in debug mode the raw
				// response is appended.
				Loger.e("RegisterActivity", e.getMessage());
				String s="数据解析错误";
				if(DYWApplication.getInstance().getIsDebuger()){
					s=s+":"+jsonStr;
				}
				CommToast.showToast(context, s);
			}
		}
	}
	/**
	 * Closes the activity unless it is already finishing.
	 */
	class MyBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!ExpressDeliveryActivity.this.isFinishing()) {
				ExpressDeliveryActivity.this.finish();
			}
		}
	}
}
