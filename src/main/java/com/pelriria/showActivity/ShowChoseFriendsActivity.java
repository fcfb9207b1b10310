/*
 * Lets the user pick users for one of three group actions: creating a group, adding members, or
 * removing members. The mode comes from the TYPE extra. initData asks for the friend list in
 * create and add modes, or for the group's current members in delete mode. In add mode, the
 * friend-list response starts a second member request, and friends are shown only after that
 * arrives, so the adapter already has the existing members. Taps toggle users in listTop, which
 * the horizontal strip mirrors. The right header button sends the selected ids. response() tells
 * replies apart by URL and, on success, opens the new group chat, broadcasts the added users, or
 * returns the remaining members as the activity result.
 */
package com.pelriria.showActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.ChoseRecyclerViewAdapte;
import com.pelriria.adapter.ShowFriendAdapter;
import com.pelriria.app.ActivityManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.ChatUserInfo;
import com.pelriria.bean.GroupUserInfo;
import com.pelriria.bean.SendUserInfo;
import com.pelriria.bean.ShowFriend;
import com.pelriria.bean.ShowGroupMemberInfo;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.customview.sortlistview.CharacterParser;
import com.pelriria.customview.sortlistview.SideBar;
import com.pelriria.interfaces.OnChatClickListener;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.ShowFriendNetWork;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.google.android.gms.common.api.GoogleApiClient;
import com.tencent.TIMElem;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 选择好友页面(可用于create,add,delete group member)
 */
public class ShowChoseFriendsActivity extends LoadActivity implements XListView.IXListViewListener {

    /**
     * Mode values read from the TYPE extra; a missing extra gives -1, which makes initBundle close
     * the screen.
     */
    public static final int CREATE_GROUP = 0;
    public static final int ADD_GROUP_MEMBER = 1;
    public static final int DELETE_GROUP_MEMBER = 2;
    /**
     * 用于区分选择好友所用于的操作
     */
    public static String TYPE = "type";
    /**
     * Keys for the add-member broadcast: the selected list goes under ADD_MEMBER_LIST inside a
     * Bundle carried as the ADD_MEMBER extra.
     */
    public static final String ADD_MEMBER = "add_member";
    public static final String ADD_MEMBER_LIST = "add_member_list";

    /**
     * Keys for the removal result: SUB_MEMBER_LIST and DELETE_MEMBER_SIZE sit inside a Bundle
     * stored under DELETE_MEMBER.
     */
    public static final String DELETE_MEMBER = "delete_member";
    public static final String DELETE_MEMBER_LIST = "delete_member_list";
    private ShowChoseFriendsActivity context;
    private ImageView img_back;
    private TextView tvRight;
    /**
     * 标题显示
     */
    private TextView tv_dec;

    private RecyclerView recyclerview;
    private ChoseRecyclerViewAdapte adapterTop;
    private XListView listView;
    private ShowFriendAdapter adapter;
    /**
     * Friends shown in create and add modes; replaced wholesale by the parsed friend-list response
     * and indexed by position on item taps.
     */
    private ArrayList<ShowFriend> listFriend = new ArrayList<>();
    /**
     * 选中的列表
     */
    private ArrayList<ShowFriend> listTop = new ArrayList<>();
    /**
     * 现有群成员
     */
    private SimpleArrayMap<String, ShowGroupMemberInfo> memberInfoSimpleArrayMap = new SimpleArrayMap<>();
    /**
     * 群id
     */
    private String groupId;
    /**
     * 当前操作的类型
     */
    private int type = -1;
    private List<ShowFriend> memberInfoArrayList = new ArrayList<>();
    /**
     * Current group members shown in delete mode; item taps index into it, and the removal result
     * is built from it.
     */
    private List<ShowFriend> deleteGroupList = new ArrayList<>();
    private CharacterParser characterParser;
    private TextView tvChar;
    private SideBar sidrbar;
    private LoadingDialog dialog;
    private GoogleApiClient client;
    private ShowFriendNetWork net;
    private LinearLayout linearSelected;
    /**
     * Group info parsed with the member list in delete mode; it becomes entry 0 of the removal
     * result.
     */
    private ShowGroupMemberInfo group;
    public static final String DELETE_MEMBER_SIZE = "delete_member_size";

    public static final String SUB_MEMBER_LIST = "sub_member_list";

    /**
     * Read from the is_owner extra; chooses between the admin invite and the member invite in
     * addGroup.
     */
    private boolean isOwner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_activity_contacts_friend, R.layout.show_chose_friend_top);
        context = this;
        characterParser = CharacterParser.getInstance();
        // Order matters: initBundle sets type and groupId, the next two bind the views, and
        // initData then uses type to pick the first request.
        initBundle();
        initHeader();
        initView();
        initData();
    }

    private void initData() {
        if (net == null) {
            net = new ShowFriendNetWork(context, this, false);
        }
        switch (type) {
            case CREATE_GROUP:
            case ADD_GROUP_MEMBER:
                // Create and add both start from the friend list; in add mode response() chains
                // the group member request after it.
                net.friendList(User.getInstance().getUid(), User.getInstance().getSign());
                break;
            case DELETE_GROUP_MEMBER:
                // Delete mode lists the group's current members instead of friends.
                net.getAppointedGroupMemberList(User.getInstance().getUid(),
                        User.getInstance().getSign(), groupId);
                break;
        }
    }

    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt(TYPE, -1);
        if (type == -1) {
            ScreenSwitch.finish(context);
        } else {
            switch (type) {
                case CREATE_GROUP:
                    break;
                case ADD_GROUP_MEMBER:
                    // Only add and delete need a target group; create mode reads nothing more from
                    // the extras.
                    getMenbers(bundle);
                    break;
                case DELETE_GROUP_MEMBER:
                    getMenbers(bundle);
                    break;
            }
        }

    }

    private void getMenbers(Bundle bundle) {
        groupId = bundle.getString("groupId");
        // Defaults to false, which sends invitations through the member request.
        isOwner = bundle.getBoolean("is_owner", false);
    }

    private void initView() {
        linearSelected = (LinearLayout) findViewById(R.id.linearSelected);
        linearSelected.setVisibility(View.GONE);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Horizontal strip of selected users shown above the list.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        adapterTop = new ChoseRecyclerViewAdapte(context, listTop, new ChoseRecyclerViewAdapte.OnItemClickListening() {

            @Override
            public void onClick(View view, int position) {
                // Tapping a chip unmarks that user in the main list, drops it from listTop by
                // position and refreshes the strip.
                ShowFriend showFriend = listTop.get(position);
                adapter.setSelected(showFriend, false);
                listTop.remove(position);
                refrushRecyclerView();
            }
        });
        recyclerview.setAdapter(adapterTop);
        listView = (XListView) findViewById(R.id.country_lvcountry);
        // Pull refresh and load more are off; the whole list comes from one response.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setNoMore();
        adapter = new ShowFriendAdapter(context, listFriend, new OnChatClickListener() {

            @Override
            public void onreSend(View arg0, int postion) {

            }

            @Override
            public void onClick(View arg0, int postion, TIMElem elem) {
                ShowFriend friend = null;
                // The position indexes the list the mode shows: friends for create/add, current
                // members for delete. friend stays null for any other type.
                switch (type) {
                    case CREATE_GROUP:
                    case ADD_GROUP_MEMBER:
                        friend = listFriend.get(postion);
                        break;
                    case DELETE_GROUP_MEMBER:
                        friend = deleteGroupList.get(postion);
                        break;
                }
                if (friend != null) {
                    // Toggle: a selected user is unmarked and removed, an unselected one is marked
                    // and appended, so listTop holds no duplicates and keeps tap order.
                    if (adapter.isSelected(friend)) {
                        adapter.setSelected(friend, false);
                        listTop.remove(friend);
                    } else {
                        adapter.setSelected(friend, true);
                        listTop.add(friend);
                    }
                    refrushRecyclerView();
                }
            }
        });
        listView.setAdapter(adapter);
        tvChar = (TextView) findViewById(R.id.tvChar);
        sidrbar = (SideBar) findViewById(R.id.sidrbar);
        sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchUp() {
                tvChar.setVisibility(View.GONE);
            }

            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter shows in an overlay until the finger lifts.
                tvChar.setVisibility(View.VISIBLE);
                tvChar.setText(s);
                // '#' and 'Z' first jump to the top or the bottom, but the section position set
                // right after decides where the list ends up.
                if (s.equals("#")) {
                    listView.setSelection(0);
                } else if (s.equals("Z")) {
                    listView.setSelection(Integer.MAX_VALUE);
                }
                int position = adapter.getPositionForSection(s);
                listView.setSelection(position);
            }
        });

    }

    private void refrushRecyclerView() {
        adapterTop.notifyDataSetChanged();
        // The selected strip is visible only while at least one user is selected.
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
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                ScreenSwitch.finish(context);
                break;
            case R.id.tvRight:
                // With nothing selected, a toast is shown and no request is sent.
                if (listTop.size() == 0) {
                    CommToast.showToast(context, "请选择用户");
                    return;
                }
                switch (type) {
                    case CREATE_GROUP:
                        createGroup();
                        break;
                    case ADD_GROUP_MEMBER:
                        addGroup();
                        break;
                    case DELETE_GROUP_MEMBER:
                        deleteGroup();
                        break;
                }

                break;
        }
    }

    private void deleteGroup() {
        ShowDialog();
        // Only the selected members are removed, by id; the loading dialog stays up until
        // response() cancels it.
        List<String> uidList = new ArrayList<>();
        for (int i = 0; i < listTop.size(); i++) {
            uidList.add(listTop.get(i).getId());
        }
        if (net != null) {
            net.adminKickOutGroup(User.getInstance().getUid(), User.getInstance().getSign(), groupId, uidList);
        }


    }

    private void addGroup() {
        ShowDialog();
        List<String> uidList = new ArrayList<>();
        for (int i = 0; i < listTop.size(); i++) {
            uidList.add(listTop.get(i).getId());
        }
        if (net != null) {
            // Owners use the admin invite request and other members use the member invite request;
            // both send the same uid list.
            if (!isOwner) {
                net.groupMemberInviteToJoinGroup(User.getInstance().getUid(), User.getInstance().getSign(), groupId, uidList);
            } else {
                net.adminInviteToJoinGroup(User.getInstance().getUid(), User.getInstance().getSign(), groupId, uidList);
            }
        }
    }

    private void createGroup() {
        List<String> uidList = new ArrayList<>();
        // The current user's uid goes first, followed by each selected id, so two picks give a
        // three-entry list.
        uidList.add(User.getInstance().getUid());
        for (int i = 0; i < listTop.size(); i++) {
            uidList.add(listTop.get(i).getId());
        }
        if (net != null) {
            net.createGroup(User.getInstance().getUid(), User.getInstance().getSign(), uidList);
            // Unlike add and delete, here the dialog is shown after the request call.
            ShowDialog();
        }
    }


    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        super.response(isSuccess, rc, rt);
        try {
            // Every response closes the loading dialog first, whatever its URL or outcome; nothing
            // else runs once the activity is destroyed or when rt is null.
            cancelDialog();
            if (!isDestroy && rt != null) {
                if (rc.url.equals(URLConstant.FRIEND_LIST)) {
                    if (!isSuccess) {
                        LoadFailed();
                    } else {
                        // code is "0" on success; a missing 'error' entry turns into the string
                        // "null" and counts as a failure.
                        SimpleArrayMap<String, Object> map = JsonParseUtils.getMyFriendListMessage(rt.responseData.toString().trim());
                        String code = "" + map.get("error");
                        String s = "" + map.get("message");
                        if (code.equals("0")) {
                            listFriend = (ArrayList<ShowFriend>) map.get("friends");
                            for (ShowFriend friend : listFriend) {
                                String pinyin = characterParser.getSelling(friend.getNickName());
                                // The index letter is the upper-cased first character of
                                // getSelling's result for the nickname, and an empty result gives
                                // '#'. For example, a result starting with 'z' gives 'Z', while
                                // one starting with '3' fails the A-Z test and also ends as '#'.
                                String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
                                //正则表达式，判断首字母是否是英文字母
                                if (sortString.matches("[A-Z]")) {
                                    friend.setFristChar(sortString.toUpperCase());
                                } else {
                                    friend.setFristChar("#");
                                }
                            }
                            // In add mode the friends are not displayed yet; the member list is
                            // fetched first, and getAddGroupListMessage shows them.
                            if (type == ADD_GROUP_MEMBER) {
                                net.getAppointedGroupMemberList(User.getInstance().getUid(),
                                        User.getInstance().getSign(), groupId);
                            } else {
                                adapter.refrushData(listFriend);
                                LoadSuccess();
                            }

                        } else {
                            LoadFailed();
                        }
                    }
                } else if (rc.url.equals(URLConstant.CREATE_GROUP)) {
                    SimpleArrayMap<String, Object> map = JsonParseUtils.createGroup(rt.responseData.toString().trim());
                    String code = "" + map.get("error");
                    String message = "" + map.get("message");
                    if (code.equals("0")) {
                        // A success reply without a groupId does nothing, and the screen stays
                        // open.
                        String groupId = (String) map.get("groupId");
                        if (!TextUtils.isEmpty(groupId)) {
                            SendUserInfo userInfo = new SendUserInfo();
                            ChatUserInfo chatInfo = new ChatUserInfo();
                            chatInfo.setSendUid(User.getInstance().getUid());
                            GroupUserInfo groupInfo = new GroupUserInfo();
                            groupInfo.setGroupId(groupId);
                            // The new group gets a fixed name and an empty icon for the chat
                            // screen.
                            groupInfo.setGroupName("群聊");
                            groupInfo.setGroupIcon("");
                            userInfo.setChatInfo(chatInfo);
                            userInfo.setGroupInfo(groupInfo);
                            ActivityManager.goToChatActivity(context, groupId, 1, false, userInfo);
                            ScreenSwitch.finish(context);
                        }

                    } else {
                        CommToast.showToast(context, message);
                    }

                } else if (rc.url.equals(URLConstant.GROUP_MEMBER_INVITE_TO_JOIN_GROUP)) {
                    cancelDialog();
                    SimpleArrayMap<String, Object> map = JsonParseUtils.inviteToJoinGroup(rt.responseData.toString().trim());
                    String code = "" + map.get("error");
                    String message = "" + map.get("message");
                    if (code.equals("0")) {
                        CommToast.showToast(context, message);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        listTop.clear();
                        bundle.putSerializable(ADD_MEMBER_LIST, listTop);
                        intent.putExtra(ADD_MEMBER, bundle);
                        ScreenSwitch.finish(context);
                    } else {
                        CommToast.showToast(context, message);
                    }
                } else if (rc.url.equals(URLConstant.ADMIN_INVITE_TO_JOIN_GROUP)) {
                    cancelDialog();
                    SimpleArrayMap<String, Object> map = JsonParseUtils.adminPullPeople(rt.responseData.toString().trim());
                    String code = "" + map.get("error");
                    String message = "" + map.get("message");
                    if (code.equals("0")) {
                        CommToast.showToast(context, message);
                        // Added users leave this screen by broadcast, not by activity result.
                        Intent intent = new Intent("com.dyw.AddGroupMemberBroadCast");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(ADD_MEMBER_LIST, listTop);
                        intent.putExtra(ADD_MEMBER, bundle);
                        sendBroadcast(intent);
                        ScreenSwitch.finish(context);
                    } else {
                        CommToast.showToast(context, message);
                    }
                } else if (rc.url.equals(URLConstant.ADMIN_KICK_OUT_GROUP)) {
                    SimpleArrayMap<String, Object> map = JsonParseUtils.adminRemoveMember(rt.responseData.toString().trim());
                    String code = "" + map.get("error");
                    String message = "" + map.get("message");
                    // The server message is toasted on success and on failure alike.
                    CommToast.showToast(context, message);
                    if (code.equals("0")) {
                        ArrayList<ShowGroupMemberInfo> list = new ArrayList<>();
                        // Builds the remaining members: any member whose id matches a selected
                        // user is skipped, and the rest are copied with the nickname used for both
                        // name fields.
                        for (ShowFriend friend : deleteGroupList) {
                            boolean isDelete = false;
                            for (ShowFriend temp : listTop) {
                                if (friend.getId().equals(temp.getId())) {
                                    isDelete = true;
                                    break;
                                }
                            }
                            if (isDelete) {
                                continue;
                            }
                            ShowGroupMemberInfo info = new ShowGroupMemberInfo();
                            info.setUid(friend.getId());
                            info.setAvater(friend.getIncon());
                            info.setNickname(friend.getNickName());
                            info.setGroupNickname(friend.getNickName());
                            // 返回的成员最多37个
                            if (list.size() >= 37) {
                                break;
                            } else {
                                list.add(info);
                            }
                        }
                        // 把群信息放到返回结果首位
                        list.add(0, group);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(SUB_MEMBER_LIST, list);
                        // Remaining members plus one for the group entry, counted before the 37
                        // cap. For example, 50 members with 2 removed give 49, while list holds 37
                        // members plus the group, which is 38 entries.
                        bundle.putInt(DELETE_MEMBER_SIZE, deleteGroupList.size() - listTop.size() + 1);
                        intent.putExtra(DELETE_MEMBER, bundle);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    } else {
                        // On failure the screen closes without setting a result, so the caller
                        // gets RESULT_CANCELED.
                        finish();
                    }
                } else if (rc.url.equals(URLConstant.GET_APPOINTED_GROUP_MEMBER_LIST)) {
                    // The same URL serves both modes; type decides which parser handles the reply.
                    switch (type) {
                        case ADD_GROUP_MEMBER:
                            getAddGroupListMessage(rt);
                            break;
                        case DELETE_GROUP_MEMBER:
                            getDeleteGroupListMessage(rt);
                            break;
                    }


                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Loger.e("JSONException", e.toString());
            // Only the friend-list load marks the page as failed on bad JSON; the other requests
            // just log the error.
            if (rc.url.equals(URLConstant.FRIEND_LIST)) {
                LoadFailed();
            }
        }
    }

    private void getDeleteGroupListMessage(ResponseResult rt) throws JSONException {
        // Unlike the friend list, member index letters are not set here; characterParser is handed
        // to the parser.
        SimpleArrayMap<String, Object> map = JsonParseUtils.getDeleteGroupList(characterParser, rt.responseData.toString().trim());
        String code = "" + map.get("error");
        String s = "" + map.get("message");
        if (code.equals("0")) {
            deleteGroupList = (List<ShowFriend>) map.get("members");
            group = (ShowGroupMemberInfo) map.get("info");
            // Both the members and the group info are required, because the removal result needs
            // the group entry.
            if (group != null && deleteGroupList != null) {
                LoadSuccess();
                adapter.refrushData(deleteGroupList);
            } else {
                LoadFailed();
            }
        } else {
            LoadFailed();
        }
    }

    private void getAddGroupListMessage(ResponseResult rt) throws JSONException {
        SimpleArrayMap<String, Object> map = JsonParseUtils.getAddGroupList(rt.responseData.toString().trim());
        String code = "" + map.get("error");
        String s = "" + map.get("message");
        if (code.equals("0")) {
            // The existing members reach the adapter before the friend list is shown, so they can
            // be marked as already in the group.
            memberInfoSimpleArrayMap = (SimpleArrayMap<String, ShowGroupMemberInfo>) map.get("members");
            if (memberInfoSimpleArrayMap == null) {
                LoadFailed();
            } else {
                adapter.setAlreadyCheckedMemberList(memberInfoSimpleArrayMap);
                adapter.refrushData(listFriend);
                LoadSuccess();
            }
        } else {
            LoadFailed();
        }
    }

    @Override
    public void reLoad() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    private void ShowDialog() {
        // Created lazily once and reused afterwards; onDestroy drops the reference.
        if (dialog == null) {
            dialog = MyDialog.getInstance().Loading(context, "加载中...");
        }
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog still showing is cancelled before the reference is cleared.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        dialog = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
