/*
 * Shows a paged list of cash-back users under a header holding two totals, loaded through two
 * requests: an overview for the header and a page of the list. One shared response listener tells
 * them apart by URL. The loading overlay is hidden only after both have succeeded. Pull-to-refresh
 * resets to page 1 and refetches both, while load-more fetches only the next list page.
 */
package com.pelriria.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.RankNewJoinAdapter;
import com.pelriria.base.LoadFragment;
import com.pelriria.bean.CashBack;
import com.pelriria.bean.SpokeBackUser;
import com.pelriria.comm.CommToast;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.net.EventNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RankNewJoinFragment extends LoadFragment implements XListView.IXListViewListener {
	private FragmentActivity context;
	/**
	 * 返现总数
	 */
	private TextView tv_back_num;
	/**
	 * 返现金额
	 */
	private TextView tv_total_num;
	private XListView listview;
	private RankNewJoinAdapter adapter;
	private List<SpokeBackUser> list = new ArrayList<SpokeBackUser>();
	private EventNetWork net;
	/**
	 * Next page number to request; it starts at 1 and only moves forward when a full page of
	 * pageCount rows comes back.
	 */
	private int page = 1;
	private final int pageCount = 10;
	/**
	 * 0:更多,1刷新;
	 */
	private int loadType = 1;
	private View emptyView;
	private View view;
	private LayoutInflater inflater;
	public static RankNewJoinFragment createFeagment(Bundle b) {
		RankNewJoinFragment fragment = new RankNewJoinFragment();
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		this.inflater = inflater;
		view = SetContentView(inflater, container, savedInstanceState,R.layout.fragment_new_join);
		initView();
		initData(1);
		return view;
	}

	/**
	 * Both flags stay true once set, so after both requests have succeeded once, later failures no
	 * longer show the failure state.
	 */
	private boolean isCashSuccess = false;
	private boolean isCashHeaderSuccess = false;
	/**
	 * 加载控件
	 */
	private void initView() {
		listview = (XListView) view.findViewById(R.id.xListView);
		// The header is inflated without a parent, so it gets AbsListView layout params explicitly
		// before being added to the list.
		View header= LayoutInflater.from(context).inflate(R.layout.spoke_back_header, null);
		tv_back_num = (TextView) header.findViewById(R.id.tv_back_num);
		tv_total_num = (TextView) header.findViewById(R.id.tv_total_num);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		listview.setXListViewListener(this);
		listview.setAutoLoadEnable(true);
		listview.setPullRefreshEnable(true);
		// Load-more stays off until a response delivers a full page.
		listview.setPullLoadEnable(false);
		listview.setRefreshTime(Tools.getTime());
	
		adapter = new RankNewJoinAdapter(context,listview,list,new RankNewJoinAdapter.OnItemClickListening(){

			@Override
			public void onClick(View paramView) {
			}
			
		});
		// On older platform versions a header view must be added before setAdapter, so this order
		// matters.
		listview.addHeaderView(header);
		listview.setAdapter(adapter);
		
	}

	@Override
	public void reLoad(){
		Loading();
		initData(1);
	}

	/**
	 * @注释：加载网络数据
	 */
	private void initData(final int action) {
		final TpisViewConfig tips = new TpisViewConfig(context);
		tips.isShowLoading = false;
		// The network object and its listener are built once and reused for every later request,
		// so the tips config from the first call is the one kept.
		if (net == null)
			net = new EventNetWork(context, new IResponseListener() {
				@Override
				public void response(boolean requestSuc,
						RequestConfig requestConfig, ResponseResult responseResult) {
					try {
						// The refresh and load-more indicators are stopped first, so they end even
						// when the response is dropped below.
						listview.stopRefresh();
						listview.stopLoadMore();
						if (responseResult == null || isDestroy) {
							return;
						}
						if (!requestSuc) {
							LoadFailed();
							return;
						} else
						
							if(requestConfig.url.equals(URLConstant.GET_CASH_BACK_LIST)){
									
									SimpleArrayMap<String, Object> map = JsonParseUtils
											.getCashBackMessage(responseResult.responseData
													.toString().trim());
									String error = map.get("error") + "";
									String message = map
											.get("message") + "";
									if (error.equals("0")) {
										isCashSuccess=true;
										List<SpokeBackUser> listData = (List<SpokeBackUser>) map
												.get("list");

										// A refresh (loadType 1) replaces the rows; a load-more
										// (0) appends to them.
										if (loadType == 1) {
											list.clear();
										}

										// Example: 10 rows on page 1 move page to 2 and enable
										// load-more, while 7 rows leave page unchanged and turn
										// load-more off.
										if (listData.size() < pageCount) {
											listview.setPullLoadEnable(false);
										} else {
											page++;
											listview.setPullLoadEnable(true);
										}

										list.addAll(listData);
										adapter.refrushData(list);

										if (list.size() == 0) {
											initEmptyView();
										} else {
											if (listview.getEmptyView() != null) {
												listview.getEmptyView()
														.setVisibility(
																View.GONE);
											}
										}

									} else if (error.equals("6090401")) {
										// For this error code only the server message is shown,
										// and the current rows are left as they are.
										new CommToast(context, message)
												.showLoading();
									} else {
										// Other errors show the failure state only while page is
										// still 1, so rows already loaded stay visible.
										if (page == 1) {
											LoadFailed();
										}
									}
								
							}else if(requestConfig.url.equals(URLConstant.GET_CASHBACK_OVERVIEW)){
								SimpleArrayMap<String, Object> map = JsonParseUtils
										.getCashBackHeaderMessage(responseResult.responseData
												.toString().trim());
								String error = map.get("error") + "";
								String message = map
										.get("message") + "";
								if (error.equals("0")) {
									isCashHeaderSuccess=true;
									CashBack back = (CashBack) map
											.get("back");
									refrushHeader(back);
								} else {
										LoadFailed();
								}
							}
							if(isCashSuccess&&isCashHeaderSuccess){
								hide();
							}
					} catch (JSONException ex) {
						ex.printStackTrace();
						Loger.e("JSONException", ex.toString());
						// A parse error shows failure only if the two requests have not both
						// succeeded yet.
						if (!(isCashSuccess && isCashHeaderSuccess)) {
							LoadFailed();
						}
					}
				}

			}, tips);
		// Action 1 (first load, reload, refresh) also fetches the header totals; load-more passes
		// 0 and fetches the list only.
		if(action==1){
			net.getCashbackOverview();
		}
		net.getCashBackList("1", page + "", pageCount + "");
	}

	/**
	 * @注释：显示空布局
	 */
	private void initEmptyView() {
		emptyView = LayoutInflater.from(context).inflate(
				R.layout.list_set_emptyview, null);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// The first time the list is empty, the view is added beside the list and registered as
		// its empty view; after that the existing one is just shown again.
		if (listview.getEmptyView() == null) {
			((ViewGroup) listview.getParent()).addView(emptyView);
			listview.setEmptyView(emptyView);
		} else {
			listview.getEmptyView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @注释：打赏头刷新
	 */
	private void refrushHeader(CashBack c) {
		if (c != null) {
			// Concatenating with an empty string turns the values into text; a null CashBack
			// leaves the header unchanged.
			tv_back_num.setText("" + c.getCountCashash());
			tv_total_num.setText("" + c.getTotalCash());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	/**
	 * @注释：下拉刷新
	 */
	@Override

	public void onRefresh() {
		// A zero delay still defers loading to a later pass of the message queue, so the list's
		// callback returns first.
		listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				LoadMsg(1);
			}
		}, 0);

	}

	/**
	 * @注释：加载更多
	 */
	@Override
	public void onLoadMore() {
		listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				LoadMsg(0);
			}
		}, 0);

	}

	/**
	 * @注释：加载数据
	 */
	protected void LoadMsg(int action) {

		// Case 0 keeps the current page for load-more; case 1 goes back to page 1 before
		// reloading.
		switch (action) {
		case 0:
			loadType = 0;
			initData(0);
			break;
		case 1:
			page = 1;
			loadType = 1;
			initData(1);
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
