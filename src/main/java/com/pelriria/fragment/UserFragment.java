/*
 * Shows a user's personal center: a pull-to-refresh list whose header holds the profile (name,
 * avatar, role badge, vote total, level label), balance and voucher tiles, and a grid of action
 * entries. On creation it builds the views, asks the network helper for user info, and fills the
 * grid from a locally cached action list, requesting the list from the server when the cache is
 * empty. All server replies come back through response(), which routes on the request URL to
 * update the profile, replace and re-cache the grid list, or show the sign-in result dialog. The
 * grid list and the user's role are kept in fields so that item clicks can choose the screen to
 * open. Returns from the balance and spokesman-places screens trigger a fresh user-info request.
 */
package com.pelriria.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.activity.ErnieActivity;
import com.pelriria.activity.LoginActivity;
import com.pelriria.activity.MarketStructureActivity;
import com.pelriria.activity.MyQrCodeActivity;
import com.pelriria.activity.MyRedPacketActivity;
import com.pelriria.activity.MySpokesManPlaces;
import com.pelriria.activity.SettingsActivity;
import com.pelriria.activity.ShareManStructureActivity;
import com.pelriria.activity.SpokeManActivity;
import com.pelriria.activity.WebActivity;
import com.pelriria.adapter.RankingAdapter;
import com.pelriria.adapter.UserGridViewAdapter;
import com.pelriria.base.LoadFragment;
import com.pelriria.base.User;
import com.pelriria.bean.UserInfo;
import com.pelriria.bean.UserPro;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.net.PersonalCenterNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.net.UserNetWork;
import com.pelriria.showActivity.ShowServiceCenterActivity;
import com.pelriria.utils.BankListPreference;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.ArrayList;

public class UserFragment extends LoadFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private LayoutInflater inflater;
    /**
     * Server error codes for the user-info reply; both only produce a toast with the server's
     * message.
     */
    public static final int GET_USER_INFO_ERROR = 6050102;
    public static final int MSG_ERROR = 6050101;
    /**
     * Server error codes for the action-list reply; handled the same way as the user-info codes.
     */
    public static final int ACTION_MSG_ERROR = 6050201;
    public static final int ACTION_GET_USER_INFO_ERROR = 6050202;
    /**
     * Request codes passed when the fragment itself starts a screen, so that onActivityResult can
     * match the result and reload user info.
     */
    public static final int ACTION_MYSPOKESMANPLACES = 1100;
    public static final int ACTION_USER_BALANCE = 1101;
    private View view;
    private TextView user_name, tv_total_vote, tv_face_level;
    private LoadingDialog dialog;
    private ImageView user_avatar, user_role;
    private FragmentActivity context;
    private Dialog myDialog;
    private Dialog loseDialog;
    private UserGridViewAdapter userAdapter;
    private RankingAdapter adapter;
    /**
     * Grid entries, shared by the grid adapter and onItemClick; replaced whenever a new list
     * arrives from the cache or the server.
     */
    private ArrayList<UserPro> list;
    private GridView gridView;
    private LinearLayout user_balance_lin, red_packet_lin, nice_money_lin, nice_score_lin;
    private UserNetWork userNetWork;
    private ImageView img_back;
    private PersonalCenterNetWork centerNetWork;
    /**
     * Role from the latest successful user-info reply, 0 until one arrives; passed to
     * MarketStructureActivity under USER_ROLE.
     */
    private int userRole = 0;
    private XListView listview;
    private Handler handler = new Handler();
    public static final String USER_ROLE = "user_role";

    /**
     * Factory that attaches the given arguments bundle to a new instance.
     */
    public static UserFragment createFeagment(Bundle args) {
        UserFragment f = new UserFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's SetContentView combines the content layout with the title layout;
        // context must be assigned before initView and intData, because both inflate views and
        // build network objects with it.
        view = SetContentView(inflater, container, savedInstanceState, R.layout.fragment_user, R.layout.fragment_user_titile);
        hide();
        context = getActivity();
        // initView must run before intData: it creates centerNetWork and the header views
        // (including gridView) that setNetWork and the adapter setup use.
        initView();
        intData();
        return view;
    }

    private void initView() {
        // The header is inflated without a parent, so it gets AbsListView layout params below; a
        // list header needs these before it is added.
        View header = LayoutInflater.from(context).inflate(R.layout.user_header, null);
        initHeader(header);
        header.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        adapter = new RankingAdapter(context, 1);

        listview = (XListView) view.findViewById(R.id.xListView);
        listview.setXListViewListener(this);
        listview.setAutoLoadEnable(true);//开启自动加载功能
        listview.setPullRefreshEnable(true);//开启刷新功能
        // Pull-to-refresh is on, while load-more is off and the list is marked as having no more,
        // so onRefresh is the only list callback that does work.
        listview.setPullLoadEnable(false);
        listview.setNoMore();
        listview.setRefreshTime(Tools.getTime());
        listview.addHeaderView(header);
        listview.setAdapter(adapter);
        TpisViewConfig tpisViewConfig = new TpisViewConfig(context);
        // The network helper is told not to show its own loading view; the only loading dialog is
        // the one opened by Loading() for sign-in.
        tpisViewConfig.isShowLoading = false;
        centerNetWork = new PersonalCenterNetWork(context, this, tpisViewConfig);
        // Shows the stored profile straight away, before the server reply replaces it.
        setUserData(User.getInstance().userInfo);
    }

    private void initHeader(View v) {
        // img_back is looked up in the fragment's root view, not in the header, since the back
        // button belongs to the title layout.
        img_back = (ImageView) view.findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        gridView = (GridView) v.findViewById(R.id.user_gridview);
        user_balance_lin = (LinearLayout) v.findViewById(R.id.user_balance_lin);
        red_packet_lin = (LinearLayout) v.findViewById(R.id.red_packet_lin);
        nice_money_lin = (LinearLayout) v.findViewById(R.id.nice_money_lin);
        nice_score_lin = (LinearLayout) v.findViewById(R.id.nice_score_lin);
        user_name = (TextView) v.findViewById(R.id.user_name);
        tv_total_vote = (TextView) v.findViewById(R.id.tv_total_vote);
        tv_face_level = (TextView) v.findViewById(R.id.tv_face_level);
        user_avatar = (ImageView) v.findViewById(R.id.user_avatar);
        user_role = (ImageView) v.findViewById(R.id.user_role);
        user_balance_lin.setOnClickListener(this);
        nice_score_lin.setOnClickListener(this);
        nice_money_lin.setOnClickListener(this);
        red_packet_lin.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
    }

    /**
     * setNetWork fills list before the adapter is built, so the grid starts from the cached
     * entries or from three empty placeholders.
     */
    private void intData() {
        setNetWork();
        userAdapter = new UserGridViewAdapter(context, list);
        gridView.setAdapter(userAdapter);
    }

    @Override
    public void reLoad() {
    }

    /**
     * Overload for the grid: stores the list and hands it to the adapter; userAdapter must already
     * exist, which intData guarantees once onCreateView has run.
     */
    public void setUserData(ArrayList<UserPro> list) {
        this.list = list;
        userAdapter.refrushData(this.list);
    }

    @Override
    public void onDestroy() {
        // Clearing the callback listener keeps replies that arrive after destruction from calling
        // response() on views that no longer exist.
        centerNetWork.setCallBackResponseListener(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                ScreenSwitch.finish(context);
                break;
            // Signing in requires a logged-in user; otherwise the login screen is started with
            // request code 101 through the host activity, so its result does not reach this
            // fragment's onActivityResult.
            case R.id.user_signin:
                if (User.getInstance().ISLOGIN) {
                    Loading();
                    centerNetWork.userSign(User.getInstance().getUid(), User.getInstance().getSign());
                } else {
                    ScreenSwitch.switchActivity(context, LoginActivity.class, null, 101);
                }
                break;
            case R.id.user_settings:
                ScreenSwitch.switchActivity(context, SettingsActivity.class, null);
                break;
            // The "settings" value picks the tab of MyRedPacketActivity: 2 for score, 0 for
            // vouchers, 1 for balance, the same mapping used by the grid icons in onItemClick.
            case R.id.nice_score_lin: {
                Bundle bundle = new Bundle();
                bundle.putInt("settings", 2);
                ScreenSwitch.switchActivity(context, MyRedPacketActivity.class, bundle);
            }
            break;
            case R.id.red_packet_lin: {
                Bundle bundle = new Bundle();
                bundle.putInt("settings", 0);
                ScreenSwitch.switchActivity(context, MyRedPacketActivity.class, bundle);
            }
            break;
            case R.id.user_balance_lin: {
                Bundle bundle = new Bundle();
                bundle.putInt("settings", 1);
                // Started from the fragment with ACTION_USER_BALANCE so that a RESULT_OK return
                // reloads the user info.
                ScreenSwitch.switchActivity(this, MyRedPacketActivity.class, bundle, ACTION_USER_BALANCE);
            }
            break;
        }
    }

    /**
     * Public refresh entry: centerNetWork is null until onCreateView has run, so the list request
     * is skipped before that, while the stored profile is still redisplayed.
     */
    public void set() {
        if (centerNetWork != null)
            centerNetWork.getUserCenterList(User.getInstance().getUid(), User.getInstance().getSign());
        setUserData(User.getInstance().userInfo);
    }


    /**
     * Single callback for every request made through centerNetWork; the branches are picked by
     * comparing rc.url with the known endpoints.
     */
    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        // The refresh indicator and any loading dialog are ended first, so they close whatever the
        // outcome of the reply.
        listview.stopRefresh();
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (isSuccess) {
            try {
                if (rc.url.equals(URLConstant.GET_USER_INFO)) {
                    SimpleArrayMap<String, Object> map = JsonParseUtils.getUserInfo(rt.responseData.toString().trim());
                    // A missing "error" entry makes this unboxing throw; the catch below then
                    // turns it into a server-error toast.
                    int error = (Integer) map.get("error");
                    String message = "" + map.get("message");
                    if (error == MSG_ERROR) {
                        CommToast.showToast(context, message);
                    } else if (error == GET_USER_INFO_ERROR) {
                        CommToast.showToast(context, message);
                    } else if (error == 0) {
                        LoadSuccess();
                        UserInfo userData = (UserInfo) map.get("userInfo");
                        setUserData(userData);
                        //保留本地已有的身份信息
                        userData.setIdentity(User.getInstance().userInfo.getIdentity());
                        userData.setIdentity_id(User.getInstance().userInfo.getIdentity_id());
                        User.getInstance().saveUserSettings(context, userData);
                        userRole = userData.getRole();

                        tv_total_vote.setText(userData.getVote() + "  " + getString(R.string.total_vote));
                        // Roles 1 to 4 each choose a level label; any other role leaves
                        // tv_face_level as it was.
                        switch (userData.getRole()) {
                            case 1://代言粉
                                tv_face_level.setText(getString(R.string.spokes_fans) + "  " + getString(R.string.face_level));
                                break;
                            case 2://主代
                                tv_face_level.setText(getString(R.string.main_spokesman) + "  " + getString(R.string.face_level));
                                break;
                            case 3://商代
                                tv_face_level.setText(getString(R.string.spokes_business) + "  " + getString(R.string.face_level));
                                break;
                            case 4://示范店
                                tv_face_level.setText(getString(R.string.spokes_shop) + "  " + getString(R.string.face_level));
                                break;
                        }
                    }
                } else if (rc.url.equals(URLConstant.GET_USER_CENTER_LIST)) {
                    SimpleArrayMap<String, Object> map = JsonParseUtils.getUserCenterList(rt.responseData.toString().trim());
                    int error = (Integer) map.get("error");
                    String message = "" + map.get("message");
                    if (error == ACTION_MSG_ERROR) {
                        CommToast.showToast(context, message);
                    } else if (error == ACTION_GET_USER_INFO_ERROR) {
                        CommToast.showToast(context, message);
                    } else if (error == 0) {
                        // The new list replaces the field, is cached so the next setNetWork can
                        // show it without waiting, and only then is pushed to the adapter; an
                        // empty or null list hides the grid.
                        list = (ArrayList<UserPro>) map.get("list");
                        if (list != null && list.size() > 0)
                            gridView.setVisibility(View.VISIBLE);
                        else
                            gridView.setVisibility(View.GONE);
                        BankListPreference.getInstance().SavaActionList(context, list);
                        setUserData(list);
                    }
                } else if (rc.url.equals(URLConstant.USER_SIGN)) {
                    SimpleArrayMap<String, Object> map = JsonParseUtils.getUserSign(rt.responseData.toString().trim());
                    //初始化error值
                    int error = (Integer) map.get("error");
                    String msg = "" + map.get("message");
                    // The four known sign-in error codes, and any other nonzero code after them,
                    // all open the failure dialog with the server's message.
                    if (error == 6050301) {
                        loseDialog(msg);
                    } else if (error == 6050302) {
                        loseDialog(msg);
                    } else if (error == 6050303) {
                        loseDialog(msg);
                    } else if (error == 6050304) {
                        loseDialog(msg);
                    } else if (error == 0) {
                        String pointString = (String) map.get("point");
                        // A point string that is not an integer throws NumberFormatException here,
                        // which the catch turns into the fixed sign-in failure dialog.
                        Integer point = Integer.valueOf(pointString);
                        // The success dialog is built once with the points of the first success;
                        // later successes reuse it, dismissing it if it is showing and showing it
                        // otherwise.
                        if (myDialog == null) {
                            myDialog = MyDialog.getInstance().showSigninSuccessDialog(context, " + " + pointString);
                            myDialog.setCanceledOnTouchOutside(true);
                            myDialog.show();
                        } else if (myDialog.isShowing()) {
                            myDialog.dismiss();
                        } else {
                            myDialog.show();
                        }
                    } else {
                        loseDialog(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while parsing a sign-in reply shows the failure dialog with a
                // fixed message; for the other endpoints it shows a server-error toast.
                if (rc.url.equals(URLConstant.USER_SIGN)) {
                    loseDialog("签到异常");
                } else {
                    CommToast.showToast(context, context.getResources().getString(R.string.server_error));
                }
            }
        } else {
            CommToast.showToast(context, context.getResources().getString(R.string.server_error));
        }
    }

    /**
     * Lazily creates the failure dialog with the first message; later calls toggle the same
     * dialog, dismissing it when it is visible and showing it again otherwise.
     */
    public void loseDialog(String msg) {
        if (loseDialog == null) {
            loseDialog = MyDialog.getInstance().showSigninLoserDialog(context, msg);
            loseDialog.setCanceledOnTouchOutside(true);
            loseDialog.show();
        } else if (loseDialog.isShowing()) {
            loseDialog.dismiss();
        } else {
            loseDialog.show();
        }
    }

    @Override
    public void Loading() {
        if (dialog == null) {
            dialog = MyDialog.getInstance().Loading(context, "");
            dialog.show();
        } else if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }

    /**
     * Overload for the profile header: a null userData changes nothing, and a role outside 1 to 4
     * leaves the previous badge in place.
     */
    public void setUserData(UserInfo userData) {
        if (userData != null) {
            user_name.setText(userData.getNickname());
            Tools.getImage(context, user_avatar, userData.getAvatar(),null);
            switch (userData.getRole()) {
                case 1:// 代言粉
                    user_role.setImageDrawable(getResources().getDrawable(R.mipmap.spoke_fans));
                    break;
                case 2://主代
                    user_role.setImageDrawable(getResources().getDrawable(R.mipmap.spoke_man));
                    break;
                case 3://商代
                    user_role.setImageDrawable(getResources().getDrawable(R.mipmap.spoke_dealer));
                    break;
                case 4://示范店
                    user_role.setImageDrawable(getResources().getDrawable(R.mipmap.spoke_shop));
                    break;
            }
        }
    }

    /**
     * Always asks for user info; the action list is requested from the server only when the cached
     * list is empty, in which case three blank UserPro entries are added and the grid stays hidden
     * until the reply arrives.
     */
    private void setNetWork() {
        centerNetWork.getUserInfo(User.getInstance().getUid(), User.getInstance().getSign());
        list = BankListPreference.getInstance().getActionList(context);
        if (list != null && list.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < 3; i++) {
                UserPro userPro = new UserPro();
                list.add(userPro);
            }
            gridView.setVisibility(View.GONE);
            centerNetWork.getUserCenterList(User.getInstance().getUid(), User.getInstance().getSign());
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads both the profile and the action list; each reply reaches
        // response(), which stops the refresh indicator.
        centerNetWork.getUserInfo(User.getInstance().getUid(), User.getInstance().getSign());
        centerNetWork.getUserCenterList(User.getInstance().getUid(), User.getInstance().getSign());
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * The adapter's item id is used as the index into list, so the adapter's getItemId must return
     * positions into that list; entries with a null action type do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (list != null) {
            UserPro u = list.get((int) id);
            if (u.getAction_type() != null) {
                // The two structure entries are matched on their display text before the action
                // type is looked at, so they win whatever their type.
                if (u.getText().equals("市场结构")) {
                    Bundle data = new Bundle();
                    data.putInt(USER_ROLE, userRole);
                    ScreenSwitch.switchActivity(context, MarketStructureActivity.class, data);
                } else if (u.getText().equals("分享人结构")) {
                    ScreenSwitch.switchActivity(context, ShareManStructureActivity.class, null);
                } else if (u.getAction_type().equals("1")) {
                    Bundle data = new Bundle();
                    data.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
                    data.putString(WebActivity.URL, u.getAction_url());
                    data.putString(WebActivity.POST_DATA, "");
                    data.putString(WebActivity.TITLE_TEXT, u.getText());
                    ScreenSwitch.switchActivity(context, WebActivity.class, data);
                } else if (u.getAction_type().equals("2")) {
                    //根据icon确定要打开的页面
                    if (u.getIcon().equals("myvoucher")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("settings", 0);
                        ScreenSwitch.switchActivity(context, MyRedPacketActivity.class, bundle);
                    } else if (u.getIcon().equals("integral")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("settings", 2);
                        ScreenSwitch.switchActivity(context, MyRedPacketActivity.class, bundle);
                    } else if (u.getIcon().equals("money")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("settings", 1);
                        ScreenSwitch.switchActivity(this, MyRedPacketActivity.class, bundle, ACTION_USER_BALANCE);
                    } else if (u.getIcon().equals("qrcode")) {
                        ScreenSwitch.switchActivity(context, MyQrCodeActivity.class, null);
                    } else if (u.getIcon().equals("spokesNum")) {
                        ScreenSwitch.switchActivity(this, MySpokesManPlaces.class, null, ACTION_MYSPOKESMANPLACES);
                    } else if (u.getIcon().equals("rankList")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 6);
                        // The ranking screen gets type 6 and the stored identity id of the current
                        // user.
                        bundle.putInt("identify", User.getInstance().userInfo.getIdentity_id());
                        ScreenSwitch.switchActivity(context, SpokeManActivity.class, bundle);
                    } else if (u.getIcon().equals("ernie")) {
                        ScreenSwitch.switchActivity(context, ErnieActivity.class, null);
                    } else if (u.getIcon().equals("node_info")) {
                        ScreenSwitch.switchActivity(context, ShowServiceCenterActivity.class, null);
                    } else if (u.getIcon().equals("DYWMarketStructure")) {
                        Bundle data = new Bundle();
                        data.putInt(USER_ROLE, userRole);
                        ScreenSwitch.switchActivity(context, MarketStructureActivity.class, data);
                    } else if (u.getIcon().equals("DYWSharePersonStructure")) {
                        ScreenSwitch.switchActivity(context, ShareManStructureActivity.class, null);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads the user info, and only for the two request codes that
        // the fragment itself used to start screens.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTION_MYSPOKESMANPLACES://刷新用户信息
                    centerNetWork.getUserInfo(User.getInstance().getUid(), User.getInstance().getSign());
                    break;
                case ACTION_USER_BALANCE://刷新用户信息
                    centerNetWork.getUserInfo(User.getInstance().getUid(), User.getInstance().getSign());
                    break;
            }
        }
    }

    /**
     * Static counter shared by every instance, starting at -1 and moved by one per setLevel call;
     * nothing in this class reads it.
     */
    public static int level = -1;

    public static void setLevel(boolean isAdd) {
        if (isAdd) {
            level++;
        } else {
            level--;
        }
    }

    public static int getLevel() {
        return level;
    }
}
