/*
 * Lists the shows the current user manages, fetched page by page through
 * AdvocacyShowNetWork.manage_list with the user's uid and sign. Tapping a row opens
 * ManageShowActivity for that show. The fragment is its own item-click listener and list listener,
 * and setAdapter requests the first page when the view is built. response updates page from flag
 * and passes the parsed map to listloaded, which replaces or extends the list and decides whether
 * load-more stays on. Errors keep existing rows and show a toast.
 */
package com.pelriria.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pelriria.R;
import com.pelriria.activity.ManageShowActivity;
import com.pelriria.adapter.MyShowAdapter;
import com.pelriria.base.LoadFragment;
import com.pelriria.base.User;
import com.pelriria.bean.MyShow;
import com.pelriria.comm.CommToast;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

public class ManageShowFragment extends LoadFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Passed to MyShowAdapter as its third argument. JoinShowFragment passes 2 under the same
	 * name.
	 */
	public static final int CHECKED_PAID = 1;
	private Context context;
	private XListView xListView;
	/**
	 * Last page the server confirmed. Only response changes it, after a successful reply.
	 */
	private int page = 1;
	private int limit = 10;
	private Handler handler = new Handler();
	private View view;
	private MyShowAdapter adapter;
	/**
	 * True when the pending request is a load-more. response then increments page instead of
	 * resetting it to 1.
	 */
	private boolean flag = false;
	private List<MyShow> list;
	private View emptyView;
	private AdvocacyShowNetWork netWork;

	@Override
	public void reLoad() {
		Loading();
		setDate();
	}

	public static ManageShowFragment createFeagment(Bundle bundle) {
		ManageShowFragment paidFragment = new ManageShowFragment();
		paidFragment.setArguments(bundle);
		return paidFragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = SetContentView(inflater, container, savedInstanceState,
				R.layout.fragment_paid);
		context = getActivity();
		initView();
		setAdapter();
		return view;
	}

	public void onDestroy() {
		// Clears the helper's response listener before destruction. netWork is null if the view
		// was never created.
		if (netWork != null) {
			netWork.setCallBackResponseListener(null);
		}
		super.onDestroy();
	}

	private void initView() {
		xListView = (XListView) view.findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setAutoLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		// Load-more is on from the start here. listloaded turns it off if the first page is short.
		xListView.setPullLoadEnable(true);
		xListView.setRefreshTime(Tools.getTime());
		initEmptyView();
		TpisViewConfig config = new TpisViewConfig(context);
		config.isShowLoading = false;
		netWork = new AdvocacyShowNetWork(context, this, config);
		xListView.setOnItemClickListener(this);
	}

	private void initEmptyView() {
		emptyView = LayoutInflater.from(context).inflate(
				R.layout.list_set_emptyview, null);
		LinearLayout linearLayout = (LinearLayout) emptyView
				.findViewById(R.id.list_emptyview);
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reLoad();
			}
		});
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Attaches the empty view to the list's parent only once. Tapping it calls reLoad.
		if (xListView.getEmptyView() == null) {
			((ViewGroup) xListView.getParent()).addView(emptyView);
		}
		xListView.setEmptyView(emptyView);
	}

	/**
	 * 功能描述：适配器
	 */

	private void setAdapter() {
		// Created before setDate, because response reads list.size() when a request fails.
		list = new ArrayList<>();
		adapter = new MyShowAdapter(context, list, CHECKED_PAID);
		xListView.setAdapter(adapter);
		setDate();
	}

	/**
	 * Sends the current page. After a load-more this repeats that page, and the reply's page
	 * update follows whatever flag was left.
	 */
	public void setDate() {

		netWork.manage_list(User.getInstance().getUid(), User.getInstance()
				.getSign(), page + "", limit + "");

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No header view is added, so id is the row index in list. Only the show id is passed on,
		// under the key showId.
		MyShow myShow = list.get((int) id);
		Bundle bundle = new Bundle();
		bundle.putString("showId", myShow.getId());
		ScreenSwitch.switchActivity(context, ManageShowActivity.class, bundle);
	}

	public void onRefresh() {
		// Always asks for page 1, and its reply resets page and replaces the list.
		flag = false;
		netWork.manage_list(User.getInstance().getUid(), User.getInstance()
				.getSign(), "1", limit + "");
	}

	@Override
	public void onLoadMore() {
		flag = true;
		// Asks for the page after the last confirmed one. page moves only when the reply succeeds.
		netWork.manage_list(User.getInstance().getUid(), User.getInstance()
				.getSign(), (page + 1) + "", limit + "");

	}

	public void listloaded(SimpleArrayMap<String, Object> map) {
		if (page > 1) {
			ArrayList<MyShow> list = (ArrayList<MyShow>) map.get("list");
			this.list.addAll(list);
		} else {
			this.list = (ArrayList<MyShow>) map.get("list");
		}
		// Load-more stays on only while every page was full. With limit 10 on page 3, 30 rows keep
		// it on and 25 turn it off.
		if (this.list.size() < limit * page) {
			xListView.setPullLoadEnable(false);
		} else {
			xListView.setPullLoadEnable(true);
		}
		adapter.refrushData(this.list);

	}

	@Override
	public void response(boolean success, RequestConfig config,
			ResponseResult responseResult) {
		// Both indicators stop first, so no reply leaves the list spinning.
		xListView.stopLoadMore();
		xListView.stopRefresh();
		if (success) {
			try {
				if (config.url.equals(URLConstant.MANAGE_LIST)) {
					int error;
					String message;
					SimpleArrayMap<String, Object> map = AdvocacyShowJson
							.getMyShowList(responseResult.responseData
									.toString().trim());
					error = (Integer) map.get("error");
					message = map.get("message") + "";
					if (error == 0) {
						if (flag) {
							page++;
						} else {
							page = 1;
						}
						LoadSuccess();
						listloaded(map);
					} else {
						// Existing rows stay on screen, and only an empty list shows the failure
						// screen. The server message is always toasted.
						if (list.size() > 0) {
							LoadSuccess();
						} else {
							LoadFailed();
						}
						CommToast.showToast(context, message);
					}
				}
			} catch (Exception e) {
				// A parse failure or missing error key lands here and is handled like a failed
				// request.
				e.printStackTrace();
				if (list.size() > 0) {
					LoadSuccess();
				} else {
					LoadFailed();
				}
				CommToast.showToast(context,
						getResources().getString(R.string.server_error));

			}

		} else {

			// A transport failure keeps any rows already shown, else shows the failure screen.
			if (list.size() > 0) {
				LoadSuccess();
			} else {
				LoadFailed();
			}
			CommToast.showToast(context,
					getResources().getString(R.string.server_error));

		}

	}
}
