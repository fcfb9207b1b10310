/*
 * Shows the share structure of the signed-in user, or of a member passed in the intent, as a paged
 * list split into four roles picked from a dropdown popup. Each role keeps its own cached rows,
 * last received page, page counter and refresh/load-more mode. initData copies the selected role's
 * counter into page and asks SpokesManNetWork for MAX_SIZE rows, and response merges the reply
 * into that role's cache and hands it to the adapter. Pull-to-refresh and load-more go through
 * LoadMsg, which sets the mode before initData runs. Picking a role whose cache already has rows
 * redisplays it without a request.
 */
package com.pelriria.activity;

import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.ShareManStructAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.ShareManStructInfo;
import com.pelriria.bean.ShareManStructItem;
import com.pelriria.bean.UserInfo;
import com.pelriria.fragment.UserFragment;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.SpokesManNetWork;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Receives the list's pull-to-refresh and load-more callbacks as IXListViewListener; replies to
 * requests arrive through the overridden response.
 */
public class ShareManStructureActivity extends LoadActivity implements
		XListView.IXListViewListener {
	private ShareManStructureActivity mContext;
	private XListView listView;
	private ShareManStructAdapter adapter;
	/**
	 * Receives the rows of every reply and backs the adapter at construction, but each refresh
	 * passes the adapter the selected role's all*List instead.
	 */
	private List<ShareManStructItem> list;
	private TextView tv_role;
	private LinearLayout list_emptyview, progress_load_layout, load_load_layout,
			ll_id_check;
	private String role = "代言粉";
	private ImageView image_empty, share_man_struct_head;
	private TextView share_man_struct_name;
	private SpokesManNetWork netWork;
	/**
	 * Every row loaded so far for each role; a refresh reply replaces the list and a load-more
	 * reply appends to it.
	 */
	private List<ShareManStructItem> allFansList = new ArrayList<ShareManStructItem>();
	private List<ShareManStructItem> allPeopleList = new ArrayList<ShareManStructItem>();
	private List<ShareManStructItem> allBusinessList = new ArrayList<ShareManStructItem>();
	private List<ShareManStructItem> allShopList = new ArrayList<ShareManStructItem>();

	/**
	 * The last non-empty page received for each role, cleared when a later page comes back empty;
	 * on a role switch its size decides whether load-more is offered.
	 */
	private List<ShareManStructItem> currentFansLoadList = new ArrayList<ShareManStructItem>();
	private List<ShareManStructItem> currentPeopleLoadList = new ArrayList<ShareManStructItem>();
	private List<ShareManStructItem> currentBusinessLoadList = new ArrayList<ShareManStructItem>();
	private List<ShareManStructItem> currentShopLoadList = new ArrayList<ShareManStructItem>();

	/**
	 * Role codes 1 to 4; the popup sets userRole, the number sent with the request, to the same
	 * value as currentSelectRole.
	 */
	private final int REPRESENT_FANS = 1;
	private final int REPRESENT_PEOPLE = 2;
	private final int REPRESENT_BUSINESS = 3;
	private final int REPRESENT_SHOP = 4;
	/**
	 * Next page to ask for on load-more; bumped after a full page and set back to 1 when a refresh
	 * reply arrives.
	 */
	private int fansPage = 1;
	private int peoplePage = 1;
	private int businessPage = 1;
	private int shopPage = 1;
	/**
	 * Page number actually sent, rewritten from the selected role on every initData call.
	 */
	private int page = 1;
	private int userRole = 1;
	private int currentSelectRole = REPRESENT_FANS;
	// 1: refresh (reset to first page), 0: load more
	private int refreshMode = 1;
	/**
	 * After a load-more these stay 0 until the next pull-to-refresh on that role, so a later fetch
	 * keeps the role's last mode.
	 */
	private int fansRefreshMode = 1;
	private int peopleRefreshMode = 1;
	private int businessRefreshMode = 1;
	private int shopRefreshMode = 1;
	/**
	 * Page size sent with each request; a reply with fewer rows is taken as the last page and
	 * turns load-more off.
	 */
	private final int MAX_SIZE = 20;
	/**
	 * Member whose structure is requested; setUserInfo fills it before the first request.
	 */
	private String mid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Raised here and lowered in onDestroy; initData sends UserFragment.getLevel() with every
		// request while this screen is open.
		UserFragment.setLevel(true);
		list = new ArrayList<ShareManStructItem>();
		setContentView(R.layout.activity_share_man_market_struct);
		hide();
		// Must run before initData, because initView calls setUserInfo, which sets mid.
		initView();
		getTitleBarManager().setTitleText(R.string.share_man_struct);
		initData();

	}

	@Override
	public void reLoad() {
		// Re-sends the request for the selected role using that role's current mode and page
		// counter.
		Loading();
		initData();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.country_lvcountry);
		listView.setXListViewListener(this);
		listView.setAutoLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a full page arrives and response turns it on.
		listView.setPullLoadEnable(false);
		listView.setNoMore();
		tv_role = (TextView) findViewById(R.id.tv_role);
		list_emptyview = (LinearLayout) findViewById(R.id.list_emptyview);
		progress_load_layout = (LinearLayout) findViewById(R.id.progress_load_layout1);
		load_load_layout = (LinearLayout) findViewById(R.id.load_load_layout1);
		image_empty = (ImageView) findViewById(R.id.image_empty);
		share_man_struct_name = (TextView) findViewById(R.id.share_man_struct_name);
		share_man_struct_head = (ImageView) findViewById(R.id.share_man_struct_head);
		ll_id_check = (LinearLayout) findViewById(R.id.ll_id_check);
		ll_id_check.setOnClickListener(this);
		// Runs before the adapter is built; mid has to be set before the first request.
		setUserInfo();
		adapter = new ShareManStructAdapter(mContext, list);
		listView.setAdapter(adapter);
	}

	private void showPopupWindow() {
		// 加载popupWindow的布局文件
		final View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.share_man_struct_popwindow, null);
		// The final true makes the popup focusable; the role choice shows as a dropdown under
		// ll_id_check.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("PopupTouch", "onTouch : ");

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popup_bg));
		// 控制popupwindow显示的View
		popupWindow.showAsDropDown(ll_id_check);
		// 代言粉
		contentView.findViewById(R.id.represent_fans).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 关闭掉popupWindow
						popupWindow.dismiss();
						// Picking the role already shown only closes the popup.
						if (currentSelectRole != REPRESENT_FANS) {
							userRole = Integer.valueOf("1");
							role = "代言粉";
							tv_role.setText(getString(R.string.represent_fans));
							currentSelectRole = REPRESENT_FANS;
							// An empty cache means this role has no rows yet, so it is fetched;
							// otherwise the cached rows are shown with no request.
							if (allFansList.size() == 0) {
								initData();
							} else {
								loadSueess();
								adapter.setRole(getString(R.string.represent_fans));
								// A last page shorter than MAX_SIZE means the role had no more
								// rows, so load-more stays off when returning to it.
								if (currentFansLoadList.size() < MAX_SIZE) {
									listView.setPullLoadEnable(false);
								} else {
									listView.setPullLoadEnable(true);
								}
								adapter.refreshData(allFansList);
							}
						}
					}
				});
		// 代言人
		contentView.findViewById(R.id.represent_people).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 关闭掉popupWindow
						popupWindow.dismiss();
						if (currentSelectRole != REPRESENT_PEOPLE) {
							userRole = Integer.valueOf("2");
							role = "代言人";
							tv_role.setText(getString(R.string.represent_people));
							currentSelectRole = REPRESENT_PEOPLE;
							if (allPeopleList.size() == 0) {
								initData();
							} else {
								loadSueess();
								if (currentPeopleLoadList.size() < MAX_SIZE) {
									listView.setPullLoadEnable(false);
								} else {
									listView.setPullLoadEnable(true);
								}
								adapter.setRole(getString(R.string.represent_people));
								adapter.refreshData(allPeopleList);
							}
						}
					}
				});
		// 代言商
		contentView.findViewById(R.id.represent_business).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 关闭掉popupWindow
						popupWindow.dismiss();
						if (currentSelectRole != REPRESENT_BUSINESS) {
							userRole = Integer.valueOf("3");
							role = "代言商";
							tv_role.setText(getString(R.string.represent_business));
							currentSelectRole = REPRESENT_BUSINESS;
							if (allBusinessList.size() == 0) {
								initData();
							} else {
								loadSueess();
								if (currentBusinessLoadList.size() < MAX_SIZE) {
									listView.setPullLoadEnable(false);
								} else {
									listView.setPullLoadEnable(true);
								}
								adapter.setRole(getString(R.string.represent_business));
								adapter.refreshData(allBusinessList);
							}
						}
					}
				});
		// 代言店
		contentView.findViewById(R.id.represent_shop).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 关闭掉popupWindow
						popupWindow.dismiss();
						if (currentSelectRole != REPRESENT_SHOP) {
							userRole = Integer.valueOf("4");
							role = "代言店";
							tv_role.setText(getString(R.string.represent_shop));
							currentSelectRole = REPRESENT_SHOP;
							if (allShopList.size() == 0) {
								initData();
							} else {
								loadSueess();
								if (currentShopLoadList.size() < MAX_SIZE) {
									listView.setPullLoadEnable(false);
								} else {
									listView.setPullLoadEnable(true);
								}
								adapter.setRole(getString(R.string.represent_shop));
								adapter.refreshData(allShopList);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only ll_id_check is handled here; other clicks go to the base class first.
		switch (v.getId()) {

		
		case R.id.ll_id_check:
			showPopupWindow();
			break;
		}

	}

	@Override
	public void onRefresh() {
		// Posting with zero delay runs the request on a later pass of the message loop, outside
		// the list's callback.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				LoadMsg(1);
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				LoadMsg(0);
			}
		}, 0);
	}

	// action 0: load next page, 1: refresh from first page
	protected void LoadMsg(int action) {
		// The shared refreshMode and the selected role's own mode are both set before initData
		// reads them; any other action value sends nothing.
		switch (action) {
		case 0:
			refreshMode = 0;
			switch (currentSelectRole) {
			case REPRESENT_FANS:
				fansRefreshMode = refreshMode;
				break;
			case REPRESENT_PEOPLE:
				peopleRefreshMode = refreshMode;
				break;
			case REPRESENT_BUSINESS:
				businessRefreshMode = refreshMode;
				break;
			case REPRESENT_SHOP:
				shopRefreshMode = refreshMode;
				break;

			}
			initData();
			break;
		case 1:
			refreshMode = 1;
			switch (currentSelectRole) {
			case REPRESENT_FANS:
				fansRefreshMode = refreshMode;
				break;
			case REPRESENT_PEOPLE:
				peopleRefreshMode = refreshMode;
				break;
			case REPRESENT_BUSINESS:
				businessRefreshMode = refreshMode;
				break;
			case REPRESENT_SHOP:
				shopRefreshMode = refreshMode;
				break;

			}
			initData();
			break;
		}
	}

	private void initData() {
		// The network helper is created once and reused; replies come back to this activity's
		// response.
		if (netWork == null) {
			netWork = new SpokesManNetWork(mContext, this);
		}

		// Each role keeps its own page counter. The shared `page` is copied from the selected role
		// just before the request; a refresh asks for page 1, and the role's counter goes back to
		// 1 only once that page has come back.
		switch (currentSelectRole) {
		case REPRESENT_FANS:
			page = fansRefreshMode == 1 ? 1 : fansPage;
			break;
		case REPRESENT_PEOPLE:
			page = peopleRefreshMode == 1 ? 1 : peoplePage;
			break;
		case REPRESENT_BUSINESS:
			page = businessRefreshMode == 1 ? 1 : businessPage;
			break;
		case REPRESENT_SHOP:
			page = shopRefreshMode == 1 ? 1 : shopPage;
			break;

		}
		// mid picks whose structure is fetched, userRole picks which role, and page with MAX_SIZE
		// picks the slice.
		netWork.getShareManStructure(User.getInstance().getUid(),
				mid,
				User.getInstance().getSign(), userRole, UserFragment.getLevel(),
				page, MAX_SIZE);
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		super.response(isSuccess, rc, rt);
		try {
			// The refresh header and load-more footer are stopped first, so they also stop for
			// replies that are dropped below.
			listView.stopLoadMore();
			listView.stopRefresh();
			if (isDestroy)
				return;
			if (rt == null)
				return;
			if (rc.url.equals(URLConstant.GET_SHARE_MAN_STRUCTURE)) {
				// A reply for a role that is no longer selected is dropped, so its rows are never
				// kept or shown under the role chosen since.
				if (!rc.params.get("role").equals(currentSelectRole))
					return;
				SimpleArrayMap<String, Object> map = JsonParseUtils
						.getShareManStructList(rt.responseData.toString().trim());
				// Prefixing "" turns a missing error entry into "null", which counts as a failure.
				if (("" + map.get("error")).equals("0")) {
					ShareManStructInfo info = (ShareManStructInfo) map
							.get("structInfo");
					List<ShareManStructItem> listData = info.getList();
					// Only the shared list is cleared here; the per-role caches are reset further
					// down by that role's own mode.
					if (refreshMode == 1) {
						list.clear();
					}
					// An empty page for a role with no cached rows shows the empty view; for a
					// role with rows it marks the end of the data and turns load-more off.
					if (listData.size() == 0) {
						if ((currentSelectRole == REPRESENT_FANS && allFansList
								.size() == 0)
								|| (currentSelectRole == REPRESENT_PEOPLE && allPeopleList
										.size() == 0)
								|| (currentSelectRole == REPRESENT_BUSINESS && allBusinessList
										.size() == 0)
								|| (currentSelectRole == REPRESENT_SHOP && allShopList
										.size() == 0)) {
							loadEmpty();
						} else {
							switch (currentSelectRole) {
							case REPRESENT_FANS:
								currentFansLoadList.clear();
								break;
							case REPRESENT_PEOPLE:
								currentPeopleLoadList.clear();
								break;
							case REPRESENT_BUSINESS:
								currentBusinessLoadList.clear();
								break;
							case REPRESENT_SHOP:
								currentShopLoadList.clear();
								break;
							}
							listView.setNoMore();
							listView.setPullLoadEnable(false);
						}

					} else {
						switch (currentSelectRole) {
						case REPRESENT_FANS:
							// The fresh page is remembered, and a refresh copies it into a new
							// cache list, so the cache does not share the list object held in
							// currentFansLoadList.
							currentFansLoadList = listData;
							if (fansRefreshMode == 1) {
								fansPage = 1;
								allFansList = new ArrayList<ShareManStructItem>(listData);
							} else {
								allFansList.addAll(listData);
							}
							break;
						case REPRESENT_PEOPLE:
							currentPeopleLoadList = listData;
							if (peopleRefreshMode == 1) {
								peoplePage = 1;
								allPeopleList = new ArrayList<ShareManStructItem>(listData);
							} else {
								allPeopleList.addAll(listData);
							}
							break;
						case REPRESENT_BUSINESS:
							currentBusinessLoadList = listData;
							if (businessRefreshMode == 1) {
								businessPage = 1;
								allBusinessList = new ArrayList<ShareManStructItem>(listData);
							} else {
								allBusinessList.addAll(listData);
							}
							break;
						case REPRESENT_SHOP:
							currentShopLoadList = listData;
							if (shopRefreshMode == 1) {
								shopPage = 1;
								allShopList = new ArrayList<ShareManStructItem>(listData);
							} else {
								allShopList.addAll(listData);
							}
							break;
						}
						// Example: a refresh of fans gives 20 rows, so fansPage goes from 1 to 2
						// and load-more turns on; the next load-more sends page 2, gets 7 rows,
						// appends them and turns load-more off with fansPage left at 2.
						if (listData.size() < MAX_SIZE) {
							listView.setPullLoadEnable(false);
						} else {
							switch (currentSelectRole) {
							case REPRESENT_FANS:
								fansPage = fansPage + 1;
								listView.setPullLoadEnable(true);
								break;
							case REPRESENT_PEOPLE:
								peoplePage = peoplePage + 1;
								listView.setPullLoadEnable(true);
								break;
							case REPRESENT_BUSINESS:
								businessPage = businessPage + 1;
								listView.setPullLoadEnable(true);
								break;
							case REPRESENT_SHOP:
								shopPage = shopPage + 1;
								listView.setPullLoadEnable(true);
								break;
							}
						}
						list.addAll(listData);
						// Any is_view other than "1" is sent to the adapter as 0.
						if (info.getIs_view().equals("1")) {
							adapter.setIsView(1);
						} else {
							adapter.setIsView(0);
						}
						adapter.setRole(role);
						// The adapter is given the whole cache of the selected role, not just this
						// page.
						switch (currentSelectRole) {
						case REPRESENT_FANS:
							adapter.refreshData(allFansList);
							break;
						case REPRESENT_PEOPLE:
							adapter.refreshData(allPeopleList);
							break;
						case REPRESENT_BUSINESS:
							adapter.refreshData(allBusinessList);
							break;
						case REPRESENT_SHOP:
							adapter.refreshData(allShopList);
							break;
						}
						// The empty view is hidden only after the adapter has the new rows.
						loadSueess();
					}
				} else {
					loadFailed();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Loger.e("JSONException", e.toString());
			loadFailed();
		}
	}

	/**
	 * Empty state: the empty container with its image, and no retry or progress view.
	 */
	public void loadEmpty() {
		list_emptyview.setVisibility(View.VISIBLE);
		load_load_layout.setVisibility(View.GONE);
		progress_load_layout.setVisibility(View.GONE);
		image_empty.setVisibility(View.VISIBLE);
	};

	public void loadSueess() {
		list_emptyview.setVisibility(View.GONE);
	};

	/**
	 * Failure state: the empty container with the retry view, and no image or progress view.
	 */
	public void loadFailed() {
		list_emptyview.setVisibility(View.VISIBLE);
		load_load_layout.setVisibility(View.VISIBLE);
		progress_load_layout.setVisibility(View.GONE);
		image_empty.setVisibility(View.GONE);
	};

	private void setUserInfo() {
		// Defaults to the signed-in user; a "mid" extra switches the screen to another member.
		mid = User.getInstance().getUid();
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			if (bundle.getString("mid") != null) {
				mid = bundle.getString("mid");
			}

			// Avatar and name come from the extras when present, otherwise from the signed-in
			// user's profile.
			if (bundle.getString("avatar") != null) {
				Tools.getImageCirle(mContext, share_man_struct_head,
						bundle.getString("avatar"));
			} else {
				Tools.getImageCirle(mContext, share_man_struct_head, User
						.getInstance().userInfo.getAvatar());
			}

			if (bundle.getString("name") != null) {
				share_man_struct_name.setText(bundle.getString("name"));
			} else {
				share_man_struct_name.setText(User.getInstance().userInfo
						.getNickname());
			}

		} else {
			UserInfo userInfo = User.getInstance().userInfo;
			Tools.getImageCirle(mContext, share_man_struct_head,
					userInfo.getAvatar());
			share_man_struct_name.setText(userInfo.getNickname());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with setLevel(true) in onCreate.
		UserFragment.setLevel(false);
	}
}
