/*
 * Shows a paged list of history drafts from the server in an XListView, with pull-to-refresh,
 * load-more, and a tap on a row to open it. The first page is fetched once: either when the view
 * is built while the fragment is visible, or later when it becomes visible. Every reply goes
 * through response, which updates page, refreshes the adapter, and saves the list plus a flag to
 * BankListPreference. On the next view creation, initHistoryData reads that saved copy back so
 * content shows before the network answers.
 */
package com.pelriria.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pelriria.R;
import com.pelriria.activity.EventDetailsActivity;
import com.pelriria.adapter.HistoryDraftListViewAdapter;
import com.pelriria.base.LoadFragment;
import com.pelriria.bean.HotDraft;
import com.pelriria.comm.CommToast;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.BankListPreference;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.io.IOException;
import java.util.ArrayList;

public class HistoryDraftFragment extends LoadFragment implements XListView.IXListViewListener {
	private Context context;

	private AdvocacyShowNetWork netWork;

	private View view;

	private XListView xListView;

	private HistoryDraftListViewAdapter hotAdapter;

	/**
	 * Last page the server confirmed. It starts at 1 and only response changes it, so requests ask
	 * for page or page + 1.
	 */
	private int page = 1;

	/**
	 * Page size. It also drives the load-more rule, which expects page * limit rows while every
	 * page has been full.
	 */
	private int limit = 10;

	private ArrayList<HotDraft> hotList;

	private View emptyView;

	/**
	 * True when the latest request was a load-more and false for a refresh. response reads it to
	 * choose between page++ and page = 1.
	 */
	private boolean flag = false;

	/**
	 * True until the automatic first load starts. That load, a manual refresh or a load-more
	 * clears it, so the automatic load runs at most once.
	 */
	private boolean prestrain = true;

	/**
	 * While true, failed() shows the failure screen. It goes false once cached data is shown or
	 * the user refreshes or loads more, and after that failures leave the current content on
	 * screen.
	 */
	private boolean firstflag = true;

	/**
	 * Holds the last visibility hint. Toasts in response appear only while it is true.
	 */
	private boolean fragmentFlag = false;

	public static HistoryDraftFragment createFeagment(Bundle bundle) {
		HistoryDraftFragment friendMainTabRecommFragment = new HistoryDraftFragment();
		friendMainTabRecommFragment.setArguments(bundle);
		return friendMainTabRecommFragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = SetContentView(inflater, container, savedInstanceState,
				R.layout.fragment_history_draft);

		context = getActivity();

		// initView must run first because initHistoryData calls hotAdapter, which setHotAdapter
		// creates inside initView.
		initView();
		initHistoryData();
		// Loads here only if the fragment is already visible. Otherwise setUserVisibleHint starts
		// the load later.
		if (prestrain && getUserVisibleHint()) {
			inData();
			prestrain = false;
		}
		return view;
	}

	private void initView() {
		TpisViewConfig config = new TpisViewConfig(context);
		config.isShowLoading = false;
		netWork = new AdvocacyShowNetWork(context, this, config);
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_public_header, null);

		initHeaderView(headerView);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		xListView = (XListView) view.findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setAutoLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setRefreshTime(Tools.getTime());
		// The header shifts every row's position by one, which is why the click handler works from
		// id rather than position.
		xListView.addHeaderView(headerView);
		initEmptyView();
		setHotAdapter();
	}

	private void initHeaderView(View headerView) {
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
		// The empty view is attached to the list's parent only when no empty view is set yet, so
		// it is not added twice. Tapping it calls reLoad.
		if (xListView.getEmptyView() == null) {
			((ViewGroup) xListView.getParent()).addView(emptyView);
		}
		xListView.setEmptyView(emptyView);
	}

	/**
	 * Restores the list saved by the last successful response, but only when the
	 * FeaturedPrehistory flag is set. It then clears firstflag so later network failures keep this
	 * content. Read errors are printed and the empty list from setHotAdapter stays.
	 */
	public void initHistoryData() {
		try {
			ArrayList<HotDraft> tempList = BankListPreference.getInstance()
					.getShowEventInfos(context,
							"HistoryDraftProject_SharedPreference.txt");
			if (BankListPreference.getInstance().getBooleanValue(context,
					"FeaturedPrehistory")) {
				firstflag = false;
				hotList = tempList;
				hotAdapter.refrushData(tempList);
				LoadSuccess();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void initData() {
		setHotData();
	}

	private void inData() {
		initData();
	}

	private void setHotAdapter() {
		hotList = new ArrayList<HotDraft>();
		hotAdapter = new HistoryDraftListViewAdapter(context, hotList);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps on the header report a negative id and are ignored. Other ids are used
				// directly as the index into hotList.
				if (id < 0) {
					return;
				}
				HotDraft hotData = hotList.get((int) id);
				Bundle bundle = new Bundle();
				bundle.putString("isCharity", hotData.getIsCharity());
				bundle.putString("id", hotData.getId());
				ScreenSwitch.switchActivity(getActivity(),
						EventDetailsActivity.class, bundle);

			}
		});
		xListView.setAdapter(hotAdapter);
	}

	private void setHotData() {
		// Sends the current page, not the next one. What response then does with page depends on
		// flag, as left by the last refresh or load-more.
		netWork.showhistory(page + "", limit + "");
	}

	/**
	 * netWork is non-null only after onCreateView. If the fragment becomes visible before its view
	 * exists, onCreateView starts the first load instead.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			fragmentFlag = true;
			if (prestrain && netWork != null) {
				inData();
				prestrain = false;
			}
			Loger.d("HistoryDraftFragment", fragmentFlag + "");
		} else {
			fragmentFlag = false;
			Loger.d("HistoryDraftFragment", fragmentFlag + "");
		}
	}

	@Override
	public void reLoad() {
		// Reached from the empty view's tap: shows the loading state and asks for the current page
		// again.
		Loading();
		setHotData();
	}

	@Override
	public void response(boolean success, RequestConfig config,
			ResponseResult responseResult) {
		// Both indicators stop before any check, so a failed or ignored reply never leaves the
		// list spinning.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		if (success) {
			try {
				if (config.url.equals(URLConstant.GET_SHOWHISTORY)) {
					int error;
					String message;
					SimpleArrayMap<String, Object> simpleArrayMap = AdvocacyShowJson
							.getShowList(responseResult.responseData.toString()
									.trim());
					// A missing error key throws here and is handled by the catch below as a
					// server error.
					error = (Integer) simpleArrayMap.get("error");
					message = simpleArrayMap.get("message") + "";
					if (error == 0) {
						LoadSuccess();
						// Example: after two load-mores page is 3. A refresh sets flag false, so
						// its reply resets page to 1 and replaces the list.
						if (flag) {
							page++;
						} else {
							page = 1;
						}
						ArrayList<HotDraft> showList = (ArrayList<HotDraft>) simpleArrayMap
								.get("list");
						if (page > 1) {
							hotList.addAll(showList);
						} else {
							hotList = showList;
						}
						// Load-more stays on only while every page so far was full. With limit 10
						// and page 2, 20 rows keep it on and 17 turn it off. A null list matches
						// neither branch and leaves the setting unchanged.
						if (hotList != null && hotList.size() >= (page * limit)) {
							xListView.setPullLoadEnable(true);
						} else if (hotList != null
								&& hotList.size() < (page * limit)) {
							xListView.setPullLoadEnable(false);
						}
						hotAdapter.refrushData(hotList);
						// The saved list and flag are what initHistoryData restores the next time
						// the view is created.
						BankListPreference.getInstance().savaShowEventList(
								context, hotList,
								"HistoryDraftProject_SharedPreference.txt");
						BankListPreference.getInstance().saveBoolean(context,
								"FeaturedPrehistory", true);
					} else {
						failed();
						// Only error 61113 gets a toast with the server's message, and only while
						// visible. Other codes just go through failed().
						if (error == 61113 && fragmentFlag) {
							CommToast.showToast(context, message);
						}
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				failed();
				if (fragmentFlag) {
					CommToast.showToast(context,
							getResources().getString(R.string.server_error));
				}
			}
		} else {
			failed();
			if (fragmentFlag) {
			}
		}
	}

	/**
	 * Shows the failure screen only before any content or manual action. Afterwards a failure
	 * leaves the list as it is.
	 */
	public void failed() {
		if (firstflag) {
			LoadFailed();
		}
	}

	@Override
	public void onRefresh() {
		// Always asks for page 1. Clearing prestrain stops a later automatic load, and clearing
		// firstflag keeps failures from replacing the list.
		firstflag = false;
		prestrain = false;
		flag = false;
		netWork.showhistory("1", limit + "");
	}

	@Override
	public void onLoadMore() {
		firstflag = false;
		prestrain = false;
		flag = true;
		// Asks for the page after the last confirmed one. page itself moves only when the reply
		// succeeds.
		netWork.showhistory((page + 1) + "", limit + "");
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
}
