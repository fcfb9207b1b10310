/*
 * Builds the home showcase screen as a list with a header, rows and a footer. The header holds
 * search, an auto-cycling banner pager with indicator dots and a recommended-drafts grid; the rows
 * are hot drafts, and the footer is a topic image. With no cached flag it chains four requests one
 * after another through `response`: recommend, hot, homepage topics, then showcase banners, and
 * only the last step marks the cache as present. Once cached, saved lists are shown at once and
 * all four requests are fired together, as on pull-to-refresh. Each successful reply is written
 * back to its cache file, and `flag` decides both the chaining and whether a failure replaces the
 * screen with the failed state.
 */
package com.pelriria.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.activity.AllDraftActivity;
import com.pelriria.activity.EventDetailsActivity;
import com.pelriria.activity.SearchActivity;
import com.pelriria.activity.SpokeManActivity;
import com.pelriria.activity.WebActivity;
import com.pelriria.adapter.FlagDraftGridViewAdapter;
import com.pelriria.adapter.HotDraftListViewAdapter;
import com.pelriria.adapter.ViewPagerImagesAdapter;
import com.pelriria.base.Banner;
import com.pelriria.base.LoadFragment;
import com.pelriria.base.User;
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

/**
 * 首页代言秀页面
 */
public class FeaturedFragment extends LoadFragment implements XListView.IXListViewListener {

    private FragmentActivity context;
    private NoScrollGridView gridview;
    private List<Banner> vpUrl = new ArrayList<>();
    private View view;
    private XListView xListView;
    private ViewPager vp;
    private ImageView footer_featured_img;
    private ViewPagerImagesAdapter vpAdapter;
    private HotDraftListViewAdapter hotAdapter;
    /**
     * Topic list from the homepage request; only its entry at index 1 is used, for the footer
     * image and its click.
     */
    private ArrayList<Banner> banners = new ArrayList<>();
    private FlagDraftGridViewAdapter draftAdapter;
    private LinearLayout linear_point;
    /**
     * One dot per entry of `vpUrl`, rebuilt by `initPoint`; `onPageScrolled` indexes it with
     * `vpUrl`'s indices, so both must have the same length.
     */
    private List<TextView> points = new ArrayList<>();
    private LinearLayout hot_all, search;
    /**
     * Shared by the scroll listener and the cycle runnable, so auto-advance continues from the
     * page the user last scrolled to.
     */
    private int currentItem = 0;
    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * `list` feeds the recommend grid, and `hotList` holds at most the first six hot drafts; the
     * click handlers index these lists by item id.
     */
    private ArrayList<HotDraft> list, hotList;
    /**
     * True during a first, uncached load. In that case replies start the next request in the chain
     * and failures show the failed state. It is false when cached data was shown or on refresh.
     */
    private boolean flag = true;
    private int size = 4;
    /**
     * Tracks whether the fragment is visible, so the error toast in `response` is shown only then.
     */
    private boolean fragmentFlag = false;
    private AdvocacyShowNetWork netWork;

    public static FeaturedFragment createFeagment(Bundle bundle) {
        FeaturedFragment featuredFragment = new FeaturedFragment();
        featuredFragment.setArguments(bundle);
        return featuredFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = SetContentView(inflater, container, savedInstanceState, R.layout.fragment_featured);
        this.context = getActivity();
        // `initView` must run first, because `initData` fills the adapters it creates.
        initView();
        initData();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before `super` so `fragmentFlag` is already true while the first replies come in.
        setUserVisibleHint(true);
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        TpisViewConfig tpisViewConfig = new TpisViewConfig(context);
        tpisViewConfig.isShowLoading = false;
        // Turns off the client's own loading view and tips; this fragment shows its own states and
        // toasts.
        tpisViewConfig.isClientCommTips = false;
        netWork = new AdvocacyShowNetWork(context, this, tpisViewConfig);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.featured_header, null);
        initHeaderView(header);
        // Inflated with no parent, the header has no layout params, so it is given full width and
        // content height for the list.
        header.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        xListView = (XListView) view.findViewById(R.id.xListView);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        // Only pull-to-refresh is active; load-more is off and marked as having no more, which
        // matches the empty `onLoadMore`.
        xListView.setPullLoadEnable(false);
        xListView.setNoMore();
        xListView.setRefreshTime(Tools.getTime());
        // Header and footer are added before `setHotAdapter` calls `setAdapter`, as `ListView`
        // before API 19 rejects `addHeaderView` after an adapter is set.
        xListView.addHeaderView(header);
        xListView.addFooterView(setFooterView());
        setAdapter(header);
        setHotAdapter(header);
    }

    private void initData() {
        try {
            //get cache data
            ArrayList<Banner> showBanner_dysx = BankListPreference.getInstance().getBannerInfos(context, "Serializable_activity_showBanner.txt");
            ArrayList<Banner> banner = BankListPreference.getInstance().getBannerInfos(context, "Serializable_activity_Banner.text");
            ArrayList<HotDraft> featureRecommend = BankListPreference.getInstance().getShowEventInfos(context, "FeaturedRecommend_SharedPreference.txt");
            ArrayList<HotDraft> featureHost = BankListPreference.getInstance().getShowEventInfos(context, "FeaturedHost_SharedPreference.txt");
            //flag 判断是否是第一次进入
            Boolean hasCache = BankListPreference.getInstance().getBooleanValue(context, "FeaturedPrefeatured");
            // The flag is written only after a first chained load reaches the showcase-banner
            // step, so true means all four cache files have been saved once.
            if (hasCache) {
                flag = false;
                list = featureRecommend;
                draftAdapter.refrushData(featureRecommend);//refresh recommend view
                // Keeps the six-entry cap used for `hotList` when hot replies arrive, while the
                // adapter still gets the whole cached list.
                if (featureHost.size() > 6) {
                    for (int i = 0; i < 6; i++) {
                        hotList.add(featureHost.get(i));
                    }
                } else {
                    hotList = featureHost;
                }
                hotAdapter.refrushData(featureHost);//refresh hot view
                // Uses clear and `addAll` to keep the same list object that `vpAdapter` was built
                // with.
                vpUrl.clear();
                vpUrl.addAll(showBanner_dysx);//代言秀
                banners = banner;//专题
                refrushData();
                // The footer image is set only when the cached list has at least two entries.
                if (banner.size() > 1) {//专题
                    Tools.getImage(context, footer_featured_img, banner.get(1).getImg(), getResources().getDrawable(R.mipmap.event_btg));
                }
                // Shows the cached content right away, before any network reply arrives.
                LoadSuccess();

                // get data from web server
                getHomepage();      //专题
                getshowBanner();    //代言秀
                netWork.showRecommend();//推荐
                netWork.showhot();  //热门
            } else {
                flag = true;
                // Starts the chain with the recommend request; each later step is started from
                // `response`.
                setDraftData(); //推荐
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    private View setFooterView() {
        View header = LayoutInflater.from(context).inflate(R.layout.footer_featured, null);
        initFooter(header);
        return header;
    }

    private void getHomepage() {
        netWork.getHomepage();
    }

    private void getshowBanner() {
        netWork.showBanner();
    }

    //initialize Header View
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initHeaderView(View header) {
        hot_all = (LinearLayout) header.findViewById(R.id.hot_all);
        search = (LinearLayout) header.findViewById(R.id.search);
        search.setOnClickListener(this);
        hot_all.setOnClickListener(this);
        linear_point = (LinearLayout) header.findViewById(R.id.linear_point);
        vp = (ViewPager) header.findViewById(R.id.vp);
        // The placeholder background is visible until the banner images load or while the list is
        // empty.
        vp.setBackground(getResources().getDrawable(R.mipmap.event_btg));
        setBannerAdapter();
    }

    private void setBannerAdapter() {
        // Only banners of `action_type` 1 report a click through `ad_count` with their id; the
        // size check avoids indexing an empty list.
        vpAdapter = new ViewPagerImagesAdapter(context, vpUrl, "代言秀", new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // count clicks on banners of action_type 1
                if (vpUrl.size() != 0) {
                    if (vpUrl.get(position).getAction_type() == 1) {
                        netWork.ad_count("" + vpUrl.get(position).getId());
                    }
                }
            }
        });
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly while a drag or settle is in progress, with the page at the
                // left edge. This keeps the white dot and `currentItem` in step with what is on
                // screen.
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
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        vp.setAdapter(vpAdapter);
        vp.setCurrentItem(0);
    }

    private void initFooter(View header) {
        footer_featured_img = (ImageView) header.findViewById(R.id.footer_featured_img);
        footer_featured_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banners == null) {
                    return;
                }
                // The footer acts only on the second topic, so fewer than two entries make the
                // click a no-op.
                if (banners.size() < 2) {
                    return;
                }
                // Type 2 opens the ranking screen only when the path is "rankList"; other paths
                // and other types do nothing.
                if (banners.get(1).getAction_type() == 2) {
                    if (banners.get(1).getAction_path().equals("rankList")) {
                        UmengTools.onEvent(context, "main_yearlist");
                        Bundle bundle = new Bundle();
                        // Opens the ranking screen with type 6 and the current user's identity id.
                        bundle.putInt("type", 6);
                        bundle.putInt("identify", User.getInstance().userInfo.getIdentity_id());
                        ScreenSwitch.switchActivity(context, SpokeManActivity.class, bundle);
                    }

                } else if (banners.get(1).getAction_type() == 1) {
                    //跳转至H5页面 yellow theme
                    Bundle data = new Bundle();
                    data.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
                    data.putString(WebActivity.URL, banners.get(1).getAction_url());
                    data.putString(WebActivity.POST_DATA, "");
                    data.putString(WebActivity.TITLE_TEXT, banners.get(1).getTitle());
                    ScreenSwitch.switchActivity(context, WebActivity.class, data);
                }
            }
        });
    }


    // for Hot Draft ListView Adapter
    private void setHotAdapter(View header) {
        hotList = new ArrayList<>();
        hotAdapter = new HotDraftListViewAdapter(context, hotList, false);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Header and footer rows report id -1 through `ListView`'s header wrapper, so this
                // skips them; the id is then used as an index into `hotList`.
                if (l >= 0) {
                    HotDraft hotDraft = hotList.get((int) l);
                    Bundle bundle = new Bundle();
                    bundle.putString("isCharity", hotDraft.getIsCharity());
                    bundle.putString("id", hotDraft.getId());
                    ScreenSwitch.switchActivity(getActivity(), EventDetailsActivity.class, bundle);
                }
            }
        });
        xListView.setAdapter(hotAdapter);
    }

    private void setHotData() {
        netWork.showhot();

    }

    // for commend gridview adapter
    private void setAdapter(View header) {
        list = new ArrayList<>();
        gridview = (NoScrollGridView) header.findViewById(R.id.gridview);
        draftAdapter = new FlagDraftGridViewAdapter(context, list, size);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid has no header rows, so its item id is used directly as an index into
                // `list`.
                HotDraft hotDraft = list.get((int) l);
                Bundle bundle = new Bundle();
                bundle.putString("isCharity", hotDraft.getIsCharity());
                bundle.putString("id", hotDraft.getId());
                ScreenSwitch.switchActivity(getActivity(), EventDetailsActivity.class, bundle);
            }
        });
        gridview.setAdapter(draftAdapter);
    }

    private void setDraftData()  //推荐
    {
        netWork.showRecommend();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hot_all:
                UmengTools.onEvent(context, "hot_more");
                ScreenSwitch.switchActivity(context, AllDraftActivity.class, null);
                break;
            case R.id.search:
                UmengTools.onEvent(context, "main_search");
                Bundle bundle = new Bundle();
                bundle.putInt("search", 1008);//代言秀
                ScreenSwitch.switchActivity(context, SearchActivity.class, bundle);
                break;
        }
    }

    private void refrushData() {
        initBanner();
    }

    @Override
    public void reLoad() {
        // Restarts from the recommend request; if `flag` is still true, a success continues the
        // whole chain again.
        Loading();
        setDraftData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //Fragment has been visited
            fragmentFlag = true;
            Loger.d("HistoryDraftFragment", "" + fragmentFlag);
        } else {
            //Fragment has been not visited
            fragmentFlag = false;
            Loger.d("HistoryDraftFragment", "" + fragmentFlag);
        }
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        // Every reply, successful or not, ends the pull-to-refresh state. With four parallel
        // requests, the first reply to arrive closes it.
        xListView.stopRefresh();
        if (isSuccess) {
            try {
                //专题（从homepage走的）
                if (rc.url.equals(URLConstant.GET_HOME_PAGE)) {
                    SimpleArrayMap<String, Object> map = JsonParseUtils.getBannerMessage(rt.responseData.toString().trim());
                    // A missing or non-Integer "error" throws here and is handled by the catch
                    // below.
                    int error = (Integer) map.get("error");
                    String s = map.get("message") + "";
                    if (error == 0) {
                        LoadSuccess();
                        // This is the third step of the chain: homepage topics lead to the
                        // showcase-banner request.
                        if (flag) {
                            getshowBanner();
                        }
                        banners = (ArrayList<Banner>) map.get("list");
                        BankListPreference.getInstance().savaBannerList(context, banners, "Serializable_activity_Banner.text");
                        // With fewer than two topics, the footer gets an empty path and shows the
                        // default icon.
                        if (banners.size() > 1) {
                            Tools.getImage(context, footer_featured_img, banners.get(1).getImg(), getResources().getDrawable(R.mipmap.default_icon));
                        } else {
                            Tools.getImage(context, footer_featured_img, "", getResources().getDrawable(R.mipmap.default_icon));
                        }
                    } else {
                        failed();
                    }//代言秀
                } else if (rc.url.equals(URLConstant.GET_SHOW_BANNER)) {
                    SimpleArrayMap<String, Object> map = JsonParseUtils.getBannerMessage(rt.responseData.toString().trim());
                    int error = (Integer) map.get("error");
                    String s = map.get("message") + "";
                    if (error == 0) {
                        LoadSuccess();
                        // This is the last step of the chain. It saves true under
                        // "FeaturedPrefeatured", so the next `initData` takes the cached branch.
                        if (flag) {
                            BankListPreference.getInstance();
                            BankListPreference.saveBoolean(context, "FeaturedPrefeatured", flag);
                        }
                        ArrayList<Banner> list = (ArrayList<Banner>) map.get("list");
                        // `vpUrl` now refers to a new list object, so a new adapter is built
                        // around it, then the dots and cycling are refreshed.
                        vpUrl = list;
                        setBannerAdapter();
                        BankListPreference.getInstance().savaBannerList(context, list, "Serializable_activity_showBanner.txt");
                        refrushData();
                    } else {
                        failed();
                        // One specific error code also shows the server-error toast besides the
                        // failed handling.
                        if (error == 9060301) {
                            CommToast.showToast(context, getResources().getString(R.string.server_error));
                        }
                    }//热门
                } else if (rc.url.equals(URLConstant.GET_SHOWHOT)) {
                    SimpleArrayMap<String, Object> map = AdvocacyShowJson.getShowList(rt.responseData.toString().trim());
                    int error = (Integer) map.get("error");
                    String s = map.get("message") + "";
                    if (error == 0) {
                        LoadSuccess();
                        // This is the second step of the chain: hot drafts lead to the
                        // homepage-topics request.
                        if (flag) {
                            getHomepage();
                        }
                        ArrayList<HotDraft> list = (ArrayList<HotDraft>) map.get("list");
                        int size = list.size();
                        // For example, 10 drafts leave the first 6 in `hotList` and in the cache
                        // file, while the adapter is given all 10.
                        if (size > 6) {
                            hotList = new ArrayList<>();
                            for (int i = 0; i < 6; i++) {
                                hotList.add(list.get(i));
                            }
                        } else {
                            hotList = list;
                        }
                        hotAdapter.refrushData(list);
                        BankListPreference.getInstance().savaShowEventList(context, hotList, "FeaturedHost_SharedPreference.txt");

                    } else {
                        failed();
                        if (error == 9060201) {
                            CommToast.showToast(context, getResources().getString(R.string.server_error));
                        }
                    }//推荐
                } else if (rc.url.equals(URLConstant.GET_SHOWRECOMMEND)) {
                    SimpleArrayMap<String, Object> map = AdvocacyShowJson.getShowList(rt.responseData.toString().trim());
                    int error = (Integer) map.get("error");
                    String s = map.get("message") + "";
                    if (error == 0) {
                        LoadSuccess();
                        // This is the first step of the chain: the recommend reply starts the
                        // hot-drafts request.
                        if (flag) {
                            setHotData();
                        }
                        list = (ArrayList<HotDraft>) map.get("list");
                        draftAdapter.refrushData(list);
                        BankListPreference.getInstance().savaShowEventList(context, list, "FeaturedRecommend_SharedPreference.txt");
                    } else {
                        failed();
                        if (error == 9060101) {
                            CommToast.showToast(context, getResources().getString(R.string.server_error));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed();
                if (fragmentFlag) {
                    CommToast.showToast(context, context.getResources().getString(R.string.server_error));
                }
            }
        } else {
            failed();
            if (fragmentFlag) {
            }
        }
    }

    /**
     * Only a first, uncached load replaces the screen with the failed state; otherwise the content
     * already shown stays.
     */
    public void failed() {
        if (flag) {
            LoadFailed();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing `flag` stops replies from chaining and keeps current content if any request
        // fails.
        flag = false;
        loadData();
    }

    /**
     * Fires all four requests at once; their order of replies is not fixed.
     */
    public void loadData() {
        getHomepage();
        getshowBanner();
        netWork.showRecommend();
        netWork.showhot();

    }

    /**
     * 加载更多（上拉）
     */
    @Override
    public void onLoadMore() {
    }


    // for viewpager adapter and point
    private void initBanner() {
        // Does nothing for an empty list, and starts cycling only when there are at least two
        // banners.
        if (vpUrl.size() != 0) {
            initPoint();
            vpAdapter.notifyDataSetChanged();
            if (vpUrl.size() > 1) {
                //轮播线程
                cycleViewPager(vpUrl.size());
            }
        }
    }

    private void initPoint() {
        linear_point.setVisibility(View.VISIBLE);
        points.clear();
        linear_point.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, while the dot size below is converted from 5 dp.
        layoutParams.setMargins(6, 4, 6, 2);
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
            linear_point.addView(tv, layoutParams);
        }
        // A single dot is hidden with `INVISIBLE`, which keeps the row's height so the layout does
        // not shift.
        if (vpUrl.size() > 1) {
            linear_point.setVisibility(View.VISIBLE);
        } else {
            linear_point.setVisibility(View.INVISIBLE);
        }
    }

    private void cycleViewPager(final int n) {
        // Removes any earlier cycle first, so repeated banner refreshes never run two loops at
        // once.
        if (runnable != null && handler != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                // With n = 3, the pages go 0, 1, 2 and back to 0, one step every 5 seconds.
                currentItem++;
                if (currentItem >= n) {
                    currentItem = 0;
                }
                vp.setCurrentItem(currentItem);
                // Reposts itself, so the loop runs until `onDestroy` or the next `cycleViewPager`
                // call removes it.
                handler.postDelayed(this, 5000);
            }
        };
        handler.postDelayed(runnable, 5000);
    }

    @Override
    public void onDestroy() {
        if (netWork != null) {
            // Detaches the callback so replies arriving after destruction no longer reach this
            // fragment.
            netWork.setCallBackResponseListener(null);
        }
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

        super.onDestroy();
    }
}
