/*
 * Shows a two-tab ranking screen, with new joins and cash-back pages in a ViewPager, and for a
 * logged-in user a sliding panel with their own cash-back figures. onCreate builds the views, the
 * slide animations and the fragments in that order, then registers a receiver. Tapping the head
 * image sends the user to login, sends role 1 to ApplySpokeManActivity, or fetches MySpokeBackInfo
 * once through EventNetWork and animates the panel in; later taps reuse the cached info. The
 * panel's visibility and the shared animationIsStop flag gate every show and dismiss. The back
 * button, search, head image and back key each close an open panel before doing anything else.
 */
package com.pelriria.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.ViewPagerFragementAdapter;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.MySpokeBackInfo;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.CircleImageView;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.fragment.RankCashBackFragment;
import com.pelriria.fragment.RankNewJoinFragment;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.net.EventNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SpokeBackActivity extends LoadActivity {

    private ImageView image;
    private TextView tv_due_num;
    private TextView tv_join_time;
    private TextView tv_total_num;
    private TextView tv_spoke_back;
    private TextView tv_rank;
    private TextView tv_name;
    private ImageView img_idntify;
    private CircleImageView head;
    private RelativeLayout rela_bg;
    private LinearLayout linear_dialog;
    private Animation animTopIn;
    private Animation animTopOut;
    private ImageView img_head;
    private ImageView img_search;
    private TextView tv_title;
    private ImageView img_back;
    private TextView tv_new;
    private TextView tv_back;
    private TextView tv_new_line;
    private TextView tv_back_line;
    private ViewPager vp_rank;
    private ViewPagerFragementAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so its order sets the page indexes: index 0
     * is the new-join fragment and index 1 is the cash-back fragment.
     */
    private List<Fragment> vp_list = new ArrayList<>();
    /**
     * Used as both the click listener and the Context, so it must be set before initView runs.
     */
    private SpokeBackActivity context;
    private final int NewJoinFragmentIndex = 0;
    private final int CashbackFragmentIndex = 1;
    private RankNewJoinFragment newJoinFragment;
    private RankCashBackFragment cashbackFragment;
    private LoadingDialog dialog;
    /**
     * Becomes false only when the server answers with error "6090502". After that, head taps show
     * a toast and send no request, for the rest of this activity's life.
     */
    private boolean isSpokeUser = true;
    private EventNetWork eventNetWork;
    /**
     * Null until the first successful fetch. Once set, head taps open the panel straight from this
     * cached value without another request.
     */
    private MySpokeBackInfo info;
    private LoginABroadCase recevice;
    /**
     * Milliseconds shared by the slide-in, the slide-out and the background fade.
     */
    private final long duratiom = 400;
    /**
     * Alpha that the background image fades to while the panel is open, and fades back from when
     * it closes.
     */
    private final float alpha = 0.5f;
    /**
     * False while a slide animation runs. showView and dismissView do nothing until it is true
     * again, so repeated taps cannot restart a running animation.
     */
    private boolean animationIsStop = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoke_back, R.layout.activity_rank_head);
        hide();
        // Must come before initView, which passes context as the click listener to every view it
        // binds.
        context = this;
        isSpokeUser = true;
        initView();
        initAnimation();
        // userInfo is read only when logged in, and the header avatar is loaded only then.
        if (User.getInstance().ISLOGIN) {
            Tools.getImageCenterCrop(context, img_head, User.getInstance().userInfo.getAvatar(), null);
        }
        // Runs after initView because initFragment calls notifyDataSetChanged on the adapter that
        // initView creates.
        initFragment();
        recevice = new LoginABroadCase();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dyw.ApplySpokeManBroadCase");
        filter.addAction("com.dyw.goto_login");
        // Registers with the application-wide priority. For an ordered broadcast, this decides
        // whether the receiver runs before others and can abort it.
        filter.setPriority(DYWApplication.getInstance().getPriority());
        registerReceiver(recevice, filter);
    }

    @Override
    public void reLoad() {

    }

    private void initFragment() {
        newJoinFragment = RankNewJoinFragment.createFeagment(null);
        cashbackFragment = RankCashBackFragment.createFeagment(null);
        vp_list.add(newJoinFragment);
        vp_list.add(cashbackFragment);
        // The adapter holds vp_list itself, so it must be told that the two fragments were added.
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(context);
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_search = (ImageView) findViewById(R.id.img_search);
        img_search.setOnClickListener(context);
        img_head = (ImageView) findViewById(R.id.img_head);
        img_head.setOnClickListener(context);
        tv_new = (TextView) findViewById(R.id.tv_new);
        tv_new.setOnClickListener(context);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(context);
        tv_new_line = (TextView) findViewById(R.id.tv_new_line);
        tv_back_line = (TextView) findViewById(R.id.tv_back_line);
        vp_rank = (ViewPager) findViewById(R.id.vp_rank);
        adapter = new ViewPagerFragementAdapter(getSupportFragmentManager(), vp_list);
        vp_rank.setAdapter(adapter);
        vp_rank.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets the rank_new_line text and underline colours, and the
                // other tab gets the muted pair.
                if (position == NewJoinFragmentIndex) {
                    tv_new.setTextColor(getResources().getColor(R.color.rank_new_line));
                    tv_new_line.setBackgroundColor(getResources().getColor(R.color.rank_new_line));
                    tv_back.setTextColor(getResources().getColor(R.color.rank_cash_back));
                    tv_back_line.setBackgroundColor(getResources().getColor(R.color.rank_back_line));
                } else {
                    tv_new.setTextColor(getResources().getColor(R.color.rank_cash_back));
                    tv_new_line.setBackgroundColor(getResources().getColor(R.color.rank_back_line));
                    tv_back.setTextColor(getResources().getColor(R.color.rank_new_line));
                    tv_back_line.setBackgroundColor(getResources().getColor(R.color.rank_new_line));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The panel views are bound here, before initAnimation, whose listeners use rela_bg and
        // linear_dialog.
        initMySpokeBackDialog();
    }

    private void initMySpokeBackDialog() {
        rela_bg = (RelativeLayout) findViewById(R.id.rela_bg);
        rela_bg.setOnClickListener(this);
        image = (ImageView) findViewById(R.id.image);
        linear_dialog = (LinearLayout) findViewById(R.id.linear_dialog);
        // Looked up inside linear_dialog so that it resolves the panel's own R.id.img_head, not
        // the header image bound in initView.
        head = (CircleImageView) linear_dialog.findViewById(R.id.img_head);
        img_idntify = (ImageView) linear_dialog.findViewById(R.id.img_idntify);
        tv_name = (TextView) linear_dialog.findViewById(R.id.tv_name);
        tv_rank = (TextView) linear_dialog.findViewById(R.id.tv_rank);
        tv_spoke_back = (TextView) linear_dialog.findViewById(R.id.tv_spoke_back);
        tv_total_num = (TextView) linear_dialog.findViewById(R.id.tv_total_num);
        tv_join_time = (TextView) linear_dialog.findViewById(R.id.tv_join_time);
        tv_due_num = (TextView) linear_dialog.findViewById(R.id.tv_due_num);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then the id switch runs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                if (linear_dialog.isShown()) {
                    dismissView();
                } else {
                    ScreenSwitch.finish(context);
                }
                break;
            case R.id.img_search: {
                if (linear_dialog.isShown()) {
                    dismissView();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("search", 1003);
                    ScreenSwitch.switchActivity(context, SearchActivity.class, bundle);
                }
            }
            break;
            case R.id.img_head:
                if (linear_dialog.isShown()) {
                    dismissView();
                } else {
                    if (!User.getInstance().ISLOGIN) {
                        User.getInstance().jumpLogin(context);
                    } else {
                        // Role 1 is routed to the apply screen instead of the panel. Any other
                        // role goes on to the cash-back check.
                        if (User.getInstance().userInfo.getRole() == 1) {
                            ScreenSwitch.switchActivity(context, ApplySpokeManActivity.class, null);
                        } else {
                            if (isSpokeUser) {
                                // On the first tap the request's response opens the panel itself,
                                // so nothing more happens here.
                                if(info == null){
                                    getMySpkeBackInfo();
                                }else {
                                    showMySpokeBackDialog();

                                }
                            } else {
                                CommToast.showToast(context, "您不是全返用户");
                            }
                        }
                    }
                }
                break;
            case R.id.tv_new:
                vp_rank.setCurrentItem(NewJoinFragmentIndex);
                break;
            case R.id.tv_back:
                vp_rank.setCurrentItem(CashbackFragmentIndex);
                break;
            default:
                break;

        }
    }

    /**
     * Requires info to be non-null. Roles 1 to 4 pick a badge image, and any other role keeps
     * whatever badge was set before.
     */
    private void showMySpokeBackDialog() {
        Tools.getImageCenterInside(context, head, User.getInstance().userInfo.getAvatar(), context.getResources().getDrawable(R.mipmap.defalut_head));
        switch (User.getInstance().userInfo.getRole()) {
            case 1:
                img_idntify.setImageResource(R.mipmap.spoke_fans);
                break;
            case 2:
                img_idntify.setImageResource(R.mipmap.spoke_man);
                break;
            case 3:
                img_idntify.setImageResource(R.mipmap.spoke_dealer);
                break;
            case 4:
                img_idntify.setImageResource(R.mipmap.spoke_shop);
                break;
            default:
                break;
        }
        tv_name.setText(User.getInstance().userInfo.getRealname());
        // Appending "" turns the value into a String, so a numeric value is not taken as a string
        // resource id by setText.
        tv_rank.setText(info.getRank() + "");
        tv_spoke_back.setText(info.getPaidNum() + "");
        tv_total_num.setText(info.getTotal() + "");
        // The join time is read as seconds and multiplied by 1000 to get milliseconds; for
        // example, 1500000000 becomes 1500000000000. It is then shown as yyyy-MM-dd with a CHINA
        // locale.
        tv_join_time.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.valueOf(info.getJoinTime()) * 1000)));
        tv_due_num.setText(info.getDueNum() + "");
        showView();
    }

    private void getMySpkeBackInfo() {
        // The loading dialog and the network helper are each created on the first call and reused
        // afterwards, so every later fetch shares one listener.
        if (dialog == null) {
            dialog = MyDialog.getInstance().Loading(context, "");
        }
        dialog.show();
        if (eventNetWork == null) {
            eventNetWork = new EventNetWork(context, new IResponseListener() {
                @Override
                public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
                    try {
                        if (isSuccess) {
                            // Only replies to GET_MY_CASH_BANK_INFO are handled. Any other URL
                            // falls through and just dismisses the loading dialog.
                            if (rc.url.equals(URLConstant.GET_MY_CASH_BANK_INFO)) {
                                SimpleArrayMap<String, Object> params = JsonParseUtils.getMyCashBankMessage(rt.responseData.toString().trim());
                                String error = params.get("error") + "";
                                String msg = params.get("message") + "";
                                // Error "0" means success and sets isSpokeUser back to true before
                                // the info is read.
                                if (error.equals("0")) {
                                    isSpokeUser = true;
                                    info = (MySpokeBackInfo) params.get("info");
                                    // An empty info is reported as a data error. The early return
                                    // skips the panel, and the info field stays null, so the next
                                    // tap fetches again.
                                    if (info == null) {
                                        CommToast.showToast(context, "数据异常");
                                        failed();
                                        return;
                                    } else {
                                        showMySpokeBackDialog();
                                    }
                                } else {
                                    // "6090501" only shows the server message. "6090502" also
                                    // clears isSpokeUser. Any other code is ignored with no toast.
                                    if (error.equals("6090501")) {
                                        CommToast.showToast(context, msg);
                                    } else {
                                        if (error.equals("6090502")) {
                                            isSpokeUser = false;
                                            CommToast.showToast(context, msg);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure or a failed cast of "info" ends up here and shows a
                        // generic data error.
                        CommToast.showToast(context, "数据异常");
                    }
                    // Reached on every path except the early return, so the loading dialog is
                    // closed after both success and failure.
                    failed();
                }
            });
        }
        eventNetWork.getMyCashBankInfo(User.getInstance().getUid() + "", User.getInstance().getSign());
    }


    /**
     * Only dismisses the loading dialog if one exists and is showing, so it can be called
     * repeatedly from any path.
     */
    private void failed() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate. Nulling the field stops a second unregister call.
        if (recevice != null) {
            unregisterReceiver(recevice);
            recevice = null;
        }
        failed();
    }

    /**
     * Registered for two actions, but it only acts on the login action.
     */
    public class LoginABroadCase extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Keep the login broadcast from reaching lower-priority receivers
            if ("com.dyw.goto_login".equals(action)) {
                abortBroadcast();
            }
        }
    }

    /**
     * The listeners keep visibility in step with the flag. Slide-in shows the dim background and
     * reveals the panel only when it ends. Slide-out ends with the panel GONE and the background
     * INVISIBLE.
     */
    private void initAnimation() {
        animTopIn = AnimationUtils.loadAnimation(context, R.anim.push_top_in);
        animTopOut = AnimationUtils.loadAnimation(context, R.anim.push_top_out);
        animTopIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rela_bg.setVisibility(View.VISIBLE);
                linear_dialog.setVisibility(View.INVISIBLE);
                animationIsStop = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the panel is VISIBLE, linear_dialog.isShown() becomes true, and the click
                // and back-key handlers use that to decide to dismiss.
                linear_dialog.setVisibility(View.VISIBLE);
                animationIsStop = true;
            }
        });
        animTopOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                linear_dialog.setVisibility(View.VISIBLE);
                animationIsStop = false;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE makes isShown false again, so the next back press finishes the activity
                // instead of dismissing.
                linear_dialog.setVisibility(View.GONE);
                rela_bg.setVisibility(View.INVISIBLE);
                animationIsStop = true;
            }
        });
    }

    private void showView() {
        // A show request that arrives while an animation is running is dropped, not queued.
        if (animationIsStop) {
            animTopIn.setDuration(duratiom);
            linear_dialog.setVisibility(View.INVISIBLE);
            linear_dialog.startAnimation(animTopIn);
            rela_bg.setVisibility(View.VISIBLE);
            // Fades the background image from 0 to 0.5 over 400 ms while the panel slides in.
            rotateyAnimRun(image, 0, alpha);
        }
    }

    /**
     * Animates the view's alpha from start to end over duratiom. The update listener also applies
     * each frame's value directly to the view.
     */
    public void rotateyAnimRun(final View view, float start, final float end) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", start, end).setDuration(duratiom);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                view.setAlpha(cVal);
            }
        });
    }

    private void dismissView() {
        if (animationIsStop) {
            animTopOut.setDuration(duratiom);
            // The panel stays on screen during the slide-out because the out-animation's start
            // listener sets it back to VISIBLE. The background is hidden only when the slide-out
            // ends.
            linear_dialog.setVisibility(View.INVISIBLE);
            linear_dialog.startAnimation(animTopOut);
            rotateyAnimRun(image, alpha, 0);
        }
    }

    /**
     * The back key is always consumed, returning true: it closes an open panel or finishes the
     * screen. Every other key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (linear_dialog.isShown()) {
                dismissView();
            } else {
                ScreenSwitch.finish(context);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

}
