/*
 * Shows one feed's detail in a list and lets the user comment on it, reply to comments, like,
 * delete and share it. onCreate finds the views, installs a layout listener that tracks the
 * keyboard height, and asks FeedNetWork for the feed by feedId. Network results arrive in
 * response, which routes by request URL either to replacing the list or to the update2* methods
 * that edit the adapter's items in place. feedPosition and id are set before a request and read
 * again when its response arrives, so they must still point at the right item then.
 * mCommentConfig, set by updateEditTextBodyVisible, chooses both the comment target and how far
 * the list scrolls above the keyboard.
 */
package com.pelriria.activity;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriria.R;
import com.pelriria.adapter.ShowFeedDetailAdapter;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.CommentConfig;
import com.pelriria.bean.CommentItem;
import com.pelriria.bean.FavoriteItem;
import com.pelriria.bean.FeedItem;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.CommentDetailListView;
import com.pelriria.event.BaseEvent;
import com.pelriria.event.RefreshEvent;
import com.pelriria.interfaces.IUpdateView;
import com.pelriria.net.FeedNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.ShareUtil;
import com.pelriria.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * Serves as its own TextWatcher for the comment box and as the IUpdateView callback handed to both
 * FeedNetWork and the adapter, so adapter actions and network results come back into this same
 * instance.
 */
public class ShowFeedDetailActivity extends LoadActivity implements
		IUpdateView, TextWatcher {
	protected static final String TAG = ShowFeedDetailActivity.class
			.getSimpleName();
	private TextView tv_left, tv_center_content, tv_right;
	private ImageView iv_left_icon;
	private FragmentActivity mContext;
	// data
	private ArrayList<FeedItem> datas = new ArrayList<FeedItem>();
	private ShowFeedDetailAdapter mAdapter;
	private ListView lv_feed_detail;

	// comment
	private LinearLayout ll_edit_text;
	private LinearLayout ll_edit_body;
	private EditText et_comment;
	private Button btn_send_comment;

	// 布局高度
	private int mEditTextBodyHeight;
	/**
	 * Last keyboard height the layout listener acted on; it starts at 0, and the listener returns
	 * early while the measured height stays equal to it.
	 */
	private int mCurrentKeyboardH;
	/**
	 * Height of the selected feed row, plus visible header children when feed 0 is selected,
	 * measured in measureCircleItemHighAndCommentItemOffset and read by getListViewOffSet.
	 */
	private int mSelectFeedItemH;
	private int mScreenHeight;
	/**
	 * Distance from the bottom of the replied-to comment view up to the bottom of its feed row; it
	 * is added to the scroll offset only for replies.
	 */
	private int mSelectCommentItemOffset;
	// data publish
	private String content;
	private FeedNetWork mFeedNetWork;
	// position
	private int feedPosition; // 处理的是每个feed position根据实际情况定义
	/**
	 * Character cap shared by afterTextChanged, which truncates the text, and the send button,
	 * which refuses longer text.
	 */
	private static final int maxLen = 700;
	// feed情况
	private int feedId;

	/**
	 * Written only by updatePosition; a successful comment-delete response removes the comment
	 * with this id.
	 */
	private int id;// like，favorite，comment _id

	private int mXHeaderViewHeight;// 列表头部高度

	private CommentConfig mCommentConfig;

	/**
	 * Order matters: FeedNetWork is built before initView because the adapter receives it there,
	 * and the views must be found before the listeners and the title bar touch them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_detail, R.layout.title_find_fragment);
		mContext = ShowFeedDetailActivity.this;
		mXHeaderViewHeight = (int) mContext.getResources().getDimension(
				R.dimen.find_header_view_height);
		// 获取数据
		Bundle bundle = getIntent().getExtras();
		// Without extras, feedId stays 0 and that value is what getFeedDetail requests.
		if (bundle != null) {
			feedId = bundle.getInt("feedId");
		}
		// 控制progressDialog
		TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
		// The initial detail fetch runs without a loading dialog; sending a comment turns the
		// dialog on later.
		tpisViewConfig.isShowLoading = false;
		mFeedNetWork = new FeedNetWork(mContext, this, tpisViewConfig);
		initView();
		// 控件监测
		setViewTreeObserver();
		setTitleBar();
		setOnClickListener();
		loadData();
	}

	private void setTitleBar() {
		tv_left.setVisibility(View.GONE);
		iv_left_icon.setVisibility(View.VISIBLE);
		tv_center_content.setText(getString(R.string.find_feed_detail));
	}

	private void setOnClickListener() {
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		iv_left_icon.setOnClickListener(this);
		btn_send_comment.setOnClickListener(this);
		et_comment.addTextChangedListener(this);
		// While the input bar is visible, a touch on the list hides the bar and the keyboard and
		// is consumed, so that touch neither scrolls nor clicks the list; otherwise the list
		// handles it normally.
		lv_feed_detail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean outMethod = false;
				if (ll_edit_text.getVisibility() == View.VISIBLE) {
					updateEditTextBodyVisible(View.GONE, null); // 隐藏
					outMethod = true;
				}
				return outMethod;
			}

		});

	}

	// 输入框监听事件
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * The watcher is removed before setText and added back at the end, because setText would
	 * otherwise call afterTextChanged again from inside itself. Example: pasting up to 705
	 * characters with the cursor at the end leaves 700 characters, moves the cursor to 700 and
	 * shows a toast.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		et_comment.removeTextChangedListener(this);
		Editable editable = et_comment.getText();
		int len = editable.length();
		if (len > maxLen) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			String newStr = str.substring(0, maxLen);
			et_comment.setText(newStr);
			editable = et_comment.getText();
			int newLen = editable.length();
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
			CommToast.showToast(mContext, "字数已经超过" + maxLen + "字限制");
		}
		et_comment.addTextChangedListener(this);
	}

	@Override
	public void reLoad() {
		// Loading comes from LoadActivity and puts the screen back into its loading state before
		// the detail request is repeated.
		Loading();
		loadData();
	}

	// 初始化comment主要的控件
	@SuppressLint({ "ClickableViewAccessibility", "InlinedApi" })
	private void initView() {
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_center_content = (TextView) findViewById(R.id.tv_center_content);
		iv_left_icon = (ImageView) findViewById(R.id.iv_left_icon);
		tv_right = (TextView) findViewById(R.id.tv_right);
		lv_feed_detail = (ListView) findViewById(R.id.lv_feed_detail);
		mAdapter = new ShowFeedDetailAdapter(this);
		mAdapter.setFeedNetWork(mFeedNetWork, this);
		lv_feed_detail.setAdapter(mAdapter);

		ll_edit_text = (LinearLayout) findViewById(R.id.ll_edit_text);
		// The input bar starts out visible, so it shows on first open before any comment target is
		// chosen.
		ll_edit_text.setVisibility(View.VISIBLE);
		ll_edit_body = (LinearLayout) findViewById(R.id.ll_edit_body);
		et_comment = (EditText) findViewById(R.id.et_comment);
		btn_send_comment = (Button) findViewById(R.id.btn_send_comment);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_icon:
		case R.id.tv_left:
			ScreenSwitch.finish(mContext);
			break;
		case R.id.tv_right:
			MobclickAgent.onEvent(mContext, "Moments_share");
			ShareUtil mShareUtil = new ShareUtil(mContext);
			// tv_right is visible only while datas holds at least one feed, so index 0 exists
			// when this runs.
			mShareUtil.setShareInfo(datas.get(0), false);
			break;
		case R.id.btn_send_comment:
			content = et_comment.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				CommToast.showToast(mContext, "评论内容不能为空...", Toast.LENGTH_SHORT);
				return;
			}
			// Untrimmed text over maxLen characters is refused here, the same limit the watcher
			// enforces.
			if (et_comment.getText().toString().length() > maxLen) {
				CommToast.showToast(mContext, "字数已经超过" + maxLen + "字限制");
				return;
			}
			if (mFeedNetWork == null) {
				return;
			}
			content = et_comment.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				CommToast.showToast(mContext, "评论内容不能为空...", Toast.LENGTH_SHORT);
				return;
			}
			// With no comment target chosen yet, a public comment on feed 0 is built and passed to
			// FeedNetWork together with this activity.
			if (mCommentConfig == null && mFeedNetWork != null) {
				// 未选择评论对象时默认评论第一条动态
				CommentConfig commentConfig = new CommentConfig();
				commentConfig.feedPosition = 0;
				commentConfig.commentType = CommentConfig.Type.PUBLIC;
				mFeedNetWork.showEditTextBody(ShowFeedDetailActivity.this,
						commentConfig);
			}
			FeedItem feedItem = datas.get(mCommentConfig.feedPosition);
			// Stored so that the FEED_COMMENT_ADD response adds the new comment to this same feed.
			feedPosition = mCommentConfig.feedPosition;
			mFeedNetWork.getVc().isShowLoading = true;
			// A public comment passes the feed owner's uid as the second argument, and a reply
			// passes the config's nid instead; any other comment type sends nothing.
			if (mCommentConfig.commentType == CommentConfig.Type.PUBLIC) {
				mFeedNetWork.addComment(feedItem.getId(), feedItem.getUid(),
						content);
			} else if (mCommentConfig.commentType == CommentConfig.Type.REPLY) {
				mFeedNetWork.addComment(feedItem.getId(), mCommentConfig.nid,
						content);
			}

			break;
		}
	}

	/**
	 * 监听编辑框弹出 隐藏事件
	 */
	private void setViewTreeObserver() {

		final ViewTreeObserver mViewTreeObserver = lv_feed_detail
				.getViewTreeObserver();
		// Runs on every layout pass of the list's tree, so it also fires when the soft keyboard
		// opens or closes and resizes the visible frame.
		mViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				lv_feed_detail.getWindowVisibleDisplayFrame(r);
				int statusBarH = Tools.getSystemBarHeight(mContext);
				int screenH = lv_feed_detail.getRootView().getHeight();
				if (r.top != statusBarH) {
					// 统一按状态栏高度计算r.top
					r.top = statusBarH;
				}
				// Example: screenH 1920, status bar 72 and r.bottom 1200 give keyboardH = 1920 -
				// (1200 - 72) = 792; with no keyboard and r.bottom 1920 the result is 72, the
				// status bar height, not 0.
				int keyboardH = screenH - (r.bottom - r.top);
				Log.d(TAG, "screenH＝ " + screenH + " &keyboardH = " + keyboardH
						+ " &r.bottom=" + r.bottom + " &top=" + r.top
						+ " &statusBarH=" + statusBarH);
				if (keyboardH == mCurrentKeyboardH) {// 有变化时才处理，否则会陷入死循环
					return;
				}
				mCurrentKeyboardH = keyboardH;
				mScreenHeight = screenH;// 应用屏幕的高度
				// The input bar height is taken here, after layout, because it is only known once
				// the bar has been measured.
				mEditTextBodyHeight = ll_edit_body.getHeight();
				if (lv_feed_detail != null && mCommentConfig != null) {
					// 偏移头部h+listView的头部
					int position = mCommentConfig.feedPosition == 0 ? mCommentConfig.feedPosition
							: mCommentConfig.feedPosition
									+ lv_feed_detail.getHeaderViewsCount();
					lv_feed_detail.setSelectionFromTop(position,
							getListViewOffSet(mCommentConfig));
				}
			}
		});
	}

	/**
	 * Returns the distance from the list top at which the selected row should start so that its
	 * bottom sits just above the input bar and the keyboard. Example: screen 1920, row 400,
	 * keyboard 792, bar 120 and header 200 give 1920 - 400 - 792 - 120 - 200 = 408, and a negative
	 * result pushes the row's top above the list.
	 */
	private int getListViewOffSet(CommentConfig commentConfig) {
		if (commentConfig == null) {
			return 0;
		}
		int listViewOffset = mScreenHeight - mSelectFeedItemH
				- mCurrentKeyboardH - mEditTextBodyHeight - mXHeaderViewHeight;
		if (commentConfig.commentType == CommentConfig.Type.REPLY) {
			// 回复评论的情况
			listViewOffset += mSelectCommentItemOffset;
		}
		return listViewOffset;
	}

	/**
	 * 计算选中动态项的高度及所回复评论距动态底部的偏移
	 */
	private void measureCircleItemHighAndCommentItemOffset(
			CommentConfig commentConfig) {
		if (commentConfig == null)
			return;
		int headViewCount = lv_feed_detail.getHeaderViewsCount();
		int firstPosition = lv_feed_detail.getFirstVisiblePosition();
		// 只能返回当前可见区域（列表可滚动）的子项
		View selectCircleItem = lv_feed_detail
				.getChildAt(commentConfig.feedPosition + headViewCount
						- firstPosition);
		if (selectCircleItem != null) {
			mSelectFeedItemH = selectCircleItem.getHeight();
			// When feed 0 is selected while header rows are still on screen, the heights of the
			// child views from firstPosition up to the header count are added, so the offset lifts
			// the header together with the row.
			if (headViewCount > 0 && firstPosition < headViewCount) {
				if (commentConfig.feedPosition == 0) {
					for (int i = firstPosition; i < headViewCount; i++) {
						mSelectFeedItemH += lv_feed_detail.getChildAt(i)
								.getHeight();
					}
				}
			}
		}
		if (commentConfig.commentType == CommentConfig.Type.REPLY) {
			// 回复评论的情况
			CommentDetailListView commentLv = (CommentDetailListView) selectCircleItem
					.findViewById(R.id.commentList);
			if (commentLv != null) {
				// 找到要回复的评论view,计算出该view距离所属动态底部的距离
				View selectCommentItem = commentLv
						.getChildAt(commentConfig.commentPosition);
				if (selectCommentItem != null) {
					// 选择的commentItem距选择的CircleItem底部的距离
					mSelectCommentItemOffset = 0;
					// Walks up from the comment view, adding at each level the gap between a
					// child's bottom and its parent's height, and stops at the feed row or at the
					// root. Example: a comment ending at 300 inside a list 500 high adds 200, then
					// that list ending at 900 inside a row 1000 high adds 100, for 300.
					View parentView = selectCommentItem;
					do {
						int subItemBottom = parentView.getBottom();
						parentView = (View) parentView.getParent();
						if (parentView != null) {
							mSelectCommentItemOffset += (parentView.getHeight() - subItemBottom);
						}
						if (parentView == null || parentView == selectCircleItem) {
							break;
						}
					} while (true);
				}
			}
		}
	}

	/**
	 * 获取动态详情
	 */
	private void loadData() {
		mFeedNetWork.getFeedDetail(feedId);

	}

	// 指定位置显示评论,弹出软键盘
	@Override
	public void updateEditTextBodyVisible(int visibility,
			CommentConfig commentConfig) {
		// A null config keeps the previous target and hint, and the measuring call below then
		// returns without changing anything.
		if (commentConfig != null) {
			mCommentConfig = commentConfig;
			if (mCommentConfig.commentType == CommentConfig.Type.REPLY) {
				// 评论人或者品论回复的情况
				et_comment.setHint("回复" + commentConfig.toReplayName);
			} else {
				et_comment.setHint("说点什么...");
			}
		}
		ll_edit_text.setVisibility(visibility);
		measureCircleItemHighAndCommentItemOffset(commentConfig);
		// Showing the bar requests focus at once and opens the keyboard 100 ms later; hiding
		// closes the keyboard at once.
		if (visibility == View.VISIBLE) {
			et_comment.requestFocus();
			et_comment.postDelayed(new Runnable() {
				@Override
				public void run() {
					Tools.showSoftInput(et_comment.getContext(), et_comment);
				}
			}, 100);
		} else if (View.GONE == visibility) {
			Tools.hideSoftInput(et_comment.getContext(), et_comment);
		}
	}

	// 接口回调更新位置
	@Override
	public void updatePosition(int position, int id) {
		// Called before a like, delete or comment-delete request so that the matching response
		// knows which feed and which comment id to change.
		feedPosition = position;
		this.id = id;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean outMethod = false;
		// The first back press, not a repeat, made while the input bar is visible only hides the
		// bar and is consumed; it does not call hideSoftInput. Any other key or press falls
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (ll_edit_text != null
					&& ll_edit_text.getVisibility() == LinearLayout.VISIBLE) {
				// 隐藏输入框
				ll_edit_text.setVisibility(LinearLayout.GONE);
				outMethod = true;
			}
		}
		if (!outMethod) {
			outMethod = super.onKeyDown(keyCode, event);
		}
		return outMethod;
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc,
			ResponseResult result) {

		try {
			// Nothing is handled once isDestroy is set, and any failed request shows the
			// load-failed state, whatever URL it was for.
			if (!isDestroy) {
				if (!isSuccess) {
					// 如果数据下载失败
					LoadFailed();
				} else {
					if (rc.url.equals(URLConstant.FEED_DYNAMIC_INFO)) {
						// 如果URL为获取动态详情
						SimpleArrayMap<String, Object> map = JsonParseUtils
								.getFeedTimeLine(result.responseData.toString()
										.trim()); // 解析返回的result.responseData及是返回的JsonObject格式
						// Prefixing with an empty string turns a missing key into the text null,
						// so only an error value that prints as 0 counts as success.
						String code = "" + map.get("error");
						String message = "" + map.get("message");
						if (code.equals("0")) {
							ArrayList<FeedItem> feedItems = (ArrayList<FeedItem>) map
									.get("feedItems");
							if (feedItems == null) {
								LoadFailed();
								return;
							}
							// The whole list is replaced by the response's feeds, and refreshData
							// then decides whether the share button shows.
							datas.clear();
							datas.addAll(feedItems);
							refreshData();
							if (feedItems.size() > 0) {
							}
						} else {
							if (DYWApplication.getInstance().getIsDebuger()) {
								CommToast.showToast(mContext, message);
							}
							// On a server error the detail screen closes after posting a
							// RefreshEvent of type 1 with the feed's id, so the lists drop it.
							RefreshEvent refreshEvent = new RefreshEvent(1);
							refreshEvent.setId(feedId);
							EventBus.getDefault().post(refreshEvent);
							ScreenSwitch.finish(mContext);
						}
					} else if (rc.url.equals(URLConstant.FEED_DYNAMIC_DELETE)) {
						// Delete, like, unlike and comment-delete results all go through the
						// shared parser in localRefresh.
						localRefresh(rc, result);
					} else if (rc.url.equals(URLConstant.FEED_LIKE_ADD)) {
						localRefresh(rc, result);
					} else if (rc.url.equals(URLConstant.FEED_LIKE_CANCEL)) {
						localRefresh(rc, result);
					} else if (rc.url.equals(URLConstant.FEED_COMMENT_ADD)) {
						// 添加评论
						SimpleArrayMap<String, Object> mComment = JsonParseUtils
								.getComment(result.responseData.toString()
										.trim());
						// A new comment is added locally only on success; on failure the input bar
						// stays open with its text, and a toast shows the message in debug builds
						// only.
						String code = "" + mComment.get("error");
						String message = "" + mComment.get("message");
						if (code.equals("0")) {
							CommentItem commentItem = (CommentItem) mComment
									.get("commentItem");
							// 更新评论列表
							update2AddComment(feedPosition, commentItem);
						} else {
							if (DYWApplication.getInstance().getIsDebuger()) {
								CommToast.showToast(mContext, message);
							}
						}
					} else if (rc.url.equals(URLConstant.FEED_COMMENT_DELETE)) {
						localRefresh(rc, result);
					}

				}
			}
		} catch (JSONException e) {
			// A parse failure shows a toast, with the raw response appended in debug builds, and
			// then shows the load-failed state.
			e.printStackTrace();
			Loger.e(TAG, e.getMessage());
			String errop = "数据解析错误";
			if (DYWApplication.getInstance().getIsDebuger()) {
				errop += ":" + result.responseData.toString();
			}
			CommToast.showToast(mContext, errop);
			LoadFailed();
		}
	}

	// 刷新动态列表
	private void refreshData() {
		// The share button is shown only while datas holds a feed, which is what lets onClick read
		// index 0.
		mAdapter.setDatas(datas);
		LoadSuccess();
		if (datas.size() > 0) {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText(getString(R.string.find_feed_share));
		} else {
			tv_right.setVisibility(View.GONE);
		}

	}

	// 更新feed适配器
	private void localRefresh(RequestConfig rc, ResponseResult result)
			throws JSONException {
		// The item that changes depends on feedPosition and id as they are when the response
		// arrives, not as they were when the request was sent.
		SimpleArrayMap<String, Object> map = JsonParseUtils
				.getCrudResult(result.responseData.toString().trim());
		String code = "" + map.get("error");
		String message = "" + map.get("message");
		if (code.equals("0")) {
			if (rc.url.equals(URLConstant.FEED_DYNAMIC_DELETE)) {
				// 更新动态列表
				update2DeleteFeed(feedPosition);
			} else if (rc.url.equals(URLConstant.FEED_LIKE_ADD)) {
				// 更新动态赞列表
				update2AddFavorite(feedPosition);
			} else if (rc.url.equals(URLConstant.FEED_LIKE_CANCEL)) {
				// 更新对动态赞取消
				update2DeleteFavorite(feedPosition, User.getInstance()
						.getUid());
			} else if (rc.url.equals(URLConstant.FEED_COMMENT_DELETE)) {
				// 更新对评论删除
				update2DeleteComment(feedPosition, id);
			}
		} else {
			if (DYWApplication.getInstance().getIsDebuger()) {
				CommToast.showToast(mContext, message);
			}
		}

	}

	/**
	 * Removes the item at feedPosition and then closes the screen; a position outside the list
	 * matches no index and nothing happens.
	 */
	@Override
	public void update2DeleteFeed(int feedPosition) {
		// 删除动态成功后更新适配器
		List<FeedItem> feedItems = mAdapter.getDatas();
		if (feedItems == null) {
			return;
		}
		for (int i = 0; i < feedItems.size(); i++) {
			if (feedPosition == i) {
				if (feedItems.size() > 0) {
					feedItems.remove(i);
					mAdapter.notifyDataSetChanged();
					ScreenSwitch.finish(mContext);
				}
				break;
			}
		}
	}

	/**
	 * Appends the current user to the like list without reloading from the server; the uid is
	 * stored as a string and parsed to int here, so a non-numeric uid throws
	 * NumberFormatException.
	 */
	@Override
	public void update2AddFavorite(int feedPosition) {
		FavoriteItem favoriteItem = new FavoriteItem();
		favoriteItem.setUid(Integer.parseInt(User.getInstance().getUid()));
		favoriteItem.setNickname(User.getInstance().userInfo.getNickname());
		favoriteItem.setAvatar(User.getInstance().userInfo.getAvatar());
		mAdapter.getDatas().get(feedPosition).getLikes().add(favoriteItem);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes only the first like whose uid matches, then refreshes the list once.
	 */
	@Override
	public void update2DeleteFavorite(int feedPosition, String uid) {
		List<FavoriteItem> favoriteItems = mAdapter.getDatas()
				.get(feedPosition).getLikes();
		for (int i = 0; i < favoriteItems.size(); i++) {
			if (Integer.parseInt(uid) == favoriteItems.get(i).getUid()) {
				// 找到指定的点赞
				favoriteItems.remove(i);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * The input text is cleared and the bar hidden even when commentItem is null, so a parsed
	 * success without an item still closes the input.
	 */
	@Override
	public void update2AddComment(int feedPosition, CommentItem commentItem) {
		if (commentItem != null) {
			mAdapter.getDatas().get(feedPosition).getComments().add(commentItem);
			mAdapter.notifyDataSetChanged();
		}
		et_comment.setText("");
		updateEditTextBodyVisible(View.GONE, null);
	}

	/**
	 * Removes only the first comment whose id equals commentId; no match leaves the list
	 * unchanged.
	 */
	@Override
	public void update2DeleteComment(int feedPosition, int commentId) {
		// 删除评论成功后更新适配器
		List<CommentItem> comments = mAdapter.getDatas().get(feedPosition)
				.getComments();
		for (int i = 0; i < comments.size(); i++) {
			if (commentId == comments.get(i).getId()) {
				// 找到指定的评论
				comments.remove(i);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches this activity as FeedNetWork's response listener once the activity is torn
		// down.
		if (mFeedNetWork != null) {
			mFeedNetWork.setCallBackResponseListener(null);
		}
	}

	@Override
	@Subscribe
	public void onEvent(BaseEvent event) {
		// A RefreshEvent of type 0 empties the list and hides the share button; other types and
		// other events are ignored here.
		if (event instanceof RefreshEvent) {
			RefreshEvent refreshEvent = (RefreshEvent) event;
			if (refreshEvent.getType() == 0) {
				// 刷新列表
				datas.clear();
				refreshData();
			}
		}
	}
}
