/*
 * Shows a paged list of users near the device's last known location, optionally filtered by sex,
 * and opens a user's profile when a row is tapped. onCreateView builds the network helper and the
 * list, then fires the first request through initData. Pull-to-refresh and load-more go through
 * LoadMsg, which records the action (1 = first page, 0 = next page) before calling initData. The
 * answer comes back in response, which merges the items into datas, moves page forward only after
 * a successful next-page answer, and turns load-more off once fewer than page * limit rows have
 * arrived.
 */
package com.pelriria.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pelriria.R;
import com.pelriria.adapter.NearByFriendAdapter;
import com.pelriria.app.ActivityManager;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadFragment;
import com.pelriria.bean.NearByUserInfo;
import com.pelriria.comm.CommToast;
import com.pelriria.net.FeedNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.service.LocationService;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The fragment receives network answers in response because onCreateView passes it to FeedNetWork.
 */
public class NearByFriendFragment extends LoadFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	protected static final String TAG = NearByFriendFragment.class
			.getSimpleName();
	
	private View view;
	private Context mContext;
	private XListView lv_nearby_friend;
	private NearByFriendAdapter adapter;
	private View emptyView;
	public FeedNetWork mFeedNetWork;
	/**
	 * 1 requests the first page and replaces datas; 0 requests the next page and appends. Set by
	 * LoadMsg and read again by response when the answer arrives, so it also decides how that
	 * answer is merged.
	 */
	private int action = 1;
	/**
	 * Last page whose answer has been merged; every successful first-page answer resets it to 1.
	 */
	private int page = 1;

	/**
	 * Sex filter sent with the request. onRefresh restores 0, and initData treats 0 differently
	 * when choosing whether to show the loading indicator.
	 */
	private int sex = 0;
	/**
	 * Page size sent with each request, also used to judge whether more pages may exist.
	 */
	public final static int limit = 10;
	private List<NearByUserInfo> datas = new ArrayList<NearByUserInfo>();
	/**
	 * Only changes whether the loading indicator shows when sex is 0; onRefresh and onLoadMore
	 * both clear it.
	 */
	private boolean hasFilter = false;
	public void setAction(int action) {
		this.action = action;
	}

	public void setHasFilter(boolean hasFilter) {
		this.hasFilter = hasFilter;
	}

	/**
	 * Creates the fragment with bundle set as its arguments.
	 */
	public static NearByFriendFragment createFragment(Bundle bundle) {
		NearByFriendFragment f = new NearByFriendFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is taken here, so onCreateView relies on onCreate having run first.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = SetContentView(inflater, container, savedInstanceState,
				R.layout.fragment_nearby_friend);
		TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);

		mFeedNetWork = new FeedNetWork(mContext, this, tpisViewConfig);
		// initView must run before initData, because initData calls stopRefresh on the list when
		// no location is known.
		initView(view);
		initData(sex);
		return view;
	}

	/**
	 * Sends the nearby-people request for the current action and sex, or marks the load failed at
	 * once when there is no location.
	 */
	public void initData(int sex) {

		this.sex = sex;
			// Unfiltered requests show the loading indicator only when hasFilter is set; filtered
			// requests show it for a first-page request but not for load-more.
			if(sex==0){
				if(hasFilter){
					mFeedNetWork.getVc().isShowLoading = true;
				}else{
					mFeedNetWork.getVc().isShowLoading = false;
				}
			}else{
			if (action == 0) {
				mFeedNetWork.getVc().isShowLoading = false;
			} else {
				mFeedNetWork.getVc().isShowLoading = true;
			}
		}

		// page moves forward only once the response for the requested page has arrived.
		int requestPage = action == 1 ? 1 : page + 1;
		if (LocationService.mLocation != null) {
			double latitude = LocationService.mLocation.getLatitude();
			double longitude = LocationService.mLocation.getLongitude();
			// Example: with action 0 and page 2, page 3 is requested; with action 1, page 1 is
			// always requested.
			mFeedNetWork.getNearByPeople("" + latitude, "" + longitude, sex, requestPage,
					limit);
		} else {
			// No response will arrive to stop the header and footer animations, so both are
			// stopped here whichever gesture started the call.
			lv_nearby_friend.stopRefresh();
			lv_nearby_friend.stopLoadMore();
			LoadFailed();
		}
	}

	private void initView(View view) {
		lv_nearby_friend = (XListView) view
				.findViewById(R.id.lv_nearby_friend);
		lv_nearby_friend.setXListViewListener(this);// 回调
		// Load-more triggers automatically at the list end as well as on pull-up; response
		// switches it off when the last page comes back short.
		lv_nearby_friend.setAutoLoadEnable(true);// 自动加载更多
		lv_nearby_friend.setPullRefreshEnable(true);// 刷新打开
		lv_nearby_friend.setPullLoadEnable(true);// 加载更多
		lv_nearby_friend.setRefreshTime(Tools.getTime());// 刷新时间

		adapter = new NearByFriendAdapter(mContext);

		lv_nearby_friend.setAdapter(adapter);

		setOnClickListener();
	}

	/** 设置空view **/
	private void initEmptyView() {
		emptyView = LayoutInflater.from(mContext).inflate(
				R.layout.list_set_emptyview, null);
		LinearLayout linearLayout = (LinearLayout) emptyView
				.findViewById(R.id.list_emptyview);
		// The view is inflated fresh on each call. Tapping it calls reLoad, which repeats the
		// request with the current sex and action.
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reLoad();
			}
		});

		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// A previously added empty view is removed from the list's parent before the new one is added.
		if (lv_nearby_friend.getEmptyView() != null) {
			((ViewGroup) lv_nearby_friend.getParent()).removeView(lv_nearby_friend.getEmptyView());
		}
		((ViewGroup) lv_nearby_friend.getParent()).addView(emptyView);
		// setEmptyView makes the list show this view whenever the adapter has no rows.
		lv_nearby_friend.setEmptyView(emptyView);
	}

	private void setOnClickListener() {
		lv_nearby_friend.setOnItemClickListener(this);
	}

	// 重新刷新
	@Override
	public void reLoad() {
		// Shows the loading state and resends with the action unchanged. Because a failed
		// load-more never raised page, a retry asks for the same page again.
		Loading();
		initData(sex);
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		// Both animations are stopped on every callback, whatever the outcome.
		lv_nearby_friend.stopRefresh();
		lv_nearby_friend.stopLoadMore();
		try {
			// An answer that arrives after destruction is reported as a failure and not merged.
			if (isDestroy) {
				LoadFailed();
			} else if (!isSuccess) {
				LoadFailed();
			} else if (rc.url.equals(URLConstant.FEED_NEARBY_PEOPLE)) {
				SimpleArrayMap<String, Object> map = JsonParseUtils
						.getNearByFriend(rt.responseData.toString().trim());
				// Appending "" turns a missing key into the text "null", which fails the "0" check
				// and takes the error branch.
				String code = map.get("error") + "";
				String message = map.get("message") + "";
				if (code.equals("0")) {
					List<NearByUserInfo> items = (ArrayList<NearByUserInfo>) map
							.get("nearByUserInfos");
					// A null item list shows the empty view and leaves datas and page untouched.
					if (items == null) {
						initEmptyView();
						LoadSuccess();
					} else {
						// Example: once page 2 has merged 20 rows, a load-more answer raises page
						// to 3. A refresh answer instead resets page to 1 and replaces the rows.
						if (action == 1) {
							page = 1;
							datas.clear();
						} else {
							page++;
						}
						datas.addAll(items);

						// A short last page turns load-more off. With page 3 and 27 rows, 27 < 30
						// turns it off; with 30 rows it stays on.
						if (datas.size() < page * limit) {
							lv_nearby_friend.setPullLoadEnable(false);
						} else {
							lv_nearby_friend.setPullLoadEnable(true);
						}

						refreshData();
					}
				} else {
					// A non-zero error code shows the server message only in debug builds;
					// in every build the load is marked as failed.
					if (DYWApplication.getInstance().getIsDebuger()) {
						CommToast.showToast(mContext, message);
					}
					LoadFailed();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Loger.e(TAG, e.getMessage());
			// A parse failure always shows a toast, and only debug builds append the raw response
			// body.
			String string_error = "数据解析错误";
			if (DYWApplication.getInstance().getIsDebuger()) {
				string_error = string_error + ":" + rt.responseData.toString();
			}
			CommToast.showToast(mContext, string_error);
			LoadFailed();
		}
	}

	/**
	 * Hands the whole accumulated list to the adapter and leaves the loading state.
	 */
	private void refreshData() {
		adapter.setList(datas);
		LoadSuccess();
	}

	/**
	 * Left empty; row taps are handled in onItemClick.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh drops any sex filter and reloads page 1 unfiltered.
		sex = 0;
		hasFilter = false;
		LoadMsg(1);
	}

	@Override
	public void onLoadMore() {
		// Load-more keeps the current sex, so later pages use the same filter as the first.
		hasFilter = false;
		LoadMsg(0);
	}

	/**
	 * action is set before initData, so the request and the later response agree on refresh versus
	 * append.
	 */
	protected void LoadMsg(int _action) {
		action = _action;
		initData(sex);
	}

	@Override
	public void onDestroy() {
		if (mFeedNetWork != null) {
			// Detaches the fragment from the network helper before it is destroyed.
			mFeedNetWork.setCallBackResponseListener(null);
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The row id, not the position, is used as the index into datas.
		NearByUserInfo cs = datas.get((int) id);
		int uid = cs.getUid();
		// 跳转到个人资料页面
		ActivityManager.goToSHowDetailsActivity(mContext, uid + "");

	}

}
