/*
 * Shows the user's withdrawal history in a paged XListView with pull-to-refresh and load-more.
 * Each request goes through PersonalCenterNetWork.getWithdrawHistory with uid, sign, page and
 * limit as strings. response checks the URL, parses the JSON and then sets page according to flag,
 * which onRefresh and onLoadMore set beforehand. listloaded then replaces or appends rows. The
 * load state switches to LoadSuccess when any rows exist and to LoadFailed otherwise, and tapping
 * the empty view requests the current page again.
 */
package com.pelriria.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.KitingRecordAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.KitingRecord;
import com.pelriria.comm.CommToast;
import com.pelriria.net.PersonalCenterNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.ScreenSwitch;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */
public class kitingRecordActivity extends LoadActivity implements XListView.IXListViewListener {
	private Context mContext;

	private XListView xListView;

	private KitingRecordAdapter adapter;
	private List<KitingRecord> list;
	/**
	 * The last page loaded, starting at 1; it changes only after a successful response.
	 */
	private int page = 1;
	private int limit = 10;
	/**
	 * True when the pending request is a load-more, telling response whether to increment page or
	 * reset it to 1.
	 */
	private boolean flag = false;
	private PersonalCenterNetWork centerNetWork; //网络

	private ImageView img_back;
	private TextView tv_title;
	private Handler handler;
	private View emptyView;//空页面提示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// LoadActivity's two-layout setContentView takes the page layout and a header layout.
		setContentView(R.layout.activity_kiting_record, R.layout.vote_header);
		mContext = this;
		Loading();
		initView();
		setAdapter();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenSwitch.finish(kitingRecordActivity.this);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.kiting_record));

		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setAutoLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);

		TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
		tpisViewConfig.isShowLoading = false;
		// The empty view must exist before the network helper is created, and xListView must
		// already be found.
		initEmptyView();
		centerNetWork = new PersonalCenterNetWork(mContext, this, tpisViewConfig);
	}

	//填充ListView
	private void setAdapter() {
		list = new ArrayList<KitingRecord>();
		adapter = new KitingRecordAdapter(mContext, list);
		xListView.setAdapter(adapter);
		setData();
		// Refreshes the adapter with the list as it stands right after the first request is
		// issued.
		adapter.refrushData(list);
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		centerNetWork.getWithdrawHistory(User.getInstance().getUid(), User.getInstance().getSign(), page + "", limit + "");
	}

	/**
	 * 设置空页面
	 */
	private void initEmptyView() {
		emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_set_emptyview, null);
		LinearLayout linearLayout = (LinearLayout) emptyView.findViewById(R.id.list_emptyview);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoad();
			}
		});
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The empty view is added to the list's parent only if none is set, so it sits in the
		// layout where setEmptyView can show it.
		if (xListView.getEmptyView() == null) {
			((ViewGroup) xListView.getParent()).addView(emptyView);
		}
		xListView.setEmptyView(emptyView);
	}

	@Override
	public void onRefresh() {
		flag = false;
		// Always asks for page "1"; the page field is reset only once the response succeeds.
		centerNetWork.getWithdrawHistory(User.getInstance().getUid(), User.getInstance().getSign(), "1", limit + "");
	}

	@Override
	public void onLoadMore() {
		flag = true;
		// Asks for the next page; page becomes that number only on success.
		centerNetWork.getWithdrawHistory(User.getInstance().getUid(), User.getInstance().getSign(), (page + 1) + "", limit + "");
	}

	@Override
	public void reLoad() {
		// Re-requests the current page and leaves flag as it was.
		setData();
	}

	// 解析数据后
	@SuppressWarnings("unchecked")
	public void listloaded(SimpleArrayMap<String, Object> map) {
		// After page++, new rows are appended; on page 1 the parsed list replaces the old one.
		if (page > 1) {
			ArrayList<KitingRecord> list = (ArrayList<KitingRecord>) map.get("list");
			this.list.addAll(list);
		} else {
			this.list = (ArrayList<KitingRecord>) map.get("list");
		}
		// Load-more is disabled once the total falls short of a full set of pages. For example, on
		// page 2, 17 rows are fewer than 20 so it turns off, while 20 rows keep it on.
		if (this.list.size() < limit * (page)) {
			xListView.setPullLoadEnable(false);
		} else {
			xListView.setPullLoadEnable(true);
		}
		adapter.refrushData(this.list);
	}

	@Override
	protected void onDestroy() {
		if (centerNetWork != null) {
			// Clears the callback so a late response does not reach a destroyed activity.
			centerNetWork.setCallBackResponseListener(null);
		}
		super.onDestroy();
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		// Both pull indicators stop whatever the outcome.
		xListView.stopLoadMore();
		xListView.stopRefresh();
		if (isSuccess) {
			try {
				// 提现记录
				if (rc.url.equals(URLConstant.GET_WITHDRAW_HISTORY)) {
					SimpleArrayMap<String, Object> map = JsonParseUtils.getWithdrawHistory(rt.responseData.toString().trim());
					int error = (Integer) map.get("error");
					String message = "" + map.get("message");
					if (error == 0) {
						if (flag) { //如果数据是加载更多就把加载的页数加1
							page++;
						} else {
							page = 1;
						}
						LoadSuccess();
						listloaded(map);
					} else {
						// Existing rows stay shown on a server error; only error 6051101 shows the
						// server's own message.
						if (list.size() > 0) {
							LoadSuccess();
						} else {
							LoadFailed();
						}
						if (error == 6051101) {
							CommToast.showToast(mContext, message);
						}
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parse or cast failure is handled like a failed request, with a generic
				// server-error toast.
				if (list.size() > 0) {
					LoadSuccess();
				} else {
					LoadFailed();
				}
				CommToast.showToast(mContext, getResources().getString(R.string.server_error));
			}
		} else {
			if (list.size() > 0) {
				LoadSuccess();
			} else {
				LoadFailed();
			}
			CommToast.showToast(mContext, getResources().getString(R.string.server_error));
		}
	}
}
