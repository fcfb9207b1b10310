/*
 * Hosts a region picker with two child tabs, automatic location and area search, swapped inside
 * one container by a child fragment transaction. The "is_free_self_extraction_area_activity"
 * argument picks the layout, the search code sent to SearchActivity, and whether a title bar is
 * attached. While the fragment is shown, the shared LocationService runs; hiding the fragment
 * stops it. The live instance is exposed through the static context field and cleared on teardown,
 * and getCheckedCenterId reads the choice from whichever tab is current.
 */
package com.pelriria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.activity.PrivateChoseActivity;
import com.pelriria.activity.SearchActivity;
import com.pelriria.base.LoadFragment;
import com.pelriria.service.LocationService;
import com.pelriria.utils.ScreenSwitch;

/**
 * 类描述：选择中心页面
 */
public class CenterFragment extends LoadFragment {
	/**
	 * Stored on every onCreateView.
	 */
	private LayoutInflater inflater;

	public static CenterFragment createFragment(Bundle bundle) {
		CenterFragment fragment = new CenterFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private FragmentActivity activity;
	private View view;
	private TextView select_city_tv;//显示所选城市文本
	private TextView select_province_tv;//显示所选省份文本
	private TextView select_district_tv;//显示所选区县文本
	private TextView auto_positioning_tv;//自动定位文本
	private TextView area_search_tv;//地区查找文本
	private RelativeLayout rl_auto_and_search;
	private RelativeLayout fl_back;
	private ImageView search_img;

	/** 选择省份的标志 */
	public static final String SELECT_PROVINCE = "select_province";
	/** 选择城市的标志 */
	public static final String SELECT_CITY = "select_city";
	/** 选择区县的标志 */
	public static final String SELECT_DISTRICT = "select_district";
	// 自动定位
	public static final int AUTO_SELECT_INDEX = 1;
	// 地区查找
	public static final int AREA_SELECT_INDEX = 2;
	private Fragment currentFragment = null;
	private AutoLocationFragment auto_location_fragment;
	private AreaSelectSearchFragment area_select_fragment;
	private boolean isFromFreeSelfExtractionAreaActivity;

	/**
	 * Set in onCreate and nulled in both onDestroyView and onDestroy, so it is non-null only while
	 * this instance has a view.
	 */
	public static CenterFragment context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// Absent arguments leave the flag false, which selects the layout with the title bar.
			isFromFreeSelfExtractionAreaActivity = getArguments().getBoolean("is_free_self_extraction_area_activity");
		}

		context = this;
		activity = getActivity();
		// Obtained once here; onHiddenChanged starts and stops this same service.
		mLocationService = LocationService.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// With the flag set, only the shop layout is used; otherwise the title_centerfragment
		// layout is passed as well.
		if (isFromFreeSelfExtractionAreaActivity) {
			view = SetContentView(inflater, container, savedInstanceState, R.layout.activity_spokes_center_shop);
		} else {
			view = SetContentView(inflater, container, savedInstanceState, R.layout.activity_spokes_center_shop,R.layout.title_centerfragment);
		}
		hide();
		initView();
		// Opens on the automatic-location tab, so auto_location_fragment exists before any click.
		changeTab(AUTO_SELECT_INDEX);
		return view;
	}

	@Override
	public void reLoad() {
	}


	private void initView() {
		search_img = (ImageView) view.findViewById(R.id.search_img);
		search_img.setOnClickListener(this);
		rl_auto_and_search = (RelativeLayout) view.findViewById(R.id.rl_auto_and_search);
		fl_back = (RelativeLayout) view.findViewById(R.id.fl_back);
		fl_back.setOnClickListener(this);
		auto_positioning_tv = (TextView) view.findViewById(R.id.auto_positioning_tv);
		auto_positioning_tv.setOnClickListener(this);
		area_search_tv = (TextView) view.findViewById(R.id.area_search_tv);
		area_search_tv.setOnClickListener(this);
		select_province_tv = (TextView) view.findViewById(R.id.select_province_tv);
		select_city_tv = (TextView) view.findViewById(R.id.select_city_tv);
		select_district_tv = (TextView) view.findViewById(R.id.select_district_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.auto_positioning_tv:
				// Each tab click swaps backgrounds and text colours on both labels, so the chosen
				// tab is orange with white text and the other white with gray text.
				auto_positioning_tv.setBackgroundResource(R.drawable.shape_orange_left);
				area_search_tv.setBackgroundResource(R.drawable.shape_white_right);
				area_search_tv.setTextColor(getResources().getColor(R.color.gray_4));
				auto_positioning_tv.setTextColor(getResources().getColor(R.color.white));
				changeTab(AUTO_SELECT_INDEX);
				break;

			case R.id.area_search_tv:
				changeTab(AREA_SELECT_INDEX);
				auto_positioning_tv.setBackgroundResource(R.drawable.shape_white_left);
				area_search_tv.setBackgroundResource(R.drawable.shape_orange_right);
				area_search_tv.setTextColor(getResources().getColor(R.color.white));
				auto_positioning_tv.setTextColor(getResources().getColor(R.color.gray_4));
				break;

			// 搜索
			case R.id.search_img:
				Bundle bundle = new Bundle();
				// The search screen gets 1004 when the fragment was opened with the flag and 1002
				// otherwise.
				if (isFromFreeSelfExtractionAreaActivity) {
					bundle.putInt("search", 1004);
				} else {
					bundle.putInt("search", 1002);
				}
				ScreenSwitch.switchActivity(activity, SearchActivity.class, bundle);
				break;

			// 选择省份
			case R.id.ll_select_province:
				Bundle bundle1 = new Bundle();
				bundle1.putString(SELECT_PROVINCE, "province");
				// Each of the three region cases starts PrivateChoseActivity with request code 1
				// and null extras.
				ScreenSwitch.startActivity(activity, PrivateChoseActivity.class, null, 1);
				break;

			// 选择城市
			case R.id.ll_select_city:
				Bundle bundle2 = new Bundle();
				bundle2.putString(SELECT_CITY, "city");
				ScreenSwitch.startActivity(activity, PrivateChoseActivity.class, null, 1);
				break;
			// 选择区县
			case R.id.ll_select_district:
				Bundle bundle3 = new Bundle();
				bundle3.putString(SELECT_DISTRICT, "district");
				ScreenSwitch.startActivity(activity, PrivateChoseActivity.class, null, 1);
				break;	

			// 返回
			case R.id.fl_back:
				// Back finishes the hosting activity, not just this fragment.
				ScreenSwitch.finish(activity);
				break;

			default:
				break;
		}
	}

	/**
	 * Hides the current tab, then adds the requested tab on first use or shows the existing one,
	 * so each child fragment is created at most once and keeps its state across switches.
	 */
	private void changeTab(int type) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		hideCurrentFragments(ft);

		if (type == AUTO_SELECT_INDEX) {
			if (auto_location_fragment == null) {
				auto_location_fragment = new AutoLocationFragment();
				ft.add(R.id.fl_container, auto_location_fragment);
			} else {
				ft.show(auto_location_fragment);
			}
			currentFragment = auto_location_fragment;
		} else if (type == AREA_SELECT_INDEX) {
			if (area_select_fragment == null) {
				area_select_fragment = new AreaSelectSearchFragment();
				ft.add(R.id.fl_container, area_select_fragment);
			} else {
				ft.show(area_select_fragment);
			}
			currentFragment = area_select_fragment;
		}

		// Every tab switch goes on the back stack, so a back press reverts the last transaction.
		ft.addToBackStack(null);
		ft.commit();

	}

	public void hideCurrentFragments(FragmentTransaction ft) {
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
	}

	/**
	 * 动态设置区域
	 * 
	 * @param bundle
	 */
	public void setArea(Bundle bundle) {
		// Missing keys give null from getString, which leaves that TextView empty.
		select_province_tv.setText(bundle.getString("province"));
		select_city_tv.setText(bundle.getString("city"));
		select_district_tv.setText(bundle.getString("district"));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the static reference here drops the instance as soon as its view is gone.
		context = null;
	}

	public boolean getIsFromFreeSelfExtractionAreaActivity() {
		return isFromFreeSelfExtractionAreaActivity;
	}

	public String getCheckedCenterId() {
		// Picks the tab by reference comparison with currentFragment; any other current tab reads
		// from area_select_fragment.
		return currentFragment == auto_location_fragment ? auto_location_fragment.getCheckedCenterId()
				: area_select_fragment.getCheckedCenterId();
	}

	private LocationService mLocationService;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Location updates run only while this fragment is visible: hidden stops the service and
		// shown starts it again.
		if (hidden) {
			mLocationService.stop();
		} else {//重新显示到最前端
			mLocationService.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CenterFragment.context= null;
	}
}
