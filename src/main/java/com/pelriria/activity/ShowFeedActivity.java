/*
 * Shows the signed-in user's feed timeline with a profile header, an unread-message banner, and an
 * inline comment bar, keeping a per-user local cache in step with the server. Startup paints the
 * screen from HistoryUtil's cache when one exists, then requests page data through FeedNetWork.
 * Every FeedNetWork result arrives in response(), which dispatches on the request URL. Like,
 * delete and comment results are applied to the in-memory list at the position and comment id
 * recorded before the request, and then written back to the cache. Cover changes run from crop, to
 * thumbnail, to upload, to saving the returned URL. EventBus events from other screens remove
 * feeds from the cache or reload it.
 */
package com.pelriria.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriria.R;
import com.pelriria.adapter.ShowFeedAdapter;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.CommentConfig;
import com.pelriria.bean.CommentItem;
import com.pelriria.bean.FavoriteItem;
import com.pelriria.bean.FeedInfo;
import com.pelriria.bean.FeedItem;
import com.pelriria.bean.ImageItem;
import com.pelriria.bean.ShareInfo;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.ActionSheet;
import com.pelriria.customview.CommentListView;
import com.pelriria.customview.DialogData;
import com.pelriria.customview.HoloDialogFragment;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.customview.PrivateFeedListView;
import com.pelriria.event.BaseEvent;
import com.pelriria.event.RefreshEvent;
import com.pelriria.event.TakePicEvent;
import com.pelriria.interfaces.IGetImageListener;
import com.pelriria.interfaces.IUpdateView;
import com.pelriria.net.FeedNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.HistoryUtil;
import com.pelriria.utils.ImageUtils;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UtilSharedPreference;
import com.pelriria.base.AndroidBug5497Workaround;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.alvoria.XListView;
import com.yolanda.nohttp.FileBinary;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * 展示朋友圈
 */
public class ShowFeedActivity extends LoadActivity implements XListView.IXListViewListener, IUpdateView, TextWatcher {
	protected static final String TAG = ShowFeedActivity.class.getSimpleName();
	/**
	 * Page size for getFeedList; refreshData also compares the list length against page * limit to
	 * decide whether more pages remain.
	 */
	public static final int limit = 10;
	private FragmentActivity mContext;

	private PrivateFeedListView mFeedListView;
	private TextView tv_left, tv_center_content;
	private ImageView iv_left_icon, iv_right_icon;
	private ImageView cover, userAvatar, iv_top_tip_header, iv_top_tip_enter;
	private TextView userNick, tv_top_tip_message, sign;
	private RelativeLayout rl_top_tip;
	private ShowFeedAdapter mAdapter;
	private List<FeedItem> datas = new ArrayList<FeedItem>();
	/**
	 * Starts at 1 and is reset to 1 on every refresh; a failed load-more steps it back by one so
	 * the next attempt asks for the same page.
	 */
	private int page = 1;// 当前页
	private static final int RESULT_PUBLISH_NEW_FEED = 0;
	/**
	 * 1 means pull-to-refresh, which resets the page and replaces the list; 0 means load-more,
	 * which appends the next page.
	 */
	private int action = 1;// 加载类型
	/**
	 * The signed-in user's id as an int, and the key for every HistoryUtil read and write here, so
	 * it must be set before getCache runs.
	 */
	private int nid;
	/**
	 * Set by getCache: true when cached feeds exist, so onCreate triggers the list's own
	 * pull-refresh instead of calling loadData directly.
	 */
	private boolean autoRefresh;// 自动刷新
	/**
	 * Comment id recorded by updatePosition; a successful FEED_COMMENT_DELETE response removes the
	 * comment with this id.
	 */
	private int id;
	private FeedNetWork mFeedNetWork;
	/**
	 * Index of the feed that the next like, delete or comment response applies to, set by
	 * updatePosition or by the send button before the request is made.
	 */
	private int feedPosition;
	private LoadingDialog dialog;
	private File mCropFile;
	private LinearLayout ll_edit_text;
	private EditText et_comment;
	private Button btn_send_comment;
	/**
	 * Header row count of the list, refreshed in measureCircleItemHighAndCommentItemOffset and
	 * added to feedPosition to get a list row index.
	 */
	private int headViewCount;
	private LinearLayout ll_edit_body;
	private String content;

	/**
	 * The feed and comment that the comment bar currently targets; it is replaced only when a
	 * non-null config is passed to updateEditTextBodyVisible.
	 */
	private CommentConfig mCommentConfig;
	private int mScreenHeight;
	private int mEditTextBodyHeight;

	/**
	 * For replies, the distance from the tapped comment row's bottom down to its feed item's
	 * bottom, summed level by level up the view tree.
	 */
	private int mSelectCommentItemOffset;

	/**
	 * Measured height of the feed item being commented on, used in getListViewOffSet.
	 */
	private int mSelectFeedItemH;

	/**
	 * Holds the reported keyboard height plus the status bar height; getListViewOffSet subtracts
	 * it.
	 */
	private int mCurrentKeyboardH;
	/**
	 * Height of the list's header view in pixels, read from the find_header_view_height dimension
	 * and subtracted in getListViewOffSet.
	 */
	private int mXHeaderViewHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_feed, R.layout.title_find_fragment);
		mContext = this;
		mXHeaderViewHeight = (int) mContext.getResources().getDimension(R.dimen.find_header_view_height);
		// initView must run before the FeedNetWork setup below, because the adapter that receives
		// the network object is created there.
		initView();
		setViewTreeObserver();
		setTitleBar();
		setOnClickListener();
		// Loading dialogs are off by default; individual actions such as sending a comment switch
		// isShowLoading on for their own request.
		if (mFeedNetWork == null) {
			TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
			tpisViewConfig.isShowLoading = false;
			mFeedNetWork = new FeedNetWork(mContext, this, tpisViewConfig);
			mAdapter.setFeedNetWork(mFeedNetWork);
		}

		// Integer.valueOf throws NumberFormatException if the stored uid is not numeric, so a
		// numeric uid is a precondition of this screen.
		nid = Integer.valueOf(User.getInstance().getUid());
		getCache();
		// With cached feeds on screen, the list's pull-refresh animation fetches fresh data; with
		// no cache, loadData is called directly.
		if (autoRefresh) {
			mFeedListView.autoRefresh();
		} else {
			loadData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the unread banner updates after returning from the message list
		// or any other screen.
		getMessageCount();
	}

	/**
	 * Fills the header and list from the local cache for nid. When feeds exist it also marks the
	 * screen as loaded and shows the publish button; otherwise it only clears autoRefresh. Read
	 * errors are printed and leave the screen unchanged.
	 */
	private void getCache() {
		try {
			List<FeedItem> data = HistoryUtil.getFeeds(mContext, nid);
			FeedInfo feedInfo = HistoryUtil.getFeedInfo(mContext, nid);
			if (data != null && data.size() > 0) {
				autoRefresh = true;
				// The header fields are only overwritten with non-empty cached values, so absent
				// cached fields keep the defaults from the layout.
				if (Tools.isNotNull(feedInfo.getNickname())) {
					userNick.setText(feedInfo.getNickname());
				}

				if (Tools.isNotNull(feedInfo.getAvatar())) {
					Tools.getImage(mContext, userAvatar, feedInfo.getAvatar(), mContext.getResources().getDrawable(R.mipmap.defaultpic));
				}
				if (Tools.isNotNull(feedInfo.getCover())) {
					Tools.getImageFitXY(mContext, cover, feedInfo.getCover(), mContext.getResources().getDrawable(R.drawable.default_bg));
				}
				// The shared datas list is cleared and refilled rather than replaced, because the
				// same list is handed to the adapter and mutated later.
				datas.clear();
				datas.addAll(data);
				mAdapter.setDatas(datas);
				LoadSuccess();
				iv_right_icon.setVisibility(View.VISIBLE);
			} else {
				autoRefresh = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_center_content = (TextView) findViewById(R.id.tv_center_content);
		iv_left_icon = (ImageView) findViewById(R.id.iv_left_icon);
		iv_right_icon = (ImageView) findViewById(R.id.iv_right_icon);
		mFeedListView = (PrivateFeedListView) findViewById(R.id.circleLv);
		mFeedListView.setXListViewListener(this);
		// Pull-to-refresh and tap-to-load-more are enabled, but automatic loading at the list's
		// end is off; refreshData may later disable load-more.
		mFeedListView.setAutoLoadEnable(false);
		mFeedListView.setPullRefreshEnable(true);
		mFeedListView.setPullLoadEnable(true);
		mFeedListView.setRefreshTime(Tools.getTime());
		cover = mFeedListView.getCover();
		userAvatar = mFeedListView.getUserAvatar();
		userNick = mFeedListView.getUserNick();
		sign = mFeedListView.getSign();
		iv_top_tip_header = mFeedListView.getIv_top_tip_header();
		tv_top_tip_message = mFeedListView.getTv_top_tip_message();
		iv_top_tip_enter = mFeedListView.getIv_top_tip_enter();
		rl_top_tip = mFeedListView.getRl_top_tip();
		// The adapter receives this activity as its callback, which is how it calls
		// updatePosition, updateEditTextBodyVisible and the update2 methods.
		mAdapter = new ShowFeedAdapter(mContext, this);
		mFeedListView.setAdapter(mAdapter);

		ll_edit_text = (LinearLayout) findViewById(R.id.ll_edit_text);
		ll_edit_body = (LinearLayout) findViewById(R.id.ll_edit_body);
		et_comment = (EditText) findViewById(R.id.et_comment);
		btn_send_comment = (Button) findViewById(R.id.btn_send_comment);
	}

	private void setTitleBar() {
		tv_left.setVisibility(View.GONE);
		iv_left_icon.setVisibility(View.VISIBLE);
		iv_right_icon.setVisibility(View.GONE);
		iv_right_icon.setImageResource(R.mipmap.publish);
		tv_center_content.setText(getString(R.string.show_friend_circle));
	}

	private void setOnClickListener() {
		tv_left.setOnClickListener(this);
		iv_left_icon.setOnClickListener(this);
		iv_right_icon.setOnClickListener(this);

		cover.setOnClickListener(this);
		userAvatar.setOnClickListener(this);
		btn_send_comment.setOnClickListener(this);
		rl_top_tip.setOnClickListener(this);
		// While the comment bar is open, the first touch on the list is consumed to close the bar
		// and keyboard instead of scrolling the list.
		mFeedListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (ll_edit_text.getVisibility() == View.VISIBLE) {
					updateEditTextBodyVisible(View.GONE, null);
					return true;
				}
				return false;
			}
		});
		et_comment.addTextChangedListener(this);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Caps the comment at maxLen characters. Pasting 710 characters with the cursor at 710 leaves
	 * the first 700, puts the cursor at 700 and shows a toast.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// The watcher is detached during the edit because setText would otherwise call
		// afterTextChanged again from inside itself.
		et_comment.removeTextChangedListener(this);
		Editable editable = et_comment.getText();
		int len = editable.length();
		if (len > maxLen) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String newStr = editable.toString().substring(0, maxLen);
			et_comment.setText(newStr);
			editable = et_comment.getText();
			int newLen = editable.length();
			// The old cursor position can lie past the truncated text, so it is clamped to the new
			// length before being applied.
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
			CommToast.showToast(mContext, "字数已经超过700字限制");
		}
		et_comment.addTextChangedListener(this);
	}

	@Override
	public void reLoad() {
		Loading();
		loadData();
	}

	/**
	 * Shared by the text watcher and the send button check, so both enforce the same 700-character
	 * limit.
	 */
	private static final int maxLen = 700;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Sends a comment on the feed at mCommentConfig.feedPosition; text that is empty after
			// trimming is rejected with a toast before any request is made.
			case R.id.btn_send_comment:
				/**
				 * 评论内容
				 */
				content = et_comment.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					CommToast.showToast(mContext, "评论内容不能为空...", Toast.LENGTH_SHORT);
					return;
				} else {
					// The untrimmed length must not exceed maxLen, the same limit the watcher
					// enforces.
					if (et_comment.getText().toString().length() <= maxLen) {
						/**
						 * 发布评论
						 */
						if (mFeedNetWork != null) {
							FeedItem feedItem = datas.get(mCommentConfig.feedPosition);
							// Recorded so the FEED_COMMENT_ADD response appends the new comment to
							// this same feed, even if the bar has been retargeted in the meantime.
							feedPosition = mCommentConfig.feedPosition;
							// Turns the loading dialog on for this request; loadData and
							// getMessageCount switch it back off for their own requests.
							mFeedNetWork.getVc().isShowLoading = true;
							// A top-level comment is addressed to the feed owner's uid; a reply is
							// addressed to mCommentConfig.nid, the user being replied to.
							if (mCommentConfig.commentType == CommentConfig.Type.PUBLIC) {
								mFeedNetWork.addComment(feedItem.getId(), feedItem.getUid(), content);
							} else if (mCommentConfig.commentType == CommentConfig.Type.REPLY) {

								mFeedNetWork.addComment(feedItem.getId(), mCommentConfig.nid, content);
							}
						}
					} else {
						CommToast.showToast(mContext, "字数已经超过" + maxLen + "字限制");
					}
				}
				break;
			// Opens the message list and hides the banner right away; the next getMessageCount on
			// resume sets its visibility again.
			case R.id.rl_top_tip:
				MobclickAgent.onEvent(mContext, "MessageList");
				ScreenSwitch.switchActivity(mContext, MessageListActivity.class, null);
				rl_top_tip.setVisibility(View.GONE);
				break;
			case R.id.cover:
				MobclickAgent.onEvent(mContext, "ChangeCover");
				// Tapping the cover opens a two-item action sheet, with index 0 to change the
				// album cover and index 1 to cancel.
				ActionSheet.createBuilder(mContext, mContext.getSupportFragmentManager())
						.setOtherButtonTitles(getString(R.string.change_album_cover), getString(R.string.cancel_select)).setCancelableOnTouchOutside(true)
						.setListener(new ActionSheet.ActionSheetListener() {

							@Override
							public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

							}

							@Override
							public void onOtherButtonClick(ActionSheet actionSheet, int index) {
								switch (index) {
									case 0:
										// Image selection is handed to ImageUtils; the crop and
										// upload that follow run in onActivityResult.
										ImageUtils.justGetImage(mContext, 1, 1);
										actionSheet.dismiss();
										break;
									case 1:
										actionSheet.dismiss();
										break;
									default:
										break;
								}
							}
						}).show();
				break;
			case R.id.userAvatar:
				MobclickAgent.onEvent(mContext, "MyMoments");
				Bundle bundle = new Bundle();
				// Opens the current user's own feed page, passing their numeric uid as nid and
				// their nickname as name.
				bundle.putInt("nid", Integer.valueOf(User.getInstance().getUid()));
				bundle.putString("name", User.getInstance().userInfo.getNickname());
				ScreenSwitch.switchActivity(mContext, PrivateDayFeedActivity.class, bundle);
				break;
			case R.id.iv_left_icon:
			case R.id.tv_left:
				ScreenSwitch.finish(mContext);
				break;
			case R.id.iv_right_icon:
				MobclickAgent.onEvent(mContext, "AddSocial");
				// Started for a result, so a newly published feed returns through onActivityResult
				// under RESULT_PUBLISH_NEW_FEED.
				ScreenSwitch.switchActivity(this, PublishFeedActivity.class, null, RESULT_PUBLISH_NEW_FEED);
				break;
			default:
				break;
		}
	}

	/**
	 * Handles results for the cover-image chain and for publishing. Codes 100 and 200 both lead to
	 * cropping at a 4:3 aspect ratio with 496 by 496 output. Code 300 compresses the cropped file
	 * and uploads it as the poster. RESULT_PUBLISH_NEW_FEED inserts the new feed locally and may
	 * offer to share it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 reads the file path from ImageUtils.mPhotoFile rather than from the result
		// Intent, and crops only if that file exists.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			File mPhotoFile = ImageUtils.mPhotoFile;
			if (mPhotoFile != null && mPhotoFile.exists()) {
				ImageUtils.cropImage(mContext, mPhotoFile, 4, 3, 496, 496);
			}
		} else if (requestCode == 200 && resultCode == RESULT_OK) {
			if (data != null) {
				ArrayList<String> pickList = data.getStringArrayListExtra("data");
				if (pickList != null && pickList.size() > 0) {
					File file = new File(pickList.get(0));
					ImageUtils.cropImage(mContext, file, 4, 3, 496, 496);
				}
			}
		} else if (data != null && requestCode == RESULT_PUBLISH_NEW_FEED && resultCode == RESULT_OK) {//发布一条新的朋友圈

			FeedItem feedItem = (FeedItem) data.getSerializableExtra("feedItem");
			if (feedItem != null) {
				// The new feed goes to the top of the visible list right away, without waiting for
				// a server refresh.
				datas.add(0, feedItem);
				mAdapter.setDatas(datas);
				mAdapter.notifyDataSetChanged();
				//发布的数据保存本地

				try {
					List<FeedItem> feeds = HistoryUtil.getPublishFeeds(mContext, nid);
					// Finds the index of the first item with feedType 0 in datas, or 0 if there is
					// none. That index is where the new feed is placed in the separate
					// published-feeds cache.
					int cameraIndex = 0;
					for (int i = 0; i < datas.size(); i++) {
						FeedItem item = datas.get(i);
						if (item.getFeedType() == 0) {
							cameraIndex = i;
							break;
						}
					}
					// An empty cache takes the feed at cameraIndex; a non-empty one takes it at
					// cameraIndex + 1. List.add throws IndexOutOfBoundsException if that index
					// exceeds the cache size.
					if (feeds.size() == 0) {
						feeds.add(cameraIndex, feedItem);
					} else {
						feeds.add(cameraIndex + 1, feedItem);
					}
					HistoryUtil.savePublishFeeds(mContext, feeds, nid);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				// The whole visible list, including the new item, is written to the feed cache so
				// a restart shows it before any refresh.
				refreshCache(datas);
				//判断是否要分享
				shareToCircle(feedItem);
			}

		} else if (data != null && requestCode == 300 && resultCode == RESULT_OK) {//裁剪图片
			mCropFile = ImageUtils.mCropFile;
			if (mCropFile.exists()) {
				showLoading();
				ImageUtils.getThumbImage(mCropFile.getAbsolutePath(), new IGetImageListener() {
					@Override
					public void loadSuccess(String[] path) {
						if (path != null && path.length > 0 && Tools.isNotNull(path[0])) {
							File file = new File(path[0]);
							// Uploads the compressed file as the new cover; the stored URL and
							// header image are updated in response() under FEED_POSTER_SET.
							mFeedNetWork.setPoster(new FileBinary(file));
						}
					}

					@Override
					public void loadError(String[] path) {
						CommToast.showToast(mContext, "压缩图片失败");
					}
				}, 100);
			} else {
				CommToast.showToast(mContext, "图片不存在");
			}
		}
	}

	/**
	 * Offers to share a freshly published feed only when the "share" preference is exactly 1; both
	 * dialog buttons log an analytics event and dismiss the dialog.
	 */
	private void shareToCircle(final FeedItem feedItem) {
		int share = UtilSharedPreference.getIntValue(mContext, "share");
		if (share == 1) {
			DialogData dialogData = new DialogData("find_new_feed");
			dialogData.setTitle("分享到微信朋友圈");
			dialogData.setMessage("你确定分享到微信朋友圈么？");
			dialogData.setmMsgAlign(1);
			dialogData.setCancleble(true);
			dialogData.setmConcleText(mContext.getString(R.string.cancel_select));
			dialogData.setmConfirmText(mContext.getString(R.string.ensure_select));
			//确认分享
			dialogData.setDialogOnPositiveClick(new DialogData.DialogOnPositiveClick() {
				@Override
				public void onPositiveClick(HoloDialogFragment holoAlertDialogFragment) {
					openShare(feedItem);
					MobclickAgent.onEvent(mContext, "confirm_share");
					cancelDialogFragment(holoAlertDialogFragment);
				}
			});
			dialogData.setDialogOnNegativeClick(new DialogData.DialogOnNegativeClick() {
				@Override
				public void onNegativeClick(HoloDialogFragment holoDialogFragment) {
					MobclickAgent.onEvent(mContext, "cancel_share");
					cancelDialogFragment(holoDialogFragment);
				}
			});
			showDialogFragment(1, dialogData);
		}
	}

	/**
	 * Builds a share to the WEIXIN_CIRCLE platform from the feed. It uses the first image's
	 * thumbnail, a shortened form of the text and the feed's share URL, with fixed fallbacks when
	 * any of these is missing. The result is reported by toast.
	 */
	private void openShare(FeedItem feedItem) {
		UMShareListener umShareListener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {

				Log.e("plat", "platform" + platform);
				CommToast.showToast(mContext, "分享到朋友圈成功");
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				CommToast.showToast(mContext, "分享到朋友圈失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				CommToast.showToast(mContext, "取消分享到朋友圈");
			}
		};
		ShareInfo shareInfo = new ShareInfo();
		List<ImageItem> images = feedItem.getImages();
		String content = feedItem.getContent();
		String shareUrl = feedItem.getShareUrl();
		if (images != null && images.size() > 0) {
			shareInfo.setImg(images.get(0).getThumb());
		} else {
			shareInfo.setImg("http://img.feedshow.example/default/show.jpg");
		}
		if (Tools.isNotNull(content)) {
			// Text of 15 or more characters is cut to its first 15 and given "..."; a 20-character
			// post becomes 15 characters plus "...", and a 14-character post is kept whole.
			if (content.length() >= 15) {
				String subContent = content.substring(0, 15);
				shareInfo.setContent(subContent + "...");
			} else {
				shareInfo.setContent(content);
			}
		} else {
			shareInfo.setContent("我在代言秀，我为自己代言！");
		}
		shareInfo.setTitle("我在代言秀，我为自己代言！");
		if (Tools.isNotNull(shareUrl)) {
			shareInfo.setUrl(shareUrl);
		} else {
			shareInfo.setUrl("http://img.feedshow.example/default/show.jpg");
		}

		UMImage image = new UMImage(mContext, shareInfo.getImg());
		new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(umShareListener)//回调监听器
				.withMedia(image)
				.withTitle(shareInfo.getContent())
				.withText(shareInfo.getContent())//分享内容
				.withTargetUrl(shareInfo.getUrl())
				.share();
	}

	/**
	 * Shows a HoloDialogFragment of the given type under the DialogData's tag and returns it so
	 * the caller can dismiss it later.
	 */
	public DialogFragment showDialogFragment(int type, DialogData dialogData) {
		HoloDialogFragment mDialogFragment = HoloDialogFragment.getInstance(type);
		mDialogFragment.setDialogData(dialogData);
		mDialogFragment.show(mContext.getSupportFragmentManager(), dialogData.getTag());
		return mDialogFragment;
	}

	public void cancelDialogFragment(HoloDialogFragment mDialogFragment) {
		if (mDialogFragment != null) {
			mDialogFragment.dismiss();
		}
	}

	/**
	 * Registers for keyboard show and hide reports. When the keyboard opens for a comment, the
	 * target feed row is scrolled so that it sits just above the comment bar.
	 */
	private void setViewTreeObserver() {
		AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.OnInputMethodManagerLinstener() {
			@Override
			public void inputMethodCallBack(int inputHeight, boolean isShow) {
				Loger.e("inputMethodCallBack", "inputHeight=" + inputHeight + ",isShow=" + isShow);
				int screenH = mFeedListView.getRootView().getHeight();
				int statusBarH = Tools.getSystemBarHeight(mContext);
				int keyboardH = inputHeight;

				// Screen, keyboard and comment bar heights are refreshed only when the reported
				// height differs from the stored value.
				if (keyboardH != mCurrentKeyboardH) {
					mCurrentKeyboardH = keyboardH + statusBarH;
					mScreenHeight = screenH;
					mEditTextBodyHeight = ll_edit_body.getHeight();
					if (isShow && mFeedListView != null && mCommentConfig != null) {
						// Header rows come before data rows, so the list index is feedPosition
						// plus headViewCount; for example, 1 header and feed 4 give index 5.
						final int index = mCommentConfig.feedPosition + headViewCount;
						mFeedListView.smoothScrollToPositionFromTop(index, getListViewOffSet(mCommentConfig));
						mFeedListView.invalidateViews();
					}
				}
			}
		});
	}

	private void doSomething(boolean isShow) {
		if (isShow) {
			ViewTreeObserver vto = ll_edit_text.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					ll_edit_text.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int y = (int) ll_edit_text.getY();
					Loger.e("inputMethodCallBack", "inputHeight=" + y + ",isShow=" + ll_edit_text.getHeight());
				}
			});
		}
	}

	/**
	 * The first Back press while the comment bar is open only hides the bar; otherwise Back keeps
	 * its normal behaviour.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (ll_edit_text != null && ll_edit_text.getVisibility() == View.VISIBLE) {
				ll_edit_text.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Computes the top offset for scrolling the selected feed so its bottom lands right above the
	 * comment bar. For a reply, the offset is moved down by the tapped comment's distance from the
	 * feed's bottom, so that comment sits above the bar instead.
	 */
	private int getListViewOffSet(CommentConfig commentConfig) {
		if (commentConfig == null) {
			return 0;
		}
		// For example, a 1920 screen minus a 600 item, an 800 keyboard plus status bar, a 100 bar
		// and a 300 header gives 120, before the version adjustments below.
		int listViewOffset = mScreenHeight - mSelectFeedItemH - mCurrentKeyboardH - mEditTextBodyHeight - mXHeaderViewHeight;
		// A fixed 75 is added on KitKat and older and subtracted on Lollipop and newer, so every
		// API level receives one of the two adjustments.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			listViewOffset = listViewOffset + 75;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			listViewOffset = listViewOffset - 75;
		}
		if (commentConfig.commentType == CommentConfig.Type.REPLY) {
			listViewOffset = listViewOffset + mSelectCommentItemOffset;
		}
		return listViewOffset;
	}

	/**
	 * 测量选中朋友圈的高度  以及评论item的偏移量
	 * @param commentConfig
	 */
	private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
		// A null config means the bar is closing, so nothing needs to be measured.
		if (commentConfig == null) {
			return;
		}
		headViewCount = mFeedListView.getHeaderViewsCount();
		int firstPosition = this.mFeedListView.getFirstVisiblePosition();//这个类似于position
		// getChildAt uses on-screen child indexes, so the first visible position is subtracted;
		// with 1 header, feed 5 and first visible 3, the child index is 3. An off-screen feed
		// gives null and keeps the previous height.
		View selectFeedItem = this.mFeedListView.getChildAt(headViewCount + commentConfig.feedPosition - firstPosition);
		if (selectFeedItem != null) {
			mSelectFeedItemH = selectFeedItem.getHeight();
		}
		if (commentConfig.commentType == CommentConfig.Type.REPLY) {
			CommentListView commentLv = (CommentListView) selectFeedItem.findViewById(R.id.commentList);
			if (commentLv != null) {
				//找到要回复的评论view,计算出该view距离所属动态底部的距离
				View selectCommentItem = commentLv.getChildAt(commentConfig.commentPosition);
				if (selectCommentItem != null) {
					//选择的commentItem距选择的CircleItem底部的距离
					mSelectCommentItemOffset = 0;
					View parentView = selectCommentItem;
					// Walks from the comment row up to the feed item, adding each parent's height
					// minus the child's bottom at every level; the total is the gap from the
					// comment's bottom to the feed's bottom.
					do {
						int subItemBottom = parentView.getBottom();
						parentView = (View) parentView.getParent();
						if (parentView != null) {
							mSelectCommentItemOffset += (parentView.getHeight() - subItemBottom);
						}
					} while (parentView != null && parentView != selectFeedItem);
				}
			}
		}
	}

	/**
	 * Called by the adapter to open or close the comment bar. A non-null config retargets the bar
	 * and sets the hint to either a reply prompt naming toReplayName or a general prompt.
	 */
	@Override
	public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {

		if (commentConfig != null) {
			mCommentConfig = commentConfig;
			if (mCommentConfig.commentType == CommentConfig.Type.REPLY) {
				et_comment.setHint("回复" + commentConfig.toReplayName);
			} else {
				et_comment.setHint("说点什么...");
			}
		}
		ll_edit_text.setVisibility(visibility);
		// Measurement runs after the visibility change; it returns at once when the config is
		// null, as it is on every close.
		measureCircleItemHighAndCommentItemOffset(commentConfig);

		if (View.VISIBLE == visibility) {
			et_comment.requestFocus();
			// The keyboard is requested 100 ms after focusing, rather than in the same pass as the
			// visibility change.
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

	/**
	 * The adapter calls this before starting a like, delete or comment-delete request, so the
	 * response is applied to this feed and comment id.
	 */
	@Override
	public void updatePosition(int position, int commentId) {
		this.feedPosition = position;
		this.id = commentId;
	}

	/**
	 * Refresh resets to page 1 and also refreshes the unread count; load-more increments the page
	 * first. Both fetch the profile header and then the page.
	 */
	private void loadData() {
		mFeedNetWork.getVc().isShowLoading = false;
		if (action == 1) {
			page = 1;
			getMessageCount();
		} else {
			// The page is incremented before the request; response() undoes this on failure so the
			// same page is requested again.
			page++;
		}
		String uid = User.getInstance().getUid();
		if (Tools.isNotNull(uid)) {
			mFeedNetWork.getFeedInfo(Integer.valueOf(uid));
		}
		mFeedNetWork.getFeedList(page, limit);
	}

	/**
	 * The stored read time is divided by 1000 with integer division before sending; a stored
	 * 1234567 is sent as 1234.
	 */
	private void getMessageCount() {
		mFeedNetWork.getVc().isShowLoading = false;
		long last_read_message_timestamp = UtilSharedPreference.getLongValue(mContext, "last_read_message_timestamp");
		mFeedNetWork.getMessageCount(last_read_message_timestamp / 1000);
	}

	/**
	 * Shows the accumulated list, ends the refresh and load-more spinners, and writes the list to
	 * the cache.
	 */
	public void refreshData(List<FeedItem> datas) {
		mAdapter.setDatas(datas);
		if (action == 1) {
			mAdapter.notifyDataSetChanged();
		}
		LoadSuccess();
		mFeedListView.stopRefresh();
		mFeedListView.stopLoadMore();
		// A short page means the end has been reached; on page 2 with limit 10, 17 items is fewer
		// than 20, so load-more is disabled.
		if (datas.size() < page * limit) {
			mFeedListView.setPullLoadEnable(false);
		} else {
			mFeedListView.setPullLoadEnable(true);
		}
		iv_right_icon.setVisibility(View.VISIBLE);
		refreshCache(datas);
	}

	@Override
	public void onRefresh() {
		LoadMsg(1);
	}

	@Override
	public void onLoadMore() {
		LoadMsg(0);
	}

	/**
	 * Entry point for both pull gestures; it records the action that loadData and the timeline
	 * response then depend on.
	 */
	protected void LoadMsg(int _action) {
		action = _action;
		loadData();
	}

	/**
	 * Single callback for every FeedNetWork request, dispatched on rc.url. A server "error" code
	 * of "0" means success; other codes show the message as a toast only in debug builds. Parse
	 * failures end the spinners and show an error toast.
	 */
	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		try {
			// After the screen is destroyed, a late response only stops the spinners and dismisses
			// the dialog.
			if (isDestroy) {
				mFeedListView.stopRefresh();
				mFeedListView.stopLoadMore();
				recycleDialog();
				return;
			}
			if (!isSuccess) {
				// A failed load-more steps page back, so going from page 2 to 3 and failing leaves
				// page at 2.
				if (rc.url.equals(URLConstant.FEED_TIMELINE) && action != 1 && page > 1) {
					page--;
				}
				mFeedListView.stopRefresh();
				mFeedListView.stopLoadMore();
				recycleDialog();
				LoadFailed();
				return;
			}
			if (rc.url.equals(URLConstant.FEED_TIMELINE)) {// 获取朋友圈
				SimpleArrayMap<String, Object> map = JsonParseUtils.getFeedTimeLine(rt.responseData.toString().trim());
				String code = "" + map.get("error");
				String message = map.get("message") + "";
				if (code.equals("0")) {
					ArrayList<FeedItem> feedItems = (ArrayList<FeedItem>) map.get("feedItems");
					long timestamp = (long) map.get("timestamp");
					// A zero timestamp is replaced with the current time before being saved as
					// last_read_feed_timestamp.
					if (timestamp == 0) {
						timestamp = System.currentTimeMillis();
					}
					UtilSharedPreference.saveLong(mContext, "last_read_feed_timestamp", timestamp);
					// A null item list stores an empty cache and disables load-more but leaves the
					// current list on screen.
					if (feedItems == null) {
						HistoryUtil.saveFeeds(mContext, new ArrayList<FeedItem>(), nid);
						mFeedListView.setPullLoadEnable(false);
						LoadSuccess();
					} else {
						// A refresh clears the old items before the new page is added; load-more
						// appends to what is already there.
						if (action == 1) {
							page = 1;
							this.datas.clear();
						}
						this.datas.addAll(feedItems);
						refreshData(this.datas);
					}
				} else {
					mFeedListView.stopRefresh();
					mFeedListView.stopLoadMore();
					if (DYWApplication.getInstance().getIsDebuger()) {
						CommToast.showToast(mContext, message);
					}
				}
			} else if (rc.url.equals(URLConstant.FEED_DYNAMIC_DELETE)) {// 删除朋友圈
				// Delete, like, unlike and comment-delete share one result format and are finished
				// by localRefresh.
				localRefresh(rc, rt);
			} else if (rc.url.equals(URLConstant.FEED_LIKE_ADD)) {// 添加赞
				localRefresh(rc, rt);
			} else if (rc.url.equals(URLConstant.FEED_LIKE_CANCEL)) {// 取消赞
				localRefresh(rc, rt);
			} else if (rc.url.equals(URLConstant.FEED_COMMENT_ADD)) {// 添加评论

				SimpleArrayMap<String, Object> map = JsonParseUtils.getComment(rt.responseData.toString().trim());
				String code = "" + map.get("error");
				String message = map.get("message") + "";
				if (code.equals("0")) {
					CommentItem commentItem = (CommentItem) map.get("commentItem");
					// Uses the feedPosition captured when the comment was sent; update2AddComment
					// then also clears and closes the comment bar.
					update2AddComment(feedPosition, commentItem);
				} else {
					if (DYWApplication.getInstance().getIsDebuger()) {
						CommToast.showToast(mContext, message);
					}
				}
			} else if (rc.url.equals(URLConstant.FEED_COMMENT_DELETE)) {// 删除评论
				localRefresh(rc, rt);
			} else if (rc.url.equals(URLConstant.FEED_INFO)) {//朋友圈封面、签名、头像
				SimpleArrayMap<String, Object> map = JsonParseUtils.getFeedInfo(rt.responseData.toString().trim());
				String code = "" + map.get("error");
				String message = map.get("message") + "";
				if (code.equals("0")) {
					FeedInfo feedInfo = (FeedInfo) map.get("feedInfo");
					if (feedInfo != null) {

						if (Tools.isNotNull(feedInfo.getNickname())) {
							userNick.setText(feedInfo.getNickname());
						}

						if (Tools.isNotNull(feedInfo.getAvatar())) {
							Tools.getImage(mContext, userAvatar, feedInfo.getAvatar(), mContext.getResources().getDrawable(R.mipmap.defaultpic));
						}
						if (Tools.isNotNull(feedInfo.getCover())) {
							Tools.getImageFitXY(mContext, cover, feedInfo.getCover(), mContext.getResources().getDrawable(R.drawable.default_bg));
						}
						HistoryUtil.saveFeedInfo(mContext, feedInfo, nid);
					}
				} else {
					if (DYWApplication.getInstance().getIsDebuger()) {
						CommToast.showToast(mContext, message);
					}
				}
			} else if (rc.url.equals(URLConstant.FEED_MESSAGE_COUNT)) {//消息未读数量接口
				SimpleArrayMap<String, Object> map = JsonParseUtils.getMessageCount(rt.responseData.toString().trim());
				if (map != null) {
					String code = "" + map.get("error");
					String message = map.get("message") + "";
					if (code.equals("0")) {
						int count = (int) map.get("count");
						String avatar = (String) map.get("avatar");
						// A count of 0 hides the banner but keeps its space; any other count shows
						// it with the sender's avatar when one is given.
						if (count == 0) {
							rl_top_tip.setVisibility(View.INVISIBLE);
						} else {
							rl_top_tip.setVisibility(View.VISIBLE);
							if (Tools.isNotNull(avatar)) {
								Tools.getImage(mContext, iv_top_tip_header, avatar, mContext.getResources().getDrawable(R.mipmap.defaultpic));
							}
							// Counts of 100 or more read "99++条新的消息"; a count of 42 reads
							// "42条新的消息".
							if (count >= 100) {
								tv_top_tip_message.setText("99++" + "条新的消息");
							} else {
								tv_top_tip_message.setText(count + "条新的消息");
							}

						}
					} else {
						if (DYWApplication.getInstance().getIsDebuger()) {
							CommToast.showToast(mContext, message);
						}
					}
				}
			} else if (rc.url.equals(URLConstant.FEED_POSTER_SET)) {//封面设置
				// On success, builds a FeedInfo from the returned cover URL and the current user's
				// profile, shows the new cover, and caches it.
				SimpleArrayMap<String, Object> map = JsonParseUtils.getPost(rt.responseData.toString().trim());
				String code = "" + map.get("error");
				String message = map.get("message") + "";
				if (code.equals("0")) {
					FeedInfo feedInfo = new FeedInfo();
					String url = (String) map.get("url");
					feedInfo.setCover(url);
					feedInfo.setAvatar(User.getInstance().userInfo.getAvatar());
					feedInfo.setNickname(User.getInstance().userInfo.getNickname());
					feedInfo.setUid(Integer.valueOf(User.getInstance().getUid()));
					if (Tools.isNotNull(url)) {
						Tools.getImageFitXY(mContext, mFeedListView.getCover(), url, mContext.getResources().getDrawable(R.drawable.default_bg));
					}
					HistoryUtil.saveFeedInfo(mContext, feedInfo, nid);
				} else {
					if (DYWApplication.getInstance().getIsDebuger()) {
						CommToast.showToast(mContext, message);
					}
				}
				// Dismisses the loading dialog that the cover crop step opened, whether the upload
				// succeeded or not.
				recycleDialog();
			}
		} catch (JSONException e) {
			mFeedListView.stopRefresh();
			mFeedListView.stopLoadMore();
			recycleDialog();
			e.printStackTrace();
			Loger.e(TAG, e.getMessage());
			String s = "数据解析错误";
			if (DYWApplication.getInstance().getIsDebuger()) {
				s += ":" + rt.responseData.toString();
			}
			CommToast.showToast(mContext, s);
		} catch (IOException e) {
			mFeedListView.stopRefresh();
			mFeedListView.stopLoadMore();
			recycleDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Creates the loading dialog once and reuses it afterwards.
	 */
	private void showLoading() {
		if (dialog == null) {
			dialog = MyDialog.getInstance().Loading(mContext, "");
		}
		dialog.show();
	}

	private void recycleDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Parses the shared result format and, on success, applies the change to the local list at
	 * feedPosition, using id for comment deletes.
	 */
	private void localRefresh(RequestConfig rc, ResponseResult rt) throws JSONException {
		SimpleArrayMap<String, Object> map = JsonParseUtils.getCrudResult(rt.responseData.toString().trim());
		String code = "" + map.get("error");
		String message = map.get("message") + "";
		if (code.equals("0")) {
			if (rc.url.equals(URLConstant.FEED_DYNAMIC_DELETE)) {// 删除朋友圈
				update2DeleteFeed(feedPosition);
			} else if (rc.url.equals(URLConstant.FEED_LIKE_ADD)) {// 添加赞
				update2AddFavorite(feedPosition);
			} else if (rc.url.equals(URLConstant.FEED_LIKE_CANCEL)) {// 取消赞
				update2DeleteFavorite(feedPosition, User.getInstance().getUid());
			} else if (rc.url.equals(URLConstant.FEED_COMMENT_DELETE)) {// 删除评论
				update2DeleteComment(feedPosition, id);
			}
		} else {
			if (DYWApplication.getInstance().getIsDebuger()) {
				CommToast.showToast(mContext, message);
			}
		}
	}

	/**
	 * Removes the feed at feedPosition from the adapter's list, saves the cache and posts a
	 * RefreshEvent of type 0. A position past the end of the list changes nothing.
	 */
	@Override
	public void update2DeleteFeed(int feedPosition) {
		List<FeedItem> feedItems = mAdapter.getDatas();
		if (feedItems != null) {
			for (int i = 0; i < feedItems.size(); i++) {
				if (feedPosition == i && feedItems.size() > 0) {
					feedItems.remove(i);
					mAdapter.notifyDataSetChanged();
					refreshCache(feedItems);
					EventBus.getDefault().post(new RefreshEvent(0));
					return;
				}
			}
		}

	}

	/**
	 * Saves the given list as the feed cache for nid; write errors are only printed.
	 */
	private void refreshCache(List<FeedItem> feedItems) {
		try {
			HistoryUtil.saveFeeds(mContext, feedItems, nid);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a like from the current user to the feed at feedPosition, then redraws the list and
	 * saves the cache.
	 */
	@Override
	public void update2AddFavorite(int feedPosition) {
		FavoriteItem favoriteItem = new FavoriteItem();
		favoriteItem.setUid(Integer.parseInt(User.getInstance().getUid()));
		favoriteItem.setNickname(User.getInstance().userInfo.getNickname());
		favoriteItem.setAvatar(User.getInstance().userInfo.getAvatar());
		List<FeedItem> datas = mAdapter.getDatas();
		datas.get(feedPosition).getLikes().add(favoriteItem);
		mAdapter.notifyDataSetChanged();
		refreshCache(datas);
	}

	/**
	 * Removes the first like whose uid matches the given uid; the cache is saved only when a like
	 * was actually removed.
	 */
	@Override
	public void update2DeleteFavorite(int feedPosition, String uid) {
		List<FeedItem> datas = mAdapter.getDatas();
		List<FavoriteItem> items = datas.get(feedPosition).getLikes();
		for (int i = 0; i < items.size(); i++) {
			if (Integer.valueOf(uid) == items.get(i).getUid()) {
				items.remove(i);
				mAdapter.notifyDataSetChanged();
				refreshCache(datas);
				break;
			}
		}
	}

	/**
	 * Appends the server's comment when it is non-null, then always clears the input, closes the
	 * bar and saves the cache.
	 */
	@Override
	public void update2AddComment(int feedPosition, CommentItem commentItem) {
		List<FeedItem> datas = mAdapter.getDatas();
		if (commentItem != null) {
			datas.get(feedPosition).getComments().add(commentItem);
			mAdapter.notifyDataSetChanged();
		}
		et_comment.setText("");
		updateEditTextBodyVisible(View.GONE, null);
		refreshCache(datas);
	}

	/**
	 * Removes the first comment with the given id from the feed at feedPosition and saves the
	 * cache only when one was removed.
	 */
	@Override
	public void update2DeleteComment(int feedPosition, int commentId) {
		List<FeedItem> datas = mAdapter.getDatas();
		List<CommentItem> items = datas.get(feedPosition).getComments();
		for (int i = 0; i < items.size(); i++) {
			if (commentId == items.get(i).getId()) {
				items.remove(i);
				mAdapter.notifyDataSetChanged();
				refreshCache(datas);
				break;
			}
		}
	}

	/**
	 * Detaches this activity from FeedNetWork before destruction, then empties the directory at
	 * ImageUtils.saveDir.
	 */
	@Override
	protected void onDestroy() {
		if (mFeedNetWork != null) {
			mFeedNetWork.setCallBackResponseListener(null);
		}
		ImageUtils.clearDirectory(new File(ImageUtils.saveDir));
		super.onDestroy();
	}

	/**
	 * Handles events from other screens. RefreshEvent type 1 removes a feed from the cached
	 * timeline and redisplays it; type 0 removes one from the published-feeds cache; type 2
	 * reloads from the cache. TakePicEvent type 1 crops the given image for the cover.
	 */
	@Subscribe
	@Override
	public void onEvent(BaseEvent event) {
		if (event instanceof RefreshEvent) {
			RefreshEvent refreshEvent = (RefreshEvent) event;
			int type = refreshEvent.getType();
			int id = refreshEvent.getId();
			if (type == 1) {
				try {
					List<FeedItem> feedItemList = HistoryUtil.getFeeds(mContext, nid);
					if (feedItemList.size() > 0) {
						FeedItem toDeleteItem = new FeedItem();
						// If several cached feeds share the id, the last match is the one removed.
						for (FeedItem item : feedItemList) {
							if (item.getId() == id) {
								toDeleteItem = item;
							}
						}
						feedItemList.remove(toDeleteItem);
						this.datas.clear();
						this.datas.addAll(feedItemList);
						// Forces refresh mode so refreshData calls notifyDataSetChanged on the
						// rebuilt list.
						action = 1;
						refreshData(this.datas);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} else if (type == 0) {
				try {
					List<FeedItem> publishFeeds = HistoryUtil.getPublishFeeds(mContext, nid);
					FeedItem toDeleteItem = new FeedItem();
					if (publishFeeds.size() > 0) {
						for (FeedItem item : publishFeeds) {
							if (item.getId() == id) {
								toDeleteItem = item;
							}
						}
					}
					// The published-feeds cache is saved back even when its list was empty.
					publishFeeds.remove(toDeleteItem);
					HistoryUtil.savePublishFeeds(mContext, publishFeeds, nid);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} else if (type == 2) {
				getCache();
			}
		} else if (event instanceof TakePicEvent) {
			TakePicEvent takePicEvent = (TakePicEvent) event;
			if (takePicEvent.getType() == 1) {
				String path = takePicEvent.getPath();
				if (Tools.isNotNull(path)) {
					File file = new File(path);
					ImageUtils.cropImage(mContext, file, 4, 3, 496, 496);
				}
			}
		}
	}


}
