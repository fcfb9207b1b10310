/*
 * Shows a header with an auto-cycling banner pager, dot indicators, a search entry and a grid of
 * recommended items, a paged pull-to-refresh list below it, and a total rendered as one box per
 * digit. Data comes from four network requests, and every reply arrives in response(), which
 * routes on the request URL. While firstflag is true, each successful reply starts the next
 * request: recommended items, then the list, then the banner, then the count. The last step calls
 * LoadSuccess and stores a boolean that later launches read in initHistoryData to show cached
 * lists at once. The views and adapters must exist before any cached or network data is applied.
 */
package com.pelriria.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.activity.EventDetailsActivity;
import com.pelriria.activity.SearchActivity;
import com.pelriria.adapter.PublicBenefitListViewAdapter;
import com.pelriria.adapter.ReferralsDraftGridViewAdapter;
import com.pelriria.adapter.ViewPagerImagesAdapter;
import com.pelriria.base.Banner;
import com.pelriria.base.LoadFragment;
import com.pelriria.bean.HotDraft;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.NoScrollGridView;
import com.pelriria.interfaces.OnItemClickListener;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.BankListPreference;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UmengTools;
import com.pelriria.utils.UtilSharedPreference;
import com.alvoria.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loading is lazy. Work starts once the fragment is both visible (fragmentFlag) and has views and
 * a network object, whichever of onCreateView or setUserVisibleHint happens last.
 */
public class PublicBenefitFragment extends LoadFragment implements XListView.IXListViewListener {

	private View view;
	private Context context;
	private LinearLayout totalCount;
	private List<Banner> vpUrl = new ArrayList<Banner>();
	private LinearLayout linear_point,ll_search_activity;
	private List<TextView> points = new ArrayList<TextView>();
	private ViewPagerImagesAdapter vpAdapter;
	/**
	 * Index of the banner page, shared by the scroll listener and the auto-advance runnable so
	 * that a manual swipe changes where cycling continues from.
	 */
	private int currentItem = 0;
	private Handler handler = new Handler();
	private Runnable runnable;
	private XListView xListView;
	private ReferralsDraftGridViewAdapter draftAdapter;
	private NoScrollGridView gridView;
	private PublicBenefitListViewAdapter listAdapter;
	public static PublicBenefitFragment createFeagment(Bundle bundle) {
		PublicBenefitFragment f = new PublicBenefitFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must come before initHistoryData, because the cache restore writes into
		// draftAdapter, listAdapter and the pager views that initView creates.
		view = SetContentView(inflater, container, savedInstanceState,R.layout.fragment_public_benefit);
		context = getActivity();
		initView();
		initHistoryData();
		// setUserVisibleHint can run before the views exist; its netWork null check skips loading
		// then, so this call picks up the pending first load.
		if (fragmentFlag && prestrain) {
			firstLoad();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Stops the banner auto-advance so the posted runnable no longer moves a pager whose view
		// is gone.
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
		super.onDestroyView();
	}

	private void initView() {
		TpisViewConfig tpisViewConfig = new TpisViewConfig(context);
		tpisViewConfig.isShowLoading = false;
		// Every request made through netWork reports back to this fragment's response method;
		// loading UI is turned off here because the list shows its own refresh header.
		netWork = new AdvocacyShowNetWork(context, this, tpisViewConfig);
		View header = LayoutInflater.from(getActivity()).inflate(
				R.layout.public_banefit_header, null);
		initHeaderView(header);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		xListView = (XListView) view.findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setAutoLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setRefreshTime(Tools.getTime());
		// Because the header is added to the list, the list's item-click ids for header rows are
		// negative, which the click listener in setListAdapter checks for.
		xListView.addHeaderView(header);
		setAdapter(header);
		setListAdapter();
		setLinear_size();
	}

	private void initData() {
		setDraftData();
	}
	
	public void initHistoryData(){
		try {
			ArrayList<Banner> historyBannerList = BankListPreference.getInstance().getBannerInfos(context,"Serializable_activity_charity_show.txt");
			ArrayList<HotDraft> history_PublicBenfitRecommend = BankListPreference.getInstance().getShowEventInfos(context, "PublicBenfitRecommend_SharedPreference.txt");
			ArrayList<HotDraft> history_PublicBenfitProject = BankListPreference.getInstance().getShowEventInfos(context, "PublicBenfitProject_SharedPreference.txt");
			// The flag is only written after a first full load chain succeeds. When it is set, the
			// cached lists are shown and firstflag is cleared, so later replies no longer chain
			// into each other or show the full-page failure state.
			if(BankListPreference.getInstance().getBooleanValue(context, "FeaturedPrepublic")){
				firstflag = false;
				publiclist = history_PublicBenfitProject;
				list = history_PublicBenfitRecommend;
				draftAdapter.refrushData(list);
				listAdapter.refrushData(publiclist);
				vpUrl.clear();
				// The banner list is filled in place rather than replaced, keeping the same list
				// object that was handed to vpAdapter in setBannerAdapter.
				vpUrl.addAll(historyBannerList);
				initBanner();
				LoadSuccess();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void setLinear_size(){
		totalCount = (LinearLayout) view.findViewById(R.id.totalCount);
		totalSize = UtilSharedPreference.gettotalSizeStringValue(context, "vote_total");
		// With no stored total, a single "0" box is shown, styled the same as the per-digit boxes
		// in setTotalCount.
		if(!totalSize.equals("")){
			setTotalCount();
		}else{
			totalCount.removeAllViews();
			TextView v = new TextView(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			param.setMargins(10, 0, 0, 0);
			v.setLayoutParams(param);
			v.setText("0");
			v.setPadding(7, 10, 7, 10);
			v.setBackgroundResource(R.color.black);
			v.setTextSize(15);
			v.setTextColor(getResources().getColor(R.color.white));
			v.setGravity(Gravity.CENTER);
			totalCount.addView(v);
		}
	}
	/**
	 * Builds one TextView per character of totalSize; for example, "1234" gives four boxes showing
	 * 1, 2, 3 and 4 from left to right.
	 */
	public void setTotalCount(){
		totalCount.removeAllViews();
		for(int i = 0;i< totalSize.length();i++){
			TextView v = new TextView(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			param.setMargins(10, 0, 0, 0);
			v.setLayoutParams(param);
			String digit = totalSize.substring(i, i+1);
			v.setText(digit);
			v.setPadding(7, 10, 7, 10);
			v.setBackgroundResource(R.color.black);
			v.setTextSize(15);
			v.setTextColor(getResources().getColor(R.color.white));
			v.setGravity(Gravity.CENTER);
			totalCount.addView(v);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initHeaderView(View header) {
		linear_point = (LinearLayout) header.findViewById(R.id.linear_point);
		ll_search_activity = (LinearLayout) header.findViewById(R.id.ll_search_activity);
		ll_search_activity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmengTools.onEvent(context, "charity_search");
				Bundle bundle = new Bundle();
				bundle.putInt("search", 1006);
				ScreenSwitch.switchActivity(context,SearchActivity.class,bundle);
			}
		});
		vp = (ViewPager) header.findViewById(R.id.vp);
		vp.setBackground(getResources().getDrawable(R.mipmap.event_btg));
		setBannerAdapter();
	}
	
	private void setBannerAdapter(){
		vpAdapter = new ViewPagerImagesAdapter(context, vpUrl, "公益秀", new OnItemClickListener() {

			@Override
			public void onItemClick(View view, int postion) {
				// A tap reports an ad count only for banners whose action type is 1. The empty
				// check avoids indexing an empty list.
				if(vpUrl.size() != 0){
					if(vpUrl.get(postion).getAction_type() == 1){
						netWork.ad_count(vpUrl.get(postion).getId() + "");
					}
					
				}
			}
		});
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				// Highlights the dot at the current position and darkens the others. This relies
				// on points holding one view per banner, which initPoint rebuilds each time the
				// banners change.
				currentItem = position;
				for (int i = 0; i < vpUrl.size(); i++) {
					if (position == i) {
						points.get(i).setBackgroundResource(R.drawable.point_white);
					} else {
						points.get(i).setBackgroundResource(R.drawable.point_black);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		vp.setAdapter(vpAdapter);
		vp.setCurrentItem(0);
	}

	private ViewPager vp;
	private int page = 1;
	private int limit = 10;
	private ArrayList<HotDraft> list;
	private void setAdapter(View header) {
		list = new ArrayList<HotDraft>();
		gridView = (NoScrollGridView) header.findViewById(R.id.gridview);
		// The list object given here is the one later replaced by the recommend reply and the
		// cache restore; both then pass the new list to refrushData.
		draftAdapter = new ReferralsDraftGridViewAdapter(context,list,size, true);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// The item id is used as the index into list, so this relies on the grid adapter's
				// ids matching list positions.
				HotDraft hotDraft = list.get((int) id);
				Bundle bundle = new Bundle();
				bundle.putString("isCharity", hotDraft.getIsCharity());
				bundle.putString("id", hotDraft.getId());
				ScreenSwitch.switchActivity(getActivity(),EventDetailsActivity.class, bundle);
			}
		});
		gridView.setAdapter(draftAdapter);
	}
	
	private int size = 2 ;
	private void setDraftData(){
		netWork.recommend_charity();
	}
	
	private void setLoveCount(){
		netWork.getLoveCount();		
	}
	
	private ArrayList<HotDraft> publiclist;
	private void setListAdapter(){
		publiclist = new ArrayList<HotDraft>();
		listAdapter = new PublicBenefitListViewAdapter(context, publiclist,true);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Negative ids belong to header or footer rows, such as the banner header, and
				// have no entry in publiclist.
				if (id < 0) {
					return;
				}
				HotDraft hotDraft = publiclist.get((int) id);
				Bundle bundle = new Bundle();
				bundle.putString("isCharity",hotDraft.getIsCharity());
				bundle.putString("id", hotDraft.getId());
				ScreenSwitch.switchActivity(getActivity(),EventDetailsActivity.class, bundle);
			}
		});
		xListView.setAdapter(listAdapter);
	}
	
	private void setBenefitData(){
		// Requests the currently held page. onRefresh and onLoadMore instead pass page 1 and
		// page+1 directly.
		netWork.charity_list(""+page, ""+limit);
	}
	
	private void inData() {
		initData();
	}
	private void setBanner(){
		netWork.charity_show();
	}
	
	@Override
	public void reLoad() {
		// Restarts the chain at the recommended-items request. With firstflag still true, each
		// reply triggers the next request as on first load.
		Loading();
		setDraftData();
	}

	/**
	 * Tells the list-reply handler whether the pending list request was a load-more (true) or a
	 * refresh or first load (false).
	 */
	private boolean flag = false;
	@Override
	public void onRefresh() {
		// Clearing firstflag stops the reply chaining, which is why all four requests are sent
		// here together.
		firstflag = false;
		prestrain = false;
		flag = false;
		setBanner();
		setDraftData();
		netWork.charity_list("1", ""+limit);
		setLoveCount();
	}

	@Override
	public void onLoadMore() {
		firstflag = false;
		prestrain = false;
		flag = true;
		// page is advanced only in the reply, so a failed load-more leaves page unchanged and the
		// same page is requested again next time.
		netWork.charity_list(""+(page+1), ""+limit);
	}

	private String totalSize = "";
	/**
	 * prestrain stays true until firstLoad has run once. firstflag stays true until cached data is
	 * shown or the user refreshes or loads more.
	 */
	private boolean prestrain = true,firstflag = true;
	/** Loads the page the first time it is shown, then clears prestrain. */
	private void firstLoad() {
		// On a cold start only the first request is sent and replies chain through the rest.
		// Otherwise, with cached content already shown, all four requests are sent at once.
		if (firstflag) {
			inData();
		} else {
			setBanner();
			setBenefitData();
			setDraftData();
			setLoveCount();
		}
		prestrain = false;
	}

	private boolean fragmentFlag = false;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			fragmentFlag = true;
			if (prestrain && netWork != null) {
				firstLoad();
			}
			Loger.d("HairdressingFragment", ""+fragmentFlag);
		} else {
			fragmentFlag = false;
			Loger.d("HairdressingFragment", ""+fragmentFlag);
		}
	}
	
	private AdvocacyShowNetWork netWork;
	@Override
	public void response(boolean flag, RequestConfig requestConfig,
			ResponseResult responseResult) {
		// Both list indicators are stopped on every reply, whichever request it answers, so a
		// refresh spinner stops at the first reply.
		xListView.stopLoadMore();
		xListView.stopRefresh();
		if (flag) {
			try {
				if (requestConfig.url.equals(URLConstant.GET_CHARITY_SHOW)) {
					SimpleArrayMap<String, Object> map = JsonParseUtils.getBannerMessage(responseResult.responseData.toString().trim());
					// A missing or non-integer error field throws here and is handled by the catch
					// below as a server error.
					int error = (Integer) map.get("error");
					String message =  map.get("message")+"";
					if (error == 0) {
						@SuppressWarnings("unchecked")
						ArrayList<Banner> list = (ArrayList<Banner>) map.get("list");
						if(firstflag){
							setLoveCount();
						}
						// vpUrl is replaced by the parsed list, so a new adapter is built around
						// it and initBanner then rebuilds the dots and restarts cycling for the
						// new count.
						vpUrl = list;
						setBannerAdapter();
						BankListPreference.getInstance().savaBannerList(context, list,"Serializable_activity_charity_show.txt");
						initBanner();
					} else {
						failed();
						// The server message is shown only for one specific error code, and only
						// while the fragment is visible.
						if(error == 6060301 && fragmentFlag){
							CommToast.showToast(context, message);
						}
					}
				} else if (requestConfig.url.equals(URLConstant.GET_RECOMMEND_CHARITY)) {
					SimpleArrayMap<String, Object> map = AdvocacyShowJson.getShowList(responseResult.responseData.toString().trim());
					int error = (Integer) map.get("error");
					String message =  map.get("message")+"";
					if (error == 0) {
						@SuppressWarnings("unchecked")
						ArrayList<HotDraft> list = (ArrayList<HotDraft>) map.get("list");
						// During the first-load chain, a successful recommend reply triggers the
						// list request.
						if(firstflag){
							setBenefitData();
						}
						this.list = list;
						draftAdapter.refrushData(list);
						BankListPreference.getInstance().savaShowEventList(context, list,"PublicBenfitRecommend_SharedPreference.txt");
					} else {
						failed();
						if(error == 6110701 && fragmentFlag){
							CommToast.showToast(context, message);
						}
					}
				} else if (requestConfig.url.equals(URLConstant.GET_CHARITY_LIST)) {
					SimpleArrayMap<String, Object> map = AdvocacyShowJson.getShowList(responseResult.responseData.toString().trim());
					int error = (Integer) map.get("error");
					String message =  map.get("message")+"";
					if (error == 0) {
						if(firstflag){
							setBanner();
						}
						// advance the page only for load-more requests
						if(this.flag){
							page ++;
						}else{
							page = 1;
						}
						@SuppressWarnings("unchecked")
						ArrayList<HotDraft>list = (ArrayList<HotDraft>) map.get("list");
						// After a load-more, page is already advanced, so a page above 1 appends.
						// Page 1 replaces the list with the parsed one.
						if(page > 1){
							publiclist.addAll(list);
						}else{
							publiclist = list;
						}
						// Load-more stays enabled only while the list holds at least page * limit
						// items. For example, with limit 10 on page 2, 20 items keep it on, while
						// 15 items show there is nothing more and turn it off.
						if (publiclist != null && publiclist.size() >= page * limit) {
							xListView.setPullLoadEnable(true);
						}else if(publiclist != null && publiclist.size() < page * limit) {
							xListView.setPullLoadEnable(false);
						}
						listAdapter.refrushData(publiclist);
						// The whole accumulated list is cached, so the next cold start restores
						// every page loaded so far.
						BankListPreference.getInstance().savaShowEventList(context, publiclist,"PublicBenfitProject_SharedPreference.txt");
					} else {
						failed();
						if(error == 6111001 && fragmentFlag){
							CommToast.showToast(context, message);
						}
					}
				} else if (requestConfig.url.equals(URLConstant.GET_LOVE_COUNT)) {
					SimpleArrayMap<String, Object> map = AdvocacyShowJson.getLoveCount(responseResult.responseData.toString().trim());
					int error = (Integer) map.get("error");
					String message =  map.get("message")+"";
					if (error == 0) {
						LoadSuccess();
						if(firstflag){
							// firstflag is true inside this branch, so this stores true, which
							// makes initHistoryData use the cache on the next creation.
							BankListPreference.getInstance().saveBoolean(context, "FeaturedPrepublic", firstflag);
						}
						// The value is stored as text so setTotalCount can draw it digit by digit
						// and setLinear_size can restore it on the next launch.
						totalSize = map.get("vote_total")+"";
						UtilSharedPreference.savetotalSizeString(context, "vote_total",totalSize);
						setTotalCount();
					} else {
						failed();
						if(error == 6111001 && fragmentFlag){
							CommToast.showToast(context, message);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				failed();
				// Parsing failures show a generic server-error toast, but only while the user can
				// see the fragment.
				if(fragmentFlag){
					CommToast.showToast(context,getResources().getString(R.string.server_error));
				}
			}
		} else {
			failed();
		}
	}
	public void failed() {
		// The full-page failure state is used only while firstflag is true. After cached data has
		// been shown or a refresh has happened, failures leave the current content on screen.
		if(firstflag){
			LoadFailed();
		}
	}
	private void initBanner() {
		if (vpUrl.size() != 0) {
			initPoint();
			vpAdapter.notifyDataSetChanged();
			// Auto-cycling is started only for two or more banners. A single banner is shown
			// still, and initPoint hides its lone dot.
			if (vpUrl.size() > 1) {
				cycleViewPager(vpUrl.size());
			}
		}
	}

	private void initPoint() {
		linear_point.setVisibility(View.VISIBLE);
		points.clear();
		linear_point.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(6, 4, 6, 2);
		// The first dot starts highlighted, matching setCurrentItem(0) in setBannerAdapter.
		for (int i = 0; i < vpUrl.size(); i++) {
			TextView tv = new TextView(context);
			tv.setWidth(Tools.dp2px(context, 5));
			tv.setHeight(Tools.dp2px(context, 5));
			if (i == 0) {
				tv.setBackgroundResource(R.drawable.point_white);
			} else {
				tv.setBackgroundResource(R.drawable.point_black);
			}
			points.add(tv);
			linear_point.addView(tv, params);
		}
		if (vpUrl.size() > 1) {
			linear_point.setVisibility(View.VISIBLE);
		} else {
			linear_point.setVisibility(View.INVISIBLE);
		}
	}
	
	// auto-advances the banner every 5 seconds, wrapping back to the first page
	private void cycleViewPager(final int n) {
		// Removing the earlier runnable keeps only one cycle loop posted when banners reload.
		// Otherwise each reload would add another loop and speed up the paging.
		if (runnable != null && handler != null) {
			handler.removeCallbacks(runnable);
		}
		runnable = new Runnable() {
			@Override
			public void run() {
				currentItem++;
				// With n = 3, currentItem goes 0, 1, 2 and then back to 0. The runnable reposts
				// itself, so it runs until it is removed.
				if (currentItem >= n) {
					currentItem = 0;
				}
				vp.setCurrentItem(currentItem);
				handler.postDelayed(this, 5 * 1000);
			}
		};
		handler.postDelayed(runnable, 5 * 1000);
	}
	
}
