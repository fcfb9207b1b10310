/*
 * Builds and sends the app's friend, follower, group and notification requests through the request
 * pipeline inherited from NetWork. Each public method creates a new RequestConfig from the stored
 * Context, sets its url to one URLConstant endpoint, fills its params with the caller's values
 * under fixed key names, and passes it to the inherited request(). No per-request state is kept
 * between calls, so the methods can be called in any order and more than once. The Context,
 * listener and view configuration are captured at construction and handed to the superclass.
 * Methods that take a list join it into one comma-separated value and send nothing at all when
 * that list is null.
 */
package com.pelriria.net;

import android.content.Context;

import com.pelriria.bean.Contact;
import com.pelriria.interfaces.IResponseListener;

import java.util.List;

/**
 * Adds no response handling of its own: every method ends by calling request(), so whatever the
 * caller gets back comes through the listener given to NetWork at construction.
 */
public class ShowFriendNetWork extends NetWork {

    /**
     * Every request method needs this Context to construct its RequestConfig; it is the same
     * Context that was passed to the superclass constructor.
     */
    private Context context;
    /**
     * Local copy of the callback handed to NetWork; it stays null when the single-argument
     * constructor is used.
     */
    private IResponseListener listener;
    /**
     * Set only by the constructor that takes a TpisViewConfig and null after every other
     * constructor.
     */
    private TpisViewConfig viewConfig;

    /**
     * Builds an instance with no listener, so requests can still be built and sent, but no
     * callback is registered here.
     */
    public ShowFriendNetWork(Context context) {
        super(context);
        this.context = context;
    }
    /**
     * Delegates to the three-argument constructor with the flag set to false, so a listener-only
     * instance behaves the same as one created with false passed explicitly.
     */
    public ShowFriendNetWork(Context context, IResponseListener listener) {
        this(context, listener, false);
        this.context = context;
        this.listener = listener;
    }

    /**
     * The boolean is forwarded unchanged to NetWork, and its effect is decided there rather than
     * in this class.
     */
    public ShowFriendNetWork(Context context, IResponseListener listener, boolean shoow) {
        super(context, listener, shoow);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Passes a TpisViewConfig to NetWork in place of the boolean flag, and also keeps a copy of it
     * in viewConfig.
     */
    public ShowFriendNetWork(Context context, IResponseListener listener, TpisViewConfig viewConfig) {
        super(context, listener, viewConfig);
        this.context = context;
        this.listener = listener;
        this.viewConfig = viewConfig;
    }

    //删除系统通知
    public void deleteSystemMessage(String uid, int noticeId) {
        // noticeId is sent as an int here, while deleteUntreatedMessage takes it as a String. Only
        // uid goes with it; no sign value is added.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.DELETE_SYSTEM_MESSAGE;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("noticeId", noticeId);
        request(requestConfig);
    }
    //系统通知
    public void pendingSysMessage(String uid) {
        // Like getPendingMessageList, this sends uid alone, with no sign value.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.PENDING_SYS_MESSAGE;
        requestConfig.params.put("uid", uid);
        request(requestConfig);
    }

    //群主退出群组
    public void quitGroup(String uid, String groupId) {
        // Sends uid and groupId without a sign value, unlike initiativeQuitGroup and disbandGroup,
        // which also take a groupId but do add sign.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.QUIT_GROUP;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("groupId", groupId);
        request(requestConfig);

    }

    //群主或群管理将群主权限转给指定群成员
    public void transferGroup(String uid, String sign, String ownerId, String groupId) {
        // Four string values go to TRANSFER_GROUP. uid and ownerId are separate parameters of the
        // same type, so a caller that swaps them still compiles but sends the wrong ids.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.TRANSFER_GROUP;

        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("ownerId", ownerId);
        requestConfig.params.put("groupId", groupId);

        request(requestConfig);

    }

    //视友群由群主或群管理员向指定成员发送入群消息
    public void addGroupMember(String uid, String sign, String groupId, List<String> memberList) {
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.GROUP_MEMBER_EDIT;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("groupId", groupId);
        // action 1 marks an add on the shared GROUP_MEMBER_EDIT endpoint. deleteGroupMember uses
        // the same URL with action 0, so this number is the only thing that tells the two calls
        // apart.
        requestConfig.params.put("action", 1);
        // With a null list, nothing is sent and request() is never reached, so the caller gets no
        // callback from this call. An empty list is still sent, with memberList as an empty
        // string.
        if (memberList != null) {
            StringBuffer members = new StringBuffer();
            for (int i = 0; i < memberList.size(); i++) {
                String member = memberList.get(i);
                // A comma goes after every element except the last, so ["12","34","56"] becomes
                // "12,34,56" with no trailing separator. A null element is appended as the text
                // null by StringBuffer and string concatenation.
                if (i == memberList.size() - 1) {
                    members.append(member);
                } else {
                    members.append(member + ",");
                }
            }
            // The joined buffer is converted to a String before it goes into params, so later
            // changes to the list do not affect the value already stored.
            requestConfig.params.put("memberList", members.toString());
            request(requestConfig);
        }
    }

    //剔除视友群成员
    public void deleteGroupMember(String uid, String sign, String groupId, List<String> memberList) {
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.GROUP_MEMBER_EDIT;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        // action 0 marks a removal on the same endpoint that addGroupMember uses with action 1.
        requestConfig.params.put("action", 0);
        requestConfig.params.put("groupId", groupId);
        // As in addGroupMember, a null list means the request is skipped with no error, while an
        // empty list sends an empty memberList.
        if (memberList != null) {
            StringBuffer members = new StringBuffer();
            for (int i = 0; i < memberList.size(); i++) {
                String member = memberList.get(i);
                // Same joining rule as in addGroupMember: a single id "7" is sent as "7", and two
                // ids "7" and "9" are sent as "7,9".
                if (i == memberList.size() - 1) {
                    members.append(member);
                } else {
                    members.append(member + ",");
                }
            }
            requestConfig.params.put("memberList", members.toString());
            request(requestConfig);
        }
    }


    //获取视友群信息
    public void getGroupInfo(String uid, String sign, String groupId) {
        // Read-only lookup for one group, identified by groupId alongside the caller's uid and
        // sign.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.GET_GROUP_INFO;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("groupId", groupId);
        request(requestConfig);
    }

    //获取用户加入的视友群列表
    public void getUserGroups(String uid, String sign) {
        // Needs only the caller's uid and sign; no group id is sent, so the endpoint decides which
        // groups belong to the caller.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.GET_USER_GROUPS;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    //获取特定加入视友群请求信息
    public void getJoinGroupMessage(String uid, String sign, String requestId) {
        // requestId identifies a single join request; handleJoinGroupMessage uses the same key, so
        // the two calls can share one id.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.GET_JOIN_GROUP_MESSAGE;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("requestId", requestId);
        request(requestConfig);
    }

    //处理加入视友群请求
    public void handleJoinGroupMessage(String uid, String sign, String requestId, String requesterId, int actionType) {
        // actionType is passed through as given, with no range check in this method, so the values
        // that are accepted are defined by the endpoint.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.HANDLE_JOIN_GROUP_MESSAGE;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("requestId", requestId);
        requestConfig.params.put("requesterId", requesterId);
        requestConfig.params.put("actionType", actionType);
        request(requestConfig);
    }

    /**
     * Creates a group from the joined memberList. The caller's uid is sent in its own parameter
     * and is not added to the list here. A null list means no request is made at all.
     */
    public void createGroup(String uid, String sign, List<String> memberList) {
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.CREATE_GROUP;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        if (memberList != null) {
            StringBuffer members = new StringBuffer();
            for (int i = 0; i < memberList.size(); i++) {
                String member = memberList.get(i);
                // The last element gets no comma, so a list of one id "5" is sent as "5".
                if (i == memberList.size() - 1) {
                    members.append(member);
                } else {
                    members.append(member + ",");
                }
            }
            requestConfig.params.put("memberList", members.toString());
            request(requestConfig);
        }
    }

    //获取视友设置页面信息
    public void showFriendSetting(String uid, String sign, String friendId) {
        // Uses friendId under the same key as getTMUserInfo and getFriendDataSet, but sends it to
        // SHOW_FRIEND_SETTING.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.SHOW_FRIEND_SETTING;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("friendId", friendId);
        request(requestConfig);
    }

    /**
     * 修改视友关系
     */
    public void modifiedRelationship(String uid, String sign, String friendId, int type) {
        RequestConfig requestConfig = new RequestConfig(context);
        // type is sent unchanged; what each value means is set by the MODIFIED_RELATION_SHIP
        // endpoint, and this method does not check it.
        requestConfig.url = URLConstant.MODIFIED_RELATION_SHIP;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("friendId", friendId);
        requestConfig.params.put("type", type);
        request(requestConfig);
    }

    //获取视友网好友信息
    public void getTMUserInfo(String uid, String sign, String friendId) {
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.GET_TM_USER_INFO;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("friendId", friendId);
        request(requestConfig);
    }

    //获取关注列表和粉丝列表
    public void getAttentionsAndFans(String uid, String sign, int type, int page) {
        // type and page go out as given with no validation, so zero or negative values reach the
        // endpoint unchanged. Unlike attentionList and fansList, no limit is sent.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.GET_ATTENTIONS_AND_FANS;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("type", type);
        requestConfig.params.put("page", page);
        request(requestConfig);
    }

    //编辑视友描述
    public void modifiedDes(String uid, String sign, int friendId, String remark) {
        // friendId is an int in this method, while most other friend methods here take it as a
        // String, so callers may need to convert it.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.MODIFIED_DES;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("friendId", friendId);
        // Sent under the key remark, the same key that setRemarksInfo uses for its remarkInfo
        // argument.
        requestConfig.params.put("remark", remark);
        request(requestConfig);
    }

    //从手机通讯录中获取添加视友列表
    public void contactsFriends(String uid, String sign, List<Contact> contactList) {
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.CONTACTS_FRIENDS;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        // Only phone numbers are sent: each Contact contributes getPhoneNum(), joined with commas.
        // For example, two contacts with the numbers 111 and 222 give 111,222. A null list sends
        // nothing.
        if (contactList != null) {
            StringBuffer contacts = new StringBuffer();
            for (int i = 0; i < contactList.size(); i++) {
                Contact contact = contactList.get(i);
                if (i == contactList.size() - 1) {
                    contacts.append(contact.getPhoneNum());
                } else {
                    contacts.append(contact.getPhoneNum() + ",");
                }
            }
            requestConfig.params.put("contacts", contacts);
            request(requestConfig);
        }
    }

    //搜索想要加入的视友
    public void searchShowFriends(String uid, String sign, String keyword) {
        // The keyword is forwarded as typed, with no trimming or empty check, to
        // SEARCH_SHOW_FRIENDS, which is a different endpoint from findPeople.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.SEARCH_SHOW_FRIENDS;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("keyword", keyword);
        request(requestConfig);
    }

    //获取好友列表
    public void myFriendsList(String uid, String sign) {
        // Uses MY_FRIENDS_LIST, a separate URL constant from the FRIEND_LIST used by friendList,
        // although both send only uid and sign.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.MY_FRIENDS_LIST;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    //删除系统通知，所有通知或代办事项使用同一接口删除
    public void deleteUntreatedMessage(String uid, String noticeId) {
        RequestConfig requestConfig = new RequestConfig(context);
        // noticeId is a String here, unlike the int in deleteSystemMessage. Only uid goes with it,
        // without sign.
        requestConfig.url = URLConstant.DELETE_UNTREATED_MESSAGE;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("noticeId", noticeId);
        request(requestConfig);
    }

    //待办事项
    public void getPendingMessageList(String uid) {
        // Like pendingSysMessage, this sends uid alone.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.GET_PENDING_MESSAGE_LIST;
        requestConfig.params.put("uid", uid);
        request(requestConfig);
    }

    //获取群成员列表（我的视友群一级菜单）
    public void myGroupList(String uid, String sign) {
        RequestConfig requestConfig = new RequestConfig(context);
        // Sends only uid and sign to GET_GROUP_MY_LIST; no group id is involved.
        requestConfig.url = URLConstant.GET_GROUP_MY_LIST;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    //踢人出群（群主或管理员将指定成员移除视友群）
    public void adminKickOutGroup(String uid, String sign, String groupId, List<String> memberList) {
        RequestConfig requestConfig = new RequestConfig(context);
        // Goes to ADMIN_KICK_OUT_GROUP with no action parameter, unlike deleteGroupMember, which
        // removes members through GROUP_MEMBER_EDIT with action 0.
        requestConfig.url = URLConstant.ADMIN_KICK_OUT_GROUP;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("groupId", groupId);
        // Joins the ids the same way as addGroupMember. A null list sends nothing, and an empty
        // list sends an empty memberList.
        if (memberList != null) {
            StringBuffer members = new StringBuffer();
            for (int i = 0; i < memberList.size(); i++) {
                String member = memberList.get(i);
                if (i == memberList.size() - 1) {
                    members.append(member);
                } else {
                    members.append(member + ",");
                }
            }
            requestConfig.params.put("memberList", members.toString());
            request(requestConfig);
        }
    }

    //主动退群
    public void initiativeQuitGroup(String uid, String sign, String groupId) {
        RequestConfig requestConfig = new RequestConfig(context);
        // Sends sign along with uid and groupId, whereas quitGroup sends only uid and groupId to a
        // different endpoint.
        requestConfig.url = URLConstant.INITIATIVE_QUIT_GROUP;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("groupId", groupId);
        request(requestConfig);
    }

    //管理员邀请指定成员加入视友群
    public void adminInviteToJoinGroup(String uid, String sign, String groupId, List<String> memberList) {
        RequestConfig requestConfig = new RequestConfig(context);
        // Same member-list handling as adminKickOutGroup, but sent to ADMIN_INVITE_TO_JOIN_GROUP.
        requestConfig.url = URLConstant.ADMIN_INVITE_TO_JOIN_GROUP;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("groupId", groupId);
        // When memberList is null the request is dropped here, so the invite never leaves the
        // client.
        if (memberList != null) {
            StringBuffer members = new StringBuffer();
            for (int i = 0; i < memberList.size(); i++) {
                String member = memberList.get(i);
                if (i == memberList.size() - 1) {
                    members.append(member);
                } else {
                    members.append(member + ",");
                }
            }
            requestConfig.params.put("memberList", members.toString());
            request(requestConfig);
        }
    }

    //管理员或群主拒绝视友请求加群通知
    public void refuseJoinGroup(String uid, String sign, String messageId) {
        RequestConfig requestConfig = new RequestConfig(context);
        // Identifies the request by messageId alone, while agreeJoinGroup also needs requesterId
        // and groupId.
        requestConfig.url = URLConstant.REFUSE_JOIN_GROUP;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("messageId", messageId);
        request(requestConfig);
    }

    //管理员或群主同意加入视友群请求
    public void agreeJoinGroup(String uid, String sign, String messageId, String requesterId, String groupId) {
        RequestConfig requestConfig = new RequestConfig(context);
        // messageId, requesterId and groupId are all plain strings, so their order in the call
        // must match the declared order for the right values to land under each key.
        requestConfig.url = URLConstant.AGREE_JOIN_GROUP;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("messageId", messageId);
        requestConfig.params.put("requesterId", requesterId);
        requestConfig.params.put("groupId", groupId);
        request(requestConfig);
    }

    //获取指定群成员列表，从群名片处点击进入，进行管理
    public void getAppointedGroupMemberList(String uid, String sign, String groupId) {
        RequestConfig requestConfig = new RequestConfig(context);
        // Fetches members for one groupId, the same key that privateGroup sends to PRIVATE_GROUP.
        requestConfig.url = URLConstant.GET_APPOINTED_GROUP_MEMBER_LIST;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("groupId", groupId);
        request(requestConfig);
    }

    //编辑群名片：修改群名称
    public void reviseGroupName(String uid, String sign, String groupId, String groupName) {
        RequestConfig requestConfig = new RequestConfig(context);
        // The new name is sent as given, with no length or empty check in this method.
        requestConfig.url = URLConstant.REVISE_GROUP_NAME;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("groupId", groupId);
        requestConfig.params.put("groupName", groupName);
        request(requestConfig);
    }

    //编辑群名片：修改自己群名称
    public void reviseMyGroupNickName(String uid, String sign, String nickname, String groupId) {
        // Parameter order differs from reviseGroupName: nickname comes before groupId here, so
        // callers passing positional strings must keep that order.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.REVISE_MY_GROUP_NICK_NAME;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("nickname", nickname);
        requestConfig.params.put("groupId", groupId);
        request(requestConfig);
    }

    /**
     * 群主解散群
     */
    public void disbandGroup(String uid, String sign, String groupId) {
        RequestConfig requestConfig = new RequestConfig(context);
        // Sends the same three values as initiativeQuitGroup, but to DISBAND_GROUP.
        requestConfig.url = URLConstant.DISBAND_GROUP;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("groupId", groupId);
        request(requestConfig);
    }

    /**
     * 普通群员邀请指定好友入群（待群主或管理员同意）
     */
    public void groupMemberInviteToJoinGroup(String uid, String sign, String groupId,List<String> memberList) {
        // Uses its own endpoint, GROUP_MEMBER_INVITE_TO_JOIN_GROUP, separate from
        // adminInviteToJoinGroup, although the parameters and list joining are the same.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.GROUP_MEMBER_INVITE_TO_JOIN_GROUP;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("groupId", groupId);
        // The null-list check wraps request(), so a null list ends the call without sending
        // anything.
        if (memberList != null) {
            StringBuffer members = new StringBuffer();
            for (int i = 0; i < memberList.size(); i++) {
                String member = memberList.get(i);
                if (i == memberList.size() - 1) {
                    members.append(member);
                } else {
                    members.append(member + ",");
                }
            }
            requestConfig.params.put("memberList", members.toString());
            request(requestConfig);
        }
    }

    /**
     * 邀请粉丝关注我
     */
    public void inviteAttentionMe(String uid, String sign,String invite_uid) {
        RequestConfig requestConfig = new RequestConfig(context);
        // The invited user's id goes under the underscore key invite_uid, not under a camel-case
        // name.
        requestConfig.url = URLConstant.INVITE_ATTENTION_ME;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("invite_uid", invite_uid);
        request(requestConfig);
    }

    /**
     * 搜索关注
     */
    public void searchAttention(String uid, String sign, String keyword,int page,int limit) {
        // page and limit are both forwarded unchanged. For example, page 2 with limit 20 sends
        // page=2 and limit=20, and whether pages start at 0 or 1 is left to the endpoint.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.SEARCH_ATTENTION;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("keyword", keyword);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }
    /**
     * 搜索粉丝
     */
    public void searchFans(String uid, String sign, String keyword,int page,int limit) {
        // Identical in shape to searchAttention, but sent to SEARCH_FANS.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.SEARCH_FANS;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("keyword", keyword);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }
    /**
     * 好友数据集合
     */
    public void getFriendDataSet(String uid, String sign,String friendId) {
        // Sends friendId with the caller's uid and sign to GET_FRIEND_DATA_SET.
        RequestConfig requestConfig = new RequestConfig(context);
        requestConfig.url = URLConstant.GET_FRIEND_DATA_SET;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("friendId", friendId);
        request(requestConfig);
    }
    /**
     * 关注列表
     * @param uid
     * @param sign
     */
    public void attentionList(String uid, String sign,int page,int limit){
        RequestConfig requestConfig = new RequestConfig(context);

        // ATTENTION_LIST takes both page and limit, unlike getAttentionsAndFans, which takes a
        // type and a page but no limit.
        requestConfig.url = URLConstant.ATTENTION_LIST;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }
    /**
     * 粉丝列表
     * @param uid
     * @param sign
     */
    public void fansList(String uid, String sign,int page,int limit){
        RequestConfig requestConfig = new RequestConfig(context);

        // Mirror of attentionList, pointed at FANS_LIST.
        requestConfig.url = URLConstant.FANS_LIST;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }
    /**
     * 好友列表
     * @param uid
     * @param sign
     */
    public void friendList(String uid, String sign){
        RequestConfig requestConfig = new RequestConfig(context);

        // Sends only uid and sign, with no paging, so the endpoint decides how many entries come
        // back.
        requestConfig.url = URLConstant.FRIEND_LIST;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * 查找好友
     * @param uid
     * @param sign
     * @param keyword
     */
    public void findPeople(String uid,String sign,String keyword){
        RequestConfig requestConfig = new RequestConfig(context);

        // The keyword is forwarded to FIND_PEOPLE as typed, with no empty check.
        requestConfig.url = URLConstant.FIND_PEOPLE;
        requestConfig.params.put("uid",uid);
        requestConfig.params.put("sign",sign);
        requestConfig.params.put("keyword",keyword);
        request(requestConfig);

    }

    /**
     * 保存备注信息
     * @param uid
     * @param sign
     * @param friendId
     * @param remarkInfo
     */
    public void setRemarksInfo(String uid,String sign,String friendId,String remarkInfo){
        RequestConfig requestConfig = new RequestConfig(context);

        requestConfig.url = URLConstant.SET_REMARKS_INFO;
        requestConfig.params.put("uid",uid);
        requestConfig.params.put("sign",sign);
        requestConfig.params.put("friendId",friendId);
        // The value arrives as remarkInfo but is sent under the key remark.
        requestConfig.params.put("remark",remarkInfo);
        request(requestConfig);

    }

    /**
     * 删除好友
     * @param uid
     * @param sign
     * @param friendId
     */
    public void deleteFriend(String uid,String sign,String friendId){
        RequestConfig requestConfig = new RequestConfig(context);

        // Only friendId names the target; whether the removal also changes follow or blacklist
        // state is decided by the endpoint.
        requestConfig.url = URLConstant.DELETE_FRIEND;
        requestConfig.params.put("uid",uid);
        requestConfig.params.put("sign",sign);
        requestConfig.params.put("friendId",friendId);
        request(requestConfig);
    }

    /**
     * 取消黑名单
     * @param uid
     * @param sign
     * @param friendId
     */
    public void cancleSetBlackList(String uid,String sign,String friendId){
        RequestConfig requestConfig = new RequestConfig(context);

        // Inverse of setBlackList: both send the same three values, and they differ only in URL.
        requestConfig.url = URLConstant.CANCEL_SET_BLACK_LIST;
        requestConfig.params.put("uid",uid);
        requestConfig.params.put("sign",sign);
        requestConfig.params.put("friendId",friendId);
        request(requestConfig);

    }

    /**
     * 加入黑名单
     * @param uid
     * @param sign
     * @param friendId
     */
    public void setBlackList(String uid,String sign,String friendId){
        RequestConfig requestConfig = new RequestConfig(context);

        // Sends the same uid, sign and friendId keys as cancleSetBlackList, but to SET_BLACK_LIST.
        requestConfig.url = URLConstant.SET_BLACK_LIST;
        requestConfig.params.put("uid",uid);
        requestConfig.params.put("sign",sign);
        requestConfig.params.put("friendId",friendId);
        request(requestConfig);

    }

    /**
     * 取消关注
     * @param uid
     * @param sign
     * @param friendId
     */
    public void cancelAttention(String uid,String sign,String friendId){
        RequestConfig requestConfig = new RequestConfig(context);

        // Pairs with attentionFriend: the same parameters, sent to the opposite endpoint.
        requestConfig.url = URLConstant.CANCEL_ATTENTION;
        requestConfig.params.put("uid",uid);
        requestConfig.params.put("sign",sign);
        requestConfig.params.put("friendId",friendId);
        request(requestConfig);

    }

    /**
     * 关注好友
     * @param uid
     * @param sign
     * @param friendId
     */
    public void attentionFriend(String uid,String sign,String friendId){
        RequestConfig requestConfig = new RequestConfig(context);

        // Follows friendId by sending uid, sign and friendId to ATTENTION_FRIEND.
        requestConfig.url = URLConstant.ATTENTION_FRIEND;
        requestConfig.params.put("uid",uid);
        requestConfig.params.put("sign",sign);
        requestConfig.params.put("friendId",friendId);
        request(requestConfig);

    }

    /**
     * 好友设置获取数据
     * @param uid
     * @param sign
     * @param view_uid
     */
    public void friendUserInfo(String uid,String sign,String view_uid){
        RequestConfig requestConfig = new RequestConfig(context);

        // The target user goes under view_uid, not friendId, so this key must match what
        // FRIEND_USER_INFO expects.
        requestConfig.url = URLConstant.FRIEND_USER_INFO;
        requestConfig.params.put("uid",uid);
        requestConfig.params.put("sign",sign);
        requestConfig.params.put("view_uid",view_uid);
        request(requestConfig);
    }

    /**
     * 好友权限设置
     * @param uid
     * @param sign
     * @param other_uid
     * @param view
     * @param allow
     */
    public void friendPermissionSet(String uid,String sign,String other_uid,int view,int allow){
        RequestConfig requestConfig = new RequestConfig(context);

        requestConfig.url = URLConstant.PERMISSON_SET;
        requestConfig.params.put("uid",uid);
        requestConfig.params.put("sign",sign);
        requestConfig.params.put("other_uid",other_uid);
        // view and allow are sent as separate int values. No combination is checked here, so any
        // pair, including negative numbers, is sent as given.
        requestConfig.params.put("view",view);
        requestConfig.params.put("allow",allow);
        request(requestConfig);

    }

    /**
     * 私信
     * @param uid
     * @param sign
     * @param friend_uid
     */
    public void privateChat(String uid,String sign,String friend_uid){
        RequestConfig requestConfig = new RequestConfig(context);

        // The friend goes under friend_uid, a different key name from the friendId used by most
        // other methods.
        requestConfig.url = URLConstant.PRIVATE_CHAT;
        requestConfig.params.put("uid",uid);
        requestConfig.params.put("sign",sign);
        requestConfig.params.put("friend_uid",friend_uid);
        request(requestConfig);

    }

    /**
     * 好友详情--群成员信息修改和编辑
     * @param uid
     * @param sign
     * @param groupId
     */
    public void privateGroup(String uid,String sign,String groupId){
        RequestConfig requestConfig = new RequestConfig(context);

        // Sends only groupId with the caller's credentials to PRIVATE_GROUP.
        requestConfig.url = URLConstant.PRIVATE_GROUP;
        requestConfig.params.put("uid",uid);
        requestConfig.params.put("sign",sign);
        requestConfig.params.put("groupId",groupId);
        request(requestConfig);

    }
    /**
     * 扫一扫上传二维码
     * @param uid
     * @param sign
     * @param url
     * @param type
     * @param data
     */
    public void scanQRCode(String uid, String sign, String url, int type,String data){
        RequestConfig requestConfig = new RequestConfig(context);

        // url, type and data are forwarded to FEED_SCAN_QR_CODE as given, with no encoding or
        // length check in this method.
        requestConfig.url = URLConstant.FEED_SCAN_QR_CODE;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("url", url);
        requestConfig.params.put("type", type);
        requestConfig.params.put("data", data);
        request(requestConfig);
    }

    /**
     * 获取用户信息
     * @param uid
     * @param sign
     */
    public void getUserInfo(String uid, String sign){
        RequestConfig requestConfig = new RequestConfig(context);

        // No target id is sent, unlike friendUserInfo and getTMUserInfo, so only the caller's uid
        // and sign identify the request.
        requestConfig.url = URLConstant.SHOW_USER_INFO;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * 个人参与的活动列表
     * @param uid
     */
    public void TAShowLlist(String uid,String sign,String nid,int page,int limit){
        RequestConfig requestConfig = new RequestConfig(context);

        // Sends nid along with uid, sign, page and limit, all unchanged, to MY_PART_ACTIVITIES.
        requestConfig.url = URLConstant.MY_PART_ACTIVITIES;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("nid", nid);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

}
