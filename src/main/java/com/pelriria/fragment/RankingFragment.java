/*
 * Shows a screen whose pull-to-refresh list carries a header with a self-cycling banner pager, its
 * page dots, and two horizontal rows: a vote ranking and cash-back records. On creation it first
 * restores all three lists from the HistoryUtil cache and displays them. It then fetches fresh
 * data through EventNetWork in a fixed chain: banners, then vote rank, then cash-back list. Each
 * request is sent only after the previous one succeeded, and each successful step saves its list
 * to the cache. The lists handed to the adapters at setup are cleared and refilled in place, never
 * reassigned, before the adapters are notified. The banner cycle runs on a Handler every 5000 ms,
 * is cancelled in onPause and is restarted in onResume.
 */
package com.pelriria.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.activity.VoteActivity;
import com.pelriria.activity.WebActivity;
import com.pelriria.activity.ZingCodeActivity;
import com.pelriria.adapter.RankingAdapter;
import com.pelriria.adapter.RecyclerViewAdapterBack;
import com.pelriria.adapter.RecyclerViewAdapterMan;
import com.pelriria.adapter.ViewPagerImagesAdapter;
import com.pelriria.base.Banner;
import com.pelriria.base.LoadFragment;
import com.pelriria.base.User;
import com.pelriria.bean.Rank;
import com.pelriria.bean.Ranking;
import com.pelriria.bean.SpokeBackUser;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.RankListView;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.net.EventNetWork;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.HistoryUtil;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页=》排行榜
 */
public class RankingFragment extends LoadFragment implements XListView.IXListViewListener
{

	private static final String TAG = "RankingFragment";

	/** 上下文 */
	private FragmentActivity context;
	/** View管理类 */
	private LayoutInflater inflater;

	/** 内容View */
	private View view;

	private ViewPager vp;
	/** 上下定滚动广告 */
	private ViewPagerImagesAdapter vpAdapter;

	private LinearLayout linear_point;

	private ImageView img_scan;

	private TextView tv_titile;

	/** 广告条各个数据 */
	private List<Banner> vpUrl = new ArrayList<Banner>();
	/** 滚动点集合 */
	private List<TextView> points = new ArrayList<TextView>();

	/**
	 * Index of the banner page last reported by onPageScrolled; the cycle task advances it from
	 * there and wraps it to 0.
	 */
	private int currentItem = 0;

	/**
	 * Runs both the banner cycle task and the deferred refresh posted by onRefresh.
	 */
	private Handler handler = new Handler();
	/**
	 * Current banner cycle task; it stays null until cycleViewPager first runs, which is why
	 * onResume and onPause check it.
	 */
	private Runnable runnable;

	/** 点击规则金色的部分 */
	private ImageView image_man_rule;
	/** 点击规则黄色的部分 */
	private ImageView image_back_rule;
	/** 代言人recyclerview */
	private RecyclerView recyclerview_man;
	/** 返现人recyclerview */
	private RecyclerView recyclerview_back;
	/** 代言人标题 */
	private TextView tv_man_title;

	/** 网络连接 */
	private EventNetWork net;

	private RecyclerViewAdapterMan adapterMan;

	private RecyclerViewAdapterBack adapterBack;
	private RankListView listview;
	private RankingAdapter adapter;

	private static final int count = 3;

	/**
	 * Builds the fragment and stores the given bundle as its arguments.
	 */
	public static RankingFragment createFeagment(Bundle b)
	{
		RankingFragment fragment = new RankingFragment();
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		context = getActivity();
		this.inflater = inflater;

		view = SetContentView(inflater, container, savedInstanceState,
				R.layout.fragment_ranking, R.layout.main_title);

		Loger.e(getClass().getName(), "onCreateView");
		tv_titile = (TextView) view.findViewById(R.id.tv_titile);
		tv_titile.setText("活动");

		img_scan = (ImageView) view.findViewById(R.id.img_scan);
		// Clicks go to this fragment's onClick, which dispatches by view id.
		img_scan.setOnClickListener(this);
		img_scan.setVisibility(View.GONE);

		// 初始化界面
		initView();
		// Must run after initView, because refrushData notifies adapters created there. It must
		// also run before initData, so that network results overwrite the cached lists rather than
		// the reverse.
		initHistoryData();
		// 初始化数据
		initData();

		return view;
	}

	/** 加载序列化缓存的历史数据，并记录是否加载了历史数据 */
	@SuppressWarnings("unchecked")
	private void initHistoryData()
	{
		try
		{
			List<Banner> listBanner = HistoryUtil.getBannerMessage(context);
			List<Ranking> listMan = HistoryUtil.getSpokeManMessage(context);
			List<Ranking> listBack = HistoryUtil.getSpokeBackMessage(context);
			// All three caches must be present; if any one is null, nothing is restored and
			// isHistory stays false, so a later network failure shows the failure state.
			if (listBanner == null || listMan == null || listBack == null)
			{
			} else
			{
				LoadSuccess();
				isHistory = true;
				vpUrl.clear();
				vpUrl.addAll(listBanner);
				list_man.clear();
				list_man.addAll(listMan);
				list_back.clear();
				list_back.addAll(listBack);
				// The false flag takes the cached-data branch of refrushData.
				refrushData(false);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	private void initData()
	{
		// The request tips are built with the loading indicator turned off.
		TpisViewConfig tips = new TpisViewConfig(context);
		tips.isShowLoading = false;

		// The EventNetWork and its listener are created once; reLoad, reLoadData and onRefresh
		// reuse them and only start a new getHomepage chain.
		if (net == null)
		{
			// 初始化网络连接
			net = new EventNetWork(context, new IResponseListener()
			{
				@Override
				public void response(boolean isSuccess, RequestConfig rc,
						ResponseResult rt)
				{
					try
					{
						// Stops the pull-refresh indicator before the null and destroyed checks,
						// so it ends even when the response is ignored.
						listview.stopRefresh();
						if (rt == null || isDestroy)
						{
							return;
						}
						// Failures go through failed(); successes are routed by the request URL,
						// one branch per step of the chain.
						if (!isSuccess)
						{
							// 请求失败
							failed();
						} else if (rc.url.equals(URLConstant.GET_HOME_PAGE))
						{
							// 轮播广告图
							SimpleArrayMap<String, Object> map = JsonParseUtils
									.getBannerMessage(rt.responseData
											.toString().trim());
							// The code is built by string concatenation, so a missing key gives
							// "null", which is not "0" and leads to failed().
							String code = map.get("error") + "";
							String s = map.get("message") + "";
							if (code.equals("0"))
							{
								List<Banner> list = (List<Banner>) map
										.get("list");
								vpUrl.clear();
								vpUrl.addAll(list);
								// The cache is updated only after a successful parse; the
								// vote-rank request is then sent as the next step of the chain.
								HistoryUtil.saveBannerMessage(context, list);
								// 广告条成功后执行
								getVoteRank();
							} else
							{
								failed();
							}
						} else if (rc.url.equals(URLConstant.GET_VOTE_RANK))
						{
							// 代言人
							SimpleArrayMap<String, Object> map = JsonParseUtils
									.getSpokeManMessage(rt.responseData
											.toString().trim());
							String code = map.get("error") + "";
							String message = map.get("message") + "";
							if (code.equals("0"))
							{
								// Each Rank is wrapped in a new Ranking through setRank, so
								// list_man and list_back hold the same wrapper type.
								List<Rank> list = (List<Rank>) map.get("list");
								list_man.clear();
								for (int i = 0; i < list.size(); i++)
								{
									Ranking ranking = new Ranking();
									ranking.setRank(list.get(i));
									list_man.add(ranking);
								}
								HistoryUtil.saveSpokeManMessage(context,
										list_man);
								getCashBackList();
							} else
							{
								failed();
								// The toast is shown only for this specific error code, in
								// addition to the usual failure handling.
								if (code.equals("6090101"))
								{// 账号异常， 重新登陆
									CommToast toast = new CommToast(context,
											message);
									toast.showLoading();
								}
							}
						} else if (rc.url
								.equals(URLConstant.GET_CASH_BACK_LIST))
						{
							// 返现记录
							SimpleArrayMap<String, Object> map = JsonParseUtils
									.getSpokeBackMessage(rt.responseData
											.toString().trim());
							String code = map.get("error") + "";
							String message = map.get("message") + "";
							if (code.equals("0"))
							{
								List<SpokeBackUser> list = (List<SpokeBackUser>) map
										.get("list");
								list_back.clear();
								for (int i = 0; i < list.size(); i++)
								{
									Ranking ranking = new Ranking();
									ranking.setBack(list.get(i));
									list_back.add(ranking);
								}
								HistoryUtil.saveSpokeBackMessage(context,
										list_back);
								// The UI is refreshed only here, at the end of the chain, after
								// banners, vote rank and cash-back data have all arrived.
								refrushData(true);
							} else
							{
								failed();
								if (code.equals("6090401"))
								{// 账号异常， 重新登陆
									CommToast toast = new CommToast(context,
											message);
									toast.showLoading();
								}
							}
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						// Unlike failed(), this shows the failure state even when cached data is
						// already on screen.
						LoadFailed();
					}
				}
			}, tips);
		}

		getHomepage();
	}

	private void getHomepage()
	{
		net.getHomepage();
	}

	private void getVoteRank()
	{
		// 获取投票排行榜
		if (User.getInstance().ISLOGIN)
		{
			// When logged in, the first argument is the user's identity id; otherwise it is the
			// literal "1". All other arguments are the same in both cases.
			net.getVoteRank(User.getInstance().userInfo.getIdentity_id() + "",
					"4", null, null, "1", "3");
		} else
		{
			net.getVoteRank("1", "4", null, null, "1", "3");
		}
	}

	private void getCashBackList()
	{
		// 获取返现记录
		net.getCashBackList(null, "1", "3");
	}

	/**
	 * A failed request shows the failure state only when no cached data was loaded; otherwise the
	 * cached content stays visible.
	 */
	private void failed()
	{
		if (!isHistory)
		{
			LoadFailed();
		}
	}

	/**
	 * Set to true only in initHistoryData, once all three caches have been restored.
	 */
	private boolean isHistory = false;

	/**
	 * Both branches run the same steps: rebuild banners and dots, notify both row adapters, reset
	 * the title, and nudge the rows. They differ only in where LoadSuccess is called.
	 */
	private void refrushData(boolean newData)
	{
		if (!newData)
		{
			initBanner();
			adapterMan.notifyDataSetChanged();
			adapterBack.notifyDataSetChanged();
			initSpokeManTitle();
			LoadSuccess();
			scrollListView();
			Loger.e("refrushData", "refrushData history");
		} else
		{
			LoadSuccess();
			initBanner();
			adapterMan.notifyDataSetChanged();
			adapterBack.notifyDataSetChanged();
			initSpokeManTitle();
			Loger.e("refrushData", "refrushData new");
			scrollListView();
		}
	}

	private boolean isScroll = false;

	private void scrollListView()
	{
		// The isScroll guard lets the nudge happen only once per fragment instance, however many
		// times data is refreshed.
		if (isScroll == false)
		{
			isScroll = true;
			// Posting defers the scroll until the row has been laid out. The offset is half of
			// recycle_item_width, truncated to int; for example, 101 px gives 50.
			recyclerview_man.post(new Runnable()
			{
				@Override
				public void run()
				{
					recyclerview_man
							.scrollBy(
									(int) (context
											.getResources()
											.getDimension(
													R.dimen.recycle_item_width) / 2),
									0);
				}

			});
			recyclerview_back.post(new Runnable()
			{
				@Override
				public void run()
				{
					recyclerview_back
							.scrollBy(
									(int) (context
											.getResources()
											.getDimension(
													R.dimen.recycle_item_width) / 2),
									0);
				}
			});
		}
	}

	/** 展示广告条 */
	private void initBanner()
	{
		// An empty banner list leaves the pager, dots and cycle task exactly as they were.
		if (vpUrl.size() == 0)
		{
		} else
		{
			initPoint();
			vpAdapter.notifyDataSetChanged();
			// 设置循环滚动
			if (vpUrl.size() > 1)
			{
				// Cycling only starts with at least two banners; cycleViewPager cancels any
				// earlier task first, so refreshes never stack timers.
				cycleViewPager(vpUrl.size());
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		// The header is inflated without a parent, so it gets explicit AbsListView layout params
		// before being added as the list header.
		View header = LayoutInflater.from(context).inflate(
				R.layout.ranking_header, null);
		initHeaderView(header);
		header.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		adapter = new RankingAdapter(context, 1);
		listview = (RankListView) view.findViewById(R.id.xListView);
		listview.setXListViewListener(this);
		listview.setAutoLoadEnable(true);
		listview.setPullRefreshEnable(true);
		// Pull-to-refresh is enabled and load-more is disabled; onLoadMore has an empty body.
		listview.setPullLoadEnable(false);
		listview.setNoMore();
		listview.setRefreshTime(Tools.getTime());
		listview.addHeaderView(header);
		listview.setAdapter(adapter);
		listview.autoRefresh();
	}

	/**
	 * 初始化listView的head
	 * 
	 * @param view
	 */
	private void initHeaderView(View view)
	{
		// 初始化广告条
		initVP(view);
		// 初始化代言人
		initSpokeMan(view);
		// 初始化返现人
		initSpokeBack(view);

	}

	/**
	 * 代言人
	 * 
	 * @param view
	 */
	private void initSpokeMan(View view)
	{
		image_man_rule = (ImageView) view.findViewById(R.id.image_man_rule);
		image_man_rule.setOnClickListener(this);

		recyclerview_man = (RecyclerView) view
				.findViewById(R.id.recyclerview_man);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerview_man.setLayoutManager(linearLayoutManager);
		adapterMan = new RecyclerViewAdapterMan(context, list_man,
				new RecyclerViewAdapterMan.OnItemClickListening()
				{

					@Override
					public void onClick(View view, Rank user)
					{
						Bundle bundle = new Bundle();
						bundle.putSerializable("clickRank", user);
						// Passes the clicked Rank, type 4 (the same value sent as the second
						// argument of getVoteRank), and the identity id, which falls back to 1
						// when logged out, just as in getVoteRank.
						bundle.putInt("type", 4);
						bundle.putInt(
								"identify",
								User.getInstance().ISLOGIN ? User.getInstance().userInfo
										.getIdentity_id() : 1);
						ScreenSwitch.switchActivity(context,
								VoteActivity.class, bundle);
					}
				});
		recyclerview_man.setAdapter(adapterMan);
		tv_man_title = (TextView) view.findViewById(R.id.tv_man_title);
		initSpokeManTitle();

	}

	private void initSpokeManTitle()
	{
		// The title suffix is the logged-in user's identity; logged-out users get a fixed suffix.
		// It is reset on every refresh, so it follows login changes.
		if (User.getInstance().ISLOGIN)
		{
			tv_man_title.setText("我是代言人(年度)-"
					+ User.getInstance().userInfo.getIdentity());
		} else
		{
			tv_man_title.setText("我是代言人(年度)-代言选手");
		}
	}

	private void initSpokeBack(View view)
	{
		image_back_rule = (ImageView) view.findViewById(R.id.image_back_rule);
		image_back_rule.setOnClickListener(this);

		recyclerview_back = (RecyclerView) view
				.findViewById(R.id.recyclerview_back);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerview_back.setLayoutManager(linearLayoutManager);
		adapterBack = new RecyclerViewAdapterBack(context, list_back,
				new RecyclerViewAdapterBack.OnItemClickListening()
				{

					// Clicking a cash-back item has no effect.
					@Override
					public void onClick(View view, SpokeBackUser user)
					{
					}
				});
		recyclerview_back.setAdapter(adapterBack);
	}

	/**
	 * 初始化广告
	 */
	private void initVP(View view)
	{
		linear_point = (LinearLayout) view.findViewById(R.id.linear_point);

		vp = (ViewPager) view.findViewById(R.id.vp);// 一定要给自己的viewpager 赋值，不能传递 this
													// 的adapter

		vpAdapter = new ViewPagerImagesAdapter(context, vpUrl);

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
			{
				// Tracking the scrolled position lets manual swipes move currentItem, so the
				// automatic cycle continues from the page the user left.
				currentItem = position;

				// Loops over the dots, which initPoint rebuilds from vpUrl and may lag behind a
				// newer banner list.
				for (int i = 0; i < points.size(); i++)
				{
					// Only the dot at the current position is white; every other dot is black.
					if (position == i)
					{
						points.get(i)
								.setBackgroundResource(R.drawable.point_white);
					} else
					{
						points.get(i)
								.setBackgroundResource(R.drawable.point_black);
					}

				}
			}

			@Override
			public void onPageSelected(int position)
			{

			}

		});// 设置viewpager 滑动时的监听
		vp.setAdapter(vpAdapter);

		vp.setCurrentItem(0);

	}

	/**
	 * 添加初始化点
	 */
	private void initPoint()
	{
		linear_point.setVisibility(View.VISIBLE);
		// Dots are rebuilt from scratch on each call. Each one is a 5 dp square TextView, and the
		// first starts out white.
		points.clear();
		linear_point.removeAllViews();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(6, 4, 6, 2);

		for (int i = 0; i < vpUrl.size(); i++)
		{
			TextView tv = new TextView(context);
			tv.setWidth(Tools.dp2px(context, 5));
			tv.setHeight(Tools.dp2px(context, 5));
			if (i == 0)
			{
				tv.setBackgroundResource(R.drawable.point_white);
			} else
			{
				tv.setBackgroundResource(R.drawable.point_black);
			}
			points.add(tv);
			linear_point.addView(tv, params);
		}
		// A single banner gets INVISIBLE dots, which keeps their space in the layout; two or more
		// banners make them visible.
		if (vpUrl.size() > 1)
		{
			linear_point.setVisibility(View.VISIBLE);
		} else
		{
			linear_point.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 滚动轮播图
	 * 
	 * @param adapterNumber
	 */
	private void cycleViewPager(final int adapterNumber)
	{
		// Cancels the earlier task before replacing it, so a second banner refresh does not leave
		// two timers running.
		if (runnable != null)
		{
			if (handler != null)
			{
				handler.removeCallbacks(runnable);
			}
		}
		runnable = new Runnable()
		{

			@Override
			public void run()
			{

				context.runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						// 滚动viewpager
						currentItem++;
						// Wraps at the banner count; for example, with 3 banners the pages go 0,
						// 1, 2, 0.
						if (currentItem >= adapterNumber)// adapterNumber是图片的数目，
															// 下面这三步就不用解释了
						{
							currentItem = 0;
						}
						// 切换到下一个页面
						vp.setCurrentItem(currentItem);
					}
				});

				// 每隔5秒执行一次runnable.
				handler.postDelayed(this, 5000);
			}
		};
		// The first tick comes after 5000 ms, and each run re-posts itself with the same delay.
		handler.postDelayed(runnable, 5000);

	}

	/**
	 * These are the same list objects given to the row adapters, so they must be refilled in place
	 * rather than reassigned.
	 */
	List<Ranking> list_man = new ArrayList<Ranking>();
	List<Ranking> list_back = new ArrayList<Ranking>();

	@Override
	public void onClick(View v)
	{
		// One bundle serves all cases; each rule case clears it and fills it with a yellow theme,
		// the page URL, an empty post body and a title.
		Bundle data = new Bundle();
		switch (v.getId())
		{
		case R.id.img_scan:
			// 扫一扫
			ScreenSwitch.switchActivity(context, ZingCodeActivity.class, null);
			break;
		case R.id.image_back_rule:
			// 返现规则
			data.clear();
			data.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
			data.putString(WebActivity.URL, H5URLConstant.H5_CASHBACK);
			data.putString(WebActivity.POST_DATA, "");
			data.putString(WebActivity.TITLE_TEXT,
					H5URLConstant.H5_CASHBACK_TITLE);
			ScreenSwitch.switchActivity(context, WebActivity.class, data);
			break;
		case R.id.image_man_rule:
			// 代言说明
			data.clear();
			data.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
			data.putString(WebActivity.URL, H5URLConstant.H5_SPOKES_EXPLAIN);
			data.putString(WebActivity.POST_DATA, "");
			data.putString(WebActivity.TITLE_TEXT,
					H5URLConstant.H5_SPOKES_EXPLAIN_TITLE);
			ScreenSwitch.switchActivity(context, WebActivity.class, data);
			break;
		}

	}

	@Override
	public void reLoad()
	{
		// Shows the loading state before restarting the request chain; reLoadData restarts the
		// chain without it.
		Loading();
		initData();
	}

	/**
	 * 重新加载数据
	 */
	public void reLoadData()
	{
		initData();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (runnable != null)
		{
			handler.removeCallbacks(runnable);
			// Restarting cancels any pending tick first, so after resuming the next page change
			// comes a full 5000 ms later.
			handler.postDelayed(runnable, 5000);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (runnable != null)
		{
			// Removing the callback stops the cycle while paused, because the task only continues
			// by re-posting itself.
			handler.removeCallbacks(runnable);
		}
	}

	@Override
	public void onRefresh()
	{
		// initData is posted with zero delay rather than called directly, so it runs after the
		// current refresh callback has returned.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				initData();
			}
		}, 0);
	}

	@Override
	public void onLoadMore()
	{
	}
}
