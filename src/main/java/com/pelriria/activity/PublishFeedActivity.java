/*
 * Lets the user write a feed post of at most 700 characters, attach pictures and pick a visibility
 * level, or post with shared content passed in through intent extras. It then sends the post
 * through FeedNetWork. Each picked picture is first turned into a "big" file on one background
 * thread, and a shared counter reports completion to the main-thread handler. On send, each big
 * file is uploaded, response() collects the returned URLs, and the feed is posted once the upload
 * count reaches pickList's size. A successful share post is saved to history and may be offered
 * for WEIXIN_CIRCLE sharing before the page finishes.
 */
package com.pelriria.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.ImagePublishAdapter;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadActivity;
import com.pelriria.bean.FeedItem;
import com.pelriria.bean.ImageInfo;
import com.pelriria.bean.ShareInfo;
import com.pelriria.bean.ShareType;
import com.pelriria.bean.VoteUserInfo;
import com.pelriria.comm.CommProgressDialog;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.ActionSheet;
import com.pelriria.customview.DialogData;
import com.pelriria.customview.HoloDialogFragment;
import com.pelriria.customview.NoScrollGridView;
import com.pelriria.event.BaseEvent;
import com.pelriria.event.DeleteEvent;
import com.pelriria.event.TakePicEvent;
import com.pelriria.interfaces.IGetImageListener;
import com.pelriria.net.FeedNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.HistoryUtil;
import com.pelriria.utils.ImageUtils;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UtilSharedPreference;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.yolanda.nohttp.FileBinary;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * 发布代言行为
 */

public class PublishFeedActivity extends LoadActivity implements AdapterView.OnItemClickListener, TextWatcher {

	protected static final String TAG = PublishFeedActivity.class.getSimpleName();
	// 具体内容
	private EditText et_add_feed;

	// 照片选择器
	private NoScrollGridView gv_add_feed;
	// 权限
	private RelativeLayout rl_add_permission;
	// 选中权限
	private TextView tv_permission;

	private FragmentActivity mContext;
	// 创建请求
	private FeedNetWork mFeedNetWork;
	/**
	 * The three lists move together: mImageItems holds the attached pictures and is what send()
	 * checks, pickList holds their paths and drives the uploads, and upLoadItems is the list
	 * handed to the adapter after processing.
	 */
	private List<ImageInfo> mImageItems = new ArrayList<ImageInfo>();
	/**
	 * Copy-on-write list of picture paths. Its size is the number of upload replies response()
	 * waits for before posting.
	 */
	private CopyOnWriteArrayList<String> pickList = new CopyOnWriteArrayList<String>();
	private ArrayList<ImageInfo> upLoadItems = new ArrayList<ImageInfo>();
	/**
	 * Index into the permission_items array. It is sent as permission = selectPosition + 1, so the
	 * default 0 posts permission 1.
	 */
	private int selectPosition = 0;
	/**
	 * Last trimmed text of the editor. response() reads it again when the final upload returns, so
	 * it must hold the text that send() was called with.
	 */
	private String content = "";
	// 图片适配器
	private ImagePublishAdapter adapter;
	// 发布中的加载框
	private CommProgressDialog loadDialog;

	/**
	 * Message codes for mHandler. Every case closes the processing dialog and refreshes the grid
	 * from upLoadItems.
	 */
	private static final int PROCESS_SUCCESS = 0;
	private static final int PROCESS_ERROR = 1;
	private static final int PROCESS_OVER = 2;
	private ArrayList<String> images = new ArrayList<String>();
	private ProgressDialog dialog;

	/**
	 * A single worker runs picture processing jobs one at a time in submission order. onDestroy
	 * stops it with shutdownNow.
	 */
	ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Pictures finished in the current loadImage batch. It is reset per batch and only changed
	 * inside countProcessed under a lock on this.
	 */
	private int loadCount = 0;
	private ImageView share_to;
	private RelativeLayout rl_add_share;
	/**
	 * Copy of the stored "share" preference. 1 means the post will be offered for sharing after it
	 * succeeds, 0 means it will not.
	 */
	private int share;
	/**
	 * Stays 0 when there are no extras or no "type" extra, which selects a plain post. 10001,
	 * 10002 and 10003 pick a share request in send().
	 */
	private int type;
	private ImageView iv_text_url;
	private ShareType shareType;
	private TextView tv_text_url_content;
	private LinearLayout ll_share_feed;
	private Bundle bundle;
	/**
	 * Counts successful upload replies plus paths skipped because no big file exists. It is
	 * compared with pickList.size() in response().
	 */
	private int upLoadCount;
	/**
	 * Uploaded URLs joined with trailing commas. It is null until the first upload reply of a
	 * batch arrives.
	 */
	private StringBuilder urlBuilder;
	/**
	 * Picture picker sheet. It is kept so the back key can close it before asking to leave.
	 */
	private ActionSheet sheet;
	/*
	 * 控件
	 */
	private TextView tv_left;
	private ImageView iv_left_icon;
	private TextView tv_right;
	private TextView tv_center_content;
	/**
	 * The same limit is enforced while typing in afterTextChanged and again before every post.
	 */
	private static final int maxLen = 700;// 最多700个字
	private HoloDialogFragment mDialogFragment;
	/**
	 * Request code for the permission screen. The camera and gallery results arrive with the
	 * literal codes 100 and 200.
	 */
	private static final int RESULT_SELECT_PERMISSION = 3;

	/**
	 * Bound to the main looper, so messages posted from the worker thread by countProcessed run on
	 * the UI thread and may touch views and the adapter.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 成功
			case PROCESS_SUCCESS:
				CommToast.showToast(mContext, "添加图片成功");
				dismiss(dialog);
				adapter.setDataList(upLoadItems);
				break;
			// 失败
			case PROCESS_ERROR:
				CommToast.showToast(mContext, "添加图片失败,请重试");
				// A private copy made in countProcessed, so later additions by the worker cannot
				// change it while it is being removed here.
				List<ImageInfo> failedItems = (List<ImageInfo>) msg.obj;
				// Failed pictures are dropped from all three lists, so a later send neither
				// uploads them nor waits for their replies.
				if (upLoadItems != null && upLoadItems.size() > 0) {
					upLoadItems.removeAll(failedItems);
					mImageItems.removeAll(failedItems);
					for (ImageInfo failed : failedItems) {
						pickList.remove(failed.getPath());
					}
				}
				dismiss(dialog);
				adapter.setDataList(upLoadItems);
				break;
			case PROCESS_OVER:
				dismiss(dialog);
				adapter.setDataList(upLoadItems);
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_feed, R.layout.title_find_fragment);
		LoadSuccess();
		// Must be set before initData, which builds FeedNetWork and writes the preference through
		// mContext. Listeners are attached only after initView and setTitleBar have found the
		// views.
		mContext = this;
		initView();
		setTitleBar();
		setOnClickListener();
		initData();
	}

	@Override
	public void reLoad() {

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		gv_add_feed = (NoScrollGridView) findViewById(R.id.gv_add_feed);
		rl_add_permission = (RelativeLayout) findViewById(R.id.rl_add_permission);
		rl_add_share = (RelativeLayout) findViewById(R.id.rl_add_share);
		et_add_feed = (EditText) findViewById(R.id.et_add_feed);
		tv_permission = (TextView) findViewById(R.id.tv_permission);
		share_to = (ImageView) findViewById(R.id.share_to);
		ll_share_feed = (LinearLayout) findViewById(R.id.ll_share_feed);
		iv_text_url = (ImageView) findViewById(R.id.iv_text_url);
		tv_text_url_content = (TextView) findViewById(R.id.tv_text_url_content);
	}

	/**
	 * 设置标题栏
	 */
	private void setTitleBar() {
		tv_left = (TextView) findViewById(R.id.tv_left);
		iv_left_icon = (ImageView) findViewById(R.id.iv_left_icon);
		iv_left_icon.setVisibility(View.GONE);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_center_content = (TextView) findViewById(R.id.tv_center_content);
		tv_left.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.VISIBLE);
		tv_center_content.setVisibility(View.GONE);
		tv_left.setText(getString(R.string.cancel_select));
		tv_right.setText(getString(R.string.send_feed));
	}

	/**
	 * 设置点击监听
	 */
	private void setOnClickListener() {
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		rl_add_permission.setOnClickListener(this);
		et_add_feed.setOnClickListener(this);
		share_to.setOnClickListener(this);
		rl_add_share.setOnClickListener(this);
		gv_add_feed.setOnItemClickListener(this);
		et_add_feed.addTextChangedListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The share toggle is reset to 1 (on) every time the page opens, whatever value was stored
		// before.
		UtilSharedPreference.saveInt(mContext, "share", 1);
		// 避免循环创建
		if (null == mFeedNetWork) {
			// The network layer's own loading view is turned off. While sending, this activity
			// shows loadDialog itself.
			TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
			tpisViewConfig.isShowLoading = false;
			mFeedNetWork = new FeedNetWork(mContext, this, tpisViewConfig);
		}
		handShare();
	}

	/**
	 * 处理分享数据
	 */
	private void handShare() {
		// No extras means a plain post with the picture grid. With extras, the share card is shown
		// instead and no adapter is created, so adapter stays null in that mode.
		bundle = getIntent().getExtras();
		if (bundle == null) {
			adapter = new ImagePublishAdapter(this, mImageItems);
			gv_add_feed.setAdapter(adapter);
			gv_add_feed.setSelector(new ColorDrawable(0));
		} else {
			ll_share_feed.setVisibility(View.VISIBLE);
			type = bundle.getInt("type");
			shareType = new ShareType();

			// The type decides which extras are read. 10001 also carries vote data and falls back
			// to an empty VoteUserInfo so send() can read its fields without a null check.
			switch (type) {
			case 10001:
				String share_title = bundle.getString("share_title", "");
				String share_image = bundle.getString("share_image", "");
				String sid = bundle.getString("sid", "");
				int period = bundle.getInt("period");
				VoteUserInfo voteInfo = (VoteUserInfo) bundle.getSerializable("voteInfo");
				if (null == voteInfo) {
					voteInfo = new VoteUserInfo();
				}

				shareType.setPeriod(period);
				shareType.setVoteInfo(voteInfo);
				shareType.setShare_image(share_image);
				shareType.setShare_title(share_title);
				shareType.setSid(sid);
				break;

			case 10002:
				String share_image_member = bundle.getString("share_image", "");
				String share_title_member = bundle.getString("share_title", "");
				String is_charity = bundle.getString("is_charity", "");
				String sid_charity = bundle.getString("sid", "");
				String show_id = bundle.getString("show_id", "");

				shareType.setShare_image(share_image_member);
				shareType.setShare_title(share_title_member);
				shareType.setIs_charity(is_charity);
				shareType.setShow_id(show_id);
				shareType.setSid(sid_charity);
				break;
			case 10003:
				String share_image_show = bundle.getString("share_image", "");
				String share_title_show = bundle.getString("share_title", "");
				String show_id_show = bundle.getString("show_id", "");
				String is_charity_show = bundle.getString("is_charity", "");
				shareType.setShare_image(share_image_show);
				shareType.setShare_title(share_title_show);
				shareType.setShow_id(show_id_show);
				shareType.setIs_charity(is_charity_show);
				break;

			default:
				break;
			}

			// The preview card gets a title and an image only when the extras supplied them.
			// Otherwise the layout's defaults stay.
			String linkImg = shareType.getShare_image();
			String linkTitle = shareType.getShare_title();

			if (Tools.isNotNull(linkTitle)) {
				tv_text_url_content.setText(linkTitle);
			}
			if (Tools.isNotNull(linkImg)) {
				Tools.getImage(mContext, iv_text_url, linkImg, mContext.getResources().getDrawable(R.mipmap.defaultpic));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 发送
		case R.id.tv_right:
			content = et_add_feed.getText().toString().trim();
			send(content);
			break;
		// 添加权限点击事件
		case R.id.rl_add_permission:
			Intent intent = new Intent(this, PermissionSelectActivity.class);
			startActivityForResult(intent, RESULT_SELECT_PERMISSION);
			break;
		// 分享到微信
		case R.id.rl_add_share:
		case R.id.share_to:
			// Flips the stored flag and the icon together. For example, a stored 1 saves 0 and
			// shows weixin_pree_icon, and the next tap restores 1 and weixin_icon.
			share = UtilSharedPreference.getIntValue(mContext, "share");
			if (share == 1) {
				UtilSharedPreference.saveInt(mContext, "share", 0);
				share_to.setImageResource(R.mipmap.weixin_pree_icon);
			} else {
				UtilSharedPreference.saveInt(mContext, "share", 1);
				share_to.setImageResource(R.mipmap.weixin_icon);
			}
			break;
		// 左边，取消
		case R.id.tv_left:
			// 关闭
			content = et_add_feed.getText().toString().trim();
			// Finishes at once only when nothing would be lost: empty text, no pictures and not in
			// share mode. Otherwise the user must confirm.
			if (Tools.isNull(content) && mImageItems.size() == 0 && null == shareType) {
				ScreenSwitch.finish(mContext);
			} else {
				showExit();
			}

			break;
		}
	}

	/**
	 * 退出编辑
	 */
	private void showExit() {
		// Confirming sets RESULT_CANCELED and finishes. Cancelling only closes the dialog, because
		// cancelDialogFragment is passed false.
		DialogData dialogData = new DialogData("find_new_feed");
		String message = "退出此次编辑？";
		dialogData.setMessage(message);
		dialogData.setmMsgAlign(Gravity.CENTER_HORIZONTAL);
		dialogData.setCancleble(true);
		dialogData.setmConcleText(getString(R.string.cancel_select));
		dialogData.setmConfirmText(getString(R.string.exit));
		dialogData.setDialogOnPositiveClick(new DialogData.DialogOnPositiveClick() {

			@Override
			public void onPositiveClick(HoloDialogFragment holoAlertDialogFragment) {
				setResult(RESULT_CANCELED);
				ScreenSwitch.finish(mContext);
			}
		});
		dialogData.setDialogOnNegativeClick(new DialogData.DialogOnNegativeClick() {

			@Override
			public void onNegativeClick(HoloDialogFragment holoDialogFragment) {
				cancelDialogFragment(holoDialogFragment, false);
			}
		});
		showDialogFragment(0, dialogData);
	}

	/**
	 * 判断是否需要先上传图片，再发送
	 * 
	 * @param content
	 *          发帖内容
	 */
	private void send(String content) {
		// 输入内容,图片都没有
		if (Tools.isNull(content) && mImageItems.size() == 0) {
			CommToast.showToast(mContext, "还没输入想法哦");
		} else {
			// 执行发帖操作
			if (null == loadDialog) {
				loadDialog = new CommProgressDialog(mContext);
				loadDialog.setCancelable(false);
			}
			loadDialog.setMessage("正在发布...");
			loadDialog.show();
			// 有图片,先上传图片，再发送
			if (mImageItems.size() > 0 && pickList.size() > 0) {
				upLoadCount = 0;
				urlBuilder = null;
				// One upload per picked path, each posted on the main handler after 50 ms. The
				// replies come back through response(), which posts the feed after the last one. A
				// path with no processed "big" file is skipped and counted as done, so the feed goes
				// out with the other pictures, and the progress dialog is closed.
				for (int i = 0; i < pickList.size(); i++) {
					final String filePath = pickList.get(i);
					final File bigFile = new File(ImageUtils.getImageFilePath(filePath, "big"));
					// 存在此大图
					if (bigFile.exists()) {
						final FileBinary fileBinary = new FileBinary(bigFile);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// 上传发帖图片
								mFeedNetWork.uploadPic(fileBinary);

							}
						}, 50);
					} else {
						upLoadCount++;
						dismiss(loadDialog);
						Loger.e(TAG, "文件不存在");
					}
				}
			} else {

				// 发送请求
				// content 的长度不能超过700
				if (content.length() <= maxLen) {
					int permission = selectPosition + 1;
					switch (type) {
					// 普通发帖，不带分享
					case 0:
						mFeedNetWork.postFeed(permission, content, "");
						break;
					case 10001:
						if (null != shareType) {

							String share_image = shareType.getShare_image();
							String share_title = shareType.getShare_title();
							String sid = shareType.getSid();
							int period = shareType.getPeriod();
							VoteUserInfo voteInfo = shareType.getVoteInfo();
							// sid must be a decimal integer string, because Integer.valueOf throws
							// NumberFormatException otherwise. An empty sid shows "分享失败" instead
							// of posting.
							if (Tools.isNotNull(sid)) {
								mFeedNetWork.postSpokeInfoFeed(permission, content, share_image, share_title,
										Integer.valueOf(sid), voteInfo.getVote_count(), period, voteInfo.getRank(),
										voteInfo.getGap());
							} else {
								dismiss(loadDialog);
								CommToast.showToast(mContext, "分享失败");
							}
						}
						break;
					case 10002:
						if (null != shareType) {

							String share_image_member = shareType.getShare_image();
							String share_title_member = shareType.getShare_title();
							String sid_member = shareType.getSid();
							String show_id = shareType.getShow_id();
							String is_charity = shareType.getIs_charity();
							if (Tools.isNotNull(sid_member)) {
								mFeedNetWork.postMemberInfoFeed(permission, content, share_image_member, share_title_member, show_id,
										Integer.valueOf(sid_member), Integer.valueOf(is_charity));
							} else {
								dismiss(loadDialog);
								CommToast.showToast(mContext, "分享失败");
							}

						}
						break;
					case 10003:
						if (null != shareType) {
							String share_image_show = shareType.getShare_image();
							String share_title_show = shareType.getShare_title();
							String show_id_show = shareType.getShow_id();
							String is_charity_show = shareType.getIs_charity();
							// This type checks is_charity, the value it parses as an integer,
							// rather than sid.
							if (Tools.isNotNull(is_charity_show)) {
								mFeedNetWork.postShowInfoFeed(permission, content, share_image_show, share_title_show, show_id_show,
										Integer.valueOf(is_charity_show));
							} else {
								dismiss(loadDialog);
								CommToast.showToast(mContext, "分享失败");
							}
						}
						break;
					}
				} else {
					dismiss(loadDialog);
					CommToast.showToast(mContext, "字数已经超过700字限制");
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cell after the last picture opens the picker. For example, with 3 pictures,
		// positions 0 to 2 open the preview and position 3 picks more.
		if (position == getDataSize()) { // 如果是最后一个就选择图片
			// The picker is asked for only the remaining free slots. The sheet is kept for the
			// back-key handling.
			sheet = ImageUtils.justGetImage(this, getAvailableSize(), 0);
		} else { // 如果不是最后一个就显示照片
			// The preview list is rebuilt from every attached path, and the preview opens at the
			// tapped index.
			images.clear();
			for (int i = 0; i < mImageItems.size(); i++) {
				images.add(mImageItems.get(i).getPath());
			}
			// 打开图片预览
			ImagePagerActivity.startImagePagerActivity(mContext, images, (position));
		}
	}

	private int getDataSize() {
		return mImageItems == null ? 0 : mImageItems.size();
	}

	/**
	 * 计算剩余图片数量
	 * 
	 * @return 剩余数量
	 */
	private int getAvailableSize() {
		// For example, 4 attached pictures leave 9 - 4 = 5 slots. Any count above 9 is clamped to
		// 0.
		int availSize = 9 - mImageItems.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			// 来自相机
			if (requestCode == 100) {
				// 加载照片
				File mPhotoFile = ImageUtils.mPhotoFile;

				// 有照片
				if (mPhotoFile != null && mPhotoFile.exists()) {
					ImageInfo imageItem = new ImageInfo();
					imageItem.setPath(mPhotoFile.getAbsolutePath());
					pickList.add(imageItem.getPath());
					mImageItems.add(imageItem);
					if (mImageItems != null && mImageItems.size() > 0) {
						loadImage(mImageItems);
					}
				}
			} else if (requestCode == 200) {
				// 来自图库选择的图片
				if (null != data) {
					// 处理图片
					List<String> list = data.getStringArrayListExtra("data");
					// mImageItems is rebuilt from every path in pickList, including earlier ones,
					// so both lists line up before all pictures are processed again.
					if (mImageItems.size() > 0) {
						mImageItems.clear();
					}
					pickList.addAll(list);
					if (null != pickList && pickList.size() > 0) {
						for (int i = 0; i < pickList.size(); i++) {
							ImageInfo imageItem = new ImageInfo();
							imageItem.setPath(pickList.get(i));
							mImageItems.add(imageItem);
						}
						if (mImageItems != null && mImageItems.size() > 0) {
							loadImage(mImageItems);
						}
					}
				}
			} else if (null != data && requestCode == RESULT_SELECT_PERMISSION) {
				// Falls back to index 2 when the extra is missing. The value indexes
				// permission_items directly, so it must lie within that array.
				selectPosition = data.getIntExtra("permission_selected", 2);
				String[] permission_items = DYWApplication.getInstance().getResources().getStringArray(R.array.permission_items);
				tv_permission.setText(permission_items[selectPosition]);
			}
		}

	}

	/**
	 * 为每张图片生成待上传的大图，处理完后刷新图片列表
	 * 
	 * @param mImageItems
	 */
	private void loadImage(List<ImageInfo> mImageItems) {

		// Each call opens a new non-cancelable dialog, puts every item in upLoadItems whether it
		// is processed or not, and restarts the count at 0.
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("开始处理...");
		dialog.show();
		upLoadItems.clear();
		loadCount = 0;
		// The batch size is fixed here. countProcessed compares against it, so items added later
		// belong to the next call.
		final int length = mImageItems.size();
		final List<ImageInfo> failedItems = new CopyOnWriteArrayList<ImageInfo>();
		for (int i = 0; i < length; i++) {
			final ImageInfo item = mImageItems.get(i);
			final String filePath = item.getPath();
			final File bigFile = new File(ImageUtils.getImageFilePath(filePath, "big"));
			if (null != upLoadItems) {
				upLoadItems.add(item);
			}
			// 大图存在就不重新处理了
			if (!bigFile.exists()) {

				// 放入线程池
				singleThreadExecutor.execute(new Runnable() {
					@Override
					public void run() {
						ImageUtils.getThumbImage(filePath, new IGetImageListener() {

							@Override
							public void loadSuccess(String[] path) {
								// loadCount is shared by both callbacks and the already-processed
								// branch. Whichever path brings it to length sends success or
								// over, or error with every failed item when any failed.
								countProcessed(length, PROCESS_SUCCESS, failedItems);
							}

							@Override
							public void loadError(String[] path) {
								// Every failed item is kept, so all of them are removed from
								// the lists by the handler once the count completes.
								failedItems.add(item);
								countProcessed(length, PROCESS_SUCCESS, failedItems);
							}
						}, 100);
					}
				});
			} else {
				countProcessed(length, PROCESS_OVER, failedItems);
			}
		}
	}

	/**
	 * The increment is locked because the main thread and the worker both call this. Only the call
	 * that reaches length sends a message. mHandler is copied and checked because onDestroy sets
	 * it to null.
	 */
	private void countProcessed(int length, int what, List<ImageInfo> failedItems) {
		int count;
		synchronized (this) {
			count = ++loadCount;
		}
		showProgress(count, length);
		Handler handler = mHandler;
		if (count == length && null != handler) {
			if (failedItems.isEmpty()) {
				handler.obtainMessage(what).sendToTarget();
			} else {
				handler.obtainMessage(PROCESS_ERROR, new ArrayList<ImageInfo>(failedItems)).sendToTarget();
			}
		}
	}

	/**
	 * May be called from the worker thread, so the dialog update is posted to the UI thread.
	 */
	private void showProgress(final int loadCount, final int length) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dialog.setMessage("正在处理: " + (loadCount + 1) + " / " + length);
			}
		});

	}

	/**
	 * 发送回调结果
	 */
	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		// Every FeedNetWork reply lands here. Replies are ignored once the activity is destroyed,
		// and any failed request closes loadDialog and calls LoadFailed.
		try {

			if (!isDestroy) {
				if (!isSuccess) {
					dismiss(loadDialog);
					LoadFailed();
				} else {
					// Requests are routed by URL. The plain post returns the feed to the caller,
					// and the three share posts take the share path.
					if (rc.url.equals(URLConstant.FEED_DYNAMIC_SEND)) {
						handleNewFeed(rt, false);
					} else if (rc.url.equals(URLConstant.FEED_MEMBER_INFO_DYNAMIC_SEND)
							|| rc.url.equals(URLConstant.FEED_SHOW_INFO_DYNAMIC_SEND)
							|| rc.url.equals(URLConstant.FEED_SPOKE_INFO_DYNAMIC_SEND)) {
						handleNewFeed(rt, true);
					} else if (rc.url.equals(URLConstant.FEED_IMAGE_UPLOAD)) {
						// 上传后得到相对应地址
						if (null == urlBuilder) {
							urlBuilder = new StringBuilder();
						}
						// "" + map.get(...) turns a missing key into the text "null", so only an
						// explicit error value of "0" counts as a successful upload.
						SimpleArrayMap<String, Object> map = JsonParseUtils.getUploadResult(rt.responseData.toString().trim());
						String code = "" + map.get("error");
						String message = "" + map.get("message");

						if (code.equals("0")) {
							upLoadCount++;
							String url = "" + map.get("url");
							urlBuilder.append(url).append(",");
							// Skipped paths were already counted in send(). For example, with 3
							// paths and one missing file, send() leaves the count at 1 and two
							// successful replies bring it to 3, which triggers the post.
							if (upLoadCount == pickList.size()) {
								String urlStr = urlBuilder.toString();
								// Drops the trailing comma, so "a,b," becomes "a,b".
								String subStr = urlStr.substring(0, urlStr.length() - 1);
								Loger.i(TAG, urlStr);
								// 上传图片成功
								if (content.length() <= maxLen) {
									mFeedNetWork.postFeed(selectPosition + 1, content, subStr);
								} else {
									dismiss(loadDialog);
									CommToast.showToast(mContext, "字数已经超过700字限制");
								}
								// Resets the builder after the feed is posted,
								// so the next batch does not carry old URLs.
								urlBuilder = null;
							}
						} else {
							dismiss(loadDialog);
							CommToast.showToast(mContext, message);
						}
					}
				}
			}
		} catch (JSONException e) {
			dismiss(loadDialog);
			Loger.e(TAG, e.getMessage());
			String s = "数据解析错误";
			if (DYWApplication.getInstance().getIsDebuger()) {
				s += ":" + rt.responseData.toString();
			}
			CommToast.showToast(mContext, s);
		}
	}

	/**
	 * Closes loadDialog before checking the result. On success, the first returned feed item is
	 * either saved and offered for sharing, or handed back to the caller with RESULT_OK before
	 * finishing.
	 */
	private void handleNewFeed(ResponseResult rt, boolean isShare) throws JSONException {

		SimpleArrayMap<String, Object> map = JsonParseUtils.getFeedTimeLine(rt.responseData.toString().trim());
		String code = "" + map.get("error");
		String message = "" + map.get("message");
		dismiss(loadDialog);
		if (code.equals("0")) {

			// The upload lists are cleared only on success, so a failed post keeps the pictures
			// attached for a retry.
			if (upLoadItems.size() != 0) {
				upLoadItems.clear();
			}
			if (pickList.size() != 0) {
				pickList.clear();
			}

			ArrayList<FeedItem> feedItems = (ArrayList<FeedItem>) map.get("feedItems");
			if (null != feedItems && feedItems.size() > 0) {
				FeedItem feedItem = feedItems.get(0);
				if (isShare) {
					try {
						// The uid is parsed as an integer and selects whose saved feed list is
						// read and written. The item is added only if the list does not already
						// contain an equal one.
						List<FeedItem> feeds = HistoryUtil.getFeeds(mContext, Integer.valueOf(feedItem.getUid()));
						if (!feeds.contains(feedItem)) {
							feeds.add(feedItem);
						}
						HistoryUtil.saveFeeds(mContext, feeds, Integer.valueOf(feedItem.getUid()));
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					shareToCircle(feedItem);
					CommToast.showToast(mContext, "分享成功");
				} else {
					Intent intent = getIntent();
					intent.putExtra("feedItem", feedItem);
					setResult(RESULT_OK, intent);
					ScreenSwitch.finish(this);
				}
			}

		} else {
			if (isShare) {
				CommToast.showToast(mContext, "分享失败");
			}
			CommToast.showToast(mContext, message);
		}
	}

	/**
	 * 提示分享朋友圈
	 * 
	 * @param feedItem
	 */
	private void shareToCircle(final FeedItem feedItem) {
		// With the flag at 1, a dialog asks before sharing, and either button then finishes the
		// page through cancelDialogFragment(true). With the flag at 0, the page finishes at once.
		int share = UtilSharedPreference.getIntValue(mContext, "share");
		if (share == 1) {
			DialogData dialogData = new DialogData("find_new_feed");
			dialogData.setTitle("分享到微信朋友圈");
			dialogData.setMessage("你确定分享到微信朋友圈么？");
			dialogData.setmMsgAlign(Gravity.CENTER_HORIZONTAL);
			dialogData.setCancleble(true);
			dialogData.setmConcleText(mContext.getString(R.string.cancel_select));
			dialogData.setmConfirmText(mContext.getString(R.string.ensure_select));
			dialogData.setDialogOnPositiveClick(new DialogData.DialogOnPositiveClick() {

				@Override
				public void onPositiveClick(HoloDialogFragment holoAlertDialogFragment) {
					openShare(feedItem);
					MobclickAgent.onEvent(mContext, "confirm_share");
					cancelDialogFragment(holoAlertDialogFragment, true);
				}
			});
			dialogData.setDialogOnNegativeClick(new DialogData.DialogOnNegativeClick() {

				@Override
				public void onNegativeClick(HoloDialogFragment holoDialogFragment) {
					MobclickAgent.onEvent(mContext, "cancel_share");
					cancelDialogFragment(holoDialogFragment, true);
				}
			});
			showDialogFragment(1, dialogData);

		} else {
			ScreenSwitch.finish(this);
		}

	}

	/**
	 * 分享到微信朋友圈
	 * 
	 * @param feedItem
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
		// The image and the URL fall back to a fixed address when the feed has none. The feed
		// title is shortened and used as both title and text of the share.
		ShareInfo shareInfo = new ShareInfo();
		String content = feedItem.getShare_title();

		String shareUrl = feedItem.getShareUrl();
		String share_image = feedItem.getShare_image();

		if (Tools.isNotNull(share_image)) {
			shareInfo.setImg(share_image);
		} else {
			shareInfo.setImg("http://img.example/default/show.jpg");
		}
		if (Tools.isNotNull(content)) {
			// A title of 15 or more characters keeps its first 15 and gets "..." added. For
			// example, exactly 15 characters become 15 characters followed by "...".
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
			shareInfo.setUrl("http://img.example/default/show.jpg");
		}
		UMImage image = new UMImage(mContext, shareInfo.getImg());
		new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withMedia(image)
				.withTitle(shareInfo.getContent()).withText(shareInfo.getContent()).withTargetUrl(shareInfo.getUrl()).share();
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the first press only and always consumes it. Nothing edited means finish, an
		// open picker sheet is closed first, and otherwise the exit dialog is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 如果当前没有任何编辑内容
			content = et_add_feed.getText().toString().trim();
			// 关闭
			if (Tools.isNull(content) && null != mImageItems && mImageItems.size() == 0 && null == shareType) {
				ScreenSwitch.finish(mContext);
			} else if (null != sheet) {
				if (!sheet.mDismissed) {
					sheet.dismiss();
				} else {
					showExit();
				}
			} else {
				showExit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdownNow interrupts queued processing. The response listener is cleared so late
		// replies are not delivered, and pending handler messages are removed before mHandler is
		// set to null.
		singleThreadExecutor.shutdownNow();
		if (null != dialog) {
			dialog.dismiss();
		}
		if (null != loadDialog) {
			loadDialog.dismiss();
		}

		if (null != mFeedNetWork) {
			mFeedNetWork.setCallBackResponseListener(null);
		}

		if (null != mImageItems) {
			mImageItems.clear();
			mImageItems = null;
		}
		if (null != upLoadItems) {
			upLoadItems.clear();
			upLoadItems = null;
		}
		if (null != pickList) {
			pickList.clear();
			pickList = null;
		}
		if (null != mHandler) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		// Clears the shared save directory, the one the processed picture files are looked up
		// under.
		ImageUtils.clearDirectory(new File(ImageUtils.saveDir));
	}

	public DialogFragment showDialogFragment(int type, DialogData dialogData) {
		// Only the most recent fragment is kept in mDialogFragment. The tag comes from DialogData,
		// "find_new_feed" for both dialogs here.
		mDialogFragment = HoloDialogFragment.getInstance(type);
		mDialogFragment.setDialogData(dialogData);
		mDialogFragment.show(getSupportFragmentManager(), dialogData.getTag());
		return mDialogFragment;
	}

	private void cancelDialogFragment(HoloDialogFragment holoAlertDialogFragment, boolean isShare) {
		if (holoAlertDialogFragment != null) {
			holoAlertDialogFragment.dismiss();
			// Passing true also finishes the page, which is how both buttons of the share dialog
			// end the activity.
			if (isShare) {
				ScreenSwitch.finish(mContext);
			}
		}
	}

	public void dismiss(ProgressDialog dialog) {
		// The first check closes the dialog only while its owner activity is alive. The second
		// closes any dialog still showing, including one with no owner or a finishing owner.
		if (null != dialog && dialog.isShowing() && null != dialog.getOwnerActivity() && !dialog.getOwnerActivity().isFinishing()) {
			dialog.dismiss();
		}

		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The listener is removed while the text is rewritten, so setText does not call back into
		// this method. For example, pasting up to 705 characters with the cursor at the end cuts
		// the text to 700 and moves the cursor to 700.
		et_add_feed.removeTextChangedListener(this);
		Editable editable = et_add_feed.getText();
		int len = editable.length();
		if (len > maxLen) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			// 新字符串
			String newStr = str.substring(0, maxLen);
			et_add_feed.setText(newStr);
			editable = et_add_feed.getText();
			int newLen = editable.length();
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
			CommToast.showToast(mContext, "字数已经超过700字限制");
		}
		et_add_feed.addTextChangedListener(this);
	}

	@Override
	@Subscribe
	public void onEvent(BaseEvent event) {
		// After a deletion, the adapter's current list is copied back into mImageItems and
		// pickList is rebuilt from its paths, so every list matches the grid.
		if (event instanceof DeleteEvent) {
			images.clear();
			mImageItems.clear();
			pickList.clear();
			if (null != adapter) {
				List<ImageInfo> dataList = adapter.getDataList();
				if (null != dataList) {
					mImageItems.addAll(dataList);
				}
			}
			for (ImageInfo imageInfo : mImageItems) {
				pickList.add(imageInfo.getPath());
			}
		} else if (event instanceof TakePicEvent) {
			TakePicEvent takePicEvent = (TakePicEvent) event;
			String path = takePicEvent.getPath();
			if (null != path) {
				ImageInfo imageItem = new ImageInfo();
				imageItem.setPath(path);
				pickList.add(imageItem.getPath());
				mImageItems.add(imageItem);
				if (mImageItems != null && mImageItems.size() > 0) {
					loadImage(mImageItems);
				}
			}
		}

	}

}
