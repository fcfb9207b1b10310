/*
 * Shows the user's feed messages in a pull-to-refresh list, ten per page, with a title-bar action
 * that clears them all. loadData uses the action field to pick the page: 1 for a refresh, the next
 * page otherwise. It then asks FeedNetWork for that page. response either replaces or extends
 * datas, stores the latest read time, and decides whether more pages can be loaded. The same
 * method handles the clear request by emptying the local list. Tapping a row opens that message's
 * feed detail.
 */
package com.pelriria.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.MessageListAdapter;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadActivity;
import com.pelriria.bean.MessageItem;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.ActionSheet;
import com.pelriria.net.FeedNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UtilSharedPreference;
import com.alvoria.XListView;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 发现-——消息列表
 * 
 */
public class MessageListActivity extends LoadActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	protected static final String TAG = MessageListActivity.class.getSimpleName();
	/**
	 * 每页消息条数
	 */
	public static final int limit = 10;
	private TextView tv_left;
	private TextView tv_right;
	private TextView tv_center_content;
	private ImageView iv_left_icon;
	private XListView lv_message_list;
	private MessageListAdapter messageListAdapter;
	private FragmentActivity mContext;
	private ArrayList<MessageItem> datas;
	/**
	 * Page last requested. loadData raises it before a load-more, and response lowers it again if
	 * that load-more fails.
	 */
	private int page = 1;
	private FeedNetWork mFeedNetWork;
	/**
	 * 1 means refresh (page 1, replace rows). Any other value means load-more (next page, append
	 * rows). LoadMsg sets it.
	 */
	private int action = 1;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list, R.layout.title_find_fragment);
		mContext = this;
		// The network helper is built with its loading display turned off, so the list's own pull
		// indicators are the only progress shown.
		TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
		tpisViewConfig.isShowLoading = false;
		mFeedNetWork = new FeedNetWork(mContext, this, tpisViewConfig);
		// initView runs before loadData, so the adapter is created while datas is still null. The
		// list reaches the adapter later, through setMessageItems in refreshData.
		initView();
		setTitleBar();
		setOnClickListener();
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:// 清除
			// Opens a two-button action sheet. Only the first button sends the clear request; the
			// local list is emptied when its response arrives.
			ActionSheet.createBuilder(mContext, mContext.getSupportFragmentManager())
			.setOtherButtonTitles(getString(R.string.clear_all_messages), getString(R.string.cancel_select))
			.setCancelableOnTouchOutside(true)
			.setListener(new ActionSheet.ActionSheetListener() {

				@Override
				public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

				}

				@Override
				public void onOtherButtonClick(ActionSheet actionSheet, int index) {
					switch (index) {
					case 0:// 清除消息
						mFeedNetWork.clearMessage();
						actionSheet.dismiss();
						break;
					case 1:// 取消
						actionSheet.dismiss();
						break;
					default:
						break;
					}
				}
			}).show();
			break;
		case R.id.iv_left_icon:
		case R.id.tv_left:// 返回按钮
			ScreenSwitch.finish(mContext);
			break;
		}

	}

	@Override
	public void reLoad() {
		// Called from the empty view's click as well, so a tap on the empty list shows the loading
		// state and fetches page 1 or the next page, depending on the current action.
		Loading();
		loadData();
	}

	private void loadData() {
		if (datas == null) {
			datas = new ArrayList<MessageItem>();
		}
		// Example: after page 2, a refresh sets page to 1, while a load-more sets it to 3.
		if (action == 1) {
			page = 1;
		} else {
			page++;
		}
		mFeedNetWork.getMessageList(page, limit);
	}

	private void refreshData() {
		messageListAdapter.setMessageItems(datas);
		LoadSuccess();
	}

	private void setOnClickListener() {
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		iv_left_icon.setOnClickListener(this);
		lv_message_list.setOnItemClickListener(this);
	}

	private void setTitleBar() {
		tv_left.setVisibility(View.GONE);
		tv_right.setText(getString(R.string.clear));
		tv_right.setVisibility(View.VISIBLE);
		iv_left_icon.setVisibility(View.VISIBLE);
		tv_center_content.setText(getString(R.string.find_message_list));
	}

	private void initView() {
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_center_content = (TextView) findViewById(R.id.tv_center_content);
		iv_left_icon = (ImageView) findViewById(R.id.iv_left_icon);
		lv_message_list = (XListView) findViewById(R.id.lv_message_list);
		lv_message_list.setXListViewListener(this);
		lv_message_list.setAutoLoadEnable(false);
		lv_message_list.setPullRefreshEnable(true);
		lv_message_list.setPullLoadEnable(true);
		lv_message_list.setRefreshTime(Tools.getTime());
		// datas is still null here because loadData has not run yet.
		messageListAdapter = new MessageListAdapter(mContext, datas);
		lv_message_list.setAdapter(messageListAdapter);
		initEmptyView();
	}

	private void initEmptyView() {
		// Built with no parent, then attached to the list's parent below. A list's empty view must
		// be in the layout to be shown.
		emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_set_emptyview, null);
		LinearLayout linearLayout = (LinearLayout) emptyView.findViewById(R.id.list_emptyview);
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reLoad();
			}
		});
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(//
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Any empty view the list already has is replaced in the list's parent. This method
		// also runs again when a response has no item list.
		if (lv_message_list.getEmptyView() != null) {
			((ViewGroup) lv_message_list.getParent()).removeView(lv_message_list.getEmptyView());
		}
		((ViewGroup) lv_message_list.getParent()).addView(emptyView);
		lv_message_list.setEmptyView(emptyView);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		// Both pull indicators are stopped first, whatever the outcome.
		lv_message_list.stopRefresh();
		lv_message_list.stopLoadMore();
		try {
			if (!isDestroy) {
				if (!isSuccess) {
					// Undoes the page increment made for a failed load-more, so the next try asks
					// for the same page again.
					if (action != 1 && rc.url.equals(URLConstant.FEED_MESSAGE_LIST)) {
						page--;
					}
					LoadFailed();
				} else {
					if (rc.url.equals(URLConstant.FEED_MESSAGE_LIST)) {
						SimpleArrayMap<String, Object> map = JsonParseUtils.getMessageList(rt.responseData.toString().trim());
						String error = "" + map.get("error");
						String message = "" + map.get("message");
						if (error.equals("0")) {
							ArrayList<MessageItem> messageItems = (ArrayList<MessageItem>) map.get("messageItems");
							// A zero timestamp from the server is replaced with the device's
							// current time before it is saved.
							long currentTimeMillis = (Long) map.get("timestamp");
							if (currentTimeMillis == 0) {
								currentTimeMillis = System.currentTimeMillis();
							}
							// 保存最新已读消息时间
							UtilSharedPreference.saveLong(mContext, "last_read_message_timestamp", currentTimeMillis);
							if (messageItems == null) {
								// List为空,消除下滑刷新效果,重设emeotyView,
								LoadSuccess();
								initEmptyView();
								lv_message_list.setPullLoadEnable(false);
							} else {
								// A refresh clears the old rows so page 1 replaces them.
								if (action == 1) {
									page = 1;
									datas.clear();
								}
								datas.addAll(messageItems);
								// Example: on page 2 with a limit of 10, 10 old rows plus 6 new
								// give 16 < 20, so load-more is turned off. 10 plus 10 gives 20,
								// so it stays on.
								if (datas.size() < page * limit) {
									lv_message_list.setPullLoadEnable(false);
								} else {
									lv_message_list.setPullLoadEnable(true);
								}
								refreshData();
							}
						} else {
							// A server error leaves the list unchanged. Its message is shown only
							// in debug builds.
							if (DYWApplication.getInstance().getIsDebuger()) {
								CommToast.showToast(mContext, message);
							}
						}
					} else if (rc.url.equals(URLConstant.FEED_MESSAGE_CLEAR)) {
						// The clear request succeeded, so the local rows are dropped and the
						// adapter is refreshed to match.
						datas.clear();
						refreshData();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Loger.e(TAG, e.getMessage());
			String error = "数据解析错误";
			// Debug builds add the raw response body to the parse-error toast.
			if (DYWApplication.getInstance().getIsDebuger()) {
				error += ":" + rt.responseData.toString();
			}
			CommToast.showToast(mContext, error);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (datas.size() > 0) {
			// The row id, cast to int, is used as the index into datas. The check above only
			// ensures the list is not empty.
			MessageItem messageItem = datas.get((int) id);
			Bundle bundle = new Bundle();
			bundle.putInt("feedId", messageItem.getMoment_id());
			ScreenSwitch.startActivity(mContext, ShowFeedDetailActivity.class, bundle);
		}
	}

	@Override
	public void onRefresh() {
		LoadMsg(1);
	}

	@Override
	public void onLoadMore() {
		LoadMsg(0);
	}

	protected void LoadMsg(int _action) {
		action = _action;
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFeedNetWork != null) {
			// Detaches this activity as the response listener of the network helper once the
			// activity is gone.
			mFeedNetWork.setCallBackResponseListener(null);
		}
	}
}
