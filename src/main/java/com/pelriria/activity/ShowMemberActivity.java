/*
 * Lists the members of one show and lets the current user select members and make them admins or
 * remove their admin status. onCreate reads the extras, builds the header and views, and creates
 * the network helper before initData sends the member-list request. response() sorts the returned
 * members by the first letter of their names' pinyin and hands them to the main adapter. The main
 * adapter owns the selection state, and listTop mirrors it so the horizontal row and the action
 * bar can show the selection. The two admin buttons send a request built from listTop, and a
 * successful change reloads the whole member list.
 */
package com.pelriria.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.ShowMemberAdapter;
import com.pelriria.adapter.ShowMemberRecyclerAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.ShowMember;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.sortlistview.CharacterParser;
import com.pelriria.customview.sortlistview.SideBar;
import com.pelriria.interfaces.OnChatClickListener;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.tencent.TIMElem;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：成员
 */

public class ShowMemberActivity extends LoadActivity implements XListView.IXListViewListener {
    /**
     * Holds whichever dialog is current: either a confirm prompt or the loading dialog from
     * showDialog. cancelDialog closes only the one referenced here.
     */
    private Dialog dialog;
    private ShowMemberRecyclerAdapter adapterTop;
    private XListView listView;
    private RecyclerView recyclerview;
    private ShowMemberAdapter adapter;
    private AdvocacyShowNetWork netWork;
    private SideBar sidrbar;
    private TextView tvChar;
    private LinearLayout linearSelected;
    /**
     * The full member list, sorted. It is replaced on each successful load, and load() checks it
     * to choose between the success view and the failed view.
     */
    private List<ShowMember> list = new ArrayList<>();
    /**
     * The selected members shown in the horizontal row. It is rebuilt from the adapter's selected
     * list after each tap in the main list, and trimmed when a member in the row is tapped.
     */
    private List<ShowMember> listTop = new ArrayList<>();
    private String myShow;
    private ImageView img_back;
    private TextView tv_dec;
    private TextView tvRight;
    private String status = "";
    private String limit = "0";
    /**
     * Set to true only just before the reload that follows a successful admin change, so a failed
     * reload shows a refresh hint instead of the server message. It is reset after every
     * member-list response and after every exception.
     */
    private boolean loadfalg = false;

    private CharacterParser characterParser;
    private ShowMemberActivity context;
    private TextView setting_admin;
    private TextView cancel_admin;
    private LinearLayout entry_false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_member, R.layout.show_chose_friend_top);
        context = this;
        // The order matters: getintent fills limit for the header title and status for the
        // adapter, and initView creates netWork, which initData needs.
        getintent();
        initBundle();
        initHeader();
        initView();
        initData();
    }

    private void getintent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            ScreenSwitch.finish(this);
        } else {
            myShow = bundle.getString("showId");
            status = bundle.getString("status");
            limit = bundle.getString("limit");
            // Only showId and status are checked here; limit is used only for the header text.
            if (Tools.isNull(myShow, status)) {
                ScreenSwitch.finish(this);
            }
        }
    }

    private void initData() {
        // Requests the members of this show with the user's uid and sign. The answer comes back to
        // response() under PEOPLE_LIST.
        netWork.people_list(User.getInstance().getUid(), User.getInstance().getSign(), myShow);

    }

    private void initBundle() {
        characterParser = CharacterParser.getInstance();
    }

    private void initView() {
        setting_admin = (TextView) findViewById(R.id.setting_admin);
        cancel_admin = (TextView) findViewById(R.id.cancel_admin);
        setting_admin.setOnClickListener(this);
        cancel_admin.setOnClickListener(this);
        linearSelected = (LinearLayout) findViewById(R.id.linearSelected);
        entry_false = (LinearLayout) findViewById(R.id.entry_false);
        linearSelected.setVisibility(View.GONE);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        // Tapping a member in the top row also deselects it in the main adapter, so both views
        // stay in step. refrushRecyclerView then redraws the row and hides the action bar when
        // nothing is left.
        adapterTop = new ShowMemberRecyclerAdapter(context, listTop, new ShowMemberRecyclerAdapter.OnItemClickListening() {
            @Override
            public void onClick(View view, int position) {
                ShowMember showFriend = listTop.get(position);//通知列表取消选中
                adapter.setSelected(showFriend, false);
                //当前页删除
                listTop.remove(showFriend);
                //更新通知以及删除按钮UI
                refrushRecyclerView();
            }
        });
        recyclerview.setAdapter(adapterTop);
        listView = (XListView) findViewById(R.id.country_lvcountry);
        listView.setXListViewListener(this);
        listView.setAutoLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setNoMore();
        // A tap toggles the member's selection inside the adapter. listTop is then cleared and
        // refilled from getSelectedList, so its order follows the adapter's. The status is passed
        // to the adapter as its last argument.
        adapter = new ShowMemberAdapter(context, list,new OnChatClickListener() {
            @Override
            public void onClick(View view, int position, TIMElem finalElemHeader) {
                //修改选择状态
                ShowMember friend = list.get(position);
                if (adapter.isSelected(friend)) {//选中则弹起
                    adapter.setSelected(friend, false);
                } else {
                    adapter.setSelected(friend, true);
                }
                List<ShowMember> slectedList = adapter.getSelectedList();
                listTop.clear();
                listTop.addAll(slectedList);
                refrushRecyclerView();
            }
            @Override
            public void onreSend(View view, int position) {

            }
        }, status);
        listView.setAdapter(adapter);
        tvChar = (TextView) findViewById(R.id.tvChar);
        sidrbar = (SideBar) findViewById(R.id.sidrbar);
        sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                tvChar.setVisibility(View.VISIBLE);
                tvChar.setText(s);
                if (s.equals("#")) {
                    listView.setSelection(0);
                } else if (s.equals("Z")) {
                    listView.setSelection(Integer.MAX_VALUE);
                }
                //获取其位置
                int position = adapter.getPositionForSection(s);
                listView.setSelection(position);
            }
            @Override
            public void onTouchUp() {
                // The big letter overlay is shown only while the finger is on the side bar.
                tvChar.setVisibility(View.GONE);
            }
        });
        TpisViewConfig tpisViewConfig = new TpisViewConfig(context);
        // Turns off the network layer's own loading view; this screen shows its own loading dialog
        // through showDialog.
        tpisViewConfig.isShowLoading = false;
        netWork = new AdvocacyShowNetWork(context, this, tpisViewConfig);
        // The entry_false block is visible only when status is "1".
        if ("1".equals(status)) {
            entry_false.setVisibility(View.VISIBLE);
        } else {
            entry_false.setVisibility(View.GONE);
        }
    }

    private void refrushRecyclerView() {
        // Pushes the current selection to the top row; it must run after every change to listTop.
        adapterTop.refrushData(listTop);
        //有选中成员时显示操作栏
        if (listTop.size() > 0) {
            linearSelected.setVisibility(View.VISIBLE);
        } else {
            linearSelected.setVisibility(View.GONE);
        }
    }

    private void initHeader() {
        tv_dec = (TextView) findViewById(R.id.tv_dec);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setOnClickListener(this);
        // For example, a limit of "20" gives the title 选秀成员(20).
        tv_dec.setText("选秀成员(" + limit + ")");


        tvRight.setVisibility(View.GONE);
    }

    private String adminUid;
    private ArrayList<String> menber;
    private List<ShowMember> adminlist;


    @Override
    public void onClick(View v) {
        // Cleared on every click so that the comma-joined id string starts empty.
        adminUid = "";
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                ScreenSwitch.finish(context);
                break;
            case R.id.setting_admin:
                menber = new ArrayList<String>();
                adminlist = new ArrayList<>();
                // Only selected members with manage status "0" are collected; selected members
                // with any other status are skipped.
                for (int i = 0; i < listTop.size(); i++) {
                    ShowMember showMember = listTop.get(i);
                    if (showMember.getManageStatus().equals("0")) {
                        menber.add(showMember.getUid());
                        adminlist.add(showMember);
                    }
                }

                // Joins the uids with commas and no trailing comma. For example, uids a, b, c give
                // "a,b,c", and a single uid gives "a".
                for (int i = 0; i < menber.size(); i++) {
                    if (i + 1 == menber.size()) {
                        adminUid = adminUid + menber.get(i);
                    } else {
                        adminUid = adminUid + menber.get(i) + ",";

                    }

                }
                // With no matching member, a toast is shown and no dialog or request follows.
                if(adminlist.size()>0){
                    dialog = MyDialog.getInstance().addShowDialog(context, "确认设为管理员?", new MyDialog.OnDialogClickListener() {
                        @Override
                        public void onLeftClickListener(View v) {
                            dialog.cancel();
                        }

                        @Override
                        public void onOtherClickListener(View v) {
                            dialog.cancel();
                        }

                        @Override
                        public void onRightClickListener(View v) {
                            // The prompt is closed before showDialog replaces the dialog field
                            // with the loading dialog. The reply arrives under GET_SETADMIN.
                            dialog.cancel();
                            showDialog("");
                            netWork.setAdmin(User.getInstance().getUid(), User.getInstance().getSign(), myShow, adminUid);
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }else{
                    CommToast.showToast(context,"请选择普通成员");
                }

                break;
            case R.id.cancel_admin:
                menber = new ArrayList<String>();
                adminlist = new ArrayList<>();
                for (int i = 0; i < listTop.size(); i++) {
                    ShowMember showMember = listTop.get(i);
                    // Mirrors the setting branch, but collects members with manage status "2" and
                    // sends cancelAdmin.
                    if (showMember.getManageStatus().equals("2")) {
                        menber.add(showMember.getUid());
                        adminlist.add(showMember);
                    }
                }

                for (int i = 0; i < menber.size(); i++) {
                    if (i + 1 == menber.size()) {
                        adminUid = adminUid + menber.get(i);
                    } else {
                        adminUid = adminUid + menber.get(i) + ",";

                    }

                }
                if(adminlist.size()>0){
                    dialog = MyDialog.getInstance().addShowDialog(context, "确认取消管理员?", new MyDialog.OnDialogClickListener() {
                        @Override
                        public void onLeftClickListener(View v) {
                            dialog.cancel();
                        }

                        @Override
                        public void onOtherClickListener(View v) {
                            dialog.cancel();
                        }

                        @Override
                        public void onRightClickListener(View v) {
                            dialog.cancel();
                            showDialog("");
                            netWork.cancelAdmin(User.getInstance().getUid(), User.getInstance().getSign(), myShow, adminUid);
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }else{
                    CommToast.showToast(context,"请选择管理员");
                }

                break;

        }
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        // Both pull indicators are stopped for every reply, whichever request it answers.
        listView.stopRefresh();
        listView.stopLoadMore();
        if (isSuccess) {
            try {
                if (rc.url.equals(URLConstant.GET_SETADMIN)) {
                    cancelDialog();
                    SimpleArrayMap<String, Object> map = AdvocacyShowJson.addJoin(rt.responseData.toString().trim());
                    // A missing or non-integer "error" makes this cast throw, which lands in the
                    // catch below and shows the server error toast.
                    int error = (int) map.get("error");
                    String message = "" + map.get("message");
                    if (error == 0) {
                        CommToast.showToast(context, message);

                        // After a successful change the list is reloaded behind a loading dialog,
                        // so that the members' new manage statuses are shown.
                        loadfalg = true;
                        showDialog("正在刷新成员列表");
                        initData();

                    } else {
                        cancelDialog();
                        CommToast.showToast(context, message);
                    }
                } else if (rc.url.equals(URLConstant.GET_CANCELADMIN)) {
                    cancelDialog();
                    SimpleArrayMap<String, Object> map = AdvocacyShowJson.addJoin(rt.responseData.toString().trim());
                    int error = (int) map.get("error");
                    String message = "" + map.get("message");
                    if (error == 0) {
                        CommToast.showToast(context, message);
                        loadfalg = true;
                        showDialog("正在刷新成员列表");
                        initData();
                    } else {
                        CommToast.showToast(context, message);
                    }
                } else if (rc.url.equals(URLConstant.PEOPLE_LIST)) {
                    cancelDialog();
                    SimpleArrayMap<String, Object> map = AdvocacyShowJson.getPeopleList(rt.responseData.toString().trim());
                    int error = (int) map.get("error");
                    String message = "" + map.get("message");
                    if (error == 0) {
                        // The selection is cleared both here and in the adapter before new data
                        // arrives, so no selection is carried over onto replaced member objects.
                        if (listTop != null || listTop.size() > 0) {
                            listTop.clear();
                            adapter.clearMap();
                        }
                        refrushRecyclerView();

                        list = (List<ShowMember>) map.get("list");
                        for (ShowMember friend : list) {
                            // Each member gets a section letter: the pinyin of the name is taken,
                            // and its first character is upper-cased, or "#" is used if the pinyin
                            // is empty. For example, "zhang" gives "Z", while "3ab" gives "3",
                            // which then falls to "#".
                            String pinyin = characterParser.getSelling(friend.getName());
                            String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();

                            // 正则表达式，判断首字母是否是英文字母
                            if (sortString.matches("[A-Z]")) {
                                friend.setFristChar(sortString.toUpperCase());
                            } else {
                                friend.setFristChar("#");
                            }
                        }
                        // The sorted list returned by ShowMember.compare replaces the field, so
                        // load() and the click handlers see the same order as the adapter.
                        list = ShowMember.compare(list);
                        adapter.refrushData(list);
                        LoadSuccess();
                    } else {
                        // On an error, the list stays visible if earlier data exists; otherwise
                        // the failed view is shown.
                        load();
                        if (loadfalg) {
                            CommToast.showToast(context, "刷新成员失败，请下拉刷新!");
                        } else {
                            CommToast.showToast(context, message);
                        }
                    }
                    loadfalg = false;

                }
            } catch (Exception e) {
                e.printStackTrace();
                load();
                loadfalg = false;
                cancelDialog();
                CommToast.showToast(context, getString(R.string.server_error));
            }
        } else {
            load();
            cancelDialog();
        }
    }

    /**
     * Picks the success view when any members are already loaded, and the failed view otherwise.
     */
    public void load() {
        if (list.size() > 0) {
            LoadSuccess();
        } else {
            LoadFailed();
        }
    }

    @Override
    public void reLoad() {
        // The retry from the failed view shows the loading state and requests the full list again.
        Loading();
        initData();
    }

    private void showDialog(String title) {
        // Replaces the dialog field, so a later cancelDialog closes this loading dialog.
        dialog = MyDialog.getInstance().Loading(context, title);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void cancelDialog() {
        // Does nothing when no dialog has been created or the current one is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh requests the whole list again. onLoadMore stays empty because the list
        // arrives in one reply and setNoMore was called.
        initData();
    }

    @Override
    public void onLoadMore() {
    }

    private ArrayList<ShowMember> refreshTop = new ArrayList<>();

    @Override
    public void onDestroy() {
        if (netWork != null) {
            // Detaches this activity from the network helper so that replies arriving after
            // destroy do not reach its views.
            netWork.setCallBackResponseListener(null);
        }
        super.onDestroy();
    }
}
