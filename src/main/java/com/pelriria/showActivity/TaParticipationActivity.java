/*
 * Shows a paged list of the activities taken part in by the user whose uid comes in the intent.
 * Each request goes through ShowFriendNetWork with the page and limit fields, and the reply
 * arrives in response(). There the reply is parsed and either replaces the list or is appended to
 * it, depending on currentLoadType. LoadMsg sets page and currentLoadType before requesting, and
 * response advances page only after a full page arrives. When the list ends up empty, an empty
 * view is inflated and attached next to the list. Tapping row 0 opens VoteActivity with its Rank;
 * other rows open EntryPageActivity.
 */
package com.pelriria.showActivity;

import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.pelriria.R;
import com.pelriria.activity.EntryPageActivity;
import com.pelriria.activity.VoteActivity;
import com.pelriria.adapter.TaParticipationAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.HotDraft;
import com.pelriria.bean.Rank;
import com.pelriria.interfaces.OnItemClickListener;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.ShowFriendNetWork;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.ScreenSwitch;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

public class TaParticipationActivity extends LoadActivity implements
		XListView.IXListViewListener {
	private TaParticipationActivity context;
	private ShowFriendNetWork netWork;
	private XListView listview;
	private TaParticipationAdapter adapter;
	private List<HotDraft> list = new ArrayList<HotDraft>();
	private String uid;
	private View emptyView;
	/**
	 * Page numbers start at 1. The page advances only in response, after a reply with a full page.
	 */
	private int page = 1;
	/**
	 * Page size sent to the server, and also the count a reply must reach to turn load-more on.
	 */
	private int limit = 20;
	/**
	 * 1 means the reply replaces the list (first load or refresh); 0 means it is appended.
	 */
	private int currentLoadType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		context = this;
		getTitleBarManager().setTitleText("TA参与的活动");
		getTitleBarManager().setTitleBarContainerBG(R.color.background_noalphe_yellow);
		getTitleBarManager().setDefaultBackViewImgRes(R.drawable.rank_back);
		initBundle();
		initView();
		initData(1);
	}

	private void initBundle() {
		uid = getIntent().getStringExtra("uid");
		if (TextUtils.isEmpty(uid)) {
			ScreenSwitch.finish(context);
		}

	}

	private void initData(int action) {
		// The network object is created once, with the loading indicator off and this activity as
		// the callback that receives response. Each request takes page and limit from the fields.
		if(netWork == null){
			TpisViewConfig tpisViewConfig = new TpisViewConfig(context);
			tpisViewConfig.isShowLoading = false;
			netWork = new ShowFriendNetWork(context,this,tpisViewConfig);
		}
		netWork.TAShowLlist(
				User.getInstance().getUid(),
				User.getInstance().getSign(),uid,page,limit);
	}

	private void initView() {
		listview = (XListView)findViewById(R.id.listView);
		// The header is inflated without a parent, so its layout params are set here as
		// AbsListView params to fit a list row.
		View header = LayoutInflater.from(context).inflate(R.layout.ta_activity_header, null);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		header.setLayoutParams(layoutParams);
		listview.setXListViewListener(this);
		listview.setAutoLoadEnable(true);
		listview.setPullRefreshEnable(true);
		// Load-more starts off and is turned on in response only after a full page arrives.
		listview.setPullLoadEnable(false);
		adapter = new TaParticipationAdapter(context,list, new OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				HotDraft hotDraft = list.get(position);
				Bundle bundle = new Bundle();
				// Row 0 opens VoteActivity only when its Rank is non-null; if Rank is null,
				// tapping it does nothing.
				if (position == 0) {
					bundle.clear();
					Rank rank = hotDraft.getRank();
					if (rank != null) {
						bundle.clear();
						bundle.putSerializable("clickRank", rank);
						bundle.putInt("type", 4);//跳转类型
						bundle.putInt("identify", 1);//是否显示右上角投票按钮
						ScreenSwitch.switchActivity(context, VoteActivity.class, bundle);
					}
				}else {
					// Other rows open the entry page with the draft id, its charity flag and the
					// uid of the user being viewed.
					bundle.clear();
					bundle.putString("id", hotDraft.getId());
					bundle.putString("isCharity",hotDraft.getIsCharity());
					bundle.putString("uid", uid);
					ScreenSwitch.switchActivity(context, EntryPageActivity.class, bundle);
				}
			}
		});
		listview.addHeaderView(header);
		listview.setAdapter(adapter);
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		try {
			// Both loading indicators are stopped first, whatever the outcome and even if the
			// activity is being destroyed.
			listview.stopLoadMore();
			listview.stopRefresh();
			// When isDestroy is set, the reply is dropped without touching the list.
			if (isDestroy) {
				return;
			}
			if(rc.url.equals(URLConstant.MY_PART_ACTIVITIES)){
				if (!isSuccess) {
					// A failed request shows the failure state only when nothing is on screen yet;
					// rows already loaded stay visible.
					if (list.size() == 0)
						LoadFailed();
					return;
				} else {
					SimpleArrayMap<String, Object> map = JsonParseUtils
							.getMyActivityLists(rt.responseData.toString()
									.trim());
					// Concatenating with "" turns a missing "error" entry into the string "null",
					// which is not "0" and so takes the failure branch.
					String error_num = map.get("error") + "";
					String msg = map.get("message") + "";
					if (error_num.equals("0")) {
						List<HotDraft> listData = (List<HotDraft>) map.get("list");

						if (currentLoadType == 1) {
							list.clear();
						}

						// With limit 20, a reply with 20 items moves page from 1 to 2 and turns
						// load-more on. A reply with 7 items leaves page unchanged and turns
						// load-more off.
						if (listData.size() < limit) {//如果集合长度小于limit，不允许再次请求
							listview.setPullLoadEnable(false);
						} else {//否则允许请求下一页
							page++;
							listview.setPullLoadEnable(true);
						}

						//如果第一次请求或者刷新，集合的长度为0，初始化空视图，提示没有动态信息
						if (currentLoadType == 1 && listData.size() == 0) {
							initEmptyView();
						}

						list.addAll(listData);
						// LoadSuccess is called before the list or empty view is updated, whether
						// or not any rows came back.
						LoadSuccess();
						if (list.size() == 0) {
							initEmptyView();
						} else {
							//隐藏空视图
							if (listview.getEmptyView() != null) {
								listview.getEmptyView().setVisibility(View.GONE);
							}
							adapter.refrushData(list);
						}

					} else {
						if (list.size() == 0) {
							LoadFailed();
						}
					}

				}
			}
		} catch (Exception e) {
			// Any exception while handling the reply, for example in parsing or in the cast of the
			// list, shows the failure state only if the list is empty.
			if (list.size() == 0) {
				LoadFailed();
			}
		}

	}

	private void initEmptyView() {
		emptyView = LayoutInflater.from(context)
				.inflate(R.layout.list_set_emptyview, null);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Only on the first call is the inflated view added to the list's parent and registered as
		// the empty view. Later calls show the registered view, and the newly inflated one is not
		// used.
		if (listview.getEmptyView() == null) {
			((ViewGroup) listview.getParent()).addView(emptyView);
			listview.setEmptyView(emptyView);
		} else {
			listview.getEmptyView().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void reLoad() {
		// The retry uses currentLoadType and page as they stand.
		Loading();
		initData(1);
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				LoadMsg(1);
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		// 上拉加载更多
		listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				LoadMsg(0);
			}
		}, 0);
	}


	/**
	 * Load-more keeps page, which response already advanced after the last full page, and appends.
	 * Refresh resets page to 1 and replaces the list. For example, after two full pages page is 3,
	 * so load-more asks for page 3, while refresh asks for page 1 and clears the list when the
	 * reply comes.
	 */
	protected void LoadMsg(int loadType) {
		switch (loadType) {
		case 0:// 上拉加载更多
			currentLoadType = 0;
			initData(0);
			break;

		case 1:
			page = 1;
			currentLoadType = 1;
			initData(1);
			break;
		default:
			break;
		}

	}

}
