/*
 * Shows and edits the settings for one friend, whose id, identify and nickname come in the intent
 * extras. On create it binds the views, registers a relation listener and asks the server for the
 * friend's settings; every server answer comes back through response(), which picks a branch by
 * request URL. Row clicks send allow/view, blacklist or delete requests, and the switches only
 * change once the answer or a listener broadcast updates the shared setting object. Remark edits
 * go to a separate screen and come back through onActivityResult, which also writes the local chat
 * database.
 */
package com.pelriria.showActivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.ShowModifyRelationManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.DBChatSingleinfo;
import com.pelriria.bean.ShowFriendSetting;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.customview.SlideButton;
import com.pelriria.customview.pullableview.PullToRefreshLayout;
import com.pelriria.database.ChatMessageDao;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.ShowFriendNetWork;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;

import org.json.JSONException;

/**
 * LoadActivity supplies the loading-page states (Loading, LoadSuccess, LoadFailed) and calls
 * reLoad; this screen drives them around the settings request only.
 */
public class ShowDetailsInfoSetting extends LoadActivity {
    /**
     * Self reference used as the Context for toasts, dialogs, the network helper and screen
     * switching.
     */
    private ShowDetailsInfoSetting context;

    private ImageView img_back, image;
    private TextView tv_dec;
    /**
     * Last settings received from the server; null until the first successful load. Permission
     * answers replace it, and listener callbacks patch single fields. Click handlers read it to
     * work out the values to send.
     */
    private ShowFriendSetting setting;

    //权限控制
    private LinearLayout linearFriend;
    /**
     * Switches 1, 2 and 3 mirror allow, view and blacklist. They are made non-clickable, so only
     * their rows can change them, and only through a request.
     */
    private SlideButton slideButton1, slideButton2, slideButton3;
    private LinearLayout linearEdit;
    private TextView tvDes;
    private TextView tvDelete;

    /**
     * Friend id from the intent; it is sent with every request and used to filter listener
     * callbacks.
     */
    private String uid;
    private String identify;
    /**
     * Used only as the database remark when the edited remark comes back empty.
     */
    private String nickName;

    /**
     * Loading dialog, created on first use by ShowDialog and reused for every request.
     */
    private LoadingDialog dialog;
    /**
     * Delete confirmation, built on the first delete tap and reused; cleared in onDestroy.
     */
    private Dialog toastDialog;

    /**
     * Created lazily in initData; click handlers send nothing while it is null.
     */
    private ShowFriendNetWork net;

    private final int View_Agree = 0;
    private final int View_Refuse = 1;
    private final int Allow_Agree = 0;
    private final int Allow_Refuse = 1;

    /**
     * Request code for the remark editor; onActivityResult handles only results carrying it.
     */
    public static int RequestCode = 123;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_activity_details_info_setting, R.layout.show_details_top);
        context = this;
        // Finishing inside initBundle does not stop this method, so the header, views and request
        // are still set up afterwards.
        initBundle();
        initHeader();
        // initView must run before any response arrives, because refrushData writes into the views
        // bound here.
        initView();
        initData();

        // Registered for the life of the activity and removed in onDestroy; broadcasts from this
        // screen or others keep setting in sync.
        ShowModifyRelationManager.getInstance().addListener(listener);
    }

    private void initBundle() {
        uid = getIntent().getStringExtra("uid");
        identify = getIntent().getStringExtra("identify");
        nickName = getIntent().getStringExtra("nickName");
        // uid and identify are both required; a missing nickName is accepted.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(identify)) {
            CommToast.showToast(context, "参数错误");
            ScreenSwitch.finish(context);
        }
    }

    private void initData() {
        if (net == null)
            net = new ShowFriendNetWork(context, this, false);
        // Sends the current user's uid and sign plus the friend's uid; the answer is handled in
        // the GET_FRIEND_DATA_SET branch of response().
        net.getFriendDataSet(User.getInstance().getUid(), User.getInstance().getSign(), uid);
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        super.response(isSuccess, rc, rt);
        // Any answer ends the loading dialog, whichever request it belongs to.
        cancelDialog();
        try {

            // Answers that arrive after destruction, or with no result object, are dropped.
            if (!isDestroy && rt != null) {

                if (rc.url.equals(URLConstant.GET_FRIEND_DATA_SET)) {//获取好友设置数据

                    if (!isSuccess) {
                        LoadFailed();
                    } else {
                            SimpleArrayMap<String, Object> map = JsonParseUtils.getFriendSettingMessage
                                    (rt.responseData.toString().trim());
                            // Appending "" turns a missing code into the text "null", so only an
                            // error value of 0 (giving "0") counts as success.
                            String code = map.get("error") + "";
                            String s = map.get("message") + "";
                            if (code.equals("0")) {
                                // setting must be assigned before refrushData, which reads every
                                // flag from it.
                                setting = (ShowFriendSetting) map.get("setting");
                                    refrushData();
                                LoadSuccess();
                            } else {
                                LoadFailed();
                            }
                    }
                } else if (rc.url.equals(URLConstant.DELETE_FRIEND)) {//删除好友

                    cancelDialog();
                    if (!isSuccess) {
                        CommToast.showToast(context, "删除失败");
                    } else {
                        SimpleArrayMap<String, Object> map = JsonParseUtils.getReturnMessage(rt.responseData.toString().trim());
                        String code = map.get("error") + "";
                        String s = map.get("message") + "";
                        if (code.equals("0")) {
                            CommToast.showToast(context, "删除成功");
                            // Broadcasts relationship 0; this screen's own listener marks setting
                            // as deleted before the activity finishes.
                            ShowModifyRelationManager.getInstance().modifyRelationShip(uid, 0);
                            ScreenSwitch.finish(context);
                        } else {
                            CommToast.showToast(context, "删除失败");
                        }
                    }
                } else if (rc.url.equals(URLConstant.SET_BLACK_LIST)) {//设置黑名单

                    cancelDialog();
                    if (!isSuccess) {
                        CommToast.showToast(context, "设置黑名单失败");
                    } else {
                        SimpleArrayMap<String, Object> map = JsonParseUtils.getReturnMessage(rt.responseData.toString().trim());
                        String code = map.get("error") + "";
                        String s = map.get("message") + "";
                        if (code.equals("0")) {
                            CommToast.showToast(context, "设置黑名单成功");
                            // The switch is not changed here: the broadcast reaches this screen's
                            // listener, which sets blacklist to 1 and refreshes the view.
                            ShowModifyRelationManager.getInstance().modifyBackList(uid, true);
                        } else {
                            CommToast.showToast(context, "设置黑名单失败");
                        }
                    }
                } else if (rc.url.equals(URLConstant.CANCEL_SET_BLACK_LIST)) {//取消黑名单

                    cancelDialog();
                    if (!isSuccess) {
                        CommToast.showToast(context, "取消黑名单失败");
                    } else {
                        SimpleArrayMap<String, Object> map = JsonParseUtils.getReturnMessage(rt.responseData.toString().trim());
                        String code = map.get("error") + "";
                        String s = map.get("message") + "";
                        if (code.equals("0")) {
                            CommToast.showToast(context, "取消黑名单成功");
                            // Same path as above, with the listener setting blacklist back to 0.
                            ShowModifyRelationManager.getInstance().modifyBackList(uid, false);
                        } else {
                            CommToast.showToast(context, "取消黑名单失败");
                        }
                    }
                } else if (rc.url.equals(URLConstant.PERMISSON_SET)) {//权限设置

                    cancelDialog();
                    if (!isSuccess) {
                        CommToast.showToast(context, "权限设置失败");
                    } else {
                        // The current setting is passed to the parser along with the response
                        // text.
                        SimpleArrayMap<String, Object> map = JsonParseUtils.getPermissionSettingMessage(rt.responseData.toString().trim(), setting);
                        String code = map.get("error") + "";
                        String s = map.get("message") + "";
                        if (code.equals("0")) {
                            CommToast.showToast(context, "权限设置成功");
                            ShowFriendSetting permission = (ShowFriendSetting) map.get("setting");
                            // The setting is replaced and redrawn only when the parser returned
                            // one; otherwise the failure toast is shown.
                            if (permission != null) {
                                this.setting = permission;
                                refrushData();
                            } else {
                                CommToast.showToast(context, "权限设置失败");
                            }
                        } else {
                            CommToast.showToast(context, "权限设置失败");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Loger.e("JSONException", e.toString());
            // A parse error on the initial load shows the failure page so reLoad can retry; for
            // the action requests it only closes the dialog, with no toast.
            if (rc.url.equals(URLConstant.GET_FRIEND_DATA_SET)) {
                LoadFailed();
            } else {
                cancelDialog();
            }
        }
    }

    /**
     * Reveals the friend section and the delete row, then opens each switch for any nonzero flag:
     * allow 0 leaves switch 1 closed, while allow 1 or 2 opens it. Requires setting to be
     * non-null.
     */
    private void refrushData() {
            linearFriend.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);

            slideButton1.setOpened(setting.getAllow() != 0);
            slideButton2.setOpened(setting.getView() != 0);
            slideButton3.setOpened(setting.getBlacklist() != 0);

            //备注
            String remark = setting.getRemark();
            tvDes.setText(remark);//备注

    }

    private void initHeader() {
        tv_dec = (TextView) findViewById(R.id.tv_dec);
        tv_dec.setText("资料设置");

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        image = (ImageView) findViewById(R.id.image);
        // The header's right image is not used on this screen.
        image.setVisibility(View.GONE);

    }

    private void initView() {

        PullToRefreshLayout refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Both pull directions are disabled; the layout is used only as a container.
        refreshView.setOnRefresh(false);
        refreshView.setOnLoadMore(false);

        linearFriend = (LinearLayout) findViewById(R.id.linearFriend);

        slideButton1 = (SlideButton) findViewById(R.id.slidebutton1);
        // The switch itself ignores touches; its surrounding row is the click target.
        slideButton1.setClickable(false);
        findViewById(R.id.rela1).setOnClickListener(this);

        slideButton2 = (SlideButton) findViewById(R.id.slidebutton2);
        slideButton2.setClickable(false);
        findViewById(R.id.rela2).setOnClickListener(this);

        slideButton3 = (SlideButton) findViewById(R.id.slidebutton3);
        slideButton3.setClickable(false);
        findViewById(R.id.rela3).setOnClickListener(this);

        linearEdit = (LinearLayout) findViewById(R.id.linearEdit);
        linearEdit.setOnClickListener(this);

        tvDes = (TextView) findViewById(R.id.tvDes);

        tvDelete = (TextView) findViewById(R.id.tvDelete);
        tvDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //开关设置
            case R.id.rela1:
                // Flips allow and resends the current view unchanged. For example, allow 0 with
                // view 1 sends view 1 and allow 1, while any nonzero allow sends 0.
                if (net != null) {
                    if (setting.getAllow() == 0)
                        net.friendPermissionSet(User.getInstance().getUid(), User.getInstance().getSign(), uid, setting.getView(), 1);
                    else
                        net.friendPermissionSet(User.getInstance().getUid(), User.getInstance().getSign(), uid, setting.getView(), 0);
                    ShowDialog();
                }
                break;
            case R.id.rela2:
                // Flips view and keeps allow, following the same 0→1, nonzero→0 rule as the row
                // above.
                if (net != null) {
                    if (setting.getView() == 0)
                        net.friendPermissionSet(User.getInstance().getUid(), User.getInstance().getSign(), uid, 1, setting.getAllow());
                    else
                        net.friendPermissionSet(User.getInstance().getUid(), User.getInstance().getSign(), uid, 0, setting.getAllow());
                    ShowDialog();
                }
                break;
            case R.id.img_back://返回
                ScreenSwitch.finish(context);
                break;
            case R.id.tvDelete://删除用户
                // Relationship 0 means the friend is already removed, either from the server data
                // or from a relation broadcast, so no dialog is shown.
                if (setting.getRelationship() == 0) {
                    CommToast.showToast(context, "已经删除该好友");
                    return;
                }
                // The dialog is created once, so its message and callbacks are fixed on the first
                // tap and reused on later taps.
                if (toastDialog == null)
                    toastDialog = MyDialog.getInstance().ShowToasDialog(context, "取消", "确定",
                            "是否确定删除秀友" + setting.getRemark() + "?", new MyDialog.OnDialogClickListener() {

                                @Override
                                public void onOtherClickListener(View v) {
                                    toastDialog.dismiss();
                                }

                                @Override
                                public void onLeftClickListener(View v) {
                                    toastDialog.dismiss();
                                }

                                @Override
                                public void onRightClickListener(View v) {
                                    // The confirm button closes the dialog, shows loading and
                                    // sends the delete; the DELETE_FRIEND branch handles the
                                    // answer.
                                    toastDialog.dismiss();
                                    if (net != null) {
                                        ShowDialog();
                                        net.deleteFriend(User.getInstance().getUid(), User.getInstance().getSign(), uid);
                                    }
                                }
                            });

                // Shown only if it is not already on screen, so repeated taps do not stack calls
                // to show.
                if (toastDialog != null && !toastDialog.isShowing())
                    toastDialog.show();
                break;
            case R.id.linearEdit:
                // The editor receives the current remark, type 0 and the friend id; its result
                // comes back through onActivityResult under RequestCode.
                Bundle b = new Bundle();
                b.putString("remark", setting.getRemark());
                b.putInt("type", 0);
                b.putString("friendId", uid);
                ScreenSwitch.switchActivity(context, ShowModifyNameActivty.class, b, RequestCode);
                break;
            case R.id.rela3:
                //设置或取消黑名单
                if (setting.getBlacklist() == 0) {
                    if (net != null) {
                        net.setBlackList(User.getInstance().getUid(), User.getInstance().getSign(), uid);
                        ShowDialog();
                    }
                } else {
                    if (net != null) {
                        net.cancleSetBlackList(User.getInstance().getUid(), User.getInstance().getSign(), uid);
                        ShowDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates the loading dialog once and shows it only if it is hidden; cancelDialog is its
     * counterpart.
     */
    private void ShowDialog() {
        if (dialog == null) {
            dialog = MyDialog.getInstance().Loading(context, "加载中...");
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void cancelDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
    }

    @Override
    public void reLoad() {
        Loading();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The confirmation is dismissed and dropped so it does not outlive the activity.
        if (toastDialog != null && toastDialog.isShowing())
            toastDialog.dismiss();
        toastDialog = null;

        // Unregisters the listener added in onCreate, so the manager stops calling into this
        // destroyed screen.
        ShowModifyRelationManager.getInstance().removeListener(listener);
    }

    /**
     * Each callback acts only when friendId matches this screen's uid, so broadcasts about other
     * friends are ignored.
     */
    private ShowModifyRelationManager.ModifyListener listener = new ShowModifyRelationManager.ModifyListener() {
        @Override
        public void addBlacklist(String friendId, boolean isBlackList) {
            if (uid.equals(friendId)) {
                // Maps the boolean to the 1/0 flag that refrushData and the rela3 click read.
                if (isBlackList)
                    setting.setBlacklist(1);
                else
                    setting.setBlacklist(0);
                refrushData();
            }
        }

        @Override
        public void modifyRemark(String friendId, String name) {
            // Updates only the remark text and field; the switches are left as they are.
            if (uid.equals(friendId)) {
                tvDes.setText(name);//备注
                setting.setRemark(name);
            }
        }

        @Override
        public void modifyRelationShip(String friendId, int status) {
            Loger.e("ABC", ShowDetailsInfoSetting.this.getClass().getName() + " >modifyRelationShip");
            if (uid.equals(friendId)) {
                // Any status received for this friend is stored as 0, so a later delete tap shows
                // the already-deleted toast.
                setting.setRelationship(0);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result (for example, after backing out of the editor) leaves everything
        // unchanged.
        if (data != null) {
            if (requestCode == RequestCode) {
                String modifyName = data.getStringExtra(ShowModifyNameActivty.MODIFY_NAME);
                // The raw returned value, which may be empty, is stored in setting as it is.
                setting.setRemark(modifyName);
                //记录一下数据库
                ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
                DBChatSingleinfo info = dao.getChatInfo(uid);
                if (info == null)
                    info = new DBChatSingleinfo();
                // An empty edit stores nickName as the database remark, while the broadcast below
                // still sends "".
                if (TextUtils.isEmpty(modifyName)) {
                    modifyName = "";
                    info.setRemark(nickName);
                } else {
                    info.setRemark(modifyName);
                }
                info.setUid(uid);
                info.setIdentify(identify);
                // uid and identify are set first, so a newly created row is saved with its keys;
                // the remark change is then broadcast to all listeners.
                dao.updateChatInfo(info);
                //广播修改
                ShowModifyRelationManager.getInstance().modifyRemark(uid, modifyName);
            }
        }
    }
}
