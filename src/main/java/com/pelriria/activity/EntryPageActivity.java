/*
 * Shows one participant's entry in a show or charity event: a header with the participant's
 * details, a horizontal row of supporters, an event summary and a paged list of vote records, with
 * buttons to vote, join, quit, manage or share. The first load runs as a chain through response():
 * participant info, then supporters, then the first vote-record page, then event details, where
 * each step starts the next only while showFlag is still true. Pull-to-refresh and a successful
 * free vote clear showFlag and send their requests side by side instead. The isCharity extra, "0"
 * or "1", picks the info request, the wording and the paid-vote path throughout.
 */
package com.pelriria.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.EntryPageAdapter;
import com.pelriria.adapter.EventDetailsGridViewAdapter;
import com.pelriria.app.ActivityManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.EntryPage;
import com.pelriria.bean.EventDetails;
import com.pelriria.bean.VoteSucceedInfo;
import com.pelriria.bean.WXpayReq;
import com.pelriria.comm.CommToast;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.EventNetWork;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UmengTools;
import com.pelriria.wxapi.WeiXinPresenter;
import com.umeng.socialize.UMShareAPI;
import com.alvoria.XListView;

import java.util.ArrayList;

public class EntryPageActivity extends LoadActivity implements XListView.IXListViewListener {

    /**
     * Label for the paid option in the vote dialog, set from isCharity in initHeaderView; it stays
     * empty when isCharity is neither "0" nor "1".
     */
    private String rightTv = "";
    /**
     * id and uid come from the launch extras and are sent with every request; isParticipated and
     * is_free_vote are server fields copied as text in setDataEvent, and is_free_vote decides
     * whether the free option is offered.
     */
    private String id = "", uid = "", isParticipated = "", is_free_vote = "";
    /**
     * page is the last vote-record page whose response arrived, not the last one requested; limit
     * is the page size sent with each request and also the measure for turning load-more off.
     */
    private int page = 1, limit = 10;
    private TextView right_text, tv_title, addup_vote, hot_tv, hot_context, name, slogan,
            all_voteCount, entry_pare, participation_man, person_text, personCount;
    private Button btn_entry_left, btn_entry_right, btn_exit_show, btn_manage;
    private ImageView right_img, img_back, hot_img, user_avatar, anim_qrcode;
    private EventDetails eventDetails;
    private EventNetWork net;
    private LinearLayout project_details;
    // true 加载更多 false 刷新
    private boolean flag = false, showFlag = true;
    /**
     * dialog is the vote-way picker, showDialog the join-success notice and showProgress the quit
     * spinner; tostDialog and exitDialog are built once and then shown again on later calls.
     */
    private Dialog dialog, showDialog, showProgress, tostDialog, exitDialog;
    private EventDetailsGridViewAdapter adapter;
    private EntryPageAdapter pageAdapter;
    private XListView xListView;
    private RecyclerView gridview;
    private Context mContext;
    // 0 普通用户 1 申请中 2管理者
    private int manageStatus;
    private ArrayList<EventDetails.EventPeople> list;
    private ArrayList<EntryPage.Vote> pageList;
    /**
     * Filled by the info response; friendCount is also read by getentryData in charity mode, which
     * relies on the info response having come first, as the initial chain ensures.
     */
    private String share_url = "", isCharity, friendCount = "", nameText = "", share_title = "", getAvatar = "", share_slogan = "";
    private AdvocacyShowNetWork netWork;
    //是否免费投票标志
    private boolean voteFlag = false;
    // 本次已免费投过票
    private boolean voteFlagToo = false;

    /**
     * xpayReq and voteSucceedInfo come from the same paid-vote response; voteSucceedInfo is read
     * again later, when the payment completes.
     */
    private WXpayReq xpayReq;
    private VoteSucceedInfo voteSucceedInfo;
    private Dialog voteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extras bundle, or a null isCharity, id or uid, finishes the activity before
        // any view or request is set up, so the rest of the class can assume all three are
        // present.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrypage, R.layout.eventdetail_head);
        mContext = this;
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            ScreenSwitch.finish(this);
        } else {
            isCharity = bundle.getString("isCharity");
            id = bundle.getString("id");
            uid = bundle.getString("uid");
            if (Tools.isNull(isCharity) || Tools.isNull(id) || Tools.isNull(uid)) {
                ScreenSwitch.finish(this);
            } else {
                UmengTools.onEvent(mContext, "PersonMatch");
                initView();
            }
        }
    }

    private void initView() {
        // Both network helpers share one config with the loading indicator off, and both report
        // back to this activity's response method.
        TpisViewConfig config = new TpisViewConfig(mContext);
        config.isShowLoading = false;
        netWork = new AdvocacyShowNetWork(mContext, this, config);
        net = new EventNetWork(mContext, this, config);
        right_text = (TextView) findViewById(R.id.right_text);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.main_show));
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenSwitch.finish(EntryPageActivity.this);
            }
        });
        right_img = (ImageView) findViewById(R.id.right_img);
        // The share icon stays hidden until getentryData runs on the event-details response; by
        // then the share fields from the info response are already filled on the initial load.
        right_img.setVisibility(View.GONE);
        right_img.setImageDrawable(getResources().getDrawable(R.mipmap.share_img));
        right_img.setOnClickListener(this);
        // The header is inflated without a parent, so initHeaderView finds its widgets on the view
        // itself before it is attached to the list below; list layout params are used because it
        // becomes a ListView header row.
        View i = LayoutInflater.from(mContext).inflate(R.layout.activity_entrypage_head, null);
        initHeaderView(i);
        i.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        // 开启下拉刷新
        xListView.setPullRefreshEnable(true);
        // 上拉加载更多
        xListView.setPullLoadEnable(true);
        // 设置时间
        xListView.setRefreshTime(Tools.getTime());
        xListView.addHeaderView(i);
        // initHeaderView has already sent the first request, and these calls create adapter and
        // pageAdapter, so responses that touch either adapter depend on arriving after this point.
        setGridViewAdapter();
        setListViewAdapter();
    }

    private void initHeaderView(View i) {
        user_avatar = (ImageView) i.findViewById(R.id.user_avatar);
        anim_qrcode = (ImageView) i.findViewById(R.id.anim_qrcode);
        hot_img = (ImageView) i.findViewById(R.id.hot_img);
        hot_tv = (TextView) i.findViewById(R.id.hot_tv);
        name = (TextView) i.findViewById(R.id.name);
        slogan = (TextView) i.findViewById(R.id.slogan);
        hot_context = (TextView) i.findViewById(R.id.hot_context);
        addup_vote = (TextView) i.findViewById(R.id.addup_vote);
        participation_man = (TextView) i.findViewById(R.id.participation_man);
        all_voteCount = (TextView) i.findViewById(R.id.all_voteCount);
        entry_pare = (TextView) i.findViewById(R.id.entry_pare);
        person_text = (TextView) i.findViewById(R.id.person_text);
        personCount = (TextView) i.findViewById(R.id.personCount);
        gridview = (RecyclerView) i.findViewById(R.id.gridview);
        project_details = (LinearLayout) i.findViewById(R.id.project_details);
        // The four action buttons sit in the activity layout rather than the header, so they are
        // looked up on the activity; all of them go to the shared onClick switch.
        btn_entry_left = (Button) this.findViewById(R.id.btn_entry_left);
        btn_entry_right = (Button) this.findViewById(R.id.btn_entry_right);
        btn_exit_show = (Button) this.findViewById(R.id.btn_exit_show);
        btn_manage = (Button) this.findViewById(R.id.btn_manage);

        btn_entry_left.setOnClickListener(this);
        btn_entry_right.setOnClickListener(this);
        btn_exit_show.setOnClickListener(this);
        btn_manage.setOnClickListener(this);
        anim_qrcode.setOnClickListener(this);
        project_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("isCharity", isCharity);
                bundle.putString("id", id);
                ScreenSwitch.switchActivity(mContext, EventDetailsActivity.class, bundle);
            }
        });

        // isCharity is known to be non-null here because onCreate would have finished otherwise;
        // "0" and "1" choose the title and the paid-vote label.
        if (isCharity.equals("0")) {
            rightTv = getString(R.string.btn_entry_right);
            tv_title.setText(getString(R.string.main_show));
        } else if (isCharity.equals("1")) {
            rightTv = getString(R.string.btn_entry_right1);
            tv_title.setText(getString(R.string.dy_public_benefit));
        }

        LinearLayoutManager linearManager = new LinearLayoutManager(mContext);
        linearManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gridview.setLayoutManager(linearManager);

        // Sends the first request of the initial chain; its response leads on to the supporters
        // request while showFlag is true.
        setUserInfo();
    }

    /**
     * Each value is built as "" plus the map entry, so a missing key turns into the text "null"
     * instead of null; for is_free_vote that text matches neither "0" nor "1", and the vote button
     * then does nothing.
     */
    private void setDataEvent(SimpleArrayMap<String, Object> simpleArray) {

        getAvatar = "" + simpleArray.get("avatar");
        share_url = "" + simpleArray.get("share_url");
        share_title = "" + simpleArray.get("share_title");
        isParticipated = "" + simpleArray.get("isParticipated");
        is_free_vote = "" + simpleArray.get("is_free_vote");
        friendCount = "" + simpleArray.get("friendCount");

        Tools.getImageCirle(mContext, user_avatar, getAvatar, mContext.getResources().getDrawable(R.mipmap.renwu));
        share_slogan = "" + simpleArray.get("slogan");
        slogan.setText(share_slogan);

        // 票数
        String allvoteCount = "<font color='#ff8508'>" + simpleArray.get("voteCount") + "位</font>票";
        all_voteCount.setText(Html.fromHtml(allvoteCount));

        String text = "", s = "";
        nameText = "" + simpleArray.get("name");
        if (isCharity.equals("0")) {
            // In both modes personCount and entry_pare are built from friendCount; only the
            // wording and the label differ. When isCharity matches neither value, both texts are
            // set from empty strings.
            text = "<font color='#ff8508'>" + simpleArray.get("friendCount") + "位</font>人";
            s = "共有&nbsp;" + "<font color='#ff8508'>" + friendCount + "位</font>支持者";
            person_text.setText(getResources().getText(R.string.personCount));
            name.setText(simpleArray.get("name") + "   为梦想代言");
        } else if (isCharity.equals("1")) {
            text = "<font color='#ff8508'>" + simpleArray.get("friendCount") + "</font>元";
            s = "共有&nbsp;" + "<font color='#ff8508'>" + friendCount + "位</font>小伙伴一起参与";
            person_text.setText(getResources().getText(R.string.person_text));
            name.setText(simpleArray.get("name") + "   为慈善代言");
        }
        personCount.setText(Html.fromHtml(text));
        entry_pare.setText(Html.fromHtml(s));
    }

    /**
     * Takes the parsed event details, stores manageStatus, fills the summary texts and then
     * applies the button rules in order, so each later check can override what an earlier one set.
     */
    public void getentryData(EventDetails e) {
        right_img.setVisibility(View.VISIBLE);
        manageStatus = e.getManageStatus();
        Tools.getImageRound(mContext, hot_img, e.getImg(), 3, getResources().getDrawable(
                R.mipmap.default_icon));
        hot_context.setText(e.getDescription());
        hot_tv.setText(e.getName());
        String text = "";
        if (isCharity.equals("0")) {
            text = "累计投票：&nbsp;" + "<font color='#ff8508'>" + e.getVoteCount() + "</font>&nbsp;票";
        } else if (isCharity.equals("1")) {
            // Charity mode shows the friendCount field from the info response beside the vote
            // total, so this text depends on setDataEvent having run.
            text = "项目筹款：&nbsp;" + "<font color='#ff8508'>" + friendCount + "</font>&nbsp;元&nbsp;&nbsp;&nbsp;总共"
                    + "&nbsp;&nbsp;" + "<font color='#ff8508'>" + e.getVoteCount() + "</font>&nbsp;票";
        }
        addup_vote.setText(Html.fromHtml(text));
        text = "<font color='#ff8508'>" + e.getPersonCount() + "</font>人参与";
        participation_man.setText(Html.fromHtml(text));
        // Participation picks between the join and exit buttons; any other value leaves both as
        // they were.
        if (e.getIsParticipated().equals("0")) {
            btn_exit_show.setVisibility(View.GONE);
            btn_entry_right.setVisibility(View.VISIBLE);
        } else if (e.getIsParticipated().equals("1")) {
            btn_entry_right.setVisibility(View.GONE);
            btn_exit_show.setVisibility(View.VISIBLE);
        }

        // 0 普通用户 1 申请中 2管理者
        if ((manageStatus + "").equals("0")) {
            btn_manage.setVisibility(View.GONE);
        } else if ((manageStatus + "").equals("1") || (manageStatus + "").equals("2")) {
            btn_manage.setVisibility(View.VISIBLE);
            btn_exit_show.setVisibility(View.GONE);
            btn_entry_right.setVisibility(View.GONE);
        } else {
            CommToast.showToast(mContext, "活动不正确");
            ScreenSwitch.finish(this);
            return;
        }
        // 是否结束
        if (e.getSign_status() == 0) {
            btn_entry_right.setVisibility(View.GONE);
        }
        // status 3 hides exit and manage whatever the earlier steps did; join keeps the state
        // those steps left.
        if (e.getStatus() == 3) {
            btn_exit_show.setVisibility(View.GONE);
            btn_manage.setVisibility(View.GONE);
        }

    }

    // 参与秀场
    private void setGridViewAdapter() {
        // The click listener reads the list field at click time, and the supporters response
        // replaces that field, so a position indexes the list last handed to the adapter.
        list = new ArrayList<>();
        adapter = new EventDetailsGridViewAdapter(mContext, list,
                new EventDetailsGridViewAdapter.OnItemClickListening() {
                    @Override
                    public void onClick(View view, int position) {
                        if (User.getInstance().isLogin(mContext)) {
                            ActivityManager.getInstance();
                            ActivityManager.goToSHowDetailsActivity(mContext, list.get(position)
                                    .getUid());
                        }
                    }
                });
        gridview.setAdapter(adapter);
    }

    /**
     * Logged-out viewers send null as their own uid; when isCharity is neither "0" nor "1" no
     * request is sent and the chain never starts.
     */
    private void setUserInfo() {
        if (isCharity.equals("0")) {
            if (User.getInstance().ISLOGIN) {
                netWork.overviewInfo(User.getInstance().getUid(), uid, id);
            } else {
                netWork.overviewInfo(null, uid, id);
            }
        } else if (isCharity.equals("1")) {
            if (User.getInstance().ISLOGIN) {
                netWork.charity_info(User.getInstance().getUid(), uid, id);
            } else {
                netWork.charity_info(null, uid, id);
            }
        }

    }

    // 参与秀场
    private void setData() {
        // Supporters request; its response refreshes the horizontal row and, during the first
        // load, requests the first vote-record page.
        netWork.overviewSupporter(uid, id);
    }

    private void setListViewAdapter() {
        pageList = new ArrayList<>();
        // listloaded replaces pageList on a first page, and the click listener reads the field at
        // click time, so clicks follow the newest list.
        pageAdapter = new EntryPageAdapter(mContext, pageList);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Negative ids, which list header and footer rows report, are ignored; otherwise
                // the id is used as an index into pageList, so the adapter's item ids must match
                // list positions.
                if (id < 0) {
                    return;
                }
                if (User.getInstance().isLogin(mContext)) {
                    ActivityManager.getInstance();
                    ActivityManager.goToSHowDetailsActivity(mContext, pageList.get((int) id).getId());
                }
            }
        });
        xListView.setAdapter(pageAdapter);
    }

    private void setEntryData() {
        // Requests whatever page currently holds; both callers rely on page being 1 here, the
        // initial chain because nothing is loaded yet and the free-vote handler because it resets
        // page first.
        netWork.overviewVote_record(uid, id, page + "", limit + "");
    }

    /**
     * Last step of the chain: its response stores eventDetails, updates the summary and buttons,
     * and marks the load as successful.
     */
    private void setShowCharity() {
        if (User.getInstance().ISLOGIN) {
            netWork.showdetailcharity(User.getInstance().getUid(), id);
        } else {
            netWork.showdetailcharity(null, id);
        }

    }

    /**
     * The loading spinner opens after the request is sent; recycleDialog closes it when the
     * VOTE_FREE response, or any failed response, comes back.
     */
    private void doVote() {
        netWork.voteFree(User.getInstance().getUid(), uid, id, User.getInstance().getSign());
        voteDialog = MyDialog.getInstance().Loading(mContext, "");
        voteDialog.show();
    }

    @Override
    public void onClick(View v) {
        // One bundle per click, filled only by the cases that open another screen.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btn_entry_left:
                UmengTools.onEvent(mContext, "vote");
                // Start and end times are in seconds and are multiplied by 1000 to compare with
                // currentTimeMillis; eventDetails is set only by the event-details response, so
                // these checks need that response to have arrived.
                if (System.currentTimeMillis() < Long.valueOf(eventDetails.getStartTime()) * 1000) {
                    CommToast.showToast(mContext, getString(R.string.start_event));
                    return;
                } else if (System.currentTimeMillis() > Long.valueOf(eventDetails.getEndTime()) * 1000) {
                    CommToast.showToast(mContext, getString(R.string.end_event));
                    return;
                }
                // 0 可免费投票, 1 已免费投过票
                if (is_free_vote.equals("1")) {
                    voteFlag = false;

                } else if (is_free_vote.equals("0")) {
                    voteFlag = true;
                } else {
                    return;
                }

                // After a successful free vote in this activity the free option stays off, even if
                // a refreshed is_free_vote still reads "0".
                if (voteFlagToo) {
                    voteFlag = false;
                }

                // voteFlag and rightTv configure the dialog, and the left listener reads voteFlag
                // again, so a turned-off free option leads only to a toast.
                dialog = MyDialog.getInstance().showEntryDialog(mContext,
                        getString(R.string.select_vote_way), new MyDialog.OnDialogClickListener() {
                            @Override
                            public void onOtherClickListener(View v) {
                                dialog.cancel();
                            }

                            @Override
                            public void onLeftClickListener(View v) {
                                // 免费投票
                                if (voteFlag) {

                                    // Login is checked only when the free option is on; the picker
                                    // closes after either outcome.
                                    if (!User.getInstance().ISLOGIN) {
                                        User.getInstance().jumpLogin(mContext);
                                        return;
                                    } else {
                                        UmengTools.onEvent(mContext, "FreeVote");
                                        doVote();
                                    }
                                } else {
                                    CommToast.showToast(mContext, "您已经免费为TA投过票了!");
                                }
                                dialog.cancel();
                            }

                            @Override
                            public void onRightClickListener(View v) {
                                // Paid votes need login, and when logged out the picker stays open
                                // behind the login screen. Show mode shows a spinner and requests
                                // a payment handled in the VOTE_PAY branch; charity mode opens the
                                // donation screen with the name and avatar from the info response.
                                if (!User.getInstance().ISLOGIN) {
                                    User.getInstance().jumpLogin(mContext);
                                } else {
                                    UmengTools.onEvent(mContext, "ChargeVote");
                                    if (isCharity.equals("0")) {
                                        voteDialog = MyDialog.getInstance().Loading(mContext, "");
                                        voteDialog.show();
                                        netWork.votePay(User.getInstance().getUid(), uid, "1", id, "3", User.getInstance().getSign());
                                    } else if (isCharity.equals("1")) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("uid", uid);
                                        bundle.putString("id", id);
                                        bundle.putString("name", nameText);
                                        bundle.putString("avatar", getAvatar);
                                        ScreenSwitch.switchActivity(mContext, PublicDonationVoteActivity.class, bundle);
                                    }

                                    dialog.cancel();
                                }
                            }
                        }, voteFlag, rightTv);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            case R.id.btn_entry_right:
                // Reads eventDetails, so it needs the details response first; only isParticipated
                // "0" does anything here.
                if (!eventDetails.getIsParticipated().equals("")) {
                    if (eventDetails.getIsParticipated().equals("0")) {
                        if (User.getInstance().ISLOGIN) {
                            // Joining needs role 2 or higher; otherwise the create-show dialog is
                            // offered. The JOINSHOW request code is handled in onActivityResult.
                            if (User.getInstance().userInfo.getRole() >= 2) {
                                bundle.putString("id", id);
                                ScreenSwitch.switchActivity(mContext, JoinShowActivity.class,
                                        bundle, JoinShowActivity.JOINSHOW);
                            } else {
                                tostDialog(getString(R.string.event_detail_toastDialog));
                            }
                        } else {
                            // Login is started with request code 1005; onActivityResult has no
                            // branch for it, so an OK result from it is passed to the share
                            // handler.
                            ScreenSwitch.switchActivity(mContext, LoginActivity.class, null, 1005);
                        }
                    }
                }
                break;
            case R.id.btn_manage:
                // The manage screen receives the event id under the key "showId".
                bundle.putString("showId", id);
                ScreenSwitch.switchActivity(mContext, ManageShowActivity.class, bundle);
                break;
            case R.id.btn_exit_show:
                exitDialog(getString(R.string.event_detail_exitDialog));
                break;
            case R.id.anim_qrcode:
                if (User.getInstance().isLogin(mContext)) {
                    ActivityManager.getInstance();
                    ActivityManager.goToSHowDetailsActivity(mContext, uid);
                }
                break;
            case R.id.right_img:
                UmengTools.onEvent(mContext, "PersonMatch_share");
                // The share screen gets the avatar, title, url and slogan from the info response
                // together with the ids; the type value is passed through as it is.
                bundle.putInt("type", 10002);
                bundle.putString("img", getAvatar);
                bundle.putString("name", (share_title));
                bundle.putString("url", share_url);
                bundle.putString("content", share_slogan);
                bundle.putString("show_id", id);
                bundle.putString("uid", uid);
                bundle.putString("is_charity", isCharity);
                ScreenSwitch.startActivity(this, WxShareActivity.class, bundle);
                break;

            default:
                break;
        }
    }

    /**
     * Closes only the vote-way picker; the network-failure path calls it together with the other
     * dialog closers.
     */
    private void DissmissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    // 显示確認退出對話框
    private void exitDialog(String title) {
        if (exitDialog != null) {// 防止创建多个Dialog
            if (!exitDialog.isShowing()) {
                exitDialog.show();
            }
        } else {
            // The title is used only when the dialog is first built, so later calls show it again
            // with its first title. The right button closes it, shows the spinner and sends
            // quitApply; the GET_QUITAPPLY response closes that spinner.
            exitDialog = MyDialog.getInstance().draftPayShowDialog(mContext, title,
                    new MyDialog.OnDialogClickListener() {
                        @Override
                        public void onOtherClickListener(View v) {
                            exitDialog.cancel();
                        }

                        @Override
                        public void onLeftClickListener(View v) {
                            exitDialog.cancel();
                        }

                        @Override
                        public void onRightClickListener(View v) {
                            exitDialog.cancel();
                            // 退出秀场
                            showProgress();
                            netWork.quitApply(User.getInstance().getUid(), id, "", User.getInstance().getSign());
                        }
                    });
            exitDialog.setCanceledOnTouchOutside(true);
            exitDialog.show();
        }
    }

    // 显示progress
    public void showProgress() {
        // One spinner is built lazily and reused, so repeated quits never stack spinners.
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

    // 销毁progress
    public void cancelProgress() {
        if (showProgress != null) {
            // cancel keeps the instance, which showProgress then shows again next time.
            showProgress.cancel();
        }
    }

    // 创建秀场提醒对话框
    private void tostDialog(String s) {

        if (tostDialog != null) {// 防止创建多个Dialog
            if (!tostDialog.isShowing()) {
                tostDialog.show();
            }
        } else {
            // Built once like exitDialog; the right button opens the web screen on the create page
            // with empty post data.
            tostDialog = MyDialog.getInstance().draftPayShowDialog(mContext, s,
                    new MyDialog.OnDialogClickListener() {
                        @Override
                        public void onOtherClickListener(View v) {
                            tostDialog.cancel();
                        }

                        @Override
                        public void onLeftClickListener(View v) {
                            tostDialog.cancel();
                        }

                        @Override
                        public void onRightClickListener(View v) {
                            tostDialog.cancel();
                            Bundle bundle = new Bundle();
                            bundle.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
                            bundle.putString(WebActivity.URL, H5URLConstant.H5_CREATE);
                            bundle.putString(WebActivity.POST_DATA, "");
                            bundle.putString(WebActivity.TITLE_TEXT,
                                    H5URLConstant.H5_CREATE_TITLE);
                            ScreenSwitch.switchActivity(mContext, WebActivity.class, bundle);
                        }
                    });
            tostDialog.setCanceledOnTouchOutside(true);
            tostDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. A confirmed join shows a success notice,
        // skipped while the activity is finishing.
        if (resultCode == RESULT_OK) {// 确认
            if (requestCode == JoinShowActivity.JOINSHOW) {
                if (!isFinishing()) {

                    showDialog = MyDialog.getInstance().addShowDialog(mContext,
                            getString(R.string.add_show_issuccess), new MyDialog.OnDialogClickListener() {
                                @Override
                                public void onOtherClickListener(View v) {
                                    showDialog.cancel();
                                }

                                @Override
                                public void onLeftClickListener(View v) {
                                    showDialog.cancel();
                                }

                                @Override
                                public void onRightClickListener(View v) {
                                    showDialog.cancel();
                                }
                            });
                    showDialog.setCanceledOnTouchOutside(true);
                    showDialog.show();
                }
            } else {// 获取分享信息
                // Every other OK result is handed to the share SDK so it can finish its own
                // callback.
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Clearing showFlag stops the chain, so all four requests are sent together here, and
        // later failures no longer switch the screen to the load-failed state. Vote records are
        // asked for page "1" with flag false, so listloaded resets page and replaces the list.
        showFlag = false;
        flag = false;
        setUserInfo();
        setData();
        netWork.overviewVote_record(uid, id, "1", limit + "");
        setShowCharity();
    }

    @Override
    public void onLoadMore() {
        showFlag = false;
        // Asks for page plus one without changing page; page moves forward only when the response
        // arrives, so a failed load-more asks for the same page again.
        flag = true;
        netWork.overviewVote_record(uid, id, (page + 1) + "", limit + "");
    }

    /**
     * Example: page is 1 and load-more asked for page 2; the response makes page 2, appends 8 rows
     * to the 10 shown, and since 18 is under 10 times 2, load-more is turned off. A first-page
     * response replaces the list instead of appending.
     */
    public void listloaded(SimpleArrayMap<String, Object> simpleArray) {
        if (flag) {
            page++;
        } else {
            page = 1;
        }
        if (page > 1) {
            ArrayList<EntryPage.Vote> list = (ArrayList<EntryPage.Vote>) simpleArray.get("list");
            pageList.addAll(list);
        } else {
            pageList = (ArrayList<EntryPage.Vote>) simpleArray.get("list");
        }

        // A list shorter than limit times page means the last page was partial, so there is
        // nothing more to pull.
        if (pageList.size() < (limit * page)) {
            xListView.setPullLoadEnable(false);
        } else {
            xListView.setPullLoadEnable(true);
        }
        // The adapter is given the current pageList because a first page swapped the list object.
        pageAdapter.refrushData(pageList);
    }

    /**
     * The refresh and load-more indicators are stopped for every response, whichever request it
     * answers.
     */
    @Override
    public void response(boolean isSuccess, RequestConfig requestConfig, ResponseResult responseResult) {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        if (isSuccess) {
            try {
                String code = "";
                String message = "";
                // Each successful step of the chain starts the next only while showFlag is true;
                // after a refresh every step only updates its own part of the screen.
                if (requestConfig.url.equals(URLConstant.GET_OVERVIEWINFO)
                        || requestConfig.url.equals(URLConstant.GET_CHARITY_INFO)) {// 个人信息
                    SimpleArrayMap<String, Object> simple = AdvocacyShowJson
                            .getEntryPageInfo(responseResult.responseData.toString().trim());
                    code = (int) simple.get("error") + "";
                    message = simple.get("message") + "";
                    if (code.equals("0")) {
                        setDataEvent(simple);
                        if (showFlag) {
                            setData();
                        }
                    } else {
                        // Only this one error code shows the server's message; every other code
                        // goes through failed alone.
                        failed();
                        if (code.equals("9070701")) {
                            CommToast.showToast(mContext, message);
                        }
                    }
                } else if (requestConfig.url.equals(URLConstant.GET_OVERVIEWSUPPORTER)) {// 列表信息
                    SimpleArrayMap<String, Object> simple = AdvocacyShowJson
                            .getEntryPageSupporter(responseResult.responseData.toString().trim());

                    code = (int) simple.get("error") + "";
                    message = simple.get("message") + "";
                    if (code.equals("0")) {
                        list = (ArrayList<EventDetails.EventPeople>) simple.get("list");
                        adapter.refrushData(list);
                        if (showFlag) {
                            setEntryData();
                        }
                    } else {
                        failed();
                        if (code.equals("9090201")) {
                            CommToast.showToast(mContext, message);
                        }
                    }
                } else if (requestConfig.url.equals(URLConstant.GET_OVERVIEWVOTE_RECORD)) {// 投票记录
                    SimpleArrayMap<String, Object> simple = AdvocacyShowJson
                            .getEntryPageVoterecord(responseResult.responseData.toString().trim());

                    code = (int) simple.get("error") + "";
                    message = simple.get("message") + "";
                    if (code.equals("0")) {
                        listloaded(simple);
                        if (showFlag) {
                            setShowCharity();
                        }
                    } else {
                        failed();
                        if (code.equals("9090401")) {
                            CommToast.showToast(mContext, message);
                        }
                    }
                } else if (requestConfig.url.equals(URLConstant.GET_SHOWDETAILCHARITY)
                        || requestConfig.url.equals(URLConstant.GET_SHOWDETAILNONCHARITY)) {// 活动详情
                    SimpleArrayMap<String, Object> simple = AdvocacyShowJson
                            .getEventDetails(responseResult.responseData.toString().trim());
                    code = (int) simple.get("error") + "";
                    message = simple.get("message") + "";
                    if (code.equals("0")) {
                        // The eventDetails stored here is the one the vote and join buttons read.
                        eventDetails = (EventDetails) simple.get("eventDetails");
                        getentryData(eventDetails);
                        // LoadSuccess is called only here, so the first load counts as done only
                        // after the last step of the chain.
                        LoadSuccess();
                    } else {
                        failed();
                        if (code.equals("9070801")) {
                            CommToast.showToast(mContext, message);
                        }
                    }
                } else if (requestConfig.url.equals(URLConstant.GET_QUITAPPLY)) {// 退出秀场
                    SimpleArrayMap<String, Object> simple = AdvocacyShowJson.addJoin(responseResult.responseData
                            .toString().trim());
                    code = (int) simple.get("error") + "";
                    message = simple.get("message") + "";
                    // The spinner closes before the code is checked; success shows a toast and no
                    // new request is sent.
                    cancelProgress();
                    if (code.equals("0")) {
                        CommToast.showToast(mContext,
                                getString(R.string.event_detail_exitToast));
                    } else {
                        CommToast.showToast(mContext, message);
                    }
                }

                // A separate check from the chain above; the URLs differ, so at most one branch
                // runs. A free-vote success sets voteFlagToo, clears showFlag and flag, resets
                // page to 1 and fetches info, supporters and the first record page again, without
                // the details request.
                if (requestConfig.url.equals(URLConstant.VOTE_FREE)) {
                    recycleDialog();
                    SimpleArrayMap<String, Object> freeInfo = JsonParseUtils.getFreeVoteMessage(responseResult.responseData.toString().trim());
                    code = freeInfo.get("error") + "";
                    message = freeInfo.get("message") + "";
                    if (code.equals("0")) {
                        voteFlagToo = true;
                        showFlag = false;
                        flag = false;
                        page = 1;
                        setUserInfo();
                        setData();
                        setEntryData();
                        CommToast.showToast(mContext, "每日免费为TA投票成功!");
                    } else {
                        CommToast.showToast(mContext, message);
                    }
                } else if (requestConfig.url.equals(URLConstant.VOTE_PAY)) {
                    recycleDialog();
                    SimpleArrayMap<String, Object> payInfo = AdvocacyShowJson.getWXPayMessage(responseResult.responseData.toString().trim());
                    code = payInfo.get("error") + "";
                    message = payInfo.get("message") + "";
                    if (code.equals("0")) {
                        xpayReq = (WXpayReq) payInfo.get("wXpayReq");
                        voteSucceedInfo = (VoteSucceedInfo) payInfo.get("voteSucceedInfo");
                        doSomeThing(xpayReq);
                    } else {
                        CommToast.showToast(mContext, message);
                    }

                }
            } catch (Exception e) {
                // Any exception while parsing a response ends here: the load may be marked failed,
                // the quit spinner closes and a generic server-error toast is shown.
                e.printStackTrace();
                failed();
                cancelProgress();
                CommToast.showToast(mContext, mContext.getResources().getString(R.string.server_error));
            }
        } else {
            // A failed request closes the quit spinner, the vote spinner and the vote-way picker
            // before the failure toast.
            cancelProgress();
            recycleDialog();
            DissmissDialog();
            failed();
            CommToast.showToast(mContext, mContext.getResources().getString(R.string.server_error));
        }
    }

    /**
     * The field is cleared only when the spinner was showing; doVote and the paid branch each
     * create a new spinner anyway.
     */
    private void recycleDialog() {
        if (voteDialog != null) {
            if (voteDialog.isShowing()) {
                voteDialog.dismiss();
                voteDialog = null;
            }
        }
    }

    /**
     * Hands the payment request to WeiXinPresenter; completion reads the voteSucceedInfo field
     * stored from the same response, adds its chances through VoteActivity.context when that
     * static reference is set, then opens VoteSucceedActivity with the info as a Serializable.
     */
    private void doSomeThing(WXpayReq xpayReq) {
        WeiXinPresenter.pay(mContext, xpayReq, new WeiXinPresenter.PayListrner() {
            @Override
            public void onCancel(String string) {
                CommToast.showToast(mContext, string);
            }

            @Override
            public void onComplete(String string) {
                CommToast.showToast(mContext, string + "您增加了" + voteSucceedInfo.getChance() + "次抽奖机会");
                if (VoteActivity.context != null) {
                    VoteActivity.context.addChance(voteSucceedInfo.getChance());
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", voteSucceedInfo);
                ScreenSwitch.switchActivity(mContext, VoteSucceedActivity.class, bundle);
            }

            @Override
            public void onError(String string) {
                CommToast.showToast(mContext, string);


            }

        });
    }

    /**
     * Only during the initial chain, while showFlag is true, does a failure switch to the
     * load-failed state; later failures keep the content already shown.
     */
    public void failed() {
        if (showFlag) {
            LoadFailed();
        }
    }

    /**
     * Shows the loading state and starts the chain again from the info request; it goes past that
     * request only while showFlag is still true, which holds until a refresh, load-more or free
     * vote.
     */
    @Override
    public void reLoad() {
        Loading();
        setUserInfo();
    }

    @Override
    protected void onDestroy() {
        // Both network helpers have their callback listener cleared before destruction, detaching
        // this activity from later callbacks.
        if (net != null) {
            net.setCallBackResponseListener(null);
        }
        if (netWork != null) {
            netWork.setCallBackResponseListener(null);
        }
        super.onDestroy();
    }
}
