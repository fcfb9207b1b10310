/*
 * Shows a paged list of shops near the device's last known location, with pull-to-refresh and
 * manual pull-up load-more. A tap on a row opens that shop's web page in WebActivity when openMall
 * is 1 and a URL is present. onCreateView builds the network helper with the loading indicator
 * off, builds the list and calls initData, which sends the request. Gestures go through LoadMsg,
 * which sets action (1 = first page, 0 = next page). For load-more, page is raised before sending
 * and lowered again if the location is missing, the request fails, the server returns an error
 * code or parsing fails.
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
import com.pelriria.activity.WebActivity;
import com.pelriria.adapter.NearByStoreAdapter;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadFragment;
import com.pelriria.bean.NearByStore;
import com.pelriria.comm.CommToast;
import com.pelriria.net.FeedNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.service.LocationService;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The fragment receives network answers in response because onCreateView passes it to FeedNetWork.
 */
public class NearByStoreFragment extends LoadFragment implements XListView.IXListViewListener{

	protected static final String TAG = NearByStoreFragment.class.getSimpleName();
	private View view;
	private Context mContext;
	private XListView lv_nearby_store;
	private NearByStoreAdapter adapter;
	private View emptyView;
	private FeedNetWork mFeedNetWork;
	/**
	 * 1 replaces datas with page 1; 0 appends the next page.
	 */
	private int action = 1;
	/**
	 * During load-more this already holds the page being requested, because initData raises it
	 * before sending.
	 */
	private int page = 1;
	public final static int limit = 10;
	/**
	 * Null until initData first runs and creates it.
	 */
	private List<NearByStore> datas;

	public static NearByStoreFragment createFragment(Bundle bundle) {
		NearByStoreFragment f = new NearByStoreFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = SetContentView(inflater, container, savedInstanceState, R.layout.fragment_nearby_store);
		TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
		// The loading indicator is off for the first request too; LoadMsg also forces it off for
		// gesture-driven loads.
		tpisViewConfig.isShowLoading = false;
		mFeedNetWork = new FeedNetWork(mContext, this, tpisViewConfig);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		lv_nearby_store = (XListView) view.findViewById(R.id.lv_nearby_store);
		lv_nearby_store.setXListViewListener(this);
		// Load-more starts only on an explicit pull-up, not automatically at the list end.
		lv_nearby_store.setAutoLoadEnable(false);
		lv_nearby_store.setPullRefreshEnable(true);//刷新打开
		lv_nearby_store.setPullLoadEnable(true);//加载更多
		lv_nearby_store.setRefreshTime(Tools.getTime());//刷新时间
		adapter = new NearByStoreAdapter(mContext);
		lv_nearby_store.setAdapter(adapter);
		setOnClickListener();
	}
	/** 设置空view **/
	private void initEmptyView() {
		emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_set_emptyview, null);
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
		if (lv_nearby_store.getEmptyView() != null) {
			((ViewGroup)lv_nearby_store.getParent()).removeView(lv_nearby_store.getEmptyView());
		}
		((ViewGroup)lv_nearby_store.getParent()).addView(emptyView);
		lv_nearby_store.setEmptyView(emptyView);
	}
	private void setOnClickListener() {
		// Rows are looked up in datas by row id. Only shops with openMall equal to 1 and a URL
		// accepted by Tools.isNotNull open WebActivity; other taps do nothing.
		lv_nearby_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				NearByStore cs = datas.get((int) id);
				if (cs.getOpenMall() == 1) {
					if (Tools.isNotNull(cs.getUrl())) {
						Bundle data = new Bundle();
						data.putString(WebActivity.URL, cs.getUrl());
						ScreenSwitch.switchActivity(mContext,
								WebActivity.class, data);
					}
				}
			}
		});
	}

	/**
	 * Example for load-more with page 2: page becomes 3 and page 3 is requested. If no location is
	 * known, page drops back to 2 and the load fails, so the next attempt asks for page 3 again.
	 */
	public void initData() {
		if (datas == null) {
			datas = new ArrayList<NearByStore>();
		}
		// A refresh asks for page 1 and sets page back only once it has come back.
		if (action == 0) {
			page++;
		}
		// Without a known location no request is sent, and the failure state offers a reload.
		if(LocationService.mLocation != null){
			double latitude = LocationService.mLocation.getLatitude();
			double longitude = LocationService.mLocation.getLongitude();
			// A refresh always requests page 1, while page keeps its old value until response
			// resets it.
			mFeedNetWork.getNearByShop("" + latitude,
					"" + longitude,action == 1 ? 1 : page,limit,0);
		} else {
			lv_nearby_store.stopRefresh();
			lv_nearby_store.stopLoadMore();
			if (action == 0) {
				page--;
			}
			LoadFailed();
		}
	}
	//重新刷新
	@Override
	public void reLoad() {
		Loading();
		initData();
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		lv_nearby_store.stopRefresh();
		lv_nearby_store.stopLoadMore();
		try {
			if (isDestroy) {
				LoadFailed();
			} else if (!isSuccess) {
				// Undoing the increment means a retried load-more asks for the same page again.
				if (action == 0) {
					page--;
				}
				LoadFailed();
			} else if (rc.url.equals(URLConstant.FEED_NEARBY_SHOP)) {

				SimpleArrayMap<String, Object> map = JsonParseUtils.getNearByStore(rt.responseData.toString().trim());
				String code = map.get("error") + "";
				String message = map.get("message") + "";
				if (code.equals("0")) {
					List<NearByStore> items = (ArrayList<NearByStore>)map.get("nearByStores");
					if (items == null) {
						LoadSuccess();
						initEmptyView();
					} else {
						// A refresh answer resets page and replaces the rows. A next-page answer
						// only appends, because page was already raised before the request.
						if (action == 1) {
							page = 1;
							datas.clear();
						}
						datas.addAll(items);
						
						// Example: page 2 with 15 rows gives 15 < 20, so load-more is switched
						// off.
						if(datas.size() < page*limit){
							lv_nearby_store.setPullLoadEnable(false);
						}else{
							lv_nearby_store.setPullLoadEnable(true);
						}
						
						refreshData();
					}
				} else {
					if (action == 0) {
						page--;
					}
					// The server message is toasted only in debug builds; the failed state is
					// shown in every build.
					if(DYWApplication.getInstance().getIsDebuger()){
						CommToast.showToast(mContext, message);
					}
					LoadFailed();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Loger.e(TAG, e.getMessage());
			String string_error = "数据解析错误";
			if(DYWApplication.getInstance().getIsDebuger()){
				string_error = string_error + ":" + rt.responseData.toString();
			}
			CommToast.showToast(mContext, string_error);
			if (action == 0) {
				page--;
			}
			LoadFailed();
		}
	}

	private void refreshData() {
		adapter.setList(datas);
		LoadSuccess();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		// A pull-down reloads page 1.
		LoadMsg(1);
	}

	@Override
	public void onLoadMore() {
		// A pull-up asks for the page after the current one.
		LoadMsg(0);
	}
	protected void LoadMsg(int _action) {
		action = _action;
		// Gesture-driven loads never show the helper's loading indicator.
		mFeedNetWork.getVc().isShowLoading = false;
		initData();
	}
	
	@Override
	public void onDestroy() {
		// Detaches the fragment from the network helper before it is destroyed.
		if (mFeedNetWork != null) {
			mFeedNetWork.setCallBackResponseListener(null);

		}
		super.onDestroy();
	}

}
