/*
 * Shows one user's feed as a timeline grouped by day, for the uid passed in the "nid" extra, and
 * lets the owner change the cover image. onCreate first fills the list from the HistoryUtil cache,
 * then loadData asks FeedNetWork for profile info and one page of feeds. Every result comes back
 * through response(), which merges it into datas and calls refreshData. refreshData gives each
 * item a display type, adds a "today" entry on the owner's own page, groups items by day for the
 * adapter and writes datas back to the cache. The fields action and page are shared by loadData,
 * response and refreshData, so each request must read them as they were when it was sent.
 */
package com.pelriria.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.PrivateDayFeedAdapter;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.DayFeedItem;
import com.pelriria.bean.FeedInfo;
import com.pelriria.bean.FeedItem;
import com.pelriria.bean.ImageItem;
import com.pelriria.bean.ShareInfo;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.ActionSheet;
import com.pelriria.customview.DialogData;
import com.pelriria.customview.HoloDialogFragment;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.customview.PrivateFeedListView;
import com.pelriria.event.BaseEvent;
import com.pelriria.event.RefreshEvent;
import com.pelriria.event.TakePicEvent;
import com.pelriria.interfaces.IGetImageListener;
import com.pelriria.net.FeedNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.showActivity.ShowDetailsInfo;
import com.pelriria.utils.DatasUtil;
import com.pelriria.utils.HistoryUtil;
import com.pelriria.utils.ImageUtils;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UtilSharedPreference;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * 个人动态列表
 */
public class PrivateDayFeedActivity extends LoadActivity implements XListView.IXListViewListener {
    /**
     * onActivityResult treats this value, 0, as the request code whose result carries a newly
     * published FeedItem under the "feedItem" extra.
     */
    public static final int RESULT_PUBLISH_NEW_FEED = 0;
    /**
     * Tag for the Loger call in the JSON parse failure path of response().
     */
    protected static final String TAG = PrivateDayFeedActivity.class.getSimpleName();
    // 1 刷新, 0 加载更多
    private int action = 1;

    /**
     * Holds this activity as a FragmentActivity so the ActionSheet and dialog builders can reach
     * getSupportFragmentManager().
     */
    private FragmentActivity mContext;

    // 年轮列表
    private PrivateFeedListView circleLv_user;

    /**
     * The title bar views are looked up in initView; setTitleBar and the nid check in onCreate
     * decide their text and visibility.
     */
    private TextView tv_left;
    private TextView tv_center_content;
    private ImageView iv_left_icon;

    private ImageView iv_right_icon;

    // 动态列表适配器
    private PrivateDayFeedAdapter mAdapter;

    /**
     * Page size sent with each feed request. refreshData also uses it as page * limit to decide
     * whether another page may exist.
     */
    public static final int limit = 10;
    /**
     * 1-based page number: loadData resets it to 1 on refresh and increments it on load more, and
     * response() steps it back after a failed load more.
     */
    private int page = 1;

    // 动态列表传递的Uid
    private int nid;
    // 昵称
    private String name;

    /**
     * Once true, refreshData stops trying to insert the "today" entry for the rest of that pass.
     * Callers set it to false before each refreshData; it becomes true when the entry is added,
     * when the first own-page item is not from today, or when an item has neither images nor text.
     */
    private boolean hasAdd;
    /**
     * Network helper whose callbacks land in response(); onDestroy detaches its listener.
     */
    private FeedNetWork mFeedNetWork;
    /**
     * Flat list of all loaded FeedItems, the single source for refreshData. Because it is
     * copy-on-write, refreshData can insert at index 0 while its for-each loop walks an unchanged
     * snapshot.
     */
    private CopyOnWriteArrayList<FeedItem> datas = new CopyOnWriteArrayList<FeedItem>();

    /**
     * Header views owned by the list view and fetched in initView, so they exist only after
     * initView has run.
     */
    private ImageView cover;
    private ImageView userAvatar;
    private TextView userNick;

    /**
     * Crop output, copied from the static ImageUtils.mCropFile when request code 300 returns.
     */
    private File mCropFile;
    /**
     * Created on first use in showLoading and reused; recycleDialog only hides it.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the content view before the other steps, because initView and the title bar calls
        // look up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_feed, R.layout.title_find_fragment);
        mContext = this;
        Intent intent = getIntent();
        // With no extras, nid stays 0; that case skips all loading and only shows a toast.
        if (intent.getExtras() != null) {
            nid = intent.getIntExtra("nid", 0);
            name = intent.getStringExtra("name");
        }
        // Turns off the network layer's own loading display; this screen uses pull-to-refresh and
        // its own LoadingDialog instead.
        TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
        tpisViewConfig.isShowLoading = false;
        mFeedNetWork = new FeedNetWork(mContext, this, tpisViewConfig);

        // 控件初始化
        initView();
        // 设置点击监听
        setOnClickListener();
        // Sets the defaults for the owner's own page (the "mine" title and a visible right icon);
        // the branch below overrides them for other users.
        setTitleBar();
        if (nid != 0) {
            // The stored uid must parse as an int here. With no name passed, the owner keeps the
            // "mine" title and anyone else gets the generic title; a passed name always wins.
            if (Tools.isNull(name)) {
                if (nid != Integer.valueOf(User.getInstance().getUid())) {
                    tv_center_content.setText(getResources().getString(R.string.find_dynamic_other));
                }
            } else {
                tv_center_content.setText(name);
            }
            if (nid != Integer.valueOf(User.getInstance().getUid())) {
                // 他人社区不显示右侧按钮
                iv_right_icon.setVisibility(View.GONE);
            }
            // Cached feeds are shown first so the list is not blank while the request runs. action
            // starts at 1, so loadData then does a full refresh that replaces them.
            getCache();
            loadData();
        } else {
            CommToast.showToast(mContext, "访问失败");
        }
    }

    /**
     * Fills the header and list from the cached feed info and feed list for nid. Nothing changes
     * unless the cached list is non-empty. Read or deserialization errors are printed and ignored,
     * which leaves the list as it was.
     */
    private void getCache() {
        try {
            FeedInfo feedInfo = HistoryUtil.getFeedInfo(mContext, nid);
            List<FeedItem> data = HistoryUtil.getPublishFeeds(mContext, nid);
            if (null != data && data.size() > 0) {
                if (Tools.isNotNull(feedInfo.getNickname())) {
                    userNick.setText(feedInfo.getNickname());
                }
                if (Tools.isNotNull(feedInfo.getAvatar())) {
                    Tools.getImage(mContext, userAvatar, feedInfo.getAvatar(), mContext.getResources().getDrawable(R.mipmap.defaultpic));
                }
                if (Tools.isNotNull(feedInfo.getCover())) {
                    Tools.getImageFitXY(mContext, cover, feedInfo.getCover(), mContext.getResources().getDrawable(R.drawable.default_bg));
                }
                // The cached list replaces datas rather than adding to it; hasAdd is reset so
                // refreshData may add the "today" entry again.
                datas.clear();
                datas.addAll(data);
                hasAdd = false;
                // 格式化数据
                refreshData();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The left text button is hidden in favour of the back icon; the right icon opens the menu
     * handled in onClick.
     */
    private void setTitleBar() {
        tv_left.setVisibility(View.GONE);
        iv_left_icon.setVisibility(View.VISIBLE);
        iv_right_icon.setVisibility(View.VISIBLE);
        iv_right_icon.setImageResource(R.mipmap.show_details_more);
        tv_center_content.setText(getString(R.string.find_dynamic_mine));
    }


    /**
     * Every header and title click goes to this activity's onClick, which switches on the view id.
     */
    private void setOnClickListener() {
        tv_left.setOnClickListener(this);
        iv_left_icon.setOnClickListener(this);
        iv_right_icon.setOnClickListener(this);
        cover.setOnClickListener(this);
        userAvatar.setOnClickListener(this);
    }


    @Override
    public void reLoad() {
        // Shows the loading state and requests again with the current action, so after a failed
        // load more this asks for the next page once more.
        Loading();
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover:
                MobclickAgent.onEvent(mContext, "ChangeCover");
                // Only the owner of the page gets the change-cover menu; for anyone else a tap on
                // the cover only records the analytics event.
                if (nid == Integer.valueOf(User.getInstance().getUid())) {
                    ActionSheet.createBuilder(mContext, mContext.getSupportFragmentManager())
                            .setOtherButtonTitles(getString(R.string.change_album_cover), getString(R.string.cancel_select))
                            .setCancelableOnTouchOutside(true)
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    switch (index) {
                                        case 0:
                                            // 选取封面图片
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
                }
                break;
            case R.id.userAvatar:
                // The avatar opens the details screen for the page's uid whoever is viewing; the
                // uid is passed as a string under "uid".
                MobclickAgent.onEvent(mContext, "PersonalInfo");
                Bundle bundle = new Bundle();
                bundle.putString("uid", "" + nid);
                ScreenSwitch.switchActivity(mContext, ShowDetailsInfo.class, bundle);
                break;
            case R.id.iv_left_icon:
            case R.id.tv_left:
                // The back icon and the left text both close the screen through ScreenSwitch.
                ScreenSwitch.finish(mContext);
                break;
            case R.id.iv_right_icon:
                // Right-icon menu: index 0 opens the message list, index 1 shows a cancel toast;
                // both dismiss the sheet.
                ActionSheet.createBuilder(mContext, mContext.getSupportFragmentManager())
                        .setOtherButtonTitles(getString(R.string.find_message_list), getString(R.string.cancel_select))
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                switch (index) {
                                    case 0:
                                        MobclickAgent.onEvent(mContext, "MessageList");
                                        ScreenSwitch.switchActivity(mContext, MessageListActivity.class, null);
                                        actionSheet.dismiss();
                                        break;
                                    case 1:
                                        CommToast.showToast(mContext, "取消");
                                        actionSheet.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 相机回调
            case 100:
                if (resultCode == RESULT_OK) {
                    // The camera output path is read from a static field on ImageUtils, not from
                    // the intent, so it must still point at the last capture.
                    File mPhotoFile = ImageUtils.mPhotoFile;
                    if (null != mPhotoFile && mPhotoFile.exists()) {
                        ImageUtils.cropImage(mContext, mPhotoFile, 4, 3, 496, 496);
                    }
                }
                break;
            // 图片选取完毕
            case 200:
                if (resultCode == RESULT_OK) {
                    if (null != data) {
                        // Only the first picked path is cropped; any others are ignored.
                        ArrayList<String> pickList = data.getStringArrayListExtra("data");
                        if (null != pickList && pickList.size() > 0) {
                            File file = new File(pickList.get(0));
                            ImageUtils.cropImage(mContext, file, 4, 3, 496, 496);
                        }
                    }
                }
                break;
            // 裁剪完成, 提交到服务器
            case 300:
                // The intent is only checked for null; the cropped file itself is read from the
                // static ImageUtils.mCropFile.
                if (resultCode == RESULT_OK && data != null) {
                    mCropFile = ImageUtils.mCropFile;
                    if (mCropFile.exists()) {
                        // The loading dialog stays up until loadError or the poster branch of
                        // response() dismisses it.
                        showLoading();
                        ImageUtils.getThumbImage(mCropFile.getAbsolutePath(), new IGetImageListener() {
                            @Override
                            public void loadSuccess(String[] path) {
                                if (null != path && path.length > 0 &&
                                        Tools.isNotNull(path[0])) {
                                    File file = new File(path[0]);
                                    // The compressed thumbnail, not the full crop, is uploaded;
                                    // the reply comes back to response() under FEED_POSTER_SET.
                                    mFeedNetWork.setPoster(new FileBinary(file));
                                }
                            }

                            @Override
                            public void loadError(String[] path) {
                                recycleDialog();
                                CommToast.showToast(mContext, "压缩图片失败");
                            }
                        }, 100);
                    } else {
                        CommToast.showToast(mContext, "图片不存在");
                    }
                }
                break;
            // 发布新动态回调
            case RESULT_PUBLISH_NEW_FEED:
                if (null != data && resultCode == RESULT_OK) {
                    // Puts the new feed just after the first item whose type is 0, the "today"
                    // entry. If none is found, cameraIndex stays 0 and the feed goes to index 1.
                    // Example: [today, A, B] becomes [today, new, A, B]; [A, B] becomes [A, new,
                    // B]; an empty list becomes [new].
                    FeedItem feedItem = (FeedItem) data.getSerializableExtra("feedItem");
                    if (null != feedItem) {
                        int cameraIndex = 0;
                        for (int i = 0; i < datas.size(); i++) {
                            FeedItem item = datas.get(i);
                            if (item.getFeedType() == 0) {
                                cameraIndex = i;
                                break;
                            }
                        }
                        if (datas.size() == 0) {
                            datas.add(0, feedItem);
                        } else {
                            datas.add(cameraIndex + 1, feedItem);
                        }

                        // Resets hasAdd so refreshData re-runs its "today" check with the new item
                        // in place.
                        hasAdd = false;
                        // 格式化数据
                        refreshData();
                        // 更新缓存
                        if (nid == Integer.valueOf(User.getInstance().getUid())) {
                            try {
                                List<FeedItem> feeds = HistoryUtil.getFeeds(mContext, nid);
                                feeds.add(0, feedItem);
                                HistoryUtil.saveFeeds(mContext, feeds, nid);
                                EventBus.getDefault().post(new RefreshEvent(2));
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        // Offers the share prompt after every new feed; shareToCircle decides from
                        // the preference whether to show it.
                        shareToCircle(feedItem);
                    }
                }
                break;
            default:
                break;
        }
    }

    // 是否分享
    private void shareToCircle(final FeedItem feedItem) {
        // The prompt appears only when the "share" preference is exactly 1; any other value,
        // including an unset one, skips it.
        int share = UtilSharedPreference.getIntValue(mContext, "share");
        if (share == 1) {
            // This tag becomes the fragment tag in showDialogFragment.
            DialogData dialogData = new DialogData("find_new_feed");
            dialogData.setTitle("分享到微信朋友圈");
            dialogData.setMessage("你确定分享到微信朋友圈么？");
            dialogData.setmMsgAlign(1);
            dialogData.setCancleble(true);
            dialogData.setmConcleText(mContext.getString(R.string.cancel_select));
            dialogData.setmConfirmText(mContext.getString(R.string.ensure_select));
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
            // Type 1 is passed to HoloDialogFragment.getInstance to pick its layout.
            showDialogFragment(1, dialogData);

        }
    }

    // 打开分享
    private void openShare(FeedItem feedItem) {
        // Success and cancel both close this screen through finishNormal; an error only shows a
        // toast and leaves the screen open.
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.e("plat", "platform" + platform);
                CommToast.showToast(mContext, "分享到朋友圈成功");
                if (null != mContext) {
                    ScreenSwitch.finishNormal(mContext);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                CommToast.showToast(mContext, "分享到朋友圈失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                CommToast.showToast(mContext, "取消分享到朋友圈");
                if (null != mContext) {
                    ScreenSwitch.finishNormal(mContext);
                }
            }
        };
        ShareInfo shareInfo = new ShareInfo();
        List<ImageItem> images = feedItem.getImages();
        String content = feedItem.getContent();
        String shareUrl = feedItem.getShareUrl();
        // Uses the first image's thumbnail when the feed has images, otherwise a fixed default
        // image.
        if (images.size() > 0) {
            shareInfo.setImg(images.get(0).getThumb());
        } else {
            shareInfo.setImg("http://img.showcase.example/default/show.jpg");
        }
        if (Tools.isNotNull(content)) {
            // Text of 15 or more characters is cut to 15 plus "...". Example: a 20-character post
            // becomes its first 15 characters and "...", and an exactly 15-character post also
            // gets "..."; 14 characters are kept as is.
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
        // With no share URL, the link falls back to the same default address used for the image.
        if (Tools.isNotNull(shareUrl)) {
            shareInfo.setUrl(shareUrl);
        } else {
            shareInfo.setUrl("http://img.showcase.example/default/show.jpg");
        }
        UMImage image = new UMImage(mContext, shareInfo.getImg());
        // Shares to WeChat Moments; both the title and the body get the shortened content, and the
        // link opens the target URL.
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .withMedia(image)
                .withTitle(shareInfo.getContent())
                .withText(shareInfo.getContent())
                .withTargetUrl(shareInfo.getUrl())
                .share();
    }

    /**
     * 通过外部传入DialogData来显示Dialogfragment，适用于不是太复杂的情况<br>
     */
    public DialogFragment showDialogFragment(int type, DialogData dialogData) {
        // Builds a dialog of the given type, shows it under the tag from DialogData and returns it
        // so the caller can dismiss it later.
        HoloDialogFragment mDialogFragment = HoloDialogFragment.getInstance(type);
        mDialogFragment.setDialogData(dialogData);
        mDialogFragment.show(mContext.getSupportFragmentManager(), dialogData.getTag());
        return mDialogFragment;
    }

    /**
     * 取消Dialogfragment
     **/
    public void cancelDialogFragment(HoloDialogFragment mDialogFragment) {
        // Null is ignored, so the click callbacks can pass whatever they receive.
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    // 显示加载环
    private void showLoading() {
        // Built once and reused, so repeated uploads do not stack dialogs.
        if (dialog == null) {
            dialog = MyDialog.getInstance().Loading(mContext, "");
        }
        dialog.show();
    }

    // 回收dialog
    private void recycleDialog() {
        // Only dismisses a dialog that is showing; it is safe to call from any result path and
        // from onDestroy.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    private void initView() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_center_content = (TextView) findViewById(R.id.tv_center_content);
        iv_left_icon = (ImageView) findViewById(R.id.iv_left_icon);
        iv_right_icon = (ImageView) findViewById(R.id.iv_right_icon);
        circleLv_user = (PrivateFeedListView) findViewById(R.id.circleLv_user);
        circleLv_user.setXListViewListener(this);
        // Load more only runs when the user pulls; pull refresh and pull load both call back into
        // onRefresh and onLoadMore.
        circleLv_user.setAutoLoadEnable(false);
        circleLv_user.setPullRefreshEnable(true);
        circleLv_user.setPullLoadEnable(true);
        circleLv_user.setRefreshTime(Tools.getTime());
        cover = circleLv_user.getCover();
        userAvatar = circleLv_user.getUserAvatar();
        userNick = circleLv_user.getUserNick();
        // The adapter starts empty and is filled only through setDatas in refreshData.
        mAdapter = new PrivateDayFeedAdapter(PrivateDayFeedActivity.this);
        circleLv_user.setAdapter(mAdapter);
    }

    // 加载年轮数据
    private void loadData() {
        if (action == 1) {
            page = 1;
        } else {
            page++;
        }
        int uid = Integer.valueOf(User.getInstance().getUid());
        if (nid == 0) {
            CommToast.showToast(mContext, "访问出错咯");
        } else {
            // The owner's page uses getMineFeed, which takes no uid; other users' pages pass nid.
            // Header info is fetched only on refresh, not on load more.
            if (uid == nid) {
                // 个人社区
                if (action == 1) {
                    mFeedNetWork.getFeedInfo(uid);
                }
                mFeedNetWork.getMineFeed(page, limit);
            } else {
                // 他人社区
                if (action == 1) {
                    mFeedNetWork.getFeedInfo(nid);
                }
                mFeedNetWork.getOtherFeed(nid, page, limit);
            }
        }
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        try {
            // After the activity is destroyed, only the refresh indicators and dialog are
            // released; the result is dropped.
            if (isDestroy) {
                // 释放刷新图标
                circleLv_user.stopRefresh();
                circleLv_user.stopLoadMore();
                recycleDialog();
            } else {
                if (!isSuccess) {
                    // Only a failed feed-list load more rolls the page back; failed header or
                    // poster requests leave page as it is.
                    if (action == 0 && (rc.url.equals(URLConstant.FEED_DYNAMIC_MINE) || rc.url.equals(URLConstant.FEED_DYNAMIC_OTHER))) {
                        page--;
                    }
                    circleLv_user.stopRefresh();
                    circleLv_user.stopLoadMore();
                    recycleDialog();
                    LoadFailed();
                } else {
                    if (rc.url.equals(URLConstant.FEED_DYNAMIC_MINE) || rc.url.equals(URLConstant.FEED_DYNAMIC_OTHER)) {
                        SimpleArrayMap<String, Object> map = JsonParseUtils.getPersonalFeed(rt.responseData.toString().trim());
                        String code = "" + map.get("error");
                        String message = "" + map.get("message");
                        // The list is replaced on refresh and extended on load more, with hasAdd
                        // reset before formatting in both cases.
                        if (code.equals("0")) {
                            // 成功
                            List<FeedItem> feedItems = (ArrayList<FeedItem>) map.get("feedItems");
                            // A missing list is taken as the end of the data: the cache for nid is
                            // emptied, pull load is turned off, and the list is rebuilt from what
                            // datas already holds.
                            if (null == feedItems) {
                                // 消除缓存
                                HistoryUtil.savePublishFeeds(mContext, new ArrayList<FeedItem>(), nid);
                                // 到底了,不在自动拉取
                                circleLv_user.setPullLoadEnable(false);
                                refreshData();
                                LoadSuccess();
                            } else {
                                // A refresh drops everything loaded so far, including cached items
                                // and any "today" entry, before adding page 1.
                                if (action == 1) {
                                    page = 1;
                                    datas.clear();
                                }
                                if (action == 0) {
                                    // Load more skips items already present; contains relies on
                                    // FeedItem.equals.
                                    for (int j = 0; j < feedItems.size(); j++) {
                                        FeedItem newItem = feedItems.get(j);
                                        if (!datas.contains(newItem)) {
                                            datas.add(newItem);
                                        }
                                    }
                                } else {
                                    datas.addAll(feedItems);
                                }
                                hasAdd = false;
                                // 格式化数据
                                refreshData();
                            }
                        } else if (code.equals("8080902")) {
                            // Either of these two codes empties the list; the server message is
                            // shown only when the debug flag is on. Other non-zero codes change
                            // nothing.
                            datas.clear();
                            refreshData();
                            if (DYWApplication.getInstance().getIsDebuger()) {
                                CommToast.showToast(mContext, message);
                            }
                        } else if (code.equals("8080901")) {
                            datas.clear();
                            refreshData();
                            if (DYWApplication.getInstance().getIsDebuger()) {
                                CommToast.showToast(mContext, message);
                            }
                        }
                    } else if (rc.url.equals(URLConstant.FEED_INFO)) {
                        // Updates only the header fields that are present, then caches the whole
                        // FeedInfo under nid for getCache.
                        SimpleArrayMap<String, Object> map = JsonParseUtils.getFeedInfo(rt.responseData.toString().trim());
                        String code = "" + map.get("error");
                        String message = "" + map.get("message");
                        if (code.equals("0")) {
                            FeedInfo feedInfo = (FeedInfo) map.get("feedInfo");
                            if (null != feedInfo) {
                                if (Tools.isNotNull(feedInfo.getNickname())) {
                                    userNick.setText(feedInfo.getNickname());
                                }
                                if (Tools.isNotNull(feedInfo.getAvatar())) {
                                    Tools.getImage(mContext, userAvatar, feedInfo.getAvatar(), mContext.getResources().getDrawable(R.mipmap.defaultpic));
                                }
                                if (Tools.isNotNull(feedInfo.getCover())) {
                                    Tools.getImageFitXY(mContext, cover, feedInfo.getCover(), mContext.getResources().getDrawable(R.drawable.default_bg));
                                }
                                //缓存feedinfo
                                HistoryUtil.saveFeedInfo(mContext, feedInfo, nid);
                            }
                        } else {
                            if (DYWApplication.getInstance().getIsDebuger()) {
                                CommToast.showToast(mContext, message);
                            }
                        }
                    } else if (rc.url.equals(URLConstant.FEED_POSTER_SET)) {
                        // Builds the cached header from the returned cover URL plus the current
                        // user's avatar, nickname and uid, caches it under nid and posts
                        // RefreshEvent type 2.
                        SimpleArrayMap<String, Object> map = JsonParseUtils.getPost(rt.responseData.toString().trim());
                        String code = "" + map.get("error");
                        String message = "" + map.get("message");
                        if (code.equals("0")) {
                            FeedInfo feedInfo = new FeedInfo();
                            String url = (String) map.get("url");
                            feedInfo.setCover(url);
                            feedInfo.setAvatar(User.getInstance().userInfo.getAvatar());
                            feedInfo.setNickname(User.getInstance().userInfo.getNickname());
                            feedInfo.setUid(Integer.valueOf(User.getInstance().getUid()));
                            if (Tools.isNotNull(url)) {
                                Tools.getImageFitXY(mContext, circleLv_user.getCover(), url, mContext.getResources().getDrawable(R.drawable.default_bg));
                            }
                            // 更新封面缓存
                            HistoryUtil.saveFeedInfo(mContext, feedInfo, nid);
                            // 发送刷新通知
                            EventBus.getDefault().post(new RefreshEvent(2));
                        } else {
                            if (DYWApplication.getInstance().getIsDebuger()) {
                                CommToast.showToast(mContext, message);
                            }
                        }
                        // The upload dialog is dismissed whether the server accepted the cover or
                        // not.
                        recycleDialog();
                    }
                }
            }
        } catch (JSONException e) {
            // 释放刷新图标
            circleLv_user.stopRefresh();
            circleLv_user.stopLoadMore();
            recycleDialog();
            e.printStackTrace();
            Loger.e(TAG, e.getMessage());
            // In debug builds the raw response body is appended to the parse-error toast.
            String s = "数据解析错误";
            if (DYWApplication.getInstance().getIsDebuger()) {
                s = s + ":" + rt.responseData.toString();
            }
            CommToast.showToast(mContext, s);
        } catch (IOException e) {
            // 释放刷新图标
            circleLv_user.stopRefresh();
            // Cache write errors in the success path only stop the refresh indicators and dialog;
            // no toast is shown.
            circleLv_user.stopLoadMore();
            recycleDialog();
            e.printStackTrace();
        }
    }

    // 更新数据
    private void refreshData() {
        // Rebuilds the adapter's day groups from datas. It sets each item's type, may insert the
        // "today" entry, groups items by date string, sorts the groups, updates pull-load state
        // and writes datas to the cache.
        List<DayFeedItem> dayFeedItems = new ArrayList<>();
        if (datas.size() > 0) {
            for (FeedItem item : datas) {
                // Type rules: shareType above 1 gives 6; no images with text gives 1; 1, 2 or 3
                // images give 2, 3 or 4; 4 to 9 images give 5; more than 9 leave the type
                // unchanged.
                if (item.getShareType() > 1) {
                    // 分享
                    item.setFeedType(6);
                } else if (!item.hasImages()) {
                    // 纯文字
                    if (Tools.isNotNull(item.getContent())) {
                        item.setFeedType(1);
                    } else {
                        // 既无图片也无文字
                        hasAdd = true;
                    }
                } else {
                    int size = item.getImages().size();
                    switch (size) {
                        case 1:
                            // 1图
                            item.setFeedType(2);
                            break;
                        case 2:
                            // 2图
                            item.setFeedType(3);
                            break;
                        case 3:
                            // 3图
                            item.setFeedType(4);
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            // 4-9图
                            item.setFeedType(5);
                            break;
                        default:
                            break;
                    }
                }

                // On the owner's page, only the first item reached while hasAdd is false is
                // checked. If it was created today, a type-0 entry with the same time goes to
                // index 0. The loop's snapshot does not visit that new entry, and hasAdd stays
                // true either way.
                if (nid == Integer.valueOf(User.getInstance().getUid()) && !hasAdd) {
                    hasAdd = true;
                    String dayStr = DatasUtil.getDay(item.getCreateTime(), true);
                    if ("今天".equals(dayStr)) {
                        FeedItem toDayFeedItem = new FeedItem();
                        toDayFeedItem.setCreateTime(item.getCreateTime());
                        toDayFeedItem.setFeedType(0);
                        datas.add(0, toDayFeedItem);
                    }
                }
            }
        } else {
            // An empty list on the owner's page still gets a type-0 entry stamped with the current
            // time, so the list has something to show for today.
            if (nid == Integer.valueOf(User.getInstance().getUid())) {
                // 空,添加初始化控件
                hasAdd = true;
                FeedItem toDayFeedItem = new FeedItem();
                toDayFeedItem.setCreateTime(System.currentTimeMillis());
                toDayFeedItem.setFeedType(0);
                datas.add(0, toDayFeedItem);
            }
        }
        // 以下对时间进行处理
        Map<String, CopyOnWriteArrayList<FeedItem>> feedMap = new HashMap<>();
        for (int i = 0; i < datas.size(); i++) {
            String dayStr = DatasUtil.getDateFromMilliseconds(datas.get(i).getCreateTime());
            if (!feedMap.containsKey(dayStr)) {
                CopyOnWriteArrayList<FeedItem> items = new CopyOnWriteArrayList<>();
                items.add(datas.get(i));
                feedMap.put(dayStr, items);
            } else {
                feedMap.get(dayStr).add(datas.get(i));
            }
        }
        // HashMap order is arbitrary, so the groups are sorted afterwards rather than relying on
        // this loop.
        Iterator<Map.Entry<String, CopyOnWriteArrayList<FeedItem>>> it = feedMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, CopyOnWriteArrayList<FeedItem>> entry = it.next();
            CopyOnWriteArrayList<FeedItem> items = entry.getValue();
            DayFeedItem dayFeedItem = new DayFeedItem();
            // A group's time and id both come from its first item, which keeps the order it had in
            // datas.
            dayFeedItem.setTime(items.get(0).getCreateTime());
            dayFeedItem.setId(DatasUtil.getDayId(items.get(0).getCreateTime()));
            dayFeedItem.setFeedItems(items);
            dayFeedItems.add(dayFeedItem);
        }
        // The sort followed by the reverse shows groups in the reverse of DayFeedItem's natural
        // order.
        Collections.sort(dayFeedItems);
        Collections.reverse(dayFeedItems);
        // 刷新
        mAdapter.setDatas(dayFeedItems);
        LoadSuccess();
        // 释放刷新图标
        circleLv_user.stopRefresh();
        circleLv_user.stopLoadMore();
        // The load-more decision counts everything in datas, the type-0 entry included. Example:
        // page 2 with limit 10 gives a threshold of 20, so 17 items turn pull load off and 20 or
        // more turn it on.
        if (datas.size() < page * limit) {
            circleLv_user.setPullLoadEnable(false);
        } else {
            circleLv_user.setPullLoadEnable(true);
        }
        if (action == 1) {
            // Scrolling to the top is posted so it runs after the list has taken the new adapter
            // data; it only happens on refresh.
            circleLv_user.postDelayed(new Runnable() {
                @Override
                public void run() {
                    circleLv_user.setSelection(0);
                }
            }, 1);
        }
        //缓存feeds
        refreshCache(datas);
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh sets action to 1, so loadData restarts at page 1.
        LoadMsg(1);
    }

    @Override
    public void onLoadMore() {
        // Pull-up sets action to 0, so loadData asks for the next page.
        LoadMsg(0);
    }


    /**
     * Stores the mode before loading, because loadData and response() both read action.
     */
    protected void LoadMsg(int _action) {
        action = _action;
        loadData();
    }


    @Override
    protected void onDestroy() {
        // Removing the listener keeps late responses from calling back into this finished screen;
        // the temporary image directory is then cleared.
        if (mFeedNetWork != null) {
            mFeedNetWork.setCallBackResponseListener(null);
        }
        recycleDialog();
        ImageUtils.clearDirectory(new File(ImageUtils.saveDir));
        super.onDestroy();
    }

    /**
     * Cache write failures are printed and ignored, so the screen keeps working without a cache.
     */
    private void refreshCache(List<FeedItem> datas) {
        try {
            HistoryUtil.savePublishFeeds(mContext, datas, nid);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    @Subscribe
    public void onEvent(BaseEvent event) {
        // RefreshEvent type 1 removes the feed with the event's id from the cache and rebuilds the
        // list; TakePicEvent type 1 crops the image at the event's path for the cover.
        if (event instanceof RefreshEvent) {
            RefreshEvent refreshEvent = (RefreshEvent) event;
            int type = refreshEvent.getType();
            int id = refreshEvent.getId();
            if (type == 1) {//动态列表删除
                try {
                    List<FeedItem> publishFeeds = HistoryUtil.getPublishFeeds(mContext, nid);
                    if (publishFeeds.size() > 0) {
                        // If several cached items share the id, the last one is removed. If none
                        // matches, remove is given a fresh FeedItem instead.
                        FeedItem toDeleteItem = new FeedItem();
                        for (FeedItem item : publishFeeds) {
                            if (item.getId() == id) {
                                toDeleteItem = item;
                            }
                        }
                        publishFeeds.remove(toDeleteItem);
                        //同步feed缓存
                        HistoryUtil.savePublishFeeds(mContext, publishFeeds, nid);
                        // The list is rebuilt from the updated cache rather than edited in place,
                        // so items loaded but not yet cached are not kept.
                        datas.clear();
                        datas.addAll(publishFeeds);
                        hasAdd = false;
                        // 格式化数据
                        refreshData();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (event instanceof TakePicEvent) {
            TakePicEvent takePicEvent = (TakePicEvent) event;
            // Other TakePicEvent types, and empty paths, are ignored.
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
