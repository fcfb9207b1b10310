/*
 * Lists pay requests the current user can pay on others' behalf, fetching them ten at a time
 * through CenterStoreNetWork, and handles paying or declining each one. Every server reply comes
 * back through response, which tells the request kinds apart by URL. The fields page, flag and
 * number are state shared between the request methods and that callback. flag records whether the
 * last list request was a load-more, and number records which row an action targeted so that row
 * can be removed once the result is confirmed.
 */
package com.pelriria.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.PaidForAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.Checked;
import com.pelriria.comm.CommToast;
import com.pelriria.net.CenterStoreNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.MyDialog.OnDialogClickListener;
import com.pelriria.utils.ScreenSwitch;
import com.alvoria.XListView;
import com.alvoria.XListView.IXListViewListener;

import java.util.ArrayList;

public class PaidForActivity extends LoadActivity implements IXListViewListener {

	private Dialog dialog;
	/**
	 * Page of the last successful list load, starting at 1; it changes only inside response, so a
	 * failed request leaves it as it was.
	 */
	private int page = 1;
	/**
	 * Page size sent with every list request; response also uses it to decide whether more pages
	 * exist.
	 */
	private int limit = 10;
	private TextView tv_title;
	private ImageView img_back;
	private ArrayList<Checked> list;
	private XListView xListView;
	private PaidForAdapter adapter;
	private CenterStoreNetWork centerStoreNetWork;
	private Dialog myDialog;
	private Context mContext;
	private View emptyView;
	private Handler handler = new Handler();
	/**
	 * 是否是加载下一页
	 */
	private boolean flag = false;
	private static final int PAIDFOR_ACTION = 3;//请求码
	/**
	 * Index into list of the row targeted by the last pay, decline or payment-type action; it is
	 * set before the request goes out and read when the result arrives.
	 */
	private int number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paidfor, R.layout.vote_header);
		mContext = this;
		Loading();
		initView();
		setAdapter();
	}
	
	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenSwitch.finish(PaidForActivity.this, null, -1);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.paid_for));
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setAutoLoadEnable(true); // 设置自动加载
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setNoMore();
		initEmptyView();
		TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
		// Set to false so the network helper is told not to show its own loading view; this screen
		// uses Loading and showLoading instead.
		tpisViewConfig.isShowLoading = false;
		centerStoreNetWork = new CenterStoreNetWork(mContext, this,tpisViewConfig);
	}
	/** 
	 * 	虚拟实体键按下后的操作
	 * @param keyCode The value in event.getKeyCode().
	 * @param event Description of the key event.
	 * @return True if the listener has consumed the event, false otherwise.
	 */ 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen through the same ScreenSwitch.finish call as the back
		// image and consumes the event; all other keys get the default handling.
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ScreenSwitch.finish(PaidForActivity.this, null, -1);
			flag= true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from SelectPayforTypeActivity, which clickPaid starts with
		// PAIDFOR_ACTION, reaches here. The row at number is dropped, CheckedActivity opens, and
		// this screen finishes.
		if (resultCode == RESULT_OK && requestCode == PAIDFOR_ACTION) {
			if (list != null && list.size() >= 0) {
				list.remove(list.get(number));
				adapter.refrushData(list);
			}
			ScreenSwitch.switchActivity(mContext, CheckedActivity.class, null);
			finish();
		}
	}

	/**
	 * 没有数据时展示的view
	 */
	private void initEmptyView() {
		emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_set_emptyview, null);
		LinearLayout linearReload = (LinearLayout) emptyView.findViewById(R.id.list_emptyview);
		linearReload.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				reLoad();
			}
		});
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// The empty view is added to the list's parent only once so it can be laid out;
		// setEmptyView then lets the list show it whenever the adapter has no rows.
		if (xListView.getEmptyView() == null) {
			((ViewGroup) xListView.getParent()).addView(emptyView);
		}
		xListView.setEmptyView(emptyView);
	}

	private void setAdapter() {
		list = new ArrayList<Checked>();
		// The adapter starts on the empty list and is given paidForinterfaces, whose callbacks
		// receive a row index into list.
		adapter = new PaidForAdapter(mContext, list, paidForinterfaces);
		xListView.setAdapter(adapter);
		// The request is asynchronous, so the refrushData call below shows the still-empty list;
		// the rows arrive later in response.
		setData();
		adapter.refrushData(list);
	}

	/**
	 * 展示进度条
	 */
	public void showLoading() {
		if (dialog == null) {
			dialog = MyDialog.getInstance().Loading(mContext, "");
			dialog.show();
		} else if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 移除进度条
	 */
	public void cancelLoading() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	private void setData() {
		Loger.e("PaidForActivity", "" + page);
		centerStoreNetWork.getPayRequestList(User.getInstance().getUid(),User.getInstance().getSign(),
				page+"", limit+"", "3");	
	}

	@Override
	public void onRefresh() {
		// A refresh always asks for page 1, but page itself is reset only when the reply succeeds:
		// flag false tells response to set it to 1.
		flag = false;
		centerStoreNetWork.getPayRequestList(User.getInstance().getUid(), User.getInstance().getSign(), "1", limit+"", "3");
	}

	@Override
	public void onLoadMore() {
		flag = true;
		// Asks for the page after the current one without advancing page. Because response
		// increments page only on success, a failed load-more retries the same page.
		centerStoreNetWork.getPayRequestList(User.getInstance().getUid(), User.getInstance().getSign(), (page+1)+"", limit+"",
				"3");
	}

	@Override
	public void reLoad() {
		Loading();
		setData();
	}

	@Override
	protected void onDestroy() {
		if (centerStoreNetWork != null) {
			centerStoreNetWork.setCallBackResponseListener(null);
		}
		super.onDestroy();
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		// Both pull indicators are stopped on every reply, whichever request it answers.
		xListView.stopLoadMore();
		xListView.stopRefresh();
		if (isSuccess) {
			try {
				if (rc.url.equals(URLConstant.GET_PAY_REQUEST_LIST)) {
					SimpleArrayMap<String, Object> map = JsonParseUtils.getCheckedPayRequest(rt.responseData.toString().trim());
					int error = (Integer) map.get("error");
					String message=""+map.get("message");				
					if (error == 0) {
						if (flag) {
							page++;
						} else {
							page = 1;
						}
						LoadSuccess();
						// Page 1 replaces the list object outright, which is why the new reference
						// is passed to the adapter below; later pages are appended to the existing
						// list.
						if (page == 1) {
							list = (ArrayList<Checked>) map.get("list");							
						} else {
							ArrayList<Checked> list1 = (ArrayList<Checked>) map.get("list");
							list.addAll(list1);
						}
						// More rows are assumed to exist while the total reaches page * limit; for
						// example, on page 2 with 20 rows load-more stays on, but with 17 rows it
						// is turned off.
						if (list != null && list.size() >= page * limit) {
							xListView.setPullLoadEnable(true); // 设置显示加载更多
						} else if (list != null && list.size() < page * limit) {
							xListView.setPullLoadEnable(false); // 没有更多了
						}
						adapter.refrushData(list);						
					} else {
						// On a server error code, the screen keeps its loaded state if rows are
						// already shown; otherwise it shows the failed state.
						if (list.size() > 0) {
							LoadSuccess();
						} else {
							LoadFailed();
						}
						// Both listed codes only show the server's message; any other nonzero code
						// shows nothing.
						if (error == 6020701) {
							CommToast.showToast(mContext, message);
						} else if (error == 6020702) {
							CommToast.showToast(mContext, message);
						} 
					}
				} else if (rc.url.equals(URLConstant.REJECT_PAY_REQUEST)) {//象征性地取消代付时
					SimpleArrayMap<String, Object> map = JsonParseUtils.requestWithdraw(rt.responseData.toString().trim());
					int error = (Integer) map.get("error");
					String message=""+map.get("message");
					if (error == 0) {
						LoadSuccess();
						// After a decline succeeds, the row chosen in clickPaidCancel (index
						// number) is removed and the adapter is redrawn.
						if (list != null && list.size() >= 0) {
							list.remove(list.get(number));
							adapter.refrushData(list);
						}
						CommToast.showToast(mContext, message);
					} else if (error == 6020801) {
						CommToast.showToast(mContext, message);
					} else if (error == 6020802) {
						CommToast.showToast(mContext, message);
					}					
				} else if (rc.url.equals(URLConstant.ENDORSEMENT_PAY)) {//代付时
					SimpleArrayMap<String, Object> map = JsonParseUtils.requestWithdraw(rt.responseData.toString().trim());
					int error = (Integer) map.get("error");
					String message=""+map.get("message");
					if (error == 0) {
						LoadSuccess();
						// Applies the same removal after a pay confirmed through the dialog path
						// in clickPaid.
						if (list != null && list.size() >= 0) {
							list.remove(list.get(number));
							adapter.refrushData(list);
						}
						CommToast.showToast(mContext, message);
					} else if (error == 6020501) {
						CommToast.showToast(mContext, message);
					} else if (error == 6020502) {
						CommToast.showToast(mContext, message);
					}					
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (rc.url.equals(URLConstant.GET_PAY_REQUEST_LIST)) {
					if (list.size() > 0) {
						LoadSuccess();
					} else {
						LoadFailed();
					}
				}		
				CommToast.showToast(mContext, getResources().getString(R.string.server_error));
			}
		} else {
			if (rc.url.equals(URLConstant.GET_PAY_REQUEST_LIST)) {
				if (list.size() > 0) {
					LoadSuccess();
				} else {
					LoadFailed();
				}
			}			
			CommToast.showToast(mContext, getResources().getString(R.string.server_error));
		}
		// Runs after every reply to hide the dialog opened by showLoading in clickPaid or
		// clickPaidCancel; cancelLoading does nothing if that dialog never opened.
		cancelLoading();
	}
	/**
	 * 自定义接口点击事件
	 */
	public interface PaidForInterfaces {
		public void clickPaid(int i); //代付
		public void clickPaidCancel(int i); //象征性地取消代付，也就是不代付
	}
	
	PaidForInterfaces paidForinterfaces = new PaidForInterfaces() {
		/**
		 * 同意代付时
		 */
		@Override
		public void clickPaid(final int i) {
			// Role 4 users choose how to pay in SelectPayforTypeActivity. The row index is stored
			// both in the bundle and in number, so onActivityResult can remove that row.
			if (User.getInstance().userInfo.getRole() == 4) {
				Bundle d = new Bundle();
				d.putString("name", list.get(i).getName());
				d.putString("sid", list.get(i).getUid());
				d.putString("orderid", list.get(i).getOrder_id());
				d.putInt("position", i);
				number = i;
				ScreenSwitch.switchActivity(mContext, SelectPayforTypeActivity.class, d, PAIDFOR_ACTION);
			} else {
				myDialog = MyDialog.getInstance().showPaidDialog(mContext, list.get(i).getName(),
						R.string.paid_for_confirm, R.string.paid_for_dialog_text1, R.string.paid_for_dialog_text2, new OnDialogClickListener() {
							@Override
							public void onOtherClickListener(View view) {
								
							}
							@Override
							public void onLeftClickListener(View view) {
								myDialog.cancel();
							}
							@Override
							public void onRightClickListener(View view) {
								// Confirming closes the dialog, shows progress and records the row
								// before sending endorsementPay; the result is handled in the
								// ENDORSEMENT_PAY branch of response.
								myDialog.cancel();
								showLoading();
								number = i;
								centerStoreNetWork.endorsementPay(User.getInstance().getUid(),
										User.getInstance().getSign(), list.get(i).getUid(), 
										list.get(i).getOrder_id(), null);
							}
						});
				myDialog.show();
			}
		}
		/**
		 * 象征性地取消代付时
		 */
		@Override
		public void clickPaidCancel(int i) {
			// A decline is sent at once, with no confirmation dialog; on success, the
			// REJECT_PAY_REQUEST branch of response removes the row.
			showLoading();
			number = i;
			centerStoreNetWork.rejectPayRequest(User.getInstance().getUid(),
					User.getInstance().getSign(), list.get(i).getOrder_id(), list.get(i).getUid());
		}
	};
}
