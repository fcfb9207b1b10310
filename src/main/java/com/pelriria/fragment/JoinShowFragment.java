/*
 * Lists the shows the current user has taken part in, fetched page by page through
 * AdvocacyShowNetWork.partake with the user's uid and sign. Tapping a row opens EntryPageActivity.
 * The first page is requested as soon as the view is built, from setAdapter. Every reply goes to
 * response, which updates page from flag and passes the parsed map to listloaded to replace or
 * extend the list. On failure, existing rows stay visible and a toast is shown.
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
import com.pelriria.activity.EntryPageActivity;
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
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

public class JoinShowFragment extends LoadFragment implements
		XListView.IXListViewListener {
	// 已参与
	public static final int CHECKED_PAID = 2;
	private Context context;
	private XListView xListView;
	/**
	 * Last page the server confirmed. Refresh requests "1", load-more requests page + 1, and only
	 * response updates page.
	 */
	private int page = 1;
	private int limit = 10;
	private Handler handler = new Handler();
	private View view;
	private MyShowAdapter adapter;
	/**
	 * True when the pending request is a load-more. response uses it to choose between page++ and
	 * page = 1.
	 */
	private boolean flag = false;
	/**
	 * Rows the adapter shows. It is replaced on page 1 and appended to afterwards. On errors, its
	 * size decides between the content and the failure screen.
	 */
	private List<MyShow> list;
	private View emptyView;
	private AdvocacyShowNetWork netWork;

	@Override
	public void reLoad() {
		Loading();
		setDate();
	}

	public static JoinShowFragment createFeagment(Bundle bundle) {
		JoinShowFragment paidFragment = new JoinShowFragment();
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

	private void initView() {
		xListView = (XListView) view.findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setAutoLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		// Load-more starts off. listloaded turns it on only after a full first page arrives.
		xListView.setPullLoadEnable(false);
		initEmptyView();
		TpisViewConfig config = new TpisViewConfig(context);
		config.isShowLoading = false;
		netWork = new AdvocacyShowNetWork(context, this, config);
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
		// The list must exist before setDate runs, since response reads list.size() when a request
		// fails.
		list = new ArrayList<>();
		adapter = new MyShowAdapter(context, list, CHECKED_PAID);
		xListView.setAdapter(adapter);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header is added, so id indexes list directly. The current user's uid travels
				// with the show's id and charity flag.
				Bundle bundle = new Bundle();
				bundle.putString("isCharity", list.get((int) id)
						.getIs_charity());
				bundle.putString("id", list.get((int) id).getId());
				bundle.putString("uid", User.getInstance().getUid());
				ScreenSwitch.switchActivity(context,
						EntryPageActivity.class, bundle);
			}
		});
		setDate();
	}

	public void setDate() {
		// Sends the current page. After a load-more this repeats that page, and the reply's page
		// update follows whatever flag was left.
		netWork.partake(User.getInstance().getUid(), User.getInstance()
				.getSign(), User.getInstance().getUid(), page + "", limit + "");
	}

	public void onRefresh() {
		// Refresh always asks for page 1, and its reply resets page to 1 and replaces the list.
		flag = false;
		netWork.partake(User.getInstance().getUid(), User.getInstance()
				.getSign(), User.getInstance().getUid(), "1", limit + "");
	}

	@Override
	public void onLoadMore() {
		flag = true;
		// Pull-to-refresh stays off until this reply arrives, so the two replies cannot cross.
		xListView.setPullRefreshEnable(false);
		netWork.partake(User.getInstance().getUid(), User.getInstance()
				.getSign(), User.getInstance().getUid(), (page + 1) + "", limit
				+ "");
	}

	@Override
	public void onDestroy() {
		// Clears the helper's response listener before destruction. netWork is null if the view
		// was never created.
		if (netWork != null) {
			netWork.setCallBackResponseListener(null);
		}
		super.onDestroy();
	}

	public void listloaded(SimpleArrayMap<String, Object> map) {
		if (page > 1) {
			// This local list shadows the field, and the new page is appended to the field.
			// Example with limit 10 on page 2: 20 rows keep load-more on, 14 turn it off.
			ArrayList<MyShow> list = (ArrayList<MyShow>) map.get("list");
			this.list.addAll(list);
		} else {
			this.list = (ArrayList<MyShow>) map.get("list");
		}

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
		xListView.stopLoadMore();
		xListView.stopRefresh();
		// Every reply re-enables pull-to-refresh, undoing the switch-off in onLoadMore.
		xListView.setPullRefreshEnable(true);
		if (success) {
			try {
				if (config.url.equals(URLConstant.GET_PARTAKE)) {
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
						// With rows already shown the content stays, and only an empty list falls
						// back to the failure screen. The server message is toasted with no
						// visibility check.
						if (list.size() > 0) {
							LoadSuccess();
						} else {
							LoadFailed();
						}
						CommToast.showToast(context, message);
					}
				}

			} catch (Exception e) {
				// Parse failures, including a missing error key, are handled like a failed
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
			// A transport failure follows the same rule: keep rows if any exist, else show the
			// failure screen.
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
