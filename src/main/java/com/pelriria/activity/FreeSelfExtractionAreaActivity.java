/*
 * Lets the user pick a pickup center for the current order. The order id is shown at the top, and
 * a CenterFragment created with IS_FREE_SELF_EXTRACTION_AREA_ACTIVITY set to true is placed in
 * fl_container. Confirming sends the fragment's checked center id with the order id through
 * SpokesManNetWork. A reply with error "0" opens SweepYardsReceivingActivity, and any other reply
 * toasts the server message.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.BaseActivity;
import com.pelriria.base.User;
import com.pelriria.comm.CommToast;
import com.pelriria.fragment.CenterFragment;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.SpokesManNetWork;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 自提区
 */
public class FreeSelfExtractionAreaActivity extends BaseActivity {

	private FreeSelfExtractionAreaActivity context;
	private RelativeLayout rl_back;
	private TextView order_id_tv;
	private Button ensure_delivery_btn;
	private CenterFragment centerFragment;
	private SpokesManNetWork spokesManNetWork;
	/**
	 * Bundle key given to CenterFragment.createFragment, set to true in onCreate.
	 */
	public static final String IS_FREE_SELF_EXTRACTION_AREA_ACTIVITY="is_free_self_extraction_area_activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		// The network helper reports to this activity's response() method.
		spokesManNetWork=new SpokesManNetWork(context,this);
		setContentView(R.layout.activity_free_self_extraction_area);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		initView();
		Bundle bundle=new Bundle();
		bundle.putBoolean(IS_FREE_SELF_EXTRACTION_AREA_ACTIVITY, true);
		centerFragment = CenterFragment.createFragment(bundle);
		ft.replace(R.id.fl_container, centerFragment);
		// Putting the replace on the back stack means the system back key first reverses it before
		// leaving the screen.
		ft.addToBackStack(null);
		ft.commit();
	}
	
	
	@Override
	public void setSystemBarTintColor(Activity mActivity) {
		// 设置状态栏颜色
		setSystemBarTintColor(context, R.color.yellow_btn_bg_color);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:// 返回
			ScreenSwitch.finish(context);
			break;
		case R.id.ensure_delivery_btn:// 确定自提
			// Requires the fragment and a non-null checked center id. Otherwise the no_selected
			// toast is shown.
			if(centerFragment!=null&&Tools.isNotNull(centerFragment.getCheckedCenterId())){
				spokesManNetWork.getCenterShopReceived(User.getInstance().getUid(), User.getInstance().getSign(), 
						ApplySpokeManActivity.order_id,centerFragment.getCheckedCenterId());
			}else{
				CommToast.showToast(context, getString(R.string.no_selected));
			}
			break;
		case R.id.search_img:// 搜索
			Bundle bundle = new Bundle();
			bundle.putInt("search", 1002);
			ScreenSwitch.switchActivity(context, SearchActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	private void initView() {
		order_id_tv=(TextView) findViewById(R.id.order_id_tv);
		// The order id comes from a static field of ApplySpokeManActivity.
		order_id_tv.setText(ApplySpokeManActivity.order_id);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		ensure_delivery_btn=(Button) findViewById(R.id.ensure_delivery_btn);
		ensure_delivery_btn.setOnClickListener(this);
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		if(isSuccess){
			// Replies that arrive after the base class marks the activity destroyed are dropped.
			if(isDestroy){
				return;
			}
			String jsonStr =rt.responseData.toString();
			try {
				JSONObject object=new JSONObject(jsonStr);
				String errorCode =object.getString("error");
				String msg = object.getString("message");
				if(errorCode.equals("0")){
					ScreenSwitch.startActivity(context, SweepYardsReceivingActivity.class, null);
				}else{
					CommToast.showToast(context, msg);
				}
			} catch (JSONException e) {
				// On a parse failure a generic message is shown, with the raw reply appended in
				// debug mode.
				Loger.e("RegisterActivity", e.getMessage());
				String s="数据解析错误";
				if(DYWApplication.getInstance().getIsDebuger()){
					s=s+":"+jsonStr;
				}
				CommToast.showToast(context, s);
			}
		}
	}
}
