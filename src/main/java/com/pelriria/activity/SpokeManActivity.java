/*
 * Runs a ranking screen with six period tabs, each backed by a RankMessageFragment that is created
 * the first time its tab opens. It also has a filter bar and an inline panel that slides in with
 * the signed-in user's own vote figures and QR code. Startup reads the identity list from the
 * preference cache, or else from the network. Once that list is parsed into the static SpokeMan
 * and identity arrays, the filter title is filled and the tab named by the launching intent is
 * shown. One EventNetWork listener receives every response and branches on the request URL,
 * chaining the vote-info and QR-code requests. The filter selection lives in a static ChoseMessage
 * that ChoseKeyWordActivity edits and hands back through onActivityResult.
 */
package com.pelriria.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.SimpleArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.ActivityManager;
import com.pelriria.app.DYWApplication;
import com.pelriria.app.ZingCodeManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.ChoseMessage;
import com.pelriria.bean.IdentityInfo;
import com.pelriria.bean.VoteInfo;
import com.pelriria.bean.VoteQrcode;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.CustomDialog;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.fragment.RankMessageFragment;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.net.EventNetWork;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AreaUtils;
import com.pelriria.utils.BankListPreference;
import com.pelriria.utils.Constants;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UmengTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Load state comes from LoadActivity through Loading, LoadSuccess and LoadFailed, with reLoad as
 * its retry hook. The activity is registered as the click listener of its views, and onClick
 * passes each click on to the base class first.
 */
public class SpokeManActivity extends LoadActivity {
    /**
     * Static handle to the live instance, set in onCreate and nulled in onDestroy; onClick also
     * passes it to UmengTools.onEvent.
     */
    public static SpokeManActivity context = null;

    private ImageView img_back;
    private TextView tv_title;
    private ImageView img_search;
    private ImageView img_head;
    private TextView tv_chose_city;
    private TextView tv_chose_status;
    private TextView tv_chose_sex;
    private HorizontalScrollView downScrollView;
    private TextView tv_weake;
    private TextView tv_weake_line;
    private TextView tv_month;
    private TextView tv_month_line;
    private TextView tv_quarter;
    private TextView tv_quarter_line;
    private TextView tv_year;
    private TextView tv_year_line;
    private TextView tv_day;
    private TextView tv_day_line;
    private TextView tv_ranks;
    private TextView tv_ranks_line;
    private RankMessageFragment weakeFragment;
    private RankMessageFragment monthFragment;
    private RankMessageFragment quarterFragment;
    private RankMessageFragment yearFragment;
    private RankMessageFragment rankMessageFragment;
    private RankMessageFragment dayFragment;
    private SpokeManActivity mContext;
    /**
     * Identity ids from the server list, parallel to identity, so the same index names the same
     * entry. Both are static and cleared in onDestroy, so null means no list has been loaded;
     * onNewIntent and the city filter test for that.
     */
    public static Integer[] SpokeMan = null;
    public static String[] identity = null;
    private ImageView img_go_top;
    private ImageView image;
    private RelativeLayout rela_bg;
    /**
     * Tab labels in bar order, filled by initTextViews, with tv_lines holding the matching
     * underlines. Slot 0 is the day tab, whose tab number is 6; slots 1 to 5 equal tab numbers 1
     * to 5.
     */
    private TextView[] tvs;
    private TextView[] tv_lines;
    private LoadingDialog dialog;
    private Animation animTopIn;
    private Animation animTopOut;
    /**
     * Inline info panel moved by animTopIn and animTopOut. While it is shown, a tap on back or
     * search, the back key or a second head tap closes it instead of doing its usual action.
     */
    private LinearLayout linear_dialog;
    private Dialog myScanDialog;
    /**
     * Latest vote info from GET_MY_VOTE_INFO. refrushDialog copies it into the per-tab cache
     * chosen by currentIndex.
     */
    private VoteInfo info = null;
    /**
     * Per-tab caches: weekInfo for tab 1, monthInfo 2, quarterInfo 3, yearInfo 4, totalInfo 5 and
     * dayInfo 6. A non-null entry lets getMyInfo open the panel without a request; nothing here
     * clears them.
     */
    private VoteInfo weekInfo = null;
    private VoteInfo dayInfo = null;
    private VoteInfo yearInfo = null;
    private VoteInfo monthInfo = null;
    private VoteInfo quarterInfo = null;
    private VoteInfo totalInfo = null;
    /**
     * The vote-info handler requests the QR code only while this is null, so it is fetched at most
     * once per instance unless a request fails.
     */
    private VoteQrcode voteQrcode = null;
    /**
     * QR image built by showMyScanDialog and recycled in onDestroy.
     */
    private Bitmap bitmap;
    /**
     * Starts at -1 so the first changeTab call never matches and always builds a fragment.
     */
    private int currentIndex = -1;
    private RankMessageFragment currentFragment = null;
    /**
     * Result code that ChoseKeyWordActivity must return for onActivityResult to accept its data.
     * ChoseIdentify is the request code used when opening that screen.
     */
    public static final int RCode = 16;
    public static final int ChoseIdentify = 17;
    /**
     * Static, so every instance and the network callback share one selection. It holds the city,
     * identity and sex indexes that initChoseTitle reads, and onActivityResult replaces the whole
     * object.
     */
    private static ChoseMessage message;
    private final long duratiom = 400;// 动画持续时间
    private final float alpha = 0.5f;// 动画透明度
    /**
     * showView and dismissView do nothing while this is false, so a tap during a slide is dropped
     * rather than starting a second animation.
     */
    private boolean animationIsStop = true;// 判断动画是否执行结束
    /**
     * Tab number to open, taken from the "type" extra. onCreate overwrites the initial 6 before
     * any use.
     */
    private int nextIndex = 6;
    /**
     * Identity id from the "identify" extra, 1 by default. It is matched against SpokeMan to
     * choose the selected identity index.
     */
    private int identify = 1;
    private EventNetWork net;
    private CustomDialog customDialog;
    /**
     * Receiver for the apply and login broadcasts; registered in onCreate and unregistered in
     * onDestroy.
     */
    private LoginABroadCase recevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoke_man,
                R.layout.activity_rank_head);
        context = this;
        mContext = this;
        // A missing "type" extra leaves no tab to show, so the screen closes before any network or
        // view setup.
        nextIndex = getIntent().getIntExtra("type", -1);
        identify = getIntent().getIntExtra("identify", 1);
        if (nextIndex == -1) {
            ScreenSwitch.finish(mContext);
            return;
        }
        // The network object must exist before getIdentityInfo runs, because that call may fall
        // back to a request.
        initNetWork();
        // Created before getIdentityInfo, because initIdentityInfo writes the selected identity
        // index into it.
        message = new ChoseMessage();
        initView();
        initAnimation();
        // Must run before getIdentityInfo: a cached identity list leads straight to changeTab and
        // changeImageBg, and both index tvs.
        initTextViews();
        if (User.getInstance().ISLOGIN) {
            Tools.getImageCenterCrop(mContext, img_head, User.getInstance().userInfo.getAvatar(), null);

        }
        // Either fills the tabs from the cache now, or starts a request whose response does it.
        getIdentityInfo();
        recevice = new LoginABroadCase();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.dyw.ApplySpokeManBroadCase");
        mFilter.addAction("com.dyw.goto_login");
        // Priority from the application sets this receiver's place among ordered broadcasts. That
        // matters because it aborts the login broadcast.
        mFilter.setPriority(DYWApplication.getInstance().getPriority());
        registerReceiver(recevice, mFilter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch follows the same -1 rule as onCreate.
        int temp = intent.getIntExtra("type", -1);
        identify = intent.getIntExtra("identify", 1);
        if (temp == -1) {
            ScreenSwitch.finish(mContext);
            return;
        } else {
            // With identity data already loaded, only the selection changes: SpokeMan is scanned
            // for the requested id, then the title, tab and data are refreshed. For example,
            // SpokeMan {3,5,7} with identify 5 sets identity index 1. Otherwise the identity list
            // is loaded again.
            if (SpokeMan != null && identity != null) {
                nextIndex = temp;
                for (int i = 0; i < SpokeMan.length; i++) {
                    if (SpokeMan[i].equals(identify)) {
                        message.setIndexIdentity(i);
                    }
                }
                initChoseTitle();
                changeTab(nextIndex);
                // Runs even when changeTab did nothing because the tab was already current, so the
                // fragment still reloads with the new identity.
                currentFragment.refreshData();
            } else {
                getIdentityInfo();
            }
        }
    }

    /**
     * Ties the slides to visibility. Slide-in shows the backdrop rela_bg at its start and reveals
     * the panel at its end; slide-out hides both at its end. Each listener clears animationIsStop
     * at start and sets it again at end.
     */
    private void initAnimation() {
        animTopIn = AnimationUtils.loadAnimation(mContext, R.anim.push_top_in);
        animTopOut = AnimationUtils
                .loadAnimation(mContext, R.anim.push_top_out);
        animTopIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                rela_bg.setVisibility(View.VISIBLE);
                linear_dialog.setVisibility(View.INVISIBLE);
                animationIsStop = false;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                linear_dialog.setVisibility(View.VISIBLE);
                animationIsStop = true;
            }
        });
        animTopOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                linear_dialog.setVisibility(View.VISIBLE);
                animationIsStop = false;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                linear_dialog.setVisibility(View.GONE);
                rela_bg.setVisibility(View.INVISIBLE);
                animationIsStop = true;
            }
        });
    }

    /**
     * Acts only when no slide is running. It starts the slide-in and fades the dim image from 0 up
     * to alpha over duratiom ms.
     */
    private void showView() {
        if (animationIsStop) {
            animTopIn.setDuration(duratiom);
            linear_dialog.setVisibility(View.INVISIBLE);
            linear_dialog.startAnimation(animTopIn);
            rela_bg.setVisibility(View.VISIBLE);
            rotateyAnimRun(image, 0.0f, alpha);
        }
    }

    /**
     * Animates the view's "alpha" property from start to end, and the update listener also writes
     * each frame's value with setAlpha. showView passes 0.0 to 0.5 and dismissView 0.5 to 0.0,
     * each over 400 ms.
     */
    public void rotateyAnimRun(final View view, float start, float end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", start,
                end).setDuration(duratiom);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                view.setAlpha(cVal);
            }
        });
    }

    /**
     * Mirror of showView. rela_bg is hidden by the end listener of animTopOut, not here.
     */
    private void dismissView() {
        if (animationIsStop) {
            animTopOut.setDuration(duratiom);
            linear_dialog.setVisibility(View.INVISIBLE);
            linear_dialog.startAnimation(animTopOut);
            rotateyAnimRun(image, alpha, 0.0f);
        }
    }

    private void initNetWork() {
        // Turns off the network layer's loading overlay; this screen shows its own LoadingDialog
        // instead.
        TpisViewConfig tpis = new TpisViewConfig(mContext);
        tpis.isShowLoading = false;
        // The null check keeps a single EventNetWork and listener for the life of the activity.
        if (net == null)
            net = new EventNetWork(mContext, new IResponseListener() {

                @Override
                public void response(boolean isSuccess, RequestConfig rc,
                                     ResponseResult rt) {
                    try {
                        // Drops responses that come after destruction or carry no result object.
                        if (rt == null || isDestroy) {
                            return;
                        }
                        // On success the identity list goes to initIdentityInfo, which builds the
                        // arrays and opens the tab; only a non-empty list is saved to preferences.
                        // An error code or an empty list switches to the failed state, from which
                        // reLoad can retry.
                        if (rc.url.equals(URLConstant.GET_CONFIG_IDENTUTY)) {
                            if (!isSuccess) {
                                LoadFailed();
                            } else {
                                SimpleArrayMap<String, Object> temp = JsonParseUtils
                                        .getIdentityMessage(rt.responseData
                                                .toString().trim());
                                String error = temp.get("error") + "";
                                // This local String hides the static ChoseMessage field named
                                // message inside this branch, and the same holds in the branches
                                // below.
                                String message = temp.get("message") + "";
                                // error is the parsed value turned into a string, so "0" means
                                // success. A missing key becomes "null" and takes the failure
                                // path.
                                if (error.equals("0")) {
                                    ArrayList<IdentityInfo> list = (ArrayList<IdentityInfo>) temp
                                            .get("list");
                                    boolean isOk = initIdentityInfo(list);
                                    if (isOk) {
                                        BankListPreference.getInstance()
                                                .savaidentityList(mContext,
                                                        list);
                                    } else {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.cancel();
                                        }
                                        LoadFailed();
                                    }
                                } else {
                                    CommToast.showToast(mContext, message);
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.cancel();
                                    }
                                    LoadFailed();
                                }
                            }
                        } else if (rc.url.equals(URLConstant.GET_MY_VOTE_INFO)) {
                            if (!isSuccess) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.cancel();
                                }
                            } else {
                                SimpleArrayMap<String, Object> temp = JsonParseUtils
                                        .getSpokeManInfo(rt.responseData
                                                .toString().trim());
                                String error = temp.get("error") + "";
                                String message = temp.get("message") + "";
                                if (error.equals("0")) {
                                    info = (VoteInfo) temp.get("info");
                                    if (info != null) {
                                        if (voteQrcode == null) {
                                            getMyScanInfo();
                                        } else {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.cancel();
                                            }
                                            refrushDialog();
                                        }
                                    } else {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.cancel();
                                        }
                                    }
                                } else {
                                    CommToast.showToast(mContext, message);
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.cancel();
                                    }
                                }
                            }
                        } else if (rc.url.equals(URLConstant.GET_VOTE_QRCODE)) {
                            if (!isSuccess) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.cancel();
                                }
                            } else {
                                SimpleArrayMap<String, Object> temp = JsonParseUtils
                                        .getMyVoteQrcode(rt.responseData
                                                .toString().trim());
                                String error = temp.get("error") + "";
                                String message = temp.get("message") + "";
                                if (error.equals("0")) {
                                    VoteQrcode qrcode = (VoteQrcode) temp
                                            .get("qrcode");
                                    if (qrcode != null) {
                                        voteQrcode = qrcode;
                                        refrushDialog();
                                    }
                                } else {
                                    CommToast.showToast(mContext, message);
                                }
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.cancel();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure closes the loading dialog. Only the identity request
                        // also switches the page to the failed state.
                        e.printStackTrace();
                        Loger.e("JSONException", e.toString());
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                        if (rc.url.equals(URLConstant.GET_CONFIG_IDENTUTY)) {
                            LoadFailed();
                        }
                    }
                }

            }, tpis);
    }

    /**
     * Returns false, changing nothing, for a null or empty list. Otherwise it marks the load as
     * succeeded and rebuilds SpokeMan and identity in list order. It then selects the index whose
     * id equals identify, fills the title and opens nextIndex. Ids [2,1,4] with identify 1 select
     * index 1; if several ids match, the last one wins.
     */
    private boolean initIdentityInfo(List<IdentityInfo> list) {
        boolean flag = false;
        if (list != null && list.size() > 0) {
            LoadSuccess();
            SpokeMan = new Integer[list.size()];
            identity = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                SpokeMan[i] = list.get(i).getId();
                // The "" prefix turns a null name into the text "null" instead of storing null.
                identity[i] = "" + list.get(i).getName();
                if (list.get(i).getId() == identify) {
                    message.setIndexIdentity(i);
                }
            }
            initChoseTitle();
            changeTab(nextIndex);
            flag = true;
        }
        return flag;
    }

    /**
     * Acts only when all three selection indexes are non-negative. An out-of-range city index
     * falls back to the first province name, and an out-of-range identity index leaves the status
     * label with null text.
     */
    private void initChoseTitle() {
        if (message.getIndexCity() >= 0 && message.getIndexIdentity() >= 0
                && message.getIndexSex() >= 0) {
            // Province names come from AreaUtils as a String array under the key "name"; city
            // index i maps to name[i].
            String[] name = (String[]) AreaUtils
                    .getAllProvinceParserToArray(mContext).get("name");
            String city = name[0];
            if (message.getIndexCity() < name.length) {
                city = name[message.getIndexCity()];
            }
            String identityName = null;
            if (message.getIndexIdentity() < identity.length) {
                identityName = identity[message.getIndexIdentity()];
            }
            String sex = Constants.SpokeSex.sex[0];
            if (message.getIndexSex() < Constants.SpokeSex.sex.length) {
                sex = Constants.SpokeSex.sex[message.getIndexSex()];
            }
            tv_chose_city.setText(city);
            tv_chose_status.setText(identityName);
        }
    }

    /**
     * Opens the panel with the latest info and stores it in the cache of the current tab, so the
     * next head tap on that tab skips the request. On tab 3, for example, the info lands in
     * quarterInfo.
     */
    private void refrushDialog() {
        showMyInfoDialog(info);
        switch (currentIndex) {
            case 1:
                weekInfo = info;
                break;
            case 2:
                monthInfo = info;
                break;
            case 3:
                quarterInfo = info;
                break;
            case 4:
                yearInfo = info;
                break;
            case 5:
                totalInfo = info;
                break;
            case 6:
                dayInfo = info;
                break;
        }
    }

    /**
     * Closes both dialogs, unregisters the receiver, clears the static arrays and instance handle,
     * and recycles the QR bitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myScanDialog != null && myScanDialog.isShowing()) {
            myScanDialog.dismiss();
            myScanDialog = null;
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
            dialog = null;
        }
        if (recevice != null) {
            unregisterReceiver(recevice);
            recevice = null;
        }
        // With these cleared, a later instance takes the reload path in onNewIntent and the city
        // filter until its own identity list arrives.
        SpokeMan = null;
        identity = null;
        context = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Returns the shared static selection. onActivityResult may replace that object, so a caller
     * holding an older reference will not see later selections.
     */
    public ChoseMessage getchoseMessage() {
        return message;
    }

    /**
     * Retry from the failed state: shows the loading state and runs the same cache-then-network
     * identity load as onCreate.
     */
    @Override
    public void reLoad() {
        Loading();
        getIdentityInfo();
    }

    /**
     * Every clickable view sends its clicks to onClick below; mContext and this are the same
     * instance here.
     */
    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(mContext);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我是代言人");
        img_search = (ImageView) findViewById(R.id.img_search);
        img_search.setOnClickListener(mContext);
        img_head = (ImageView) findViewById(R.id.img_head);
        img_head.setOnClickListener(mContext);
        tv_chose_city = (TextView) findViewById(R.id.tv_chose_city);
        tv_chose_city.setOnClickListener(this);
        tv_chose_status = (TextView) findViewById(R.id.tv_chose_status);
        tv_chose_status.setOnClickListener(this);
        tv_chose_sex = (TextView) findViewById(R.id.tv_chose_sex);
        tv_chose_sex.setOnClickListener(this);
        downScrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        tv_weake = (TextView) findViewById(R.id.tv_weake);
        tv_weake_line = (TextView) findViewById(R.id.tv_weake_line);
        tv_weake.setOnClickListener(this);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_day_line = (TextView) findViewById(R.id.tv_day_line);
        tv_day.setOnClickListener(this);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_month_line = (TextView) findViewById(R.id.tv_month_line);
        tv_month.setOnClickListener(this);
        tv_quarter = (TextView) findViewById(R.id.tv_quarter);
        tv_quarter_line = (TextView) findViewById(R.id.tv_quarter_line);
        tv_quarter.setOnClickListener(this);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_year_line = (TextView) findViewById(R.id.tv_year_line);
        tv_year.setOnClickListener(this);
        tv_ranks = (TextView) findViewById(R.id.tv_ranks);
        tv_ranks_line = (TextView) findViewById(R.id.tv_ranks_line);
        tv_ranks.setOnClickListener(this);
        img_go_top = (ImageView) findViewById(R.id.img_go_top);
        img_go_top.setOnClickListener(this);
        // Looks up the panel views and wraps them in CustomDialog.
        initMyInfoDialog();
    }

    /**
     * 个人信息
     */
    private void initMyInfoDialog() {
        rela_bg = (RelativeLayout) findViewById(R.id.rela_bg);
        rela_bg.setOnClickListener(this);
        image = (ImageView) findViewById(R.id.image);
        linear_dialog = (LinearLayout) findViewById(R.id.linear_dialog);
        // The panel has three buttons. Right opens ClickFindMeActivity with the current tab, other
        // opens the identity-rule web page, and left closes the panel and toggles the QR dialog.
        customDialog = new CustomDialog(mContext, linear_dialog,
                new MyDialog.OnDialogClickListener() {

                    @Override
                    public void onRightClickListener(View v) {
                        Bundle bundle = new Bundle();
                        // currentIndex is sent unchanged, so "SpokePeriodType" uses the tab
                        // numbers 1 to 6, or -1 before any tab has opened.
                        int period = currentIndex;
                        bundle.putInt("SpokePeriodType", period);
                        ScreenSwitch.switchActivity(mContext,
                                ClickFindMeActivity.class, bundle);
                    }

                    @Override
                    public void onOtherClickListener(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString(WebActivity.THEME,
                                WebActivity.THEME_YELLOW);
                        bundle.putString(WebActivity.URL, H5URLConstant.H5_IDENTITY_RULE);
                        bundle.putString(WebActivity.POST_DATA, "");
                        bundle.putString(WebActivity.TITLE_TEXT, "代言身份分类规则");
                        ScreenSwitch.switchActivity(mContext, WebActivity.class,
                                bundle);
                    }

                    @Override
                    public void onLeftClickListener(View v) {
                        // Closes the panel first so the QR dialog does not appear on top of it.
                        if (linear_dialog.isShown()) {
                            dismissView();
                        }
                        showMyScanDialog();
                    }
                });
    }

    /**
     * Slot 0 holds the day tab even though its tab number is 6; slots 1 to 5 match tab numbers 1
     * to 5, and changeImageBg relies on that.
     */
    private void initTextViews() {
        tvs = new TextView[]{tv_day, tv_weake, tv_month, tv_quarter,
                tv_year, tv_ranks};
        tv_lines = new TextView[]{tv_day_line, tv_weake_line,
                tv_month_line, tv_quarter_line, tv_year_line,
                tv_ranks_line};
    }

    /**
     * Does nothing when index is already current. Otherwise it hides the current fragment and adds
     * the target on first use with "period" set to the tab number, or just shows it later. It then
     * records the target as current and recolors the tabs.
     */
    private void changeTab(int index) {
        if (index != currentIndex) {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            hideCurrentFragments(ft);
            switch (index) {
                case 1:
                    if (weakeFragment == null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("period", 1);
                        weakeFragment = RankMessageFragment
                                .createFeagment(bundle);
                        ft.add(R.id.linear, weakeFragment);
                        Loger.e("Fragment", "create:weakeFragment");
                    } else {
                        Loger.e("Fragment", "show:weakeFragment");
                        ft.show(weakeFragment);
                    }
                    currentFragment = weakeFragment;
                    currentIndex = 1;
                    break;
                case 2:
                    if (monthFragment == null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("period", 2);
                        monthFragment = RankMessageFragment
                                .createFeagment(bundle);
                        ft.add(R.id.linear, monthFragment);
                        Loger.e("Fragment", "create:monthFragment");
                    } else {
                        ft.show(monthFragment);
                        Loger.e("Fragment", "show:monthFragment");
                    }
                    currentFragment = monthFragment;
                    currentIndex = 2;
                    break;
                case 3:
                    if (quarterFragment == null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("period", 3);
                        quarterFragment = RankMessageFragment
                                .createFeagment(bundle);
                        ft.add(R.id.linear, quarterFragment);
                        Loger.e("Fragment", "create:quarterFragment");
                    } else {
                        ft.show(quarterFragment);
                        Loger.e("Fragment", "show:quarterFragment");
                    }
                    currentFragment = quarterFragment;
                    currentIndex = 3;
                    break;
                case 4:
                    if (yearFragment == null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("period", 4);
                        yearFragment = RankMessageFragment
                                .createFeagment(bundle);
                        ft.add(R.id.linear, yearFragment);
                        Loger.e("Fragment", "create:yearFragment");
                    } else {
                        ft.show(yearFragment);
                        Loger.e("Fragment", "show:yearFragment");
                    }
                    currentFragment = yearFragment;
                    currentIndex = 4;
                    break;
                case 5:
                    if (rankMessageFragment == null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("period", 5);
                        rankMessageFragment = RankMessageFragment
                                .createFeagment(bundle);
                        ft.add(R.id.linear, rankMessageFragment);
                        Loger.e("Fragment", "create:totalFragment");
                    } else {
                        ft.show(rankMessageFragment);
                        Loger.e("Fragment", "show:totalFragment");
                    }
                    currentFragment = rankMessageFragment;
                    currentIndex = 5;
                    break;
                case 6:
                    if (dayFragment == null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("period", 6);
                        dayFragment = RankMessageFragment.createFeagment(bundle);
                        ft.add(R.id.linear, dayFragment);
                        Loger.e("Fragment", "create:dayFragment");
                    } else {
                        Loger.e("Fragment", "show:dayFragment");
                        ft.show(dayFragment);
                    }
                    currentFragment = dayFragment;
                    currentIndex = 6;
                    break;
            }
            // commitAllowingStateLoss lets the switch go through even after the activity state has
            // been saved, where commit would throw; the switch may then be lost on restore.
            ft.commitAllowingStateLoss();
            changeImageBg(index);
            // changeImageBg leaves tab 6 unhighlighted because no slot 6 exists, so the day tab in
            // slot 0 is colored here.
            if (index == 6) {
                tvs[0].setTextColor(getResources().getColor(
                        R.color.rank_new_line));
                tv_lines[0].setBackgroundColor(getResources().getColor(
                        R.color.rank_new_line));
            }
        }
    }

    /**
     * Scrolls the tab strip to its start for tabs 6, 1 and 2, and by its own width for tabs 3 to
     * 5. It then highlights the slot equal to index and greys the rest. Index 4 scrolls right and
     * highlights tvs[4], the year tab; index 6 matches no slot, so every tab is greyed here.
     */
    private void changeImageBg(int index) {
        int start = 0;
        if (index == 6 || index <= 2) {
            start = 0;
        } else if (index > 2 && index != 6) {
            start = downScrollView.getWidth();
        }
        downScrollView.scrollTo(start, 0);
        // i runs from 1 to tvs.length and works on slot i - 1, so slot k is highlighted exactly
        // when index equals k.
        for (int i = 1; i <= tvs.length; i++) {
            if (index == i - 1) {
                tvs[i - 1].setTextColor(getResources().getColor(
                        R.color.rank_new_line));
                tv_lines[i - 1].setBackgroundColor(getResources().getColor(
                        R.color.rank_new_line));
            } else {
                tvs[i - 1].setTextColor(getResources().getColor(
                        R.color.rank_back_line));
                tv_lines[i - 1].setBackgroundColor(getResources().getColor(
                        R.color.rank_back_line));
            }
        }
    }

    /**
     * Hides rather than removes, so a fragment stays in the manager for its next show. Does
     * nothing before the first tab has opened.
     */
    public void hideCurrentFragments(FragmentTransaction ft) {
        if (currentFragment != null) {
            ft.hide(currentFragment);
            Loger.e("Fragment", "hide:currentFragment");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // An open panel is closed first; leaving the screen needs another tap. The search case
            // below follows the same rule.
            case R.id.img_back:
                if (linear_dialog.isShown()) {
                    dismissView();
                } else {
                    ScreenSwitch.finish(mContext);
                }
                break;
            case R.id.img_search:
                if (linear_dialog.isShown()) {
                    dismissView();
                } else {
                    UmengTools.onEvent(context, "yearList_search");
                    Bundle bundle = new Bundle();
                    bundle.putInt("search", 1001);
                    ScreenSwitch.switchActivity(mContext, SearchActivity.class,
                            bundle);
                }
                break;
            // A user who is not logged in is sent to login. Role 1 goes to the become-spokesman
            // flow, and any other role toggles the vote panel through getMyInfo.
            case R.id.img_head:
                if (!User.getInstance().ISLOGIN) {
                    User.getInstance().jumpLogin(mContext);
                    return;
                } else {
                    if (User.getInstance().userInfo.getRole() == 1) {
                        ActivityManager.toBeSpokeMan(mContext);
                    } else {
                        getMyInfo();
                    }
                }
                break;
            case R.id.tv_chose_city:
                // Filter screens are blocked before any tab exists and while the current fragment
                // reports state 1.
                if (currentFragment == null || currentFragment.getFragmentState() == 1) {
                    CommToast.showToast(mContext, "当前正在加载,请稍后再试！");
                    return;
                }
                // City selection needs the identity arrays. If they are missing, a reload starts
                // and this tap is dropped.
                if (identity == null || SpokeMan == null) {
                    CommToast.showToast(mContext, "获取身份列表失败");
                    getIdentityInfo();
                    return;
                }
                Bundle bundleCity = new Bundle();
                bundleCity.putInt("type", ChoseKeyWordActivity.City);
                // The selection is sent as a Serializable and comes back through onActivityResult
                // under request code ChoseIdentify.
                bundleCity.putSerializable("message", message);
                ScreenSwitch.startActivity(mContext, ChoseKeyWordActivity.class,
                        bundleCity, ChoseIdentify);
                break;
            case R.id.tv_chose_status:
                if (currentFragment == null || currentFragment.getFragmentState() == 1) {
                    CommToast.showToast(mContext, "当前正在加载,请稍后再试！");
                    return;
                }
                Bundle bundleIdentity = new Bundle();
                bundleIdentity.putInt("type", ChoseKeyWordActivity.Identity);
                bundleIdentity.putSerializable("message", message);
                ScreenSwitch.startActivity(mContext, ChoseKeyWordActivity.class,
                        bundleIdentity, ChoseIdentify);
                break;
            // The sex label opens the advanced-search web page; no selection is made here.
            case R.id.tv_chose_sex:
                Bundle data = new Bundle();
                data.putString(WebActivity.URL, H5URLConstant.H5_ADVANCED_SEARCH);
                data.putString(WebActivity.TITLE_TEXT,H5URLConstant.H5_ADVANCED_SEARCH_TITLE);
                ScreenSwitch.switchActivity(mContext, WebActivity.class, data);
                break;
            // Day maps to tab 6; week, month, quarter, year and ranks map to tabs 1 to 5.
            case R.id.tv_day:
                changeTab(6);
                break;
            case R.id.tv_weake:
                changeTab(1);
                break;
            case R.id.tv_month:
                changeTab(2);
                break;
            case R.id.tv_quarter:
                changeTab(3);
                break;
            case R.id.tv_year:
                changeTab(4);
                break;
            case R.id.tv_ranks:
                changeTab(5);
                break;
            case R.id.img_go_top:
                if (currentFragment != null) {
                    currentFragment.scrollToTop();
                }
                break;
        }
    }

    /**
     * Uses the identity list cached in preferences first. Only when that list is missing or empty
     * does it send a request, whose handler both applies the list and caches it.
     */
    private void getIdentityInfo() {
        List<IdentityInfo> listInfo = BankListPreference.getInstance()
                .getIdentityInfos(mContext);
        boolean flag = initIdentityInfo(listInfo);
        if (!flag) {
            CommToast.showToast(mContext, "联网获取");
            if (net != null) {
                net.getConfigdentity();
            }
        }
    }

    /**
     * Toggles the panel. If it is shown, it is closed. Otherwise the cached info for the current
     * tab is shown, or a loading dialog appears and the vote info is requested with uid, sign and
     * the tab number as strings, so tab 2 sends "2". The loading dialog is created once and
     * reused. With currentIndex still -1 no case matches and nothing happens.
     */
    private void getMyInfo() {
        if (linear_dialog.isShown()) {
            dismissView();
        } else {
            switch (currentIndex) {
                case 1:
                    if (weekInfo != null) {
                        showMyInfoDialog(weekInfo);
                    } else {
                        if (net != null) {
                            if (dialog == null) {
                                dialog = MyDialog.getInstance().Loading(
                                        mContext, "正在加载网络...");
                            }
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }
                            net.getMyVoteInfo(User.getInstance().getUid() + "",
                                    User.getInstance().getSign() + "",
                                    currentIndex + "");
                        }
                    }
                    break;
                case 2:
                    if (monthInfo != null) {
                        showMyInfoDialog(monthInfo);
                    } else {
                        if (net != null) {
                            if (dialog == null) {
                                dialog = MyDialog.getInstance().Loading(
                                        mContext, "正在加载网络...");
                            }
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }
                            net.getMyVoteInfo(User.getInstance().getUid() + "",
                                    User.getInstance().getSign() + "",
                                    currentIndex + "");
                        }
                    }
                    break;
                case 3:
                    if (quarterInfo != null) {
                        showMyInfoDialog(quarterInfo);
                    } else {
                        if (net != null) {
                            if (dialog == null) {
                                dialog = MyDialog.getInstance().Loading(
                                        mContext, "正在加载网络...");
                            }
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }
                            net.getMyVoteInfo(User.getInstance().getUid() + "",
                                    User.getInstance().getSign() + "",
                                    currentIndex + "");
                        }
                    }
                    break;
                case 4:
                    if (yearInfo != null) {
                        showMyInfoDialog(yearInfo);
                    } else {
                        if (net != null) {
                            if (dialog == null) {
                                dialog = MyDialog.getInstance().Loading(
                                        mContext, "正在加载网络...");
                            }
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }
                            net.getMyVoteInfo(User.getInstance().getUid() + "",
                                    User.getInstance().getSign() + "",
                                    currentIndex + "");
                        }
                    }
                    break;
                case 5:
                    if (totalInfo != null) {
                        showMyInfoDialog(totalInfo);
                    } else {
                        if (net != null) {
                            if (dialog == null) {
                                dialog = MyDialog.getInstance().Loading(
                                        mContext, "正在加载网络...");
                            }
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }
                            net.getMyVoteInfo(User.getInstance().getUid() + "",
                                    User.getInstance().getSign() + "",
                                    currentIndex + "");
                        }
                    }
                    break;
                case 6:
                    if (dayInfo != null) {
                        showMyInfoDialog(dayInfo);
                    } else {
                        if (net != null) {
                            if (dialog == null) {
                                dialog = MyDialog.getInstance().Loading(
                                        mContext, "正在加载网络...");
                            }
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }
                            net.getMyVoteInfo(User.getInstance().getUid() + "",
                                    User.getInstance().getSign() + "",
                                    currentIndex + "");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Called only from the vote-info response when no QR code is held; net exists by then because
     * that response came through it.
     */
    private void getMyScanInfo() {
        net.getMyQrCode("" + User.getInstance().getUid(),
                "" + User.getInstance().getSign());
    }

    /**
     * Does nothing without a QR code. Each call builds a 400 by 400 image of the QR URL; the
     * dialog is built once, and later calls switch it between shown and dismissed.
     */
    private void showMyScanDialog() {
        if (voteQrcode != null) {
            bitmap = ZingCodeManager.createQRImage(voteQrcode.getQrcode_url(),
                    400, 400);
            if (myScanDialog == null) {
                myScanDialog = MyDialog.getInstance().showMyScanDialg(mContext,
                        voteQrcode, bitmap, new MyDialog.OnDialogClickListener() {

                            @Override
                            public void onRightClickListener(View v) {
                            }

                            // Closes the QR dialog and reopens the info panel with the cached info
                            // for the current tab.
                            @Override
                            public void onOtherClickListener(View v) {
                                if (myScanDialog != null
                                        && myScanDialog.isShowing()) {
                                    myScanDialog.dismiss();
                                }
                                switch (currentIndex) {
                                    case 1:
                                        showMyInfoDialog(weekInfo);
                                        break;
                                    case 2:
                                        showMyInfoDialog(monthInfo);
                                        break;
                                    case 3:
                                        showMyInfoDialog(quarterInfo);
                                        break;
                                    case 4:
                                        showMyInfoDialog(yearInfo);
                                        break;
                                    case 5:
                                        showMyInfoDialog(totalInfo);
                                        break;
                                    case 6:
                                        showMyInfoDialog(dayInfo);
                                        break;
                                }
                            }

                            @Override
                            public void onLeftClickListener(View v) {
                            }
                        });
                myScanDialog.show();
            } else {
                if (myScanDialog.isShowing()) {
                    myScanDialog.dismiss();
                } else {
                    myScanDialog.show();
                }
            }
        }
    }

    /**
     * Fills the panel for the current tab, then slides it in. If a slide is already running,
     * showView skips the animation, but the content has already been updated.
     */
    private void showMyInfoDialog(VoteInfo info) {
        customDialog.refrusView(info, currentIndex);
        showView();
    }

    /**
     * Back is always consumed and returns true: it closes the panel if shown, otherwise it
     * finishes through ScreenSwitch. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (linear_dialog.isShown()) {
                dismissView();
            } else {
                ScreenSwitch.finish(mContext);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Accepts data only for request code ChoseIdentify (17) with result code RCode (16). The
     * returned ChoseMessage replaces the shared selection, the title is redrawn and the current
     * fragment reloads; a null message is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && requestCode == ChoseIdentify
                && resultCode == RCode) {
            ChoseMessage msg = (ChoseMessage) data.getSerializableExtra("message");
            if (msg != null) {
                message = msg;
                initChoseTitle();
                currentFragment.refreshData();
            }
        }
    }

    /**
     * Handles both registered actions but acts only on the login one.
     */
    public class LoginABroadCase extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // abortBroadcast stops this ordered broadcast, so receivers of lower priority do not
            // get it.
            if ("com.dyw.goto_login".equals(action)) {
                abortBroadcast();
            }
        }
    }
}
