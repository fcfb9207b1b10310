/*
 * Shows the user's past shows in a paged pull-to-refresh list, ten per page, fetched through
 * AdvocacyShowNetWork.mineHistory. A refresh asks for page 1 and a load-more asks for page + 1,
 * with flag telling response which one a reply answers. page changes only once a reply succeeds,
 * and listloaded then merges the rows and decides whether more pages remain. Tapping a row opens
 * EventDetailsActivity for that show, and tapping the empty view calls reLoad.
 */
package com.pelriria.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.pelriria.R;
import com.pelriria.adapter.MyShowAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.MyShow;
import com.pelriria.comm.CommToast;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;
import com.alvoria.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @FileName: com.pelriria.activity.PassedShowActivity.java
 * @Description: 往期秀
 */
public class PassedShowActivity extends LoadActivity implements IXListViewListener {

	private List<MyShow> list;
	private XListView xListView;
	private AdvocacyShowNetWork netWork;
	// 载入页码
	private int page = 1;
	private int limit = 10;
	private MyShowAdapter adapter;
	private Handler handler = new Handler();
	private Context context;
	public static final int CHECKED_PAID = 3;
	private View emptyView;
	private boolean flag = false;

	/**
	 * 空页面的点击事件
	 */
	public void reLoad() {
		// Uses the same request as the first load, asking for the current page value; this is 1
		// unless a load-more has already succeeded.
		Loading();
		setDate();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_paid);
		context = this;
		initView();
		setAdapter();
	}

	private void initView() {
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setAutoLoadEnable(true); // 设置自动加载
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		initEmptyView();
		xListView.setRefreshTime(Tools.getTime());
		TpisViewConfig tpisViewConfig = new TpisViewConfig(context);
		// Set to false so the network helper is told not to show its own loading view.
		tpisViewConfig.isShowLoading = false;
		netWork = new AdvocacyShowNetWork(context, this,tpisViewConfig);
	}

	/**
	 * 没有数据时展示的view
	 */
	private void initEmptyView() {
		emptyView = LayoutInflater.from(context).inflate(R.layout.list_set_emptyview, null);
		LinearLayout linearReload = (LinearLayout) emptyView.findViewById(R.id.list_emptyview);
		linearReload.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				reLoad();
			}
		});
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// The empty view is attached to the list's parent only once; setEmptyView makes the list
		// show it whenever the adapter has no rows.
		if (xListView.getEmptyView() == null) {
			((ViewGroup) xListView.getParent()).addView(emptyView);
		}
		xListView.setEmptyView(emptyView);
	}

	/**
	 * 绑定适配器
	 */
	private void setAdapter() {
		list = new ArrayList<MyShow>();
		adapter = new MyShowAdapter(context, list, CHECKED_PAID);
		xListView.setAdapter(adapter);
		xListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The row id, cast to int, is used as the index into list, the same list instance
				// listloaded last handed to the adapter; isCharity and id are passed to the
				// details screen.
				bundle.putString("isCharity", list.get((int)id).getIs_charity());
				bundle.putString("id",list.get((int)id).getId());
				ScreenSwitch.switchActivity(context, EventDetailsActivity.class, bundle);
			}
		});
		setDate();
	}

	public void setDate() {
		// Sends page and limit as strings; the reply arrives in response under MINE_HISTORY.
		netWork.mineHistory(User.getInstance().getUid(), User.getInstance().getSign(), page + "", limit + "");
	}

	@Override
	public void onRefresh() {
		flag = false;
		netWork.mineHistory(User.getInstance().getUid(), User.getInstance().getSign(), "1", limit + "");
	}

	@Override
	public void onLoadMore() {
		flag = true;
		// page is not advanced here. response advances it only when the reply succeeds, so a
		// failed load-more asks for the same page next time.
		netWork.mineHistory(User.getInstance().getUid(), User.getInstance().getSign(), (page + 1) + "", limit + "");
	}

	@Override
	public void onDestroy() {
		if (netWork != null) {
			netWork.setCallBackResponseListener(null);
		}
		super.onDestroy();
	}

	/**
	 * 加载完成时
	 * 
	 * @param map
	 */
	public void listloaded(SimpleArrayMap<String, Object> map) {
		// By the time this runs, response has already set page, so page 1 means a refresh or first
		// load and replaces the list, while higher pages are appended.
		if (page > 1) {
			ArrayList<MyShow> list = (ArrayList<MyShow>) map.get("list");
			this.list.addAll(list);
		} else {
			this.list = (ArrayList<MyShow>) map.get("list");
		}
		// Fewer rows than limit * page means the last page came back short; for example, page 3
		// with 26 rows stops load-more, while 30 rows keeps it on.
		if (this.list.size() < limit * page) {
			xListView.setPullLoadEnable(false); // 没有更多了
		} else {
			xListView.setPullLoadEnable(true); // 设置显示加载更多
		}
		adapter.refrushData(this.list);
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		// Both pull indicators are stopped first, for success and failure alike.
		xListView.stopLoadMore();
		xListView.stopRefresh();
		if (isSuccess) {
			try {
				if (rc.url.equals(URLConstant.MINE_HISTORY)) {
					SimpleArrayMap<String, Object> map = AdvocacyShowJson.getMyShowList(rt.responseData.toString()
							.trim());
					int error = (Integer) map.get("error");
					String message = "" + map.get("message");
					if (error == 0) {
						if (flag) {
							page++;
						} else {
							page = 1;
						}
						LoadSuccess();
						listloaded(map);
					} else {
						// With rows already shown, a server error keeps the loaded state and only
						// shows the message; with no rows, the failed state is shown.
						if (list.size() > 0) {
							LoadSuccess();
						} else {
							LoadFailed();
						}
						CommToast.showToast(context, message);
					}
				}
			} catch (Exception e) {
				// Any parse or cast error is handled like a failed request, including the same
				// load-state choice.
				e.printStackTrace();
				if (list.size() > 0) {
					LoadSuccess();
				} else {
					LoadFailed();
				}
				CommToast.showToast(context, getResources().getString(R.string.server_error));
			}
		} else {
			if (list.size() > 0) {
				LoadSuccess();
			} else {
				LoadFailed();
			}
			CommToast.showToast(context, getResources().getString(R.string.server_error));
		}
	}
}
