/*
 * Runs the settings screen, sending taps on its rows to notification settings, a version check, an
 * about page, the phone dialer or logout. The activity itself is the click listener for those
 * rows, and onClick picks the action by view id. A version check shows a shared loading dialog and
 * asks PersonalCenterNetWork for version info. The reply comes back through
 * mUpdateResponseListener, which closes the dialog and then opens UpdateActivity or shows a toast.
 * Logout clears the IM session, cookies and user data, returns to MainActivity, sends a broadcast
 * and finishes this screen.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriria.R;
import com.pelriria.app.MyTCManager;
import com.pelriria.base.BaseWebView;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.UpdateInfo;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.customview.pullableview.PullToRefreshLayout;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.interfaces.LoginOrOutTMListener;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.PersonalCenterNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.showActivity.ShowSettingReceiveNewMessageActivity;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UmengTools;

import java.io.File;

public class SettingsActivity extends LoadActivity {

    private RelativeLayout rela_notify, rela_update, service_phone;
    private Context context;
    private RelativeLayout settings_about;
    private Button settings_exit;
    private ImageView img_back;
    private TextView tv_title;
    /**
     * Built on the first version check and reused after that; it is dismissed when each reply
     * arrives and cleared in onDestroy.
     */
    private LoadingDialog dialog;
    /**
     * A new instance is made for each version check, so only the latest request is referenced
     * here.
     */
    private PersonalCenterNetWork centerNetWork;


    @Override
    public void reLoad() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings, R.layout.vote_header);
        hide();
        // Kept so the anonymous listeners below can reach the activity as a Context.
        context = this;
        initView();
    }

    private void initView() {
        PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Both pull gestures are set to false, so the layout acts only as a container and this
        // screen never refreshes.
        pullToRefreshLayout.setOnRefresh(false);
        pullToRefreshLayout.setOnLoadMore(false);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenSwitch.finish(SettingsActivity.this);
            }
        });

        settings_exit = (Button) findViewById(R.id.settings_exit);

        tv_title = (TextView) findViewById(R.id.tv_title);
        settings_about = (RelativeLayout) findViewById(R.id.settings_about);
        // This row and the ones below pass the activity as their listener, so their taps reach
        // onClick(View) below.
        settings_about.setOnClickListener(this);

        rela_notify = (RelativeLayout) findViewById(R.id.rela_notify);
        rela_notify.setOnClickListener(this);
        rela_update = (RelativeLayout) findViewById(R.id.rela_update);
        service_phone = (RelativeLayout) findViewById(R.id.service_phone);

        rela_update.setOnClickListener(this);
        service_phone.setOnClickListener(this);

        tv_title.setText(getString(R.string.settings));

        settings_exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids with no case fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.rela_notify: // 消息通知

                ScreenSwitch.switchActivity(context,
                        NotifySettingActivity.class, null);
                break;

            case R.id.rela_update: // 版本
                // The dialog is created only once, then shown again on each tap.
                if (dialog == null) {
                    dialog = MyDialog.getInstance().Loading(context, null);
                }
                dialog.show();

                TpisViewConfig tpisViewConfig = new TpisViewConfig(context);
                // The network layer's own loading view is turned off because this screen shows its
                // own dialog.
                tpisViewConfig.isShowLoading = false;
                // The result is delivered to mUpdateResponseListener, which checks config.url
                // before it parses anything.
                centerNetWork = new PersonalCenterNetWork(getApplicationContext(), mUpdateResponseListener, tpisViewConfig);
                centerNetWork.getNewVersionInfo();
                break;
            case R.id.settings_about: // 关于我们

                Bundle bundle = new Bundle();
                // Opens the user agreement page in WebActivity with the yellow theme and empty
                // post data.
                bundle.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
                bundle.putString(WebActivity.URL,
                        H5URLConstant.H5_USER_AGREEMENT);
                bundle.putString(WebActivity.POST_DATA, "");
                bundle.putString(WebActivity.TITLE_TEXT, H5URLConstant.H5_USER_AGREEMENT_TITLE);
                ScreenSwitch.switchActivity(context, WebActivity.class, bundle);
                break;

            case R.id.service_phone: // 电话客服
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4005550100"));
                // Opens the dialer with the number filled in and does not place the call.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.settings_exit: // 退出登录
                logout();
                break;

            case R.id.rl_new_message_notify:
                ScreenSwitch.switchActivity(context, ShowSettingReceiveNewMessageActivity.class, null);
                break;
            default:

                break;
        }
    }

    /**
     * Logs out of IM first, then clears local state, then navigates, broadcasts and finishes, in
     * that order.
     */
    private void logout() {
        //下线IM
        MyTCManager.getInstance().LogOut(MyTCManager.getTCMananger(), new LoginOrOutTMListener() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onError(int i, String s) {
            }
        });
        UmengTools.onEvent(context, "LogOut");
        //将保存的资料置空
        BaseWebView.removeCookie(context);
        User.getInstance().Logout(this);
        User.getInstance().jumpLogin(this);
        Intent intent_logout = new Intent(context, MainActivity.class);
        intent_logout.putExtra("goto_mainctivity", 101);
        // With SINGLE_TOP, a MainActivity already on top gets this intent and its extra instead of
        // a new instance being started.
        intent_logout.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent_logout);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // 退出登录后发送广播
        Intent intent = new Intent("com.dyw.braodcaset.logout");
        sendBroadcast(intent);
        ScreenSwitch.finish(this);
    }
    IResponseListener mUpdateResponseListener = new IResponseListener() {

        @Override
        public void response(boolean isSuccess, RequestConfig config, ResponseResult result) {
            // The dialog is closed before the success check, so it goes away on failed requests
            // too.
            cancelDialog();
            if (isSuccess) {
                try {
                    // Only replies to the version-info URL are handled; any other URL is ignored.
                    if (config.url.equals(URLConstant.GET_NEW_VERSION_INFO)) {
                        SimpleArrayMap<String, Object> map = JsonParseUtils
                                .getNewVersionInfo(result.responseData.toString().trim());
                        // The parsed map is read by key; an error of 0 means newer version info is
                        // present under "updateInfo".
                        int error = (Integer) map.get("error");
                        String message = map.get("message") + "";
                        if (error == 0) {
                            UpdateInfo updateinfo = (UpdateInfo) map.get("updateInfo");

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("updateInfo",updateinfo);
                            ScreenSwitch.startActivity(context, UpdateActivity.class, bundle);
                        }else{
                            // The path is the version name plus a fixed suffix, so version "1.2"
                            // gives "1.2dyw.apk"; any existing file of that name is deleted before
                            // the "already latest" toast is shown.
                            String fileName = Tools
                                    .getVersionName(context) + "dyw.apk";
                            File file = new File(fileName);
                            if (file.exists()) {
                                file.delete();
                            }
                            Toast.makeText(context, "当前已是最新", Toast.LENGTH_SHORT).show();

                        }



                    }

                } catch (Exception e) {
                    // A parse or cast failure, such as a missing "error" key failing to unbox, is
                    // only printed, and the user sees nothing.
                    e.printStackTrace();
                }

            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the activity goes away so it does not outlive its window.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
    /**
     * Does nothing if no version check has run yet or if the dialog is already hidden.
     */
    private void cancelDialog(){
        if (dialog != null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
