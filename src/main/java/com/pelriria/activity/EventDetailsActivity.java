/*
 * Shows one show event's details: onCreate reads the "isCharity" and "id" extras and closes the
 * screen if either is missing, then initView and setAdapter bind the views and start the details
 * request. Each network result comes back through response(), which picks a branch by request URL.
 * A successful details response fills the header and detail views in setData and then requests the
 * first page of participants, and only that second response marks loading as successful. Button
 * clicks lead to joining, quitting, managing, sharing, the ranking list or a QR code dialog. The
 * dialogs are built on first use and then reused, and onActivityResult either closes this screen
 * or reloads the details, depending on which screen returned.
 */
package com.pelriria.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.EventDetailsReceycleAdapter;
import com.pelriria.adapter.RankingAdapter;
import com.pelriria.app.ZingCodeManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.EventDetails;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.PullToZoomListView;
import com.pelriria.customview.pullableview.PullToRefreshLayout;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UmengTools;

import java.util.ArrayList;

/**
* @ClassName: EventDetailsActivity
* @Description: 活动详情页面
 */
public class EventDetailsActivity extends LoadActivity {
    /**
     * Only "0" and "1" are handled, in setAdapter and setData; any other value leaves the title,
     * ranking label, donation views and supporter line as the layout left them.
     */
    private String isCharity = "";// 0：非公益活动；1：公益活动
    /**
     * Request code for opening the ranking screen; when that screen returns RESULT_OK,
     * onActivityResult closes this screen too.
     */
    public static int EVENT_DETAILS = 10011;
    private String id = "";// 秀场活动id
    /**
     * Empty until setData copies it from the loaded details; the share click sends it as the link.
     */
    private String share_url = "";
    // 布局组件
    private ImageView img_back;// 返回图标
    private TextView tv_title;// 标题
    private AdvocacyShowNetWork netWork;
    private Button btn_event, exit_event, manage_event;
    // 活动详情头部组件
    private LinearLayout donation_lin;
    private TextView donation_lines;
    private LinearLayout next_rigt;
    private ImageView banner;
    private TextView name;
    private TextView donation_money;
    private TextView voteCount;
    private TextView personCount;
    private TextView summary;
    private TextView votePersonCount;
    private TextView event_detail, showranking_name;
    private FrameLayout frame_list;
    private TextView right_text;
    private ImageView right_img;
    // 活动详情组件
    private TextView event_detail_summary;
    private TextView event_detail_joinEndTime;
    private TextView event_detail_endTime;
    private TextView event_detail_startTime;
    private TextView event_detail_name;
    private LinearLayout event_detail_qrcode;
    // 活动详情List列表
    private RecyclerView recyclerview;
    private EventDetailsReceycleAdapter adapter;
    private PullToZoomListView listview;
    // 活动详情对象
    private EventDetails eventDetails;
    private ArrayList<EventDetails.EventPeople> list;
    private RankingAdapter rankAdapter;
    /* 跳转标记 */
    private static final int MANAGE_SHOW_ACTIVITY = 1001;
    // 请求分页数据的标记配置
    private int page = 1;
    private int limit = 5;
    /**
     * Each dialog is created the first time it is needed and is shown again on later calls instead
     * of being rebuilt.
     */
    private Dialog dialog, tostDialog, exitDialog, showProgress, showDialog;
    /**
     * QR code image made by showDialog; it is recycled in onDestroy.
     */
    private Bitmap bitmap;
    /**
     * Copied from the details in setData: 0 hides the manage button, 1 or 2 shows it, and any
     * other value closes the screen.
     */
    private int manageStatus;
    private Context mContext;

    @Override
    public void reLoad() {
        // Puts the screen back into its loading state and sends the details request again.
        Loading();
        setShowCharity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overload that takes the page layout and a header layout; the header views found in
        // initView come from the second one.
        setContentView(R.layout.activity_eventdetail, R.layout.eventdetail_head);
        mContext = this;
        Bundle bundle = this.getIntent().getExtras();
        // Without extras there is no event to load, so the screen closes right away.
        if (bundle == null) {
            ScreenSwitch.finish(this);
        } else {
            UmengTools.onEvent(mContext, "show_click");
            isCharity = bundle.getString("isCharity");
            id = bundle.getString("id");
            // Both values are needed, isCharity for the layout choice and id for every request, so
            // the screen closes when Tools.isNull flags either one.
            if (Tools.isNull(isCharity) || Tools.isNull(id)) {
                ScreenSwitch.finish(this);
            } else {
                initView();
            }
        }
    }

    /**
     * 初始化布局组件
     */
    private void initView() {
        PullToRefreshLayout refreshView = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        // Pull-to-refresh and load-more are both turned off, so this layout never triggers its own
        // reloads.
        refreshView.setOnRefresh(false);
        refreshView.setOnLoadMore(false);
        right_text = (TextView) findViewById(R.id.right_text);
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenSwitch.finish(EventDetailsActivity.this);
            }
        });
        right_img = (ImageView) findViewById(R.id.right_img);
        right_img.setImageDrawable(getResources().getDrawable(R.mipmap.share_img));
        // The share icon stays hidden until a details response succeeds, which keeps sharing from
        // starting with empty name, image and link.
        right_img.setVisibility(View.GONE);
        right_img.setOnClickListener(this);
        TpisViewConfig viewConfig = new TpisViewConfig(mContext);
        // The network layer's own loading overlay is off; the only progress dialog is the one
        // showProgress opens while quitting.
        viewConfig.isShowLoading = false;
        // Results of every request made through netWork come back to this activity's response().
        netWork = new AdvocacyShowNetWork(mContext, this, viewConfig);
        // 头部布局组件
        donation_lin = (LinearLayout) findViewById(R.id.donation_lin);
        donation_lines = (TextView) findViewById(R.id.donation_lines);
        showranking_name = (TextView) findViewById(R.id.showranking_name);
        btn_event = (Button) findViewById(R.id.btn_event);
        exit_event = (Button) findViewById(R.id.exit_event);
        manage_event = (Button) findViewById(R.id.manage_event);
        next_rigt = (LinearLayout) findViewById(R.id.next_rigt);
        banner = (ImageView) findViewById(R.id.banner);
        name = (TextView) findViewById(R.id.name);
        donation_money = (TextView) findViewById(R.id.donation_money);
        voteCount = (TextView) findViewById(R.id.voteCount);
        personCount = (TextView) findViewById(R.id.personCount);
        summary = (TextView) findViewById(R.id.summary);
        votePersonCount = (TextView) findViewById(R.id.votePersonCount);
        event_detail = (TextView) findViewById(R.id.event_detail);
        frame_list = (FrameLayout) findViewById(R.id.frame_list);

        // 活动详情布局组件添加数据
        event_detail_summary = (TextView) findViewById(R.id.event_detail_summary);// 活动描述
        event_detail_joinEndTime = (TextView) findViewById(R.id.event_detail_joinEndTime);// 报名截止时间
        event_detail_endTime = (TextView) findViewById(R.id.event_detail_endTime);// 活动结束时间
        event_detail_startTime = (TextView) findViewById(R.id.event_detail_startTime);// 活动开始时间
        event_detail_name = (TextView) findViewById(R.id.event_detail_name);// 活动名称
        event_detail_qrcode = (LinearLayout) findViewById(R.id.event_detail_qrcode);// 活动二维码组件

        /* 设置按钮 */
        btn_event.setOnClickListener(this);
        exit_event.setOnClickListener(this);
        manage_event.setOnClickListener(this);
        next_rigt.setOnClickListener(this);
        event_detail_qrcode.setOnClickListener(this);
        frame_list.setOnClickListener(this);

        // recycle单行布局列表
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager recyclerviewlinearLayout = new LinearLayoutManager(mContext);
        // Participants are shown in one horizontal row.
        recyclerviewlinearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(recyclerviewlinearLayout);

        /* 设置Adapter */
        setAdapter();
    }

    /**
     * 初始化适配器
     */
    private void setAdapter() {
        // 初始化对象
        eventDetails = new EventDetails();
        // Starts empty and is filled by adapter.refrushData when the participant list arrives.
        list = new ArrayList<EventDetails.EventPeople>();
        // A tap on any participant opens the full ranking; the position is not used.
        adapter = new EventDetailsReceycleAdapter(mContext, list, new EventDetailsReceycleAdapter.OnItemClickListening() {
            @Override
            public void onClick(View v, int position) {
                gotoRanking();
            }
        });

        // 设置适配器
        recyclerview.setAdapter(adapter);

        // Picks the normal or charity variant of the title and ranking label; only the charity
        // variant shows the donation row and its divider.
        if (isCharity.equals("0")) {
            donation_lin.setVisibility(View.GONE);
            donation_lines.setVisibility(View.GONE);
            tv_title.setText(getString(R.string.main_show));
            showranking_name.setText(getResources().getString(R.string.show_ranking));
        } else if (isCharity.equals("1")) {
            donation_lin.setVisibility(View.VISIBLE);
            donation_lines.setVisibility(View.VISIBLE);
            tv_title.setText(getString(R.string.main_show_gongyi));
            showranking_name.setText(getResources().getString(R.string.benefit_ranking));
        }

        // First details request; its reply lands in response() under GET_SHOWDETAILCHARITY.
        setShowCharity();
    }

    /**
     * 跳转到 排行列表
     */
    public void gotoRanking() {
        UmengTools.onEvent(mContext, "RankList");
        Bundle bundle = new Bundle();
        bundle.putString("isCharity", isCharity);
        bundle.putString("id", id);// 活动ID
        // These counts come from whatever eventDetails holds at click time, which is still the
        // empty object created in setAdapter if the details have not loaded.
        bundle.putString("votePersonCount", eventDetails.getVotePersonCount());// 支持者人数
        bundle.putString("participantCount", eventDetails.getParticipantCount());// 梦想代言人数
        // Started with EVENT_DETAILS so that a RESULT_OK from the ranking screen also closes this
        // one.
        ScreenSwitch.switchActivity(mContext, ShowRankingActivity.class, bundle, EVENT_DETAILS);
    }

    /**
     * 加载活动详情数据
     */
    private void setShowCharity() {
        // 配置请求参数
        if (User.getInstance().ISLOGIN) {
            netWork.showdetailcharity(User.getInstance().getUid(), id);
        } else {
            netWork.showdetailcharity(null, id);
        }
    }

    /**
     * 请求活动排行列表，每页 limit 条
     */
    private void setEventList() {
        // Page and limit are sent as strings, e.g. "1" and "5".
        netWork.shownoncharitylist(id, "" + page, "" + limit);
    }

    @Override
    public void onClick(View view) {
        // One bundle serves every case; the join and share branches clear it before filling it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.next_rigt:
                gotoRanking();
                break;
            case R.id.frame_list:
                gotoRanking();
                break;
            case R.id.event_detail_qrcode:
                // The QR dialog opens only when the loaded details carry a code string.
                if (eventDetails.getQrcod() != null) {
                    showDialog(eventDetails.getQrcod());
                }
                break;
            case R.id.btn_event:
                // Joining is offered only when the details report isParticipated as "0".
                if (!(eventDetails.getIsParticipated().equals("")) &&
                        eventDetails.getIsParticipated().equals("0")) {
                    // 调转到加入活动界面
                    if (User.getInstance().ISLOGIN) {
                        // Users with a role below 2 cannot join and get the prompt dialog, which
                        // can open the H5 create page.
                        if (User.getInstance().userInfo.getRole() >= 2) {
                            bundle.clear();
                            bundle.putString("id", id);
                            // The JOINSHOW request code is checked in onActivityResult to show the
                            // join success dialog.
                            ScreenSwitch.switchActivity(mContext, JoinShowActivity.class, bundle, JoinShowActivity.JOINSHOW);
                        } else {
                            tostDialog(getString(R.string.event_detail_toastDialog));
                        }
                    } else {
                        // Guests go to login without a request code, so nothing comes back to
                        // onActivityResult from there.
                        ScreenSwitch.switchActivity(mContext, LoginActivity.class, null);
                    }
                }
                break;
            case R.id.exit_event:
                exitDialog(getString(R.string.event_detail_exitDialog));
                break;
            case R.id.manage_event:
                bundle.putString("showId", id);
                // Opened with MANAGE_SHOW_ACTIVITY; onActivityResult reloads the details only when
                // this screen returns a result other than RESULT_OK.
                ScreenSwitch.switchActivity(mContext, ManageShowActivity.class, bundle, MANAGE_SHOW_ACTIVITY);
                break;
            case R.id.right_img:
                UmengTools.onEvent(mContext, "ShareShow");
                bundle.clear();
                bundle.putString("img", eventDetails.getImg());// 分享图片地址
                bundle.putString("name", eventDetails.getName());// 分享标题
                bundle.putString("url", share_url);// 分享链接
                bundle.putString("content", eventDetails.getDescription());// 分享描述
                bundle.putString("show_id", id);// 秀场活动ID
                bundle.putString("is_charity", isCharity);// 是否是公益活动（官方秀场），0=否，1=是
                // The WxShareActivity is started without a request code, so sharing never returns
                // a result here.
                bundle.putInt("type", 10003); // 分享的类别 10003秀场模式；
                ScreenSwitch.startActivity(this, WxShareActivity.class, bundle);
                break;
        }
    }

    /**
     * 角色权限不足时的提示对话框
     *
     * @param string
     */
    private void tostDialog(String string) {
        // The message is applied only when the dialog is first built; later calls show the same
        // dialog with its first text.
        if (tostDialog != null) {
            if (!tostDialog.isShowing()) {
                tostDialog.show();
            }
        } else {
            tostDialog = MyDialog
                    .getInstance()
                    .draftPayShowDialog(mContext, string,
                            new MyDialog.OnDialogClickListener() {

                                @Override
                                public void onRightClickListener(View view) {
                                    // The right button closes the prompt and opens the H5 create
                                    // page in WebActivity, with a yellow theme and empty post
                                    // data.
                                    tostDialog.cancel();
                                    // 跳转到H5页面
                                    Bundle bundle = new Bundle();
                                    bundle.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
                                    bundle.putString(WebActivity.URL, H5URLConstant.H5_CREATE);
                                    bundle.putString(WebActivity.POST_DATA, "");
                                    bundle.putString(WebActivity.TITLE_TEXT, H5URLConstant.H5_CREATE_TITLE);
                                    ScreenSwitch.switchActivity(mContext,
                                            WebActivity.class, bundle);
                                }

                                @Override
                                public void onLeftClickListener(View view) {
                                    tostDialog.cancel();
                                }

                                @Override
                                public void onOtherClickListener(View view) {
                                    tostDialog.cancel();
                                }
                            });
            // Tapping outside the dialog cancels it, the same as the left or other buttons.
            tostDialog.setCanceledOnTouchOutside(true);
            tostDialog.show();
        }
    }

    /**
     * 退出活动对话框
     */
    private void exitDialog(String string) {
        // Like tostDialog, the confirm dialog is built once and keeps its first message.
        if (exitDialog != null) {
            if (!exitDialog.isShowing()) {
                exitDialog.show();
            }
        } else {
            exitDialog = MyDialog
                    .getInstance()
                    .draftPayShowDialog(mContext, string,
                            new MyDialog.OnDialogClickListener() {

                                @Override
                                public void onRightClickListener(View view) {
                                    // Confirming closes the dialog, shows a progress dialog and
                                    // sends the quit request, whose reply is handled under
                                    // GET_QUITAPPLY in response().
                                    exitDialog.cancel();
                                    showProgress();
                                    // 调用退出活动的接口
                                    netWork.quitApply(
                                            User.getInstance().getUid(), id, "",
                                            User.getInstance().getSign());
                                }

                                @Override
                                public void onLeftClickListener(View view) {
                                    exitDialog.cancel();
                                }

                                @Override
                                public void onOtherClickListener(View view) {
                                    exitDialog.cancel();
                                }
                            });
            exitDialog.setCanceledOnTouchOutside(true);
            exitDialog.show();
        }
    }

    /**
     * Creates the loading dialog on first use and reuses it after that; because it can be
     * cancelled by touching outside, a reply may arrive after it is already gone.
     */
    public void showProgress() {
        if (showProgress != null) {
            if (!showProgress.isShowing()) {
                showProgress.show();
            }
        } else {
            showProgress = MyDialog.getInstance().Loading(mContext, null);
            showProgress.setCanceledOnTouchOutside(true);
            showProgress.show();
        }
    }

    /**
     * Does nothing when the progress dialog was never created, so response() can call it after any
     * request.
     */
    public void cancelProgress() {
        if (showProgress != null) {
            showProgress.cancel();
        }
    }

    /**
     * The QR bitmap is made once at 400 by 400 pixels; later calls show the same dialog and image
     * no matter what str is passed.
     */
    private void showDialog(String str) {
        if (showDialog != null) {
            if (!showDialog.isShowing()) {
                showDialog.show();
            }
        } else {
            bitmap = ZingCodeManager.createQRImage(str, 400, 400);
            showDialog = MyDialog
                    .getInstance()
                    .addDraftQrcodeDialog(
                            mContext,
                            bitmap,
                            new MyDialog.OnDialogClickListener() {

                                // The right and left buttons do nothing here; only the other
                                // button or a tap outside closes the QR dialog.
                                @Override
                                public void onRightClickListener(View v) {
                                }

                                @Override
                                public void onLeftClickListener(View v) {
                                }

                                @Override
                                public void onOtherClickListener(View v) {
                                    showDialog.cancel();
                                }
                            });
            showDialog.setCanceledOnTouchOutside(true);
            showDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, a return from ranking closes this screen and a return from joining shows
        // the success dialog; any other result reloads only when it comes from the manage screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == EVENT_DETAILS) {
                ScreenSwitch.finish(this);
            } else if (requestCode == JoinShowActivity.JOINSHOW) {
                // 报名成功
                if (!isFinishing()) {
                    dialog = MyDialog
                            .getInstance()
                            .addShowShowDialog(
                                    false,
                                    mContext,
                                    getString(R.string.add_show_issuccess),
                                    new MyDialog.OnDialogClickListener() {

                                        @Override
                                        public void onRightClickListener(
                                                View v) {
                                            dialog.cancel();
                                        }

                                        @Override
                                        public void onLeftClickListener(View v) {
                                            dialog.cancel();
                                        }

                                        @Override
                                        public void onOtherClickListener(View v) {
                                            dialog.cancel();
                                        }
                                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    // Reloads the details so isParticipated and the join and exit buttons match
                    // the new state.
                    setShowCharity();

                }
            }

        } else if (requestCode == MANAGE_SHOW_ACTIVITY) {
            setShowCharity();
        }
    }

    /**
     * Fills every header and detail view from one details object, then sets which of the join,
     * exit and manage buttons are visible; each later rule can hide a button that an earlier rule
     * showed.
     */
    private void setData(EventDetails eve) {
        manageStatus = eve.getManageStatus();
        share_url = eve.getShare_url(); // 分享链接
        // 设置活动Banner图
        Tools.getImage(mContext, banner, eve.getImg(), getResources().getDrawable(R.mipmap.event_btg));
        // 活动名称
        name.setText(eve.getName());
        // 梦想基金
        donation_money.setText(Html.fromHtml("&nbsp;<font color='#ff8508'>" + eve.getMoney() + "</font>&nbsp;元"));
        // 获得票数
        voteCount.setText(Html.fromHtml("&nbsp;<font color='#ff8508'>" + eve.getVoteCount() + "</font>&nbsp;票"));
        // 陪伴人数
        personCount.setText(Html.fromHtml("&nbsp;<font color='#ff8508'>" + eve.getPersonCount() + "</font>&nbsp;人"));
        // 活动详情概述
        summary.setText(eve.getSummary());
        // 支持人数
        String sText = "";
        // The supporter line has a wording for each of the two event types; for any other
        // isCharity value sText stays empty and the view is cleared.
        if (isCharity.equals("0")) {
            sText = "共&nbsp;<font color='#ff9900'>" + eve.getParticipantCount() + "&nbsp;</font>&nbsp;位梦想代言人和&nbsp;<font color='#ff9900'>" + eve.getVotePersonCount() + "&nbsp;</font>&nbsp;位支持者";
        } else if (isCharity.equals("1")) {
            sText = "感谢&nbsp;<font color='#ff9900'>" + eve.getParticipantCount() + "&nbsp;</font>&nbsp;位爱心传播者和&nbsp;<font color='#ff9900'>" + eve.getVotePersonCount() + "&nbsp;</font>&nbsp;位朋友";
        }
        // Html.fromHtml turns the nbsp entities into spaces and the font tags into orange spans,
        // e.g. counts 3 and 12 read as three spokespeople and twelve supporters with the numbers
        // colored.
        votePersonCount.setText(Html.fromHtml(sText));
        // 活动奖品详情
        event_detail.setText(eve.getPrize());
        // 活动描述
        event_detail_summary.setText(eve.getDescription());
        // 时间戳以秒为单位，乘以 1000 转为毫秒
        event_detail_joinEndTime.setText(Tools.getShowGroupInvalidTime(Long.valueOf(eve.getJoinEndTime()) * 1000l));
        // Long.valueOf throws on text that is not a number; the exception reaches the catch in
        // response(), which marks loading as failed and shows the server error toast.
        event_detail_endTime.setText(Tools.getShowGroupInvalidTime(Long.valueOf(eve.getEndTime()) * 1000l));
        event_detail_startTime.setText(Tools.getShowGroupInvalidTime(Long.valueOf(eve.getStartTime()) * 1000l));
        // 活动名称
        event_detail_name.setText(eve.getName());

        // Participation decides between join and exit; a value other than "0" or "1" leaves both
        // buttons as they were.
        if (eve.getIsParticipated().equals("0")) {
            exit_event.setVisibility(View.GONE);
            btn_event.setVisibility(View.VISIBLE);
        } else if (eve.getIsParticipated().equals("1")) {
            btn_event.setVisibility(View.GONE);
            exit_event.setVisibility(View.VISIBLE);
        }
        // 判断用户是否是活动的管理人员
        if ((manageStatus + "").equals("0")) {
            manage_event.setVisibility(View.GONE);
        } else if (!(manageStatus + "").equals("1") && !(manageStatus + "").equals("2")) {
            CommToast.showToast(mContext, "活动不正确");
            ScreenSwitch.finish(this);
            // Returning here skips the sign and status rules below, because the screen is closing.
            return;
        } else {
            manage_event.setVisibility(View.VISIBLE);
            exit_event.setVisibility(View.GONE);
            btn_event.setVisibility(View.GONE);
        }
        // A sign status of 0 hides the join button even when the user has not joined yet.
        if (eve.getSign_status() == 0) {
            btn_event.setVisibility(View.GONE);
        }
        // 状态为 3 时隐藏退出和管理按钮
        if (eve.getStatus() == 3) {
            exit_event.setVisibility(View.GONE);
            manage_event.setVisibility(View.GONE);
        }
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        // 取消进度条
        cancelProgress();
        if (isSuccess) {
            try {

                // The reply is routed by the request URL, since details, participant list and quit
                // all come back through this one method.
                if (rc.url.equals(URLConstant.GET_SHOWDETAILCHARITY)) {
                    // 获取数据解析
                    SimpleArrayMap<String, Object> map = AdvocacyShowJson.getEventDetails(rt.responseData.toString()
                            .trim());
                    // The error value is unboxed from the parsed map; a missing key throws, and
                    // the catch below handles it.
                    int error = (int) map.get("error");
                    String message = map.get("message") + "";
                    if (error == 0) {
                        // 取得加载数据
                        eventDetails = (EventDetails) map.get("eventDetails");
                        right_img.setVisibility(View.VISIBLE);
                        setData(eventDetails);
                        // The participant list is requested only after the details succeed, so the
                        // two requests always run one after the other.
                        setEventList();
                    } else {
                        LoadFailed();
                        // Only this error code shows the server's message; any other error just
                        // marks loading as failed.
                        if (error == 9070801) {
                            CommToast.showToast(mContext, message);
                        }
                    }
                } else if (rc.url.equals(URLConstant.GET_SHOWNONCHARITYLIST)) {
                    SimpleArrayMap<String, Object> map = AdvocacyShowJson.getEventDetailsList(rt.responseData.toString()
                            .trim());
                    int error = (int) map.get("error");
                    String message = map.get("message") + "";
                    if (error == 0) {
                        // Loading is marked successful only here, when the second of the two
                        // requests succeeds.
                        LoadSuccess();
                        // 获取列表
                        list = (ArrayList<EventDetails.EventPeople>) map.get("list");
                        if (list != null) {
                            // The extra ranking link is hidden when more than 4 people are listed,
                            // e.g. a full page of 5 hides it while 3 people keep it visible.
                            if (list.size() > 4) {
                                frame_list.setVisibility(View.GONE);
                            } else {
                                frame_list.setVisibility(View.VISIBLE);
                            }
                            // The new list is passed to the adapter, replacing the empty one it
                            // was created with.
                            adapter.refrushData(list);
                        } else {
                            LoadFailed();
                        }
                    } else {
                        LoadFailed();
                        // As with the details error, only this code shows the server message.
                        if (error == 9070701) {
                            CommToast.showToast(mContext, message);
                        }
                    }

                } else if (rc.url.equals(URLConstant.GET_QUITAPPLY)) {
                    SimpleArrayMap<String, Object> map = AdvocacyShowJson.addJoin(rt.responseData.toString()
                            .trim());
                    int error = (int) map.get("error");
                    String message = map.get("message") + "";

                    cancelProgress();
                    // A successful quit shows a toast and reloads the details so the exit button
                    // is replaced by the join button.
                    if (error == 0) {
                        CommToast.showToast(mContext, getString(R.string.event_detail_exitToast));
                        setShowCharity();
                    } else {
                        CommToast.showToast(mContext, message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed quit reply leaves the already shown page as it is and only shows the
                // error toast.
                if (!rc.url.equals(URLConstant.GET_QUITAPPLY)) {
                    LoadFailed();
                }
                CommToast.showToast(mContext, this.getResources().getString(R.string.server_error));
            }
        } else {
            // A failed request of any kind, quit included, switches the screen to its load-failed
            // state.
            LoadFailed();
        }
    }

    @Override
    protected void onDestroy() {
        if (netWork != null) {
            // Replies that arrive after the screen is destroyed no longer reach response().
            netWork.setCallBackResponseListener(null);
        }
        // The QR bitmap is freed only if one was made and it has not been recycled yet.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }
}
