/*
 * Lists stores that match a chosen province, city or district, ten per page, and sends the
 * device's location with each query. onCreateView picks the starting province from the last
 * location fix, builds the list and its adapter, registers a receiver for area picks, and sends
 * the first request. Area taps open ChoseSingleAreaActivity with the static selection, and its
 * broadcast updates the labels; when the selection has changed, the list reloads from page one.
 * loadData sends the query, and response parses the items into the shared list, advances page and
 * switches load-more on or off. page and refreshMode carry state between these steps: mode 1
 * replaces the list and mode 0 appends to it.
 */
package com.pelriria.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.pelriria.R;
import com.pelriria.activity.ChoseSingleAreaActivity;
import com.pelriria.adapter.DeliveryShopInfoAdapter;
import com.pelriria.adapter.SearchAdapter;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadFragment;
import com.pelriria.bean.Area;
import com.pelriria.bean.CenterStore;
import com.pelriria.bean.ChoseMessageArea;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.interfaces.ILocateListener;
import com.pelriria.net.CenterStoreNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.service.LocationService;
import com.pelriria.utils.AreaUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaSelectSearchFragment extends LoadFragment implements XListView.IXListViewListener {
	/**
	 * Next page to request, counting from 1. It advances only after a successful response and is
	 * reset to 1 on refresh or on an area change.
	 */
	private int page = 1;
	/**
	 * Page size sent with each request; a response with fewer items than this turns load-more off.
	 */
	private final int LOAD_PAGE_COUNT = 10;
	private XListView pullableListView;
	private List<CenterStore> list;
	public LinearLayout ll_select;
	public LinearLayout ll_select_province;
	public LinearLayout ll_select_city;
	public LinearLayout ll_select_district;
	private TextView select_province_tv;
	private TextView select_city_tv;
	private TextView select_district_tv;
	/**
	 * Static, so every instance of this fragment shares one selection. The area picker receives
	 * it, and each broadcast selection is compared against it.
	 */
	private static ChoseMessageArea message;
	private SearchAdapter adapter;
	private DeliveryShopInfoAdapter deliveryShopInfoAdapter;
	public static final String SELECT_PROVINCE = "select_province";
	public static final String SELECT_CITY = "select_city";
	public static final String SELECT_DISTRICT = "select_district";
	private CenterFragment centerFragment;
	private CenterStoreNetWork centerStoreNetWork;
	public boolean isRefeshOrLoadMore;
	private FragmentActivity context;
	private MyBroadCastRecevice recevice;
	private LoadingDialog dialogLoading;
	private Area[] provinceData;
	/**
	 * With 1, the next response replaces the list; with 0, it appends. After a load-more it stays
	 * 0 until a refresh or an area change sets it back to 1.
	 */
	private int refreshMode = 1;
	private BDLocation mBDLocation;
	/**
	 * Fix used by the last refresh-mode request, reused for appended pages so that later pages
	 * match the first.
	 */
	private BDLocation lastDLocation;
	private LocationService locationService;
	/**
	 * Sent to the server as text; both keep their last values when no fix is available.
	 */
	private String latitude = "0";
	private String longitude = "0";

	/**
	 * Area name for the current query; reLoad sends nothing while it is null.
	 */
	private String address = null;
	private ILocateListener mLocateListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = SetContentView(inflater, container, savedInstanceState,
				R.layout.fragment_area_select_search);

		context = getActivity();
		Loading();

		centerFragment = (CenterFragment) getParentFragment();

		TpisViewConfig tpisViewConfig = new TpisViewConfig(context);
		// This fragment shows its own loading dialog and state, so the network helper is told not
		// to show one.
		tpisViewConfig.isShowLoading = false;
		centerStoreNetWork = new CenterStoreNetWork(context, this, tpisViewConfig);

		locationService = LocationService.getInstance(context);
		// Keeps only the first non-null fix and then unregisters itself. It does not reload, so
		// the new fix is used from the next refresh-mode request on.
		mLocateListener = new ILocateListener() {
					@Override
					public void result(BDLocation bdLocation) {
						if(bdLocation != null){
							mBDLocation = bdLocation;
							locationService.remove(this);

						}
					}
				};
		// The returned location seeds both fixes, so the first request can carry coordinates
		// before any callback arrives.
		lastDLocation = locationService.setLocateListener(mLocateListener);

		mBDLocation = lastDLocation;
		// The parent supplies the mode that decides between the two adapters; without a parent,
		// nothing is built and null is returned as the view.
		if (centerFragment == null) {
			LoadFailed();
			return null;
		}
		message = new ChoseMessageArea();
		String province = "";
		if (mBDLocation != null) {
			province = mBDLocation.getProvince();
		}

		// AreaUtils must be initialised before the province table is read; a null table ends setup
		// in the failed state.
		AreaUtils.getInstance().init(context);
		provinceData = AreaUtils.getInstance().getAllProvinceAreas();
		if (provinceData == null) {
			LoadFailed();
			return view;
		}

		// 按定位到的省份选中对应索引
		for (int i = 0; i < provinceData.length; i++) {

			// Exact match against the fix's province name. With no match, the index keeps whatever
			// value ChoseMessageArea starts with.
			if (provinceData[i].getName().equals(province)) {
				message.setIndexProvince(i);
				break;
			}
		}
		initView(view);
		initTitle(message);

		// The first query searches by the name of the selected province.
		address = provinceData[message.getIndexProvince()].getName();
		// Registered after the labels exist, because each broadcast updates them.
		registerBroadCast();

		loadData(address);
		return view;
	}

	/**
	 * Drops any earlier receiver before creating a new one, so repeated setup leaves a single
	 * registration; onDestroy removes the last one.
	 */
	private void registerBroadCast() {
		if (recevice != null) {
			context.unregisterReceiver(recevice);
		}
		recevice = new MyBroadCastRecevice();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dyw.braodcaset.area");
		context.registerReceiver(recevice, filter);
	}

	private void initView(View mContentView) {
		list = new ArrayList<CenterStore>();

		ll_select = (LinearLayout) mContentView.findViewById(R.id.ll_select);
		ll_select_province = (LinearLayout) mContentView
				.findViewById(R.id.ll_select_province);
		ll_select_province.setOnClickListener(this);
		ll_select_city = (LinearLayout) mContentView
				.findViewById(R.id.ll_select_city);
		ll_select_city.setOnClickListener(this);
		ll_select_district = (LinearLayout) mContentView
				.findViewById(R.id.ll_select_district);
		ll_select_district.setOnClickListener(this);
		select_province_tv = (TextView) mContentView
				.findViewById(R.id.select_province_tv);
		select_city_tv = (TextView) mContentView
				.findViewById(R.id.select_city_tv);
		select_district_tv = (TextView) mContentView
				.findViewById(R.id.select_district_tv);

		pullableListView = (XListView) mContentView
				.findViewById(R.id.search_listview);

		// 配送点选择
		if (centerFragment.getIsFromFreeSelfExtractionAreaActivity()) {
			deliveryShopInfoAdapter = new DeliveryShopInfoAdapter(context, list);
			pullableListView.setAdapter(deliveryShopInfoAdapter);
		} else {
			adapter = new SearchAdapter(context, list);
			pullableListView.setAdapter(adapter);
		}

		// Load-more starts off and is turned on only once a full page arrives; pull-to-refresh is
		// always on.
		pullableListView.setXListViewListener(this);
		pullableListView.setAutoLoadEnable(true);
		pullableListView.setPullRefreshEnable(true);
		pullableListView.setPullLoadEnable(false);
		pullableListView.setRefreshTime(Tools.getTime());
	}



	/**
	 * Applies a picked area only when isChangeCondition reports a difference from the current
	 * selection. The most specific chosen level names the query. District index 0 with city index
	 * 0 gives the province name; district 0 with city 3 gives the city name; any non-zero district
	 * gives the district name. page and mode are reset so that the response replaces the list.
	 */
	private void refrushData(ChoseMessageArea newMessage) {
		if (message.isChangeCondition(newMessage)) {
			message = newMessage;
			if (message.getIndexDir() == 0) {
				if (message.getIndexCity() == 0) {
					address = AreaUtils.getInstance().getProVinceName(message);
				} else {
					address = AreaUtils.getInstance().getCityName(message);
				}
			} else {
				address = AreaUtils.getInstance().getDistrictName(message);
			}
			myLoading();
			page = 1;
			refreshMode = 1;
			loadData(address);
		}
	}

	private void initTitle(ChoseMessageArea message) {
		select_province_tv.setText(AreaUtils.getInstance().getProVinceName(
				message));
		select_city_tv.setText(AreaUtils.getInstance().getCityName(message));
		select_district_tv.setText(AreaUtils.getInstance().getDistrictName(
				message));
	}

	/**
	 * Creates and shows the dialog the first time. After that, a call cancels the dialog if it is
	 * showing and shows it if it is hidden. A refresh-mode response cancels the dialog when it is
	 * showing.
	 */
	public void myLoading() {
		if (dialogLoading == null) {
			dialogLoading = MyDialog.getInstance().Loading(context, "");
			dialogLoading.show();
		} else if (dialogLoading.isShowing()) {
			dialogLoading.cancel();
		} else {
			dialogLoading.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes registerBroadCast and the locate listener, and drops the dialog so that a later
		// myLoading builds a new one.
		if (recevice != null) {
			context.unregisterReceiver(recevice);
			recevice = null;
		}
		if (locationService != null) {
			locationService.remove(mLocateListener);
		}
		if (dialogLoading != null) {
			if (dialogLoading.isShowing()) {
				dialogLoading.dismiss();
			}
			dialogLoading = null;
		}

	}

	@Override
	public void reLoad() {
		Loading();
		if (address != null) {
			loadData(address);
		}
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
	 * Stops both list animations, then sets the mode. Action 0 appends the page already advanced
	 * by the last success, and action 1 restarts at page 1. Any other value keeps the current page
	 * and mode.
	 */
	protected void LoadMsg(int action) {
		isRefeshOrLoadMore = true;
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

		loadData(address);
	}

	/**
	 * Hands the whole accumulated list to whichever adapter was built; in delivery mode every
	 * arriving page also clears the checked point.
	 */
	public void refreshData(List<CenterStore> centerList) {
		if (centerFragment.getIsFromFreeSelfExtractionAreaActivity()) {
			deliveryShopInfoAdapter.refreshData(centerList);
			deliveryShopInfoAdapter.clearCheckState();
		} else {
			adapter.refreshData(centerList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_province:// 选择省
			// Each picker gets the current selection and a level: 1 for province, 2 for city, 3
			// for district.
			Bundle bundle_province = new Bundle();
			bundle_province.putSerializable("message", message);
			bundle_province.putInt("type", 1);
			ScreenSwitch.startActivity(context, ChoseSingleAreaActivity.class,
					bundle_province);
			break;
		case R.id.ll_select_city:// 选择市
			Bundle bundle_city = new Bundle();
			bundle_city.putSerializable("message", message);
			bundle_city.putInt("type", 2);
			ScreenSwitch.startActivity(context, ChoseSingleAreaActivity.class,
					bundle_city);
			break;
		case R.id.ll_select_district:// 选择区
			// A district needs a city, so with city index 0 a toast is shown and the picker does
			// not open.
			if (message.getIndexCity() == 0) {
				CommToast
						.showToast(context, "\u8bf7\u9009\u62e9\u5e02");
				return;
			}

			Bundle bundle_district = new Bundle();
			bundle_district.putSerializable("message", message);
			bundle_district.putInt("type", 3);
			ScreenSwitch.startActivity(context, ChoseSingleAreaActivity.class,
					bundle_district);
			break;
		}
	}

	class MyBroadCastRecevice extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.dyw.braodcaset.area".equals(action)) {
				ChoseMessageArea newMessage = (ChoseMessageArea) intent
						.getSerializableExtra("message");
				if (newMessage != null) {
					// The labels follow every broadcast selection, even when refrushData finds no
					// change and sends nothing.
					initTitle(newMessage);
					refrushData(newMessage);
				}
			}
		}
	}

	/**
	 * Refresh mode uses the newest fix, and append mode uses lastDLocation. If the chosen one is
	 * null, the previous strings are sent, which are "0" at the start. The page sent counts from 1:
	 * a refresh sends "1", and after one success it sends "2".
	 */
	public void loadData(String address) {
		this.address = address;
		if (refreshMode == 1) {
			if (mBDLocation != null) {
				// Pins the fix actually sent, so that later appended pages reuse it.
				lastDLocation = mBDLocation;
				latitude = "" + mBDLocation.getLatitude();
				longitude = "" + mBDLocation.getLongitude();
			}
		} else {
			if (lastDLocation != null) {
				latitude = "" + lastDLocation.getLatitude();
				longitude = "" + lastDLocation.getLongitude();
			}

		}
		centerStoreNetWork.searchShopByAddress(latitude, longitude, address, "" + page, "" + LOAD_PAGE_COUNT);
	}

	@Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        // A transport failure shows the failed state whatever page was being loaded.
        if(!isSuccess) {
            LoadFailed();
        } else {
            // When isDestroy is set, the response is ignored.
            if(!isDestroy) {
                String jsonStr = rt.responseData.toString();
                try {
                    JSONObject object = new JSONObject(jsonStr);
                    String errorCode = object.getString("error");
                    String msg = object.getString("message");
                    // Any error value other than "0" shows the failed state and the server's
                    // message.
                    if(errorCode.equals("0")) {

                        JSONArray dataArray = object.getJSONArray("data");
                        // Refresh mode drops the old rows only at this point, so they stay visible
                        // until new data arrives.
                        if(refreshMode == 1) {
                            list.clear();
                            if(dialogLoading != null && dialogLoading.isShowing()) {
                                dialogLoading.cancel();
                            }
                        }

                        // For example, 10 items turn load-more on and 7 turn it off, because a
                        // short page is treated as the last.
                        if(dataArray.length() < LOAD_PAGE_COUNT) {
                        	pullableListView.setPullLoadEnable(false);
                        } else {
							pullableListView.setPullLoadEnable(true);
                        }

                        List<CenterStore> centerList = new ArrayList<CenterStore>();
                        // Every item needs all six string keys. A missing key throws
                        // JSONException, which leaves page unchanged and appends nothing, although
                        // refresh mode has already cleared the list.
                        for(int i = 0; i < dataArray.length(); i++) {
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
                        // Advanced only after every item has parsed, so a failed page is requested
                        // again next time.
                        page++;
						list.addAll(centerList);
                        refreshData(list);

                        LoadSuccess();

                    } else {
                        LoadFailed();
                        CommToast.showToast(context, msg);
                    }

                } catch (JSONException e) {
                    // When getIsDebuger is true, the raw response text is appended to the toast.
                    Loger.e("RegisterActivity", e.getMessage());
                    String s = "\u6570\u636e\u89e3\u6790\u9519\u8bef";
                    if(DYWApplication.getInstance().getIsDebuger()) {
                        s = s + ":" + jsonStr;
                    }

                    CommToast.showToast(context, s);
                    LoadFailed();
                }

            }
        }
    }

	//获得选中的配送点ID
	public String getCheckedCenterId(){
		// deliveryShopInfoAdapter exists only when the parent reports delivery point mode;
		// otherwise this field is null.
		return deliveryShopInfoAdapter.getCheckedCenterId();
	}

}
