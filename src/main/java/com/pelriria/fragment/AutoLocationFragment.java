/*
 * Lists stores near the device's location, ten per page, with pull-to-refresh and load-more.
 * onCreateView builds the list with an adapter chosen by the parent's mode and registers a locate
 * listener, but sends no request itself. The listener's first non-null fix calls initData, which
 * sends the current page with coordinates. response then replaces or appends to the shared list,
 * advances page and switches load-more on or off. A refresh resets to page 1 and replaces the
 * list; a load-more appends the next page.
 */
package com.pelriria.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.pelriria.R;
import com.pelriria.adapter.DeliveryShopInfoAdapter;
import com.pelriria.adapter.SearchAdapter;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadFragment;
import com.pelriria.bean.CenterStore;
import com.pelriria.comm.CommToast;
import com.pelriria.interfaces.ILocateListener;
import com.pelriria.net.CenterStoreNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.service.LocationService;
import com.pelriria.utils.Loger;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoLocationFragment extends LoadFragment implements
		XListView.IXListViewListener {

	private List<CenterStore> list;
	private XListView pullableListView;

	private SearchAdapter adapter;
	private DeliveryShopInfoAdapter deliveryShopInfoAdapter;
	private FragmentActivity context;
	private View view;
	private CenterFragment centerFragment;

	private final int LOAD_PAGE_COUNT = 10;
	private int page = 1; // 当前页数
	private BDLocation mBDLocation;
	/**
	 * Fix current at the last successful refresh, used for appended pages so they stay consistent
	 * with the first page.
	 */
	private BDLocation lastDLocation;
	private LocationService locationService;
	private ILocateListener mLocateListener;
	private String latitude = "0";
	private String longitude = "0";
	/**
	 * With 1, the next success replaces the list; with 0, it appends. It stays 0 after a load-more
	 * until a refresh.
	 */
	private int refreshMode = 1;
	private CenterStoreNetWork centerStoreNetWork;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = SetContentView(inflater, container, savedInstanceState,
				R.layout.fragment_auto_location);
		list = new ArrayList<CenterStore>();
		context = getActivity();
		centerFragment = (CenterFragment) getParentFragment();
		TpisViewConfig tips = new TpisViewConfig(context);
		tips.isShowLoading = false;
		centerStoreNetWork = new CenterStoreNetWork(context, this, tips);
		pullableListView = (XListView) view.findViewById(R.id.search_listview);
		if(centerFragment.getIsFromFreeSelfExtractionAreaActivity()){
			deliveryShopInfoAdapter = new DeliveryShopInfoAdapter(context,list);
			pullableListView.setAdapter(deliveryShopInfoAdapter);
		}else{
			adapter = new SearchAdapter(context,list);
			pullableListView.setAdapter(adapter);
		}
		pullableListView.setXListViewListener(this);
		pullableListView.setAutoLoadEnable(true);
		pullableListView.setPullRefreshEnable(true);
		pullableListView.setPullLoadEnable(false);
		pullableListView.setRefreshTime(Tools.getTime());
		
		locationService = LocationService.getInstance(context);
		
		// Removes itself after the first non-null fix and requests with it; initData registers it
		// again when a fix has a zero coordinate.
		mLocateListener = new ILocateListener() {
				@Override
				public void result(BDLocation bdLocation) {
					if (bdLocation != null) {
						Loger.d("经纬度", " 位置= " + bdLocation.getAddrStr());
						
						mBDLocation = bdLocation;
						locationService.remove(this);
						initData();
					}
				}
			};
			// The returned location seeds both fixes, for use by initData if a reLoad comes before
			// any callback.
			lastDLocation = locationService.setLocateListener(mLocateListener);
			mBDLocation = lastDLocation;
		
		return view;
	}

	@Override
	public void onRefresh() {
		pullableListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				LoadMsg(1);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		pullableListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				LoadMsg(0);
			}
		}, 2000);
	}

	/**
	 * Stops both animations, then sets the mode. Action 0 appends the page already advanced by the
	 * last success, and action 1 restarts at page 1.
	 */
	protected void LoadMsg(int action) {
		pullableListView.stopRefresh();
		pullableListView.stopLoadMore();
		switch (action) {
		case 0:
			refreshMode = 0;
			break;
		case 1:
			page = 1;
			refreshMode = 1;
			break;
		}
		initData();
	}

	public void refreshData(List<CenterStore> centerList) {
		 if(centerFragment.getIsFromFreeSelfExtractionAreaActivity()){
			 deliveryShopInfoAdapter.refreshData(centerList);
		 }else{
			 adapter.refreshData(centerList);
		 }
		
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc,
			ResponseResult rt) {

		// Failures show the failed state only while no page has succeeded since the last refresh;
		// once rows are on screen, the list is kept.
		if (!isSuccess) {
			if (page == 1) {
				LoadFailed();
			}
			return;
		}

		if (isDestroy) {
			return;
		}

		String jsonStr = rt.responseData.toString();
		try {
			JSONObject object = new JSONObject(jsonStr);

			String errorCode = object.getString("error");
			String msg = object.getString("message");

			if (errorCode.equals("0")) {
				// The success state is set before parsing, so a parse error on page 1 then
				// replaces it with the failed state.
				LoadSuccess();
				JSONArray dataArray = object
						.getJSONArray("data");
				// On refresh, the old rows and any checked point are dropped, and the current fix
				// is pinned for later appends.
				if (refreshMode == 1) {
					list.clear();
					if (deliveryShopInfoAdapter != null) {
						deliveryShopInfoAdapter.clearCheckState();
					}
					lastDLocation = mBDLocation;
				}
				// A page shorter than 10, such as 7 items, turns load-more off; exactly 10 leaves
				// it on.
				if (dataArray.length() < LOAD_PAGE_COUNT) {
					pullableListView.setPullLoadEnable(false);
				} else {
					pullableListView.setPullLoadEnable(true);
				}

				List<CenterStore> centerList = new ArrayList<CenterStore>();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject data = (JSONObject) dataArray.get(i);
					CenterStore center = new CenterStore();
					center.setName(data.getString("name"));
					center.setUid(data.getString("uid"));
					center.setPhone(data.getString("phone"));
					center.setDistance(data.getString("distance"));
					center.setTitle(data.getString("title"));
					center.setAddress(data.getString("address"));
					centerList.add(center);
				}

				// Advanced only after every item has parsed, so a failed page is asked for again.
				page++;
				list.addAll(centerList);
				refreshData(list);

			} else {
				if (page == 1) {
					LoadFailed();
				}
				CommToast.showToast(context, msg);
			}

		} catch (JSONException e) {
			if (page == 1) {
				LoadFailed();
			}
			Loger.e("RegisterActivity", e.getMessage());
			String s = "\u6570\u636e\u89e3\u6790\u9519\u8bef";
			if(DYWApplication.getInstance().getIsDebuger()){
				s= s + ":"+jsonStr;
			}
			CommToast.showToast(context, s);
		}

	}
	//获得选中的配送点ID
	public String getCheckedCenterId(){
		// Valid only in delivery point mode, where deliveryShopInfoAdapter is created; otherwise
		// the field is null.
		return deliveryShopInfoAdapter.getCheckedCenterId();
	}

	/**
	 * The page sent counts from 1, and the size sent is LOAD_PAGE_COUNT for the short-page check in
	 * response. Refresh mode uses the newest fix, and append mode uses the pinned one.
	 */
	public void initData() {
		// Does nothing until onCreateView has built the network helper.
		if (centerStoreNetWork != null) {
			if (refreshMode == 1) {
				if (mBDLocation != null) {
					latitude = "" + mBDLocation.getLatitude();
					longitude = "" + mBDLocation.getLongitude();
					// 坐标无效时重新请求定位
					if( mBDLocation.getLatitude()== 0.0 || mBDLocation.getLongitude() == 0.0){
						locationService.setLocateListener(mLocateListener);
					}
				}
			} else {
				if (lastDLocation != null) {
					latitude = "" + lastDLocation.getLatitude();
					longitude = "" + lastDLocation.getLongitude();
				}

			}
			// Sent even when the coordinates are zero or still the initial "0" strings; the
			// re-registered listener calls initData again once a new fix arrives.
			centerStoreNetWork.getShopList(latitude, longitude, "" + page, "" + LOAD_PAGE_COUNT);
		}
	
	}

	@Override
	public void reLoad() {
		// Retries with the current page and mode.
		Loading();
		initData();
	}

	@Override
	public void onDestroyView() {
		// Unregisters the listener before the view goes, so a later fix no longer calls initData.
		locationService.remove(mLocateListener);
		super.onDestroyView();
	}
}
