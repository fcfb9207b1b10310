/*
 * Shows one category of shows as a paged feed: a header with a title, an auto-cycling banner
 * ViewPager with dot indicators, a search row and a grid of recommended items, above a
 * pull-to-refresh, load-more XListView. On creation it shows lists cached under keys prefixed by
 * type, and it defers network loading until the page is visible. Every request answers through
 * response(), which dispatches on the request URL and saves each result back to the cache. On a
 * first load without cache the three requests run as a chain (recommendations, then list, then
 * banner); refresh and cached starts fire them side by side.
 */
package com.pelriria.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewPager;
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
import com.pelriria.adapter.FlagDraftGridViewAdapter;
import com.pelriria.adapter.HotDraftListViewAdapter;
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
import com.alvoria.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**美容秀界面
 */
public class HairdressingFragment extends LoadFragment implements XListView.IXListViewListener{
	private View view;
	private Context context;
	private TextView show_text;
	private LinearLayout linear_point,ll_search_activity;
	private ViewPager vp;
	private ViewPagerImagesAdapter vpAdapter;
	/**
	 * Banner items behind the pager; a banner response swaps in a new list and rebuilds the
	 * adapter so both point at the same list.
	 */
	private List<Banner> vpUrl = new ArrayList<Banner>();
	/**
	 * One dot view per banner, indexed by page position; rebuilt by initPoint.
	 */
	private List<TextView> points = new ArrayList<TextView>();
	/**
	 * Shared by the scroll listener and the auto-cycle runnable, so cycling resumes from the page
	 * the user last scrolled to.
	 */
	private int currentItem = 0;
	private Runnable runnable;
	private Handler handler = new Handler();
	private XListView xListView; 
	private NoScrollGridView gridView;
	/**
	 * Rows of the XListView; replaced on page 1 and appended to on later pages.
	 */
	private ArrayList<HotDraft> publiclist;	
	/**
	 * Last page loaded successfully (1-based); it changes on success alone, so a failed load-more
	 * retries the same page.
	 */
	private int page=1;
	private int limit=10;
	private AdvocacyShowNetWork netWork;
	/**
	 * True when the pending list request is a load-more, so its response increments page instead
	 * of resetting it to 1.
	 */
	private boolean flag=false;
	private HotDraftListViewAdapter listAdapter;//活动列表listAdapter
	private FlagDraftGridViewAdapter draftAdapter;
	private ArrayList<HotDraft> list;
	/**
	 * Read from the arguments; sent as the request parameter and used as the prefix of every cache
	 * key.
	 */
	private int type=0;
	private String title;
	/**
	 * True until firstLoad has run once, so later visibility changes do not reload.
	 */
	private boolean prestrain=true;
	/**
	 * True while the page has shown neither cache nor user-triggered data; it makes responses
	 * chain the next request and lets failed() show the failure view.
	 */
	private boolean firstflag=true;
	private int size = 2;
	/**
	 * Expects the bundle to carry an int "type" and a String "title"; getInt yields 0 if "type" is
	 * absent.
	 */
	public static HairdressingFragment createFeagment(Bundle bundle) {
		HairdressingFragment fragment = new HairdressingFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	@Override
   	public View onCreateView(LayoutInflater inflater, ViewGroup container,
   			Bundle savedInstanceState) {
		view = SetContentView(inflater, container, savedInstanceState, R.layout.fragment_hairdressing);
		context=getActivity();
		Bundle bundle = getArguments();
		type=bundle.getInt("type");
		title=bundle.getString("title");
		// Normalising title keeps setText and the title.equals checks in onClick off null.
		if(Tools.isNull(title)){
			title="";
		}
		
		// initView must come first: initHistoryData pushes cached data into the adapters it
		// creates.
		initView();
		initHistoryData();
		// Covers a page that became visible before its view existed; otherwise setUserVisibleHint
		// starts the load later.
		if (fragmentFlag && prestrain) {
			firstLoad();
		}
		return view; 		
	}
	
	
	/**view初始化*/
	private void initView(){
		TpisViewConfig tpisViewConfig=new TpisViewConfig(context);
		tpisViewConfig.isShowLoading=false;
		// Passing this as the callback routes every result of this network object to response().
		netWork=new AdvocacyShowNetWork(context, this,tpisViewConfig);
		// Inflated without a parent, so the list-header layout params are set explicitly below.
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.hairdressing_header,null);
		initHeaderView(header);
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		xListView=(XListView) view.findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setAutoLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setRefreshTime(Tools.getTime());
		// Header is added before setListAdapter calls setAdapter on the list, the order older
		// ListView versions require.
		xListView.addHeaderView(header);
		setAdapter(header);
		setListAdapter();
		
		
	}
	
   
    /** 点击事件*/
    public void onClick(View v) {	    	
    	switch (v.getId()) {

    	case R.id.ll_search_activity:
		
    		// Picks the analytics event by title; any other title sends no event.
    		if(title.equals("名媛秀")){
    			UmengTools.onEvent(context, "beauty_search");
    		}else if(title.equals("梦想秀")){
    			UmengTools.onEvent(context, "ladys_search");
    		}else if(title.equals("各种秀")){
    			UmengTools.onEvent(context, "stars_search");
    		}
    		
			Bundle bundle=new Bundle();
			bundle.putInt("type", type);
			bundle.putInt("search",1007);
			ScreenSwitch.switchActivity(context, SearchActivity.class, bundle);
			break;

		default:
			
    	}
	
	}
    
    
    /**初始化历史缓存数据*/
    public void initHistoryData(){
    	try {
			
			// Keys are the type followed by a fixed suffix, e.g. type 3 gives
			// "3Serializable_activity_non_charity_show.txt".
			ArrayList<Banner> showBanner = BankListPreference.getInstance().getBannerInfos(context, 
					type+"Serializable_activity_non_charity_show.txt");
			ArrayList<HotDraft> featureRecommend = BankListPreference.getInstance().getShowEventInfos(context, 
					type+"HairdressingRecommend_SharedPreference.txt");
			ArrayList<HotDraft> featureHost = BankListPreference.getInstance().getShowEventInfos(context, 
					type+"HairdressingProject_SharedPreference.txt");
			BankListPreference.getInstance();
			// The flag is saved after a banner response that arrives during the first-load chain,
			// so it marks a complete cache.
			Boolean hasCache = BankListPreference.getBooleanValue(context, type+"FeaturedPrehairdressing");
			if(hasCache==true){
		        // With firstflag false, firstLoad takes the parallel path and failures leave the
		        // cached content on screen.
		        firstflag=false;
		        publiclist = featureHost;
		        list = featureRecommend;
		        draftAdapter.refrushData(featureRecommend);
		        listAdapter.refrushData(featureHost);
		        vpUrl.clear();
			    vpUrl.addAll(showBanner);
			    initBanner();
			    LoadSuccess();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
    	
    }

	/**
	 * setBackground below needs API 16.
	 */
	@TargetApi(16)
	private void initHeaderView(View header) {
		show_text = (TextView) header.findViewById(R.id.show_text);
		show_text.setText(title);
		linear_point = (LinearLayout) header.findViewById(R.id.linear_point);
		ll_search_activity = (LinearLayout) header.findViewById(R.id.ll_search_activity);
		ll_search_activity.setOnClickListener(this);
		vp = (ViewPager) header.findViewById(R.id.vp);
		vp.setBackground(getResources().getDrawable(R.mipmap.event_btg));	
		setBannerAdapter();
	}
	/**设置广告banner*/
	private void setBannerAdapter() {
		// A banner tap reports the ad click only for items with action_type 1; other types send
		// nothing from here.
		vpAdapter = new ViewPagerImagesAdapter(context, vpUrl,title,new OnItemClickListener() {
			
			@Override
			public void onItemClick(View v, int position) {
				if(vpUrl.size()!=0){
					if(vpUrl.get(position).getAction_type()==1){
					netWork.ad_count(vpUrl.get(position).getId()+"");
					}
				}
			}
		});
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			// Updates currentItem and paints the dot at position white and all others black;
			// points must have an entry for every banner, which initPoint ensures.
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
				currentItem = position;
				for(int i=0;i<vpUrl.size();i++){
					if(position==i){
					points.get(i).setBackgroundResource(R.drawable.point_white);
					}else {
					points.get(i).setBackgroundResource(R.drawable.point_black);
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		vp.setAdapter(vpAdapter);
		vp.setCurrentItem(0);
	}
	
	
	private void setAdapter(View header)  {
		list = new ArrayList<HotDraft>();
		gridView = (NoScrollGridView) header.findViewById(R.id.gridview);
		draftAdapter = new FlagDraftGridViewAdapter(context, list,size);
		gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks up by item id, relying on the grid adapter's ids matching indexes in list;
				// list is reassigned alongside each refrushData call so both stay aligned.
				HotDraft hotDraft = list.get((int)id);

				Bundle bundle = new Bundle();
				bundle.putString("isCharity", hotDraft.getIsCharity());
				bundle.putString("id", hotDraft.getId());

				ScreenSwitch.switchActivity(getActivity(), EventDetailsActivity.class, bundle);
			}
		});
		gridView.setAdapter(draftAdapter);
	}
	
	
	
	/**初始化推荐数据*/
	private void setDraftData(){
		netWork.recommend_non_charity(type+"");
	}
	
	//item点击事件
	private void setListAdapter() {
		publiclist = new ArrayList<HotDraft>();		
		listAdapter=new HotDraftListViewAdapter(context,publiclist);
		xListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    // Header and footer rows, such as the banner header, report a negative id and are
			    // ignored.
			    if (id < 0) {
			    	return;
			    }
			    // Relies on the list adapter's ids matching indexes in publiclist.
			    HotDraft hotDraft = publiclist.get((int) id);
		        
		        Bundle bundle = new Bundle();
				bundle.putString("isCharity", hotDraft.getIsCharity());
				bundle.putString("id", hotDraft.getId());
				
				ScreenSwitch.switchActivity(getActivity(), EventDetailsActivity.class, bundle);
			}
			
		});
		xListView.setAdapter(listAdapter);
	}
	
	/**非公益项目列表*/
	private void setBenefitData(){
		// Requests the current page, which is 1 unless a load-more has succeeded.
		netWork.non_charity_list(type+"",page+"",limit+"");
	}
	
/**第一次打开该界面时加载的数据*/
	private void initData(){
		// Starts the first-load chain with recommendations; response() issues the list and banner
		// requests in turn while firstflag stays true.
		setDraftData();
	}
/**第一次打开该界面时加载的数据*/
	private void inData(){
		initData();
	}

	@Override
	public void reLoad() {
		// Shows the loading view and restarts the chain from recommendations; if firstflag is
		// still true, the chain continues as on a first load.
		Loading();
		setDraftData();
	}

	@Override
	public void onRefresh() {
		// Clearing firstflag stops responses from chaining, so the three requests below run side
		// by side; page "1" with flag false makes the list response reset page and replace the
		// rows.
		firstflag=false;
		prestrain=false;
		flag=false;
		setBanner();
		netWork.non_charity_list(type+"","1",limit+"");
		setDraftData();
	}
	
	
	/** Loads the page the first time it is shown, then clears prestrain. */
	private void firstLoad() {
		// Without cache the chain is used; with cache shown, all three sections are refreshed at
		// once.
		if (firstflag) {
			inData();
		} else {
			setBanner();
			setBenefitData();
			setDraftData();
		}
		prestrain = false;
	}

	/**
	 * Tracks visibility; toasts are shown only while the page is visible, so hidden pages stay
	 * silent.
	 */
	private boolean fragmentFlag = false;
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            fragmentFlag = true;
            // netWork is null until onCreateView has run, in which case onCreateView starts the
            // load itself.
            if (prestrain == true && netWork != null) {
            	firstLoad();
    		}
            Loger.d("HairdressingFragment", fragmentFlag+"---type="+type);
        } else {
        	fragmentFlag = false;
        	Loger.d("HairdressingFragment", fragmentFlag+"---type="+type);
        }
    }
	
	//上拉加载更多
	public void onLoadMore() {
		firstflag=false;
		prestrain=false;
		flag=true;
		// Requests page+1; page advances only once the response succeeds.
		netWork.non_charity_list(type+"",(page+1)+"",limit+"");
		
	}
	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		// Both indicators are stopped before any outcome handling, so failures also end the
		// spinner.
		xListView.stopLoadMore();
		xListView.stopRefresh();
		if (isSuccess) {
			try {
		if (rc.url.equals(URLConstant.GET_NON_CHARITY_SHOW)) {
			SimpleArrayMap<String,Object> map=JsonParseUtils.getBannerMessage(rt.responseData.toString().trim());
			// A missing or non-integer error code throws here and falls to the catch below.
			int error = (Integer) map.get("error");
			String message  = "" + map.get("message");
			if(error==0){
			@SuppressWarnings("unchecked")
			ArrayList<Banner> list=(ArrayList<Banner>) map.get("list");
			LoadSuccess();
			if(firstflag==true){
			BankListPreference.getInstance();
			// Stores true as the cache flag, as this is the last step of the first-load chain.
			BankListPreference.saveBoolean(context,type+"FeaturedPrehairdressing", firstflag);
			}
			vpUrl=list;
			// Rebuilds the adapter because vpUrl now refers to a new list; initBanner then
			// rebuilds the dots and the cycle.
			setBannerAdapter();
			BankListPreference.getInstance().savaBannerList(context, list, 
					type+"Serializable_activity_non_charity_show.txt");
			initBanner();
			}else{
				failed();
				if (error == 60602 && fragmentFlag) {
					CommToast.showToast(context, message);
				}
			}
		} else if (rc.url.equals(URLConstant.GET_RECOMMEND_NON_CHARITY)) {
			SimpleArrayMap<String,Object> map=AdvocacyShowJson.getShowList(rt.responseData.toString().trim());
			int error = (Integer) map.get("error");
			String message  = "" + map.get("message");
			if(error==0){
			@SuppressWarnings("unchecked")
			ArrayList<HotDraft> list =  (ArrayList<HotDraft>) map.get("list");
			LoadSuccess();
			if(firstflag==true){
			// First-load chain: recommendations done, request the list next.
			setBenefitData();}
			this.list=list;
			draftAdapter.refrushData(list);
			BankListPreference.getInstance().savaShowEventList(context, list, 
					type+"HairdressingRecommend_SharedPreference.txt");
			}else{
				failed();
				if (error == 6110801 && fragmentFlag) {
					CommToast.showToast(context, message);}
			}
		} else if (rc.url.equals(URLConstant.GET_NON_CHARITY_LIST)) {
			SimpleArrayMap<String,Object> map=AdvocacyShowJson.getShowList(rt.responseData.toString().trim());
			int error = (Integer) map.get("error");
			String message  = "" + map.get("message");
			if(error==0){
			LoadSuccess();
			if(firstflag==true){
			// First-load chain: list done, request the banner last.
			setBanner();
			}
			// E.g. page 2 with flag true becomes 3 and the rows are appended; a refresh or first
			// load sets page 1 and replaces them.
			if(flag){
				page++;
			}else{
				page=1;
			}
			@SuppressWarnings("unchecked")
			ArrayList<HotDraft> lists=(ArrayList<HotDraft>) map.get("list");
			if(page>1){ 
				publiclist.addAll(lists);
			}else{
			publiclist=lists;
			}
			// Load-more stays on only while the rows fill every page so far: at page 2, limit 10,
			// 17 rows give 17 < 20 and turn it off.
			if(publiclist!=null&&publiclist.size()>=page*limit){
				xListView.setPullLoadEnable(true);
			}else if(publiclist!=null&&publiclist.size()<page*limit){
				xListView.setPullLoadEnable(false);
			}
			listAdapter.refrushData(publiclist);
			// Saves the whole accumulated list, so the cache holds every page loaded so far.
			BankListPreference.getInstance().savaShowEventList(context, publiclist, 
					type+"HairdressingProject_SharedPreference.txt");
			}else{
				failed();
				if (error == 6110901 && fragmentFlag) {
					CommToast.showToast(context, message); }
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			failed();
			if (fragmentFlag) {
				CommToast.showToast(context, getResources().getString(R.string.server_error));
			}
		}	   
	}else{
		failed();
		if (fragmentFlag) {
		}
	}
		
	}
	
	
	/**
	 * Shows the failure view only before any content is shown; afterwards existing content stays.
	 */
	public void failed() {
		if (firstflag == true) {
			LoadFailed();
		} 
	}
	
	
	
	/**初始化数据*/
	private void initBanner(){
		// An empty banner list leaves the pager and dots unchanged; cycling starts only with two
		// or more banners.
		if(vpUrl.size()==0){}else{
		initPoint();
		vpAdapter.notifyDataSetChanged();
		if(vpUrl.size()>1){
	    cycleViewPager(vpUrl.size());
		}
		}
	}
	
	//请求轮播图
	private void setBanner(){
		
		netWork.non_charity_show(type+"");
	}
	
	@Override
	public void onDestroy() {
		if(netWork!=null){
			// Detaches the callback so late responses do not reach this fragment, and removes the
			// pending runnable to stop the 5-second loop.
			netWork.setCallBackResponseListener(null);
		}
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
		super.onDestroy();
	}
	
	
	/**初始化点布局*/
	private void initPoint() {
		linear_point.setVisibility(View.VISIBLE);
		points.clear();
		linear_point.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewPager.LayoutParams.WRAP_CONTENT,
				ViewPager.LayoutParams.WRAP_CONTENT);
		// 设置点的外边距
		params.setMargins(6, 4, 6, 2);
		for (int i = 0; i < vpUrl.size(); i++) {
			TextView tv = new TextView(context);

			tv.setWidth(Tools.dp2px(context, 5));
			tv.setHeight(Tools.dp2px(context, 5));
			// First dot starts white to match page 0.
			if (i == 0) {
				tv.setBackgroundResource(R.drawable.point_white);
			} else {
				tv.setBackgroundResource(R.drawable.point_black);

			}
			points.add(tv);
			linear_point.addView(tv, params);
		}
		// A single banner hides its dot row.
		if(vpUrl.size()>1){
			linear_point.setVisibility(View.VISIBLE);
		}else{
			linear_point.setVisibility(View.INVISIBLE);
		}
}
	
	
	/**
	 * 轮播
	 * 
	 * @param n
	 */
	private void cycleViewPager(final int n) {
		// Removes the previous runnable before posting a new one, so repeated banner responses do
		// not stack cycles.
		if (runnable != null && handler != null) {
			handler.removeCallbacks(runnable);
		}
		runnable = new Runnable() {

			@Override
			public void run() {
				currentItem = currentItem + 1;

				// Wraps to the first page, e.g. with n=3 currentItem goes 2 -> 3 -> 0.
				if (currentItem >= n) {
					currentItem = 0;
				}

				vp.setCurrentItem(currentItem);

				// Reposts itself, so the pager advances every 5 seconds until the callback is
				// removed.
				handler.postDelayed(this, 5 * 1000);
			}
		};
		handler.postDelayed(runnable, 5 * 1000); // 开始第一次延时
	}
	
}
