/*
 * Shows a market structure screen: a header with a member's avatar and name, above a paged list of
 * structure items fetched from the server. initData asks SpokesManNetWork for one page, and the
 * result comes back through response. response fills the header, replaces or extends the shared
 * list, and turns load-more on or off. Pull-to-refresh and load-more both go through LoadMsg,
 * which sets page and refreshMode before the next request, so that response knows whether to clear
 * the list or append to it.
 */
package com.pelriria.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.MarketStructureAdapter;
import com.pelriria.app.ZingCodeManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.MarketStructInfo;
import com.pelriria.bean.MarketStructItem;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.SpokesManNetWork;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MarketStructureActivity extends LoadActivity implements
		XListView.IXListViewListener {

	private XListView listView;
	private MarketStructureAdapter adapter;
	private MarketStructureActivity mContext;
	private List<MarketStructItem> list;
	private LinearLayout ll_root_layout;
	private TextView tv_no_data, market_struct_name,add_node_people;
	/**
	 * Page number for the next request. It starts at 1, is reset to 1 on refresh, and goes up by
	 * one only after a full page arrives.
	 */
	private int page = 1;
	private SpokesManNetWork netWork;
	private ImageView market_struct_head;
	/**
	 * REFRESHMODEDOWN (1) means the next response replaces the list. Load-more sets 0 so the
	 * response appends instead.
	 */
	private int refreshMode = REFRESHMODEDOWN;
	protected static final int REFRESHMODEDOWN = 1;
	/**
	 * Page size sent with every request. A response shorter than this is taken as the last page.
	 */
	private final int MAX_SIZE = 20;
	/**
	 * Id of the market whose structure is shown. It defaults to the signed-in user's uid.
	 */
	private String marketNid="";
	private MarketStructInfo info;
	private Dialog dialog;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		list = new ArrayList<MarketStructItem>();
		setContentView(R.layout.activity_market_structure);
		hide();
		initView();
		getTitleBarManager().setTitleText(R.string.market_struct);
		// The "market_nid" extra, when present, overrides the default, so the screen can show
		// another member's structure.
		marketNid=User.getInstance().getUid();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle!=null&&bundle.getString("market_nid")!=null) {
			marketNid = bundle.getString("market_nid");
		}
		initData(0);
	}

	@Override
	public void reLoad() {
		
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.country_lvcountry);
		listView.setXListViewListener(this);
		listView.setAutoLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a full page has been received, and response switches it back
		// on.
		listView.setPullLoadEnable(false);
		listView.setNoMore();

		ll_root_layout = (LinearLayout) findViewById(R.id.ll_root_layout);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		market_struct_name = (TextView) findViewById(R.id.market_struct_name);
		market_struct_head = (ImageView) findViewById(R.id.market_struct_head);

		add_node_people = (TextView) findViewById(R.id.add_node_people);
		add_node_people.setOnClickListener(this);

		Tools.getImageCirle(mContext, market_struct_head, null);

		adapter = new MarketStructureAdapter(mContext, list);
		listView.setAdapter(adapter);
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc,
			ResponseResult rt) {
		super.response(isSuccess, rc, rt);
		try {
			// Both indicators are stopped before any other check, so a failed, empty or late
			// response still ends the spinner.
			listView.stopLoadMore();
			listView.stopRefresh();
			if (!isDestroy) {
				if (rt == null) {

				} else if (!isSuccess) {

					LoadFailed();

				} else {
					if (rc.url.equals(URLConstant.GET_MARKET_STRUCTURE)) {
						SimpleArrayMap<String, Object> map = JsonParseUtils.getMarketStructList(rt.responseData.toString().trim());
						// The parser's error value is compared as text. Only "0" counts as
						// success; any other value, including a missing one, goes to LoadFailed.
						if (("" + map.get("error")).equals("0")) {
							info=(MarketStructInfo) map.get("marketInfo");
							setInfo(info);
							List<MarketStructItem> listData =info.getList();
							// On a refresh the old rows are dropped before the new page is added.
							// On load-more they are kept.
							if (refreshMode == REFRESHMODEDOWN) {
								list.clear();
							}
							// An empty page ends paging. The no-data text appears only when
							// nothing has been loaded at all.
							if (listData.size() ==0) {
								listView.setPullLoadEnable(false);
								if (list.isEmpty()) {
									tv_no_data.setVisibility(View.VISIBLE);
								}
								adapter.refreshData(list);
							} else {
								tv_no_data.setVisibility(View.GONE);
								// Example: page 1 returns 20 items, so page becomes 2 and
								// load-more is enabled. The next load-more returns 7 items, which
								// are appended for 27 rows, and load-more is disabled.
								if (listData.size() < MAX_SIZE) {
									listView.setPullLoadEnable(false);
								} else {
									page++;
									listView.setPullLoadEnable(true);
								}
								list.addAll(listData);
								if (info.getIs_view().equals("1")) {
									adapter.setIsView(1);
								} else {
									adapter.setIsView(0);
								}
								adapter.refreshData(list);
							}

							 LoadSuccess();
						} else {

							LoadFailed();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Loger.e("JSONException", e.toString());

			LoadFailed();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_root_layout:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		case R.id.add_node_people:
			if (dialog==null) {
				// The dialog and its 400×400 QR bitmap are built once, from the QR URL in the last
				// loaded info, and reused on later taps.
				bitmap= ZingCodeManager.createQRImage(info.getQrcode_url(), 400, 400);
				dialog = MyDialog.getInstance().showUpgradeBusinessDialog(mContext,bitmap);		
			}
			if (dialog!=null && !dialog.isShowing()) {
				dialog.show();
			}
			break;
		default:
			break;
		} 
	}	

	@Override
	public void onRefresh() {
		// Posting with zero delay runs the reload on a later pass of the UI message loop, after
		// this callback has returned.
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

	/**
	 * Action 0 keeps page and appends the next page. Action 1 resets page to 1 and switches to
	 * replace mode.
	 */
	protected void LoadMsg(int action) {
		switch (action) {
		case 0:
			refreshMode = 0;
			initData(0);
			break;
		case 1:
			page = 1;
			refreshMode = REFRESHMODEDOWN;
			initData(1);
			break;
		default:
			break;
		}
	}
	
	private void initData(int netRefresh) {
		if (netWork == null) {
			netWork = new SpokesManNetWork(mContext, this);
		}
		// Each request sends the signed-in uid and sign, the target market id, the current page
		// and the page size.
		netWork.getMarketStructure(User.getInstance().getUid(), marketNid, User.getInstance().getSign(), page, MAX_SIZE);
	}

	/**
	 * Loads the current member's avatar as a circular image into the header and shows their real
	 * name.
	 */
	private void setInfo(MarketStructInfo info) {
		Tools.getImageCirle(mContext, market_struct_head,
				info.getCurrent_avatar());
		market_struct_name.setText(info.getCurrent_realname());
	}
}
