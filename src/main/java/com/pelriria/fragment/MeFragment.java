/*
 * Shows the signed-in user's personal center: points, coin and balance figures, nickname, avatar,
 * role badge and a row of level icons, plus entry points to other screens. onCreateView inflates
 * the layout, binds views and sends a user-info request. That request is sent again on reLoad and
 * whenever the fragment is shown again. Tapping the sign-in entry sends a sign-in request. Both
 * replies arrive in response(), which tells them apart by request URL, updates the views and
 * stores the refreshed user record. The field userInfo holds the last successfully parsed record,
 * and the sign-in path reads and changes it.
 */
package com.pelriria.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.activity.MainActivity;
import com.pelriria.activity.MyRedPacketActivity;
import com.pelriria.activity.MyShowActivity;
import com.pelriria.activity.PrivateDayFeedActivity;
import com.pelriria.activity.SettingsActivity;
import com.pelriria.activity.WebActivity;
import com.pelriria.base.LoadFragment;
import com.pelriria.base.User;
import com.pelriria.bean.UserInfo;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.customview.pullableview.PullToRefreshLayout;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.PersonalCenterNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.showActivity.ShowJoinTheSecurityKeyUseActivity;
import com.pelriria.showActivity.ShowMembershipPrivilegesActivity;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UmengTools;

public class MeFragment extends LoadFragment {
    /**
     * Last user record parsed from a successful user-info reply. It stays null until one arrives,
     * so the redeem entry falls back to the record held by the User singleton.
     */
    private UserInfo userInfo;
    /**
     * Sign-in success dialog. It is built on the first successful sign-in, and later successes
     * toggle that same instance.
     */
    private Dialog myDialog;
    /**
     * Sign-in failure dialog. A new one is built whenever none exists or the current one is not
     * showing.
     */
    private Dialog loseDialog;
    /**
     * Loading dialog shared by reLoad, the sign-in tap and response(), which cancels it when any
     * reply arrives.
     */
    private LoadingDialog dialog;
    private MainActivity mContext;
    //获取个人中心信息
    private PersonalCenterNetWork centerNetWork;
    private TextView tv_nice_score, tv_face_b, tv_user_balance, tv_user_name, tv_red_packets;//分别表示我的积分，我的F币，我的余额，昵称，红包
    private LinearLayout ll_sign, ll_face_score, ll_face_money, ll_my_balance, ll_red_packets;//签到、我的积分、F币、余额、红包
    private RelativeLayout rl_user_info, rl_spokes_shop, rl_setting, rl_my_order, rl_my_show, rl_personal_dynamics;//点击监听
    /**
     * Shared bundle for screen switches. Each case that uses it clears it first, so no extras
     * carry over from an earlier tap.
     */
    private Bundle bundle = new Bundle();
    private View view;
    private ImageView img_head;//头像
    private TextView user_level;//会员角色名称
    private PullToRefreshLayout layout;
    private ImageView spokes_img;
    private LinearLayout ll_level_layout;

    /**
     * Factory that attaches the given arguments before the fragment is added.
     */
    public static MeFragment createFeagment(Bundle bundle) {
        MeFragment f = new MeFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host activity is MainActivity; any other host makes this cast throw.
        mContext = (MainActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the page from two layouts through the base class. initView must run after this,
        // since every lookup goes through the returned view.
        view = SetContentView(inflater, container, savedInstanceState, R.layout.fragment_show_mine, R.layout.fragment_show_mine_top);
        initView();
        inData();
        return view;
    }

    private void initView() {
        layout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        // Pull-to-refresh and load-more are both turned off; refreshing happens on show, reLoad
        // and sign-in instead.
        layout.setOnRefresh(false);
        layout.setOnLoadMore(false);
        View header = view.findViewById(R.id.header);
        header.setBackgroundResource(R.color.line);
        View footer = view.findViewById(R.id.footer);
        footer.setBackgroundResource(R.color.line);
        rl_user_info = (RelativeLayout) view.findViewById(R.id.rl_user_info);//该布局包含头像和昵称
        rl_user_info.setOnClickListener(this);
        rl_spokes_shop = (RelativeLayout) view.findViewById(R.id.rl_spokes_shop);//店铺logo图标控件
        rl_spokes_shop.setOnClickListener(this);
        rl_personal_dynamics = (RelativeLayout) view.findViewById(R.id.rl_personal_dynamics);//个人动态按钮控件
        rl_personal_dynamics.setOnClickListener(this);
        rl_my_show = (RelativeLayout) view.findViewById(R.id.rl_my_show);//我的赛事按钮控件
        rl_my_show.setOnClickListener(this);
        rl_my_order = (RelativeLayout) view.findViewById(R.id.rl_my_order);//我的订单按钮控件
        rl_my_order.setOnClickListener(this);
        rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);//系统设置按钮控件
        rl_setting.setOnClickListener(this);
        ll_face_score = (LinearLayout) view.findViewById(R.id.ll_face_score);//我的F兑换按钮控件
        ll_face_score.setOnClickListener(this);
        ll_my_balance = (LinearLayout) view.findViewById(R.id.ll_my_balance);//我的余额按钮控件
        ll_my_balance.setOnClickListener(this);
        ll_sign = (LinearLayout) view.findViewById(R.id.ll_sign);//签到按钮控件
        ll_sign.setOnClickListener(this);
        // The sign-in entry stays hidden until a user-info reply returns error 0, so the user
        // cannot sign in before the account data has loaded.
        ll_sign.setVisibility(View.GONE);
        ll_face_money = (LinearLayout) view.findViewById(R.id.ll_face_money);//我的F币按钮控件
        ll_face_money.setOnClickListener(this);
        ll_red_packets = (LinearLayout) view.findViewById(R.id.ll_red_packets);//我的红包按钮控件
        ll_red_packets.setOnClickListener(this);
        ll_level_layout = (LinearLayout) view.findViewById(R.id.ll_level_layout);
        tv_nice_score = (TextView) view.findViewById(R.id.tv_nice_score);//我的积分数值显示
        tv_face_b = (TextView) view.findViewById(R.id.tv_face_b);//我的F币显示
        tv_red_packets = (TextView) view.findViewById(R.id.tv_red_packets);//我的现金红包显示
        tv_user_balance = (TextView) view.findViewById(R.id.tv_user_balance);//我的余额显示
        img_head = (ImageView) view.findViewById(R.id.img_head);//头像控件
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);//昵称控件
        user_level = (TextView) view.findViewById(R.id.user_level);//会员角色名称
        spokes_img = (ImageView) view.findViewById(R.id.spokes_img);//身份标签
    }

    private void inData() {
        // The request config has its isShowLoading flag cleared; the initial load relies on the
        // base class's load states (LoadSuccess/LoadFailed) instead.
        TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
        tpisViewConfig.isShowLoading = false;
        centerNetWork = new PersonalCenterNetWork(mContext, this, tpisViewConfig);
        // The reply comes back through response(), because this fragment is passed in as the
        // callback.
        centerNetWork.getUserInfo(User.getInstance().getUid(), User.getInstance().getSign());
    }

    /**
     * Called by the base class after a failed load. It toggles the loading dialog and sends the
     * user-info request again.
     */
    @Override
    public void reLoad() {
//请求网络失败时重新初始化数据
        Loading();
        inData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_user_info:
                UmengTools.onEvent(mContext, "MemberInfo");
                // The balance case uses its own local bundle instead of this shared one.
                bundle.clear();
                bundle.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
                bundle.putString(WebActivity.URL, "http://m.member.example/wechat/member/index");
                bundle.putString(WebActivity.POST_DATA, "");
                ScreenSwitch.switchActivity(mContext, WebActivity.class, bundle);
                break;
            case R.id.ll_face_score:
//                我的F兑换按钮监听事件
                UmengTools.onEvent(mContext, "MyRedeem");
                // Prefers the freshly fetched record and otherwise uses the cached one. The level
                // is sent as a string, for example 23 becomes "23".
                UserInfo info = userInfo != null ? userInfo : User.getInstance().userInfo;
                bundle.clear();
                bundle.putString("user_level", info.getLevel() + "");
                bundle.putString("user_name", info.getNickname());
                // The same activity is opened with settings 0 from the red-packet entry, so this
                // value is what selects the redeem view.
                bundle.putInt("settings", 2);//2表示是普通的我的F兑换界面
                ScreenSwitch.switchActivity(mContext, MyRedPacketActivity.class, bundle);
                break;
            case R.id.ll_face_money:
                UmengTools.onEvent(mContext, "MyCoin");
                bundle.clear();
                bundle.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
                bundle.putString(WebActivity.URL, H5URLConstant.H5_COIN_EXCHANGE);
                bundle.putString(WebActivity.POST_DATA, "");
                bundle.putString(WebActivity.TITLE_TEXT, H5URLConstant.H5_COIN_EXCHANGE_TITLE);
                ScreenSwitch.switchActivity(mContext, WebActivity.class, bundle);
                break;
            case R.id.ll_red_packets:
//                我的红包按钮监听事件
                UmengTools.onEvent(mContext, "RedPackets");
                bundle.clear();
                bundle.putInt("settings", 0);//0表示是红包接口返回的我的红包界面
                ScreenSwitch.switchActivity(mContext, MyRedPacketActivity.class, bundle);
                break;
            case R.id.ll_my_balance: {
                //余额按钮监听事件
                UmengTools.onEvent(mContext, "balance");
                //跳转到ShowJoinTheSecurityKeyUseActivity界面，并设置isJumpImmediately = true
                Bundle bundle = new Bundle();
                // A fresh local bundle shadows the field here, so this case neither clears nor
                // changes the shared one.
                bundle.putBoolean("isJumpImmediately", true);
                ScreenSwitch.switchActivity(mContext, ShowJoinTheSecurityKeyUseActivity.class, bundle);
                break;
            }

            case R.id.rl_spokes_shop:
//                店铺图标的监听事件
                UmengTools.onEvent(mContext, "privilege");
                // Screens opened with a null bundle get no extras.
                ScreenSwitch.switchActivity(mContext, ShowMembershipPrivilegesActivity.class, null);//会员特权界面
                break;

            case R.id.rl_personal_dynamics:
//                个人动态按钮监听事件
                UmengTools.onEvent(mContext, "MyTrends");
                bundle.clear();
                // Assumes the stored uid is numeric; otherwise Integer.valueOf throws a
                // NumberFormatException while handling the tap.
                bundle.putInt("nid", Integer.valueOf(User.getInstance().getUid()));
                bundle.putString("name", User.getInstance().userInfo.getNickname());
                ScreenSwitch.switchActivity(mContext, PrivateDayFeedActivity.class, bundle);//个人日记界面
                break;

            case R.id.rl_my_show:
                UmengTools.onEvent(mContext, "MyMatch");
                ScreenSwitch.switchActivity(mContext, MyShowActivity.class, null);
                break;

            case R.id.rl_my_order:
                UmengTools.onEvent(mContext, "MyOrder");
                bundle.clear();
                bundle.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
                bundle.putString(WebActivity.URL, H5URLConstant.H5_ORDERLIST);
                bundle.putString(WebActivity.POST_DATA, "");
                bundle.putString(WebActivity.TITLE_TEXT, H5URLConstant.H5_ORDERLIST_TITLE);
                ScreenSwitch.switchActivity(mContext, WebActivity.class, bundle);
                break;

            case R.id.rl_setting:
                UmengTools.onEvent(mContext, "setting");
                ScreenSwitch.switchActivity(mContext, SettingsActivity.class, null);
                break;

            case R.id.ll_sign:
//                签到按钮事件监听
                UmengTools.onEvent(mContext, "SignIn");
                // Shows the loading dialog so the user sees progress until response() handles the
                // sign-in reply and cancels it.
                Loading();
                centerNetWork.userSign(User.getInstance().getUid(), User.getInstance().getSign());
                break;

            default:
                break;
        }
    }

    /**
     * Toggles the loading dialog rather than only showing it: the first call creates and shows it,
     * and a later call hides it if visible or shows it again if hidden.
     */
    @Override
    public void Loading() {
        //加载进度条
        if (dialog == null) {
            dialog = MyDialog.getInstance().Loading(mContext, "");
            dialog.show();
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            } else {
                dialog.show();
            }
        }
    }

    /**
     * When no failure dialog is visible, a new one is built with the current message. When one is
     * visible, this call only dismisses it, and the new message is dropped.
     */
    public void loseDialog(String msg) {
//签到失败提示弹出框
        if (loseDialog == null || !loseDialog.isShowing()) {
            loseDialog = MyDialog.getInstance().showSigninLoserDialog(mContext, msg);
            loseDialog.setCanceledOnTouchOutside(true);
            loseDialog.show();
        } else {
            if (loseDialog.isShowing()) {
                loseDialog.dismiss();
            } else {
                loseDialog.show();
            }
        }
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        // Any reply, success or failure, first closes the loading dialog opened by reLoad or the
        // sign-in tap.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (isSuccess) {
            try {
                if (rc.url.equals(URLConstant.GET_USER_INFO)) {
                    // The page leaves its loading state as soon as the request succeeds, even if
                    // the payload later carries an error code.
                    LoadSuccess();
                    SimpleArrayMap<String, Object> map = JsonParseUtils.getUserInfo(rt.responseData.toString().trim());
                    int error = (int) map.get("error");
                    String message = "" + map.get("message");
                    // These two codes show the server's message as a toast. Any other nonzero code
                    // returns without a message, and the sign-in entry stays hidden.
                    if (error == 6050101) {
                        CommToast.showToast(mContext, message);
                        return;
                    } else if (error == 6050102) {
                        CommToast.showToast(mContext, message);
                        return;
                    }
                    if (error != 0) {
                        return;
                    } else {
                        ll_sign.setVisibility(View.VISIBLE);
                    }
                    // A zero error code with no parsed record is treated as a failed load.
                    userInfo = (UserInfo) map.get("userInfo");
                    if (userInfo == null) {
                        LoadFailed();
                        return;
                    }
                    setUserData(userInfo);
                    // The fresh record is drawn first. It then takes the identity fields from the
                    // stored user record before being saved, so the saved record keeps those two
                    // values.
                    userInfo.setIdentity(User.getInstance().userInfo.getIdentity());
                    userInfo.setIdentity_id(User.getInstance().userInfo.getIdentity_id());
                    User.getInstance().saveUserSettings(mContext, userInfo);
                }
                if (rc.url.equals(URLConstant.USER_SIGN)) {
                    SimpleArrayMap<String, Object> map = JsonParseUtils.getUserSign(rt.responseData.toString().trim());
                    int error = (int) map.get("error");
                    String message = "" + map.get("message");
                    // The four listed codes, and any other nonzero code in the final else, all
                    // show the server message in the failure dialog.
                    if (error == 6050301) {
                        loseDialog(message);
                    } else if (error == 6050302) {
                        loseDialog(message);
                    } else if (error == 6050303) {
                        loseDialog(message);
                    } else if (error == 6050304) {
                        loseDialog(message);
                    } else if (error == 0) {
                        String point = (String) map.get("point");
                        int level = (int) map.get("level");
                        // Adds the earned points to the score currently shown rather than fetching
                        // again; for example a displayed 120 plus point "5" shows 125. Non-numeric
                        // text here throws, and the catch below turns that into the sign-in
                        // failure dialog.
                        int nice = Integer.valueOf(tv_nice_score.getText().toString());
                        int poit = Integer.valueOf(point);
                        tv_nice_score.setText((nice + poit) + "");
                        // Needs userInfo to be set by an earlier user-info reply. If it is still
                        // null, this throws, and the catch shows the sign-in failure dialog.
                        userInfo.setLevel(level);
                        setLevel(userInfo.getLevel());
                        if (myDialog == null) {
                            // The dialog text is the earned points with a plus sign, for example "
                            // + 5".
                            myDialog = MyDialog.getInstance().showSigninSuccessDialog(mContext, " + " + point);
                            myDialog.setCanceledOnTouchOutside(true);
                            myDialog.show();
                        } else {
                            if (myDialog.isShowing()) {
                                myDialog.dismiss();
                            } else {
                                myDialog.show();
                            }
                        }
                    } else {
                        loseDialog(message);
                    }
                }
            } catch (Exception e) {
                // Only a user-info failure switches the page to the failed state. Only an exception
                // from the sign-in request opens the sign-in failure dialog.
                if (rc.url.equals(URLConstant.GET_USER_INFO)) {
                    LoadFailed();
                }
                e.printStackTrace();
                if (!rc.url.equals(URLConstant.GET_USER_INFO)) {
                    loseDialog("签到异常");
                }
            }
        } else {
//            网络请求失败
            LoadFailed();
            // Any failed request, user-info or sign-in, puts the page into the failed state and
            // shows the generic server-error toast.
            CommToast.showToast(mContext, mContext.getResources().getString(R.string.server_error));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches the user data each time the fragment becomes visible again. centerNetWork is
        // null until onCreateView has run, which the check covers.
        if (!hidden) {
            if (centerNetWork != null) {
                centerNetWork.getUserInfo(User.getInstance().getUid(), User.getInstance().getSign());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (centerNetWork != null) {
            // Clears the callback so a reply arriving after destruction is not delivered to this
            // fragment and its released views.
            centerNetWork.setCallBackResponseListener(null);
        }

    }


    /**
     * Fills the figure views with the record's values. Roles 1 to 4 each set a label and a badge;
     * any other role leaves the previous label and badge unchanged.
     */
    private void setUserData(UserInfo userInfo) {
        tv_nice_score.setText(userInfo.getPoint());
        tv_face_b.setText(userInfo.getCoin());
        tv_user_balance.setText(userInfo.getMoney());
        tv_user_name.setText(userInfo.getNickname());
        tv_red_packets.setText(userInfo.getVoucher());
        int level = userInfo.getLevel();
        setLevel(level);
        switch (userInfo.getRole()) {
            case 1:
                user_level.setText(getString(R.string.spokes_fans));
                spokes_img.setImageResource(R.mipmap.spokes_fans);
                break;
            case 2:
                user_level.setText(getString(R.string.main_spokesman));
                spokes_img.setImageResource(R.mipmap.spokes_people);
                break;
            case 3:
                user_level.setText(getString(R.string.spokes_business));
                spokes_img.setImageResource(R.mipmap.spokes_business);
                break;
            case 4:
                user_level.setText(getString(R.string.spokes_shop));
                spokes_img.setImageResource(R.mipmap.spokes_shop);
                break;

            default:
                break;
        }
        // Loads the avatar as a rounded image, with defaultpic as the fallback drawable.
        Tools.getImageRound(mContext, img_head, userInfo.getAvatar(), mContext.getResources().getDrawable(R.mipmap.defaultpic));

    }

    /**
     * Draws the level as icons: one taiyang per 16 levels, then one yueliang per 4 of the rest,
     * then one xingxing per level left. For example, level 23 gives 1 taiyang (23/16), then 7
     * remains, giving 1 yueliang (7/4) and 3 xingxing (7%4).
     */
    private void setLevel(int level) {
        // Level 0 uses INVISIBLE, not GONE, so the row keeps its space in the layout. A negative
        // level takes the last branch, whose loop runs zero times, leaving the row visible but
        // empty.
        if (level == 0) {
            ll_level_layout.setVisibility(View.INVISIBLE);
        } else {
            ll_level_layout.setVisibility(View.VISIBLE);
            // Old icons are removed first, so redrawing after sign-in replaces the row rather than
            // appending to it.
            ll_level_layout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 0, 0);
            // An exact multiple of 16, such as 32, draws only the taiyang icons (two here), since
            // the remainder checks fail.
            if (level / 16 > 0) {
                for (int i = 0; i < level / 16; i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setImageResource(R.mipmap.taiyang);
                    ll_level_layout.addView(imageView, params);
                }
                if (level % 16 > 0) {
                    int mod = level % 16;
                    if (mod / 4 > 0) {
                        for (int i = 0; i < mod / 4; i++) {
                            ImageView imageView = new ImageView(mContext);
                            imageView.setImageResource(R.mipmap.yueliang);
                            ll_level_layout.addView(imageView, params);
                        }
                        if (mod % 4 > 0) {
                            for (int i = 0; i < mod % 4; i++) {
                                ImageView imageView = new ImageView(mContext);
                                imageView.setImageResource(R.mipmap.xingxing);
                                ll_level_layout.addView(imageView, params);
                            }
                        }
                    } else {
                        for (int i = 0; i < mod; i++) {
                            ImageView imageView = new ImageView(mContext);
                            imageView.setImageResource(R.mipmap.xingxing);
                            ll_level_layout.addView(imageView, params);
                        }
                    }
                }
            } else if (level / 4 > 0) {
                for (int i = 0; i < level / 4; i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setImageResource(R.mipmap.yueliang);
                    ll_level_layout.addView(imageView, params);
                }
                if (level % 4 > 0) {
                    for (int i = 0; i < level % 4; i++) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setImageResource(R.mipmap.xingxing);
                        ll_level_layout.addView(imageView, params);
                    }
                }
            } else {
                for (int i = 0; i < level; i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setImageResource(R.mipmap.xingxing);
                    ll_level_layout.addView(imageView, params);
                }
            }
        }
    }

}
