/*
 * Shows the vote page for one ranked person: it takes a Rank and a period type from the launching
 * Intent, loads that person's vote details, then loads the logged-in user's remaining draw count,
 * and fills the page from both. All requests share one EventNetWork, and its listener branches on
 * the request URL. The detail reply starts the draw-count request, and that reply calls
 * refrushData. A free vote goes through the same listener and opens a result dialog that can lead
 * to VoteByMoneyActivity. The draw count is a static field read and changed through getChance,
 * setChance, cutDown and addChance, and a receiver handles two broadcast actions.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.ActivityManager;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadFullScreenActivity;
import com.pelriria.base.User;
import com.pelriria.bean.Rank;
import com.pelriria.bean.VoteUserInfo;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.customview.MyScrollView;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.net.EventNetWork;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UmengTools;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.json.JSONException;

public class VoteActivity extends LoadFullScreenActivity {
    /**
     * Set in onCreate and cleared in onDestroy; goToMyQrCode and the analytics calls use it.
     */
    public static VoteActivity context;
    private TextView tv_title,share_title, tv_name, tv_rule, tv_current_vote, tv_current_rank,
            tv_next_votes, tv_lucky_num, tv_rank_type, tv_to_be_spoke, tv_my_votes,tv_ranks;
    private TextView tv_lucky;
    private ImageView img_bg, img_back, img_vote, up_img;
    /**
     * Set to null in finish, so getChance, setChance and cutDown stop acting once the page is
     * finishing.
     */
    private VoteActivity mContext;
    private Rank rank;
    /**
     * -1 means the Intent had no "type" extra, and onCreate then closes the page.
     */
    private int type = -1;
    private VoteUserInfo voteInfo;
    /**
     * Static, so it is shared by every instance and outlives this activity; a negative value hides
     * the count in refrushData.
     */
    private static int chance = 0;
    private LoadingDialog dialog;
    private EventNetWork net;
    private Dialog voteDialog;
    /**
     * Request code 256 for VoteByMoneyActivity; onActivityResult reloads when it returns
     * RESULT_OK.
     */
    private final int VoteCode = 0x0100;
    private MyScrollView scrollView;
    private int identify = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
        getTitleBarManager().noTitleBar();
        context = this;
        mContext = this;
        rank = (Rank) getIntent().getSerializableExtra("clickRank");
        type = getIntent().getIntExtra("type", -1);
        identify = getIntent().getIntExtra("identify", 1);
        // Without a rank or a type, the receiver is never registered, so recevice stays null and
        // finish and onDestroy skip unregistering.
        if (null != rank && type != -1) {
            UmengTools.onEvent(context, "yearList_person");
            recevice = new ApplySpokeManBroadCase();
            IntentFilter intertFilter = new IntentFilter();
            intertFilter.addAction("com.dyw.ApplySpokeManBroadCase");
            intertFilter.addAction("com.dyw.goto_login");
            // The priority orders this receiver against others for ordered broadcasts, which is
            // what allows abortBroadcast in onReceive.
            intertFilter.setPriority(DYWApplication.getInstance().getPriority());
            registerReceiver(recevice, intertFilter);
            initView();
            initData();
        } else {
            ScreenSwitch.finish(mContext);
        }
    }

    @Override
    public void setSystemBarTintColor(Activity context) {
        // The status bar is made translucent only on API 19 and up, but the tint is applied on
        // every version.
        if (Build.VERSION.SDK_INT >= 19) {
            setSystemBarTranslucent(context, true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(context);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.vote_top_bg);
    }

    private void initData() {
        Loading();
        // The client is built once; reLoad and onActivityResult call initData again and reuse it,
        // sending only a new detail request.
        if (null == net) {
            TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
            tpisViewConfig.isShowLoading = false;
            net = new EventNetWork(mContext, new IResponseListener() {
                @Override
                public void response(boolean isSuccess, RequestConfig request, ResponseResult result) {
                    try {
                        // Replies that arrive after the page is destroyed, or with no result, are
                        // dropped.
                        if (null != result && !isDestroy) {
                            SimpleArrayMap<String, Object> objectArrayMap;
                            String error;
                            String message;
                            // Vote replies are handled apart from the load requests: a failure
                            // here shows a toast and closes the progress dialog instead of putting
                            // the page into its failed state.
                            if (request.url.equals(URLConstant.FIEE_VOTE)) {
                                if (!isSuccess) {
                                    CommToast.showToast(mContext, "请求失败");
                                    recycleDialog();
                                } else {
                                    objectArrayMap = JsonParseUtils.getFreeVoteMessage(result.responseData.toString().trim());
                                    // Concatenating with "" turns a missing key into the text
                                    // "null", which never matches "0" or any listed code.
                                    error = "" + objectArrayMap.get("error");
                                    message = "" + objectArrayMap.get("message");
                                    // The progress dialog is closed before any result dialog or
                                    // toast is shown.
                                    recycleDialog();
                                    if (error.equals("0")) {
                                        //投票成功
                                        showVoteDialog("每日免费为TA投票成功!");
                                        // Only the label changes: for a count of 41 it shows 42,
                                        // while voteInfo keeps 41, so a later refrushData shows 41
                                        // again until the details are reloaded.
                                        tv_current_vote.setText(""+(voteInfo.getVote_count()+1));
                                    } else if ("6090801".equals(error)) {
                                        CommToast.showToast(mContext, "请求参数有误");
                                    } else if ("6090802".equals(error)) {
                                        //用户已经为代言人投过票
                                        CommToast.showToast(mContext, "用户已经为代言人投过票");
                                        showVoteDialog("您今天已经为TA投过票了!");
                                    } else if ("6090803".equals(error)) {
                                        CommToast.showToast(mContext, "投票失败");
                                    }
                                }
                            } else {
                                // Any failed load request puts the page into its failed state, and
                                // reLoad can then retry from initData.
                                if (!isSuccess) {
                                    LoadFailed();
                                } else if (request.url.equals(URLConstant.GET_USER_DRAW_NUM)) {
                                    objectArrayMap = JsonParseUtils.getUserDrawNumMessage(result.responseData.toString().trim());
                                    error = "" + objectArrayMap.get("error");
                                    message = "" + objectArrayMap.get("message");
                                    if (error.equals("0")) {
                                        //用户的剩余中奖次数
                                        chance = (int) objectArrayMap.get("chance");
                                        refrushData();
                                    } else {
                                        // Clears the loading state, shows the server message, and
                                        // then switches to the failed state.
                                        LoadSuccess();
                                        CommToast.showToast(mContext, message);
                                        LoadFailed();
                                    }
                                } else if (request.url.equals(URLConstant.GET_SPOKES_MAN_USER_INFO)) {
                                    objectArrayMap = JsonParseUtils.getSpokeManUserInfo(result.responseData.toString().trim());
                                    error = "" + objectArrayMap.get("error");
                                    message = "" + objectArrayMap.get("message");
                                    if (error.equals("0")) {
                                        //获取代言人详情成功
                                        VoteUserInfo info = (VoteUserInfo) objectArrayMap.get("info");
                                        // A null info leaves the page in its loading state,
                                        // because no draw-count request follows.
                                        if (null != info) {
                                            voteInfo = info;
                                            getUserDrawNum();
                                        }
                                    } else {
                                        LoadFailed();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Loger.e("JSONException", e.toString());
                        // A parse error in any branch, including a vote reply, puts the page into
                        // its failed state.
                        LoadFailed();
                    }
                }
            }, tpisViewConfig);
        }
        getSpokesManUserInfo();
    }

    private void getSpokesManUserInfo() {
        // Each argument is turned into text with +"", so a null sign is sent as "null".
        net.getSpokesManUserInfo(User.getInstance().getUid() + "", type + "", User.getInstance().getSign() + "", rank.getUid() + "");
    }

    private void getUserDrawNum() {
        // Draw counts are per user, so a logged-out visitor gets a count of 0 without any request.
        if (User.getInstance().ISLOGIN) {
            net.getUserDrawNum(User.getInstance().getUid() + "", User.getInstance().getSign() + "");
        } else {
            chance = 0;
            refrushData();
            // LoadSuccess runs at once here and again from the delayed task posted in refrushData.
            LoadSuccess();
        }
    }

    /**
     * Nulling the field makes the next ShowDialog build a new dialog instead of reusing the
     * dismissed one.
     */
    private void recycleDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Requires voteInfo to be set; it is called only after a detail reply has stored it, or
     * through getUserDrawNum, which the receiver calls only when voteInfo is not null.
     */
    private void refrushData() {
        if (chance < 0) {
            tv_lucky_num.setVisibility(View.INVISIBLE);
        } else {
            tv_lucky_num.setVisibility(View.VISIBLE);
            tv_lucky_num.setText("" + chance);
        }
        tv_current_vote.setText("" + voteInfo.getVote_count());
        tv_current_rank.setText("第" + voteInfo.getRank() + "名");
        tv_next_votes.setText("距离上一名还差" + voteInfo.getGap() + "票");
        tv_name.setText(TextUtils.isEmpty(voteInfo.getRealname()) ? "" : voteInfo.getRealname().trim());
        Tools.getImageCenterInside(mContext, img_bg, voteInfo.getPhoto(), getResources().getDrawable(R.mipmap.abc_vote_bg));
        // Any type outside 1 to 6 leaves the label as the layout set it.
        switch (type) {
            case 6:
                //日排行
                tv_rank_type.setText("日");
                break;
            case 1:
                //周排行
                tv_rank_type.setText("周");
                break;
            case 2:
                //月排行
                tv_rank_type.setText("月");
                break;
            case 3:
                //季排行
                tv_rank_type.setText("季");
                break;
            case 4:
                //年排行
                tv_rank_type.setText("年");
                break;
            case 5:
                //总排行
                tv_rank_type.setText("总");
                break;
        }
        // The button text depends on login and role: role 1 gets the apply text, other roles get
        // the code-page text.
        if (User.getInstance().ISLOGIN) {
            if (User.getInstance().userInfo.getRole() == 1) {
                tv_to_be_spoke.setText(getResources().getText(R.string.to_be_spoke_man));
            } else {
                tv_to_be_spoke.setText("我的代言码");
            }
        } else {
            tv_to_be_spoke.setText("未登录");
        }
        // The Handler is created on the main thread, so LoadSuccess runs on it one second after
        // the page is filled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadSuccess();
            }
        }, 1000);

        // The upload-poster button appears only when the shown person's sid, as text, equals the
        // uid returned by getUid() and no poster has been uploaded yet.
        if (("" + voteInfo.getSid()).equals(User.getInstance().getUid())) {
            if (voteInfo.getIs_upload_poster() == 0)
                up_img.setVisibility(View.VISIBLE);
            else
                up_img.setVisibility(View.GONE);
        } else {
            up_img.setVisibility(View.GONE);
        }


    }

    private void initView() {
        // This spacer view is sized to the status bar height that Tools reports, so the page
        // content starts below the bar.
        TextView tvTop = (TextView) findViewById(R.id.tvTop);
        int top = Tools.getStatusBarHeight(mContext);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tvTop.getLayoutParams();
        param.height = top;
        tvTop.setLayoutParams(param);
        tvTop.setVisibility(View.VISIBLE);

        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        // Past the 20 dp threshold the title and share button are hidden, and they come back when
        // the view scrolls back above it.
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int top) {
                if (mContext != null) {
                    int topArea = Tools.dp2px(mContext, 20);
                    if (top > topArea) {
                        // The isShown checks keep setVisibility from being called on every scroll
                        // event.
                        if (tv_title.isShown()) {
                            tv_title.setVisibility(View.INVISIBLE);
                            share_title.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (!tv_title.isShown()) {
                            tv_title.setVisibility(View.VISIBLE);
                            share_title.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        img_back = (ImageView) findViewById(R.id.img_back);
        up_img = (ImageView) findViewById(R.id.up_img);
        // Every listed view sends its clicks to onClick, which dispatches on the view id.
        img_back.setOnClickListener(this);
        up_img.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        share_title = (TextView) findViewById(R.id.share_title);
        share_title.setVisibility(View.VISIBLE);
        share_title.setOnClickListener(this);
        tv_title.setText("投票");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_rule.setOnClickListener(this);
        tv_lucky = (TextView) findViewById(R.id.tv_lucky);
        tv_lucky.setOnClickListener(this);
        tv_lucky_num = (TextView) findViewById(R.id.tv_lucky_num);
        tv_rank_type = (TextView) findViewById(R.id.tv_rank_type);
        tv_current_vote = (TextView) findViewById(R.id.tv_current_vote);
        tv_current_rank = (TextView) findViewById(R.id.tv_current_rank);
        tv_next_votes = (TextView) findViewById(R.id.tv_next_votes);
        img_bg = (ImageView) findViewById(R.id.img_bg);
        img_vote = (ImageView) findViewById(R.id.img_vote);
        img_vote.setOnClickListener(this);
        tv_to_be_spoke = (TextView) findViewById(R.id.tv_to_be_spoke);
        tv_to_be_spoke.setOnClickListener(this);
        tv_my_votes = (TextView) findViewById(R.id.tv_my_votes);
        tv_my_votes.setOnClickListener(this);
        tv_ranks = (TextView) findViewById(R.id.tv_ranks);
        tv_ranks.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Ranks, lucky draw, voting and the apply button send logged-out users to login first and
        // go no further.
        switch (view.getId()) {
            case R.id.img_back:
                ScreenSwitch.finish(mContext);
                break;
            case R.id.tv_ranks:
                if(!User.getInstance().ISLOGIN){
                    User.getInstance().jumpLogin(mContext);
                    break;
                }
                ActivityManager.goToSHowDetailsActivity(mContext,""+rank.getUid());
                break;
            case R.id.up_img:
                // The upload page opens only when the details include an upload URL.
                if (voteInfo.getUpload_poster_url() != null) {
                    Bundle strbundle = new Bundle();
                    strbundle.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
                    strbundle.putString(WebActivity.URL, voteInfo.getUpload_poster_url());
                    strbundle.putString(WebActivity.POST_DATA, "");
                    strbundle.putString(WebActivity.TITLE_TEXT, "上传海报");
                    ScreenSwitch.switchActivity(mContext, WebActivity.class, strbundle);
                }
                break;
            case R.id.tv_rule:

                Bundle strbundle = new Bundle();
                strbundle.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
                strbundle.putString(WebActivity.URL, H5URLConstant.H5_SPOKES_EXPLAIN);
                strbundle.putString(WebActivity.POST_DATA, "");
                strbundle.putString(WebActivity.TITLE_TEXT, "代言人奖励规则");
                ScreenSwitch.switchActivity(mContext, WebActivity.class, strbundle);
                break;
            case R.id.tv_lucky:
                if(!User.getInstance().ISLOGIN){
                    User.getInstance().jumpLogin(mContext);
                    break;
                }
                ScreenSwitch.switchActivity(mContext, ErnieActivity.class, null);
                break;
            case R.id.img_vote:
                doVote();
                break;
            case R.id.tv_to_be_spoke:
                UmengTools.onEvent(context, "jion_SpokesMan");
                if(!User.getInstance().ISLOGIN){
                    User.getInstance().jumpLogin(mContext);
                    break;
                }
                if (User.getInstance().userInfo.getRole() == 1) {
                    ActivityManager.toBeSpokeMan(mContext);
                } else {
                    //我的代言码
                    goToMyQrCode();
                }
                break;
            case R.id.tv_my_votes:
                UmengTools.onEvent(context, "vote_list");
                Bundle bundle = new Bundle();
                bundle.putString(WebActivity.THEME, "");
                // The record page URL is H5_VOTE_RECORD followed by "uid/" and the person's sid.
                bundle.putString(WebActivity.URL, H5URLConstant.H5_VOTE_RECORD+"uid/"+voteInfo.getSid());
                bundle.putString(WebActivity.TITLE_TEXT, "谁为TA投票");
                ScreenSwitch.switchActivity(mContext, WebActivity.class, bundle);
                break;
            case R.id.share_title:
                UmengTools.onEvent(context, "share_Poster");
                bundle = new Bundle();
                // The share screen receives the period type and the full voteInfo along with the
                // share texts from the details reply.
                bundle.putInt("type", 10001);
                bundle.putString("uid", rank.getUid() + "");
                bundle.putInt("period", type);
                bundle.putSerializable("voteInfo", voteInfo);
                bundle.putString("img", voteInfo.getPhoto());
                bundle.putString("name", voteInfo.getShare_title());
                bundle.putString("url", voteInfo.getShare_url());
                bundle.putString("content", voteInfo.getShare_content());
                ScreenSwitch.startActivity(this, WxShareActivity.class, bundle);
                break;
        }
    }

    private void doVote() {
        if (!User.getInstance().ISLOGIN) {
            User.getInstance().jumpLogin(mContext);
        } else {
            if (null != net) {
                // The progress dialog is shown after the request is queued; the vote reply closes
                // it through recycleDialog.
                net.fieeVote(User.getInstance().getUid() + "", User.getInstance().getSign(), "" + rank.getUid());
                ShowDialog();
            }
        }
    }

    private void ShowDialog() {
        // The dialog is built lazily and only while mContext is set, so after finish nothing is
        // created.
        if (null == dialog && mContext != null)
            dialog = MyDialog.getInstance().Loading(mContext, "");
        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

    /**
     * Unlike recycleDialog, this keeps the dialog instance, so ShowDialog can show it again.
     */
    private void CancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showVoteDialog(String titile) {
        // Each call replaces voteDialog, and the click handlers close whichever dialog is current.
        voteDialog = MyDialog.getInstance().showvoteDialog(mContext, titile, new MyDialog.OnDialogClickListener() {
            @Override
            public void onOtherClickListener(View v) {
                if (null != voteDialog && voteDialog.isShowing()) {
                    voteDialog.dismiss();
                }
            }

            @Override
            public void onLeftClickListener(View v) {
                if (null != voteDialog && voteDialog.isShowing()) {
                    voteDialog.dismiss();
                }
            }

            @Override
            public void onRightClickListener(View v) {
                if (null != voteDialog && voteDialog.isShowing()) {
                    voteDialog.dismiss();
                }
                // The right button opens paid voting with the current voteInfo, and returning with
                // RESULT_OK reloads the details through onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", voteInfo);
                ScreenSwitch.switchActivity(mContext, VoteByMoneyActivity.class, bundle, VoteCode);
            }
        });
        voteDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike refrushData, this always shows the count, even when it is negative.
        tv_lucky_num.setVisibility(View.VISIBLE);
        tv_lucky_num.setText("" + chance);
    }

    public int getChance() {
        // Returns 0 after finish, when mContext has been cleared, even if the static count is not
        // 0.
        if (null == mContext) {
            return 0;
        } else {
            return chance;
        }
    }

    public void setChance(int num) {
        if (null != mContext)
            chance = num;
    }

    public void cutDown() {
        if (null != mContext) {
            // Lowers the count by one, with 0 as the floor: 2 becomes 1, and 0 or -1 becomes 0.
            if (chance > 0) {
                chance--;
            } else {
                chance = 0;
            }
        }
    }

    public void addChance(int n) {
        // Unlike the other count methods, this applies even after finish, because it does not
        // check mContext.
        chance += n;
    }

    @Override
    public void finish() {
        super.finish();
        // Cleanup runs here and again in onDestroy; the null checks and the nulling of recevice
        // keep the second pass from unregistering twice.
        recycleDialog();
        if (null != voteDialog && voteDialog.isShowing()) {
            voteDialog.dismiss();
        }
        if (null != recevice) {
            unregisterReceiver(recevice);
            recevice = null;
        }
        voteDialog = null;
        // Clearing mContext stops getChance, setChance, cutDown and ShowDialog from acting for
        // this instance.
        mContext = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleDialog();
        if (null != voteDialog && voteDialog.isShowing()) {
            voteDialog.dismiss();
        }
        if (null != recevice) {
            unregisterReceiver(recevice);
            recevice = null;
        }
        voteDialog = null;
        // Clearing the static reference means this destroyed page is no longer reachable through
        // VoteActivity.context.
        context = null;
    }

    @Override
    public void reLoad() {
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1005 or VoteCode with RESULT_OK reloads the data.
        if ((requestCode == 1005 || requestCode == VoteCode) && RESULT_OK == resultCode) {
            initData();
        }
    }

    /**
     * Null until onCreate registers it, and set back to null when it is unregistered, so finish
     * and onDestroy each unregister at most once.
     */
    private ApplySpokeManBroadCase recevice;

    /**
     * Inner class, so it updates this page's views and fields directly.
     */
    public class ApplySpokeManBroadCase extends BroadcastReceiver {

        @Override
        public void onReceive(Context mContext, Intent intent) {
            String action = intent.getAction();
            // The apply action opens the user's code page without stopping the broadcast.
            if ("com.dyw.ApplySpokeManBroadCase".equals(action)) {
                //广播
                goToMyQrCode();
            } else if ("com.dyw.goto_login".equals(action)) {
                //登录成功广播
                if (User.getInstance().userInfo.getRole() == 1) {
                    tv_to_be_spoke.setText(getResources().getText(R.string.to_be_spoke_man));
                } else {
                    tv_to_be_spoke.setText("我的代言码");
                }
                // The draw count is requested only once the details have loaded, because
                // refrushData reads voteInfo.
                if (null != voteInfo)
                    getUserDrawNum();
                // Stops the login broadcast from reaching lower-priority receivers; this works
                // only when the broadcast is sent as an ordered broadcast.
                abortBroadcast();
            }
        }

    }

    private void goToMyQrCode() {
        Bundle bundleNode = new Bundle();
        bundleNode.putString(WebActivity.URL, H5URLConstant.H5_QRCODE);
        bundleNode.putString(WebActivity.TITLE_TEXT, H5URLConstant.H5_QRCODE_TITLE);
        // Starts from the static context, not from mContext.
        ScreenSwitch.switchActivity(context, WebActivity.class, bundleNode);
    }
}
