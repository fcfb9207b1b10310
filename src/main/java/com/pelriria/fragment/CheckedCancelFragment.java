/*
 * Shows a paged, pull-to-refresh list of cancelled items, requested from the pay-request list
 * endpoint with status "2". setAdapter creates an empty list and sends the first page; onRefresh
 * asks for page 1 and onLoadMore for page + 1, with flag recording which one is pending.
 * response() updates page only on a successful reply, then listloaded replaces or extends the list
 * and decides whether load-more stays enabled. On failure, items already shown stay visible with a
 * toast; with none, the failed state appears.
 */
package com.pelriria.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelriria.R;
import com.pelriria.adapter.CheckedAdapter;
import com.pelriria.base.LoadFragment;
import com.pelriria.base.User;
import com.pelriria.bean.Checked;
import com.pelriria.comm.CommToast;
import com.pelriria.net.CenterStoreNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已取消的代验列表
 */
public class CheckedCancelFragment extends LoadFragment implements
XListView.IXListViewListener {
	// 已取消
	public static final int CHECKED_CANCEL = 2;

	// 上拉刷新
	private int page = 1;
	/**
	 * Page size sent with every request and used to judge whether more pages exist.
	 */
	private int limit = 10;

	private Handler handler = new Handler();
	/**
	 * True while a load-more is pending, false for a refresh or first load; it tells response()
	 * whether to advance page or reset it to 1.
	 */
	private boolean flag = false;

	// 初始化网络请求
	private CenterStoreNetWork centerStoreNetWork;

	// 初始化列表
	private XListView xListView;
	private CheckedAdapter adapter;
	private List<Checked> list;

	// view初始化
	private View view;
	private Context context;
	private View emptyView;

	public static CheckedCancelFragment createFeagment(Bundle bundle) {
		CheckedCancelFragment fragment = new CheckedCancelFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = SetContentView(inflater, container, savedInstanceState,
				R.layout.fragment_paid);

		context = getActivity();
		// 加载效果
		 LoadSuccess();
		initView();
		setAdapter();
		return view;
	}

	/**
	 * 重新请求数据
	 */
	@Override
	public void reLoad() {
		Loading();
		setDate();
	}

	private void initView() {
		xListView = (XListView) view.findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setAutoLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);

		initEmptyView();

		TpisViewConfig tpisViewConfig = new TpisViewConfig(context);
		tpisViewConfig.isShowLoading = false;
		centerStoreNetWork = new CenterStoreNetWork(context, this, tpisViewConfig);
	}

	private void initEmptyView() {
		// A tappable empty view that calls reLoad, attached to the list's parent only when no
		// empty view is set yet so it is not added twice.
		emptyView = LayoutInflater.from(context).inflate(
				R.layout.list_set_emptyview, null);
		LinearLayout linearLayout = (LinearLayout) emptyView
				.findViewById(R.id.list_emptyview);
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				reLoad();
			}
		});
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			if (xListView.getEmptyView() == null) {
				((ViewGroup) xListView.getParent()).addView(emptyView);
			}
			xListView.setEmptyView(emptyView);
	}

	private void setAdapter() {
		list = new ArrayList<Checked>();
		// CHECKED_CANCEL tells the shared adapter which list type it is drawing.
		adapter = new CheckedAdapter(context, list, CHECKED_CANCEL);
		xListView.setAdapter(adapter);

		setDate();

	}

	/**
	 * 获取数据
	 */
	public void setDate() {
		// Sends the current page number, which is 1 on first load and after any refresh.
		centerStoreNetWork.getPayRequestList(User.getInstance().getUid(),
				User.getInstance().getSign(), "" + page, "" + limit, "2");
	}

	@Override
	public void onRefresh() {
		flag = false;
		// Always requests page 1; page itself is reset only when the reply succeeds.
		centerStoreNetWork.getPayRequestList(User.getInstance().getUid(),
				User.getInstance().getSign(), "1", "" + limit, "2");

	}

	@Override
	public void onLoadMore() {
		flag = true;
		// Requests the next page without touching page, so a failed load-more retries the same
		// page next time.
		centerStoreNetWork.getPayRequestList(User.getInstance().getUid(),
				User.getInstance().getSign(), "" + (page + 1), "" + limit, "2");

	}

	public void listloaded(SimpleArrayMap<String, Object> result) {
		ArrayList<Checked> list;
		// Worked example with limit 10: page 1 returns 10 items, size 10 is not below 10, so
		// load-more turns on; page 2 returns 4, size 14 is below 20, so it turns off.
		if (page > 1) {
			list = (ArrayList<Checked>) result.get("list");
			this.list.addAll(list);

		} else {
			// On page 1 the field takes the parsed list itself, replacing the earlier contents.
			this.list = (ArrayList<Checked>) result.get("list");
		}

		if (this.list.size() < limit * page) {
			xListView.setPullLoadEnable(false);
		} else {
			xListView.setPullLoadEnable(true);
		}
		adapter.refrushData(this.list);
	}

	/**
	 * 接收到网络返回值
	 */
	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		// Both pull indicators are stopped first, whatever the outcome.
		xListView.stopLoadMore();
		xListView.stopRefresh();
		// 接收网络请求
		if (!isSuccess) {
			// A failed request keeps the loaded state when rows are already showing, so one error
			// does not hide earlier data.
			if (list.size()>0){
				LoadSuccess();
			}else{
				LoadFailed();
			}
			CommToast.showToast(context,
					getResources().getString(R.string.server_error));

		} else {

			try {

				// Only replies from the pay-request list endpoint are handled; any other URL
				// changes nothing.
				if (rc.url.equals(URLConstant.GET_PAY_REQUEST_LIST)) {
					SimpleArrayMap<String, Object> result = JsonParseUtils
							.getCheckedPayRequest(rt.responseData.toString()
									.trim());
					int error = (Integer) result.get("error");
					String message = result.get("message") + "";

					if (error == 0) {
						if (flag) {
							page++;
						} else {
							page = 1;
						}
						LoadSuccess();

						listloaded(result);

					} else {

						if (list.size()>0){
							LoadSuccess();
						}else{
							LoadFailed();
						}

						// Only these two error codes show the server's message; other non-zero
						// codes show no toast.
						if (error == 6020701) {
							CommToast.showToast(context, message);
						} else if (error == 6020702) {
							CommToast.showToast(context, message);
						}

					}
				}

			} catch (Exception e) {
				// Parse or cast failures get the same treatment as a network failure: loaded state
				// kept if rows exist, plus the server-error toast.
				e.printStackTrace();
				if (list.size()>0){
					LoadSuccess();
				}else{
					LoadFailed();
				}

				CommToast.showToast(context,
						getResources().getString(R.string.server_error));
			}

		}

	}

	@Override
	public void onDestroy() {
		if (centerStoreNetWork!=null){
			// Detaches this fragment as the response listener before destruction.
			centerStoreNetWork.setCallBackResponseListener(null);
		}
		super.onDestroy();
	}


}
