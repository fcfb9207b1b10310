// Stands in for the app's back end: friends and follows, contacts, search, chat groups, system notices and the other show pages.
package com.pelriria.stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables: follow (uid follows friend), friend_set (what uid set for friend: remark, view, allow,
 * black), chat_group (name, owner, icon, type 1 chat or 2 a show's group, show, end), group_member
 * (group, uid, nickname), join_request (group, from the invitee, by the member who invited,
 * state 0 pending, 1 agreed, 2 refused) and notice: the system messages the back end hands to
 * the IM service for the account uid to receive from DYW_SYSTEM (body is the message's JSON text,
 * sent 0 until it is handed over). The shows a user takes part in are EventEndpoints' entries.
 * The relationship of uid to another user: 1 uid follows, 2 the other follows uid, 3 both (friends).
 */
final class ChatEndpoints {
    private ChatEndpoints() {
    }

    static void register(StubServer server) {
        // Show_ShowFriendActivity, ShowChoseFriendsActivity (getMyFriendListMessage): data.list of
        // friends (both follow each other) {uid, nickname, avatar, identifier, remark}.
        server.register("friend_list", Users.signed("8010101", (request, store, user) -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> other : related(store, user.get("id"), true)) {
                if (relationship(store, user.get("id"), other.get("id")) == 3) {
                    list.add(Json.object("uid", other.get("id"), "nickname", other.get("nickname"),
                            "avatar", avatar(request, other), "identifier", other.get("IM_identifier"),
                            "remark", remark(store, user.get("id"), other.get("id"))));
                }
            }
            return Json.ok(Json.object("list", list));
        }));
        // Show_FollowFragment and Show_FansFragment (getAttentionsAndFans): data.count and the page's
        // list {uid, nickname, avatar, relationship, remark}.
        server.register("attention_list", follows(true, false));
        server.register("fans_list", follows(false, false));
        // ShowSearchFollowOrFansActivity (searchFollows, searchFans): the same, by nickname or remark.
        server.register("search_attention", follows(true, true));
        server.register("search_fans", follows(false, true));
        // ShowDetailsInfo, the follow and fans lists, Show_ContactsActivity (getRalationShipMessage):
        // data.relationship after following friendId; the followed user gets a notice (type 5).
        server.register("attention_friend", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                Map<String, String> friend = store.row("user", request.param("friendId", ""));
                if (user == null) {
                    return Json.fail("8010201", "登录已失效，请重新登录");
                }
                if (friend == null || friend.get("id").equals(user.get("id"))) {
                    return Json.fail("8010202", "用户不存在");
                }
                if (follow(store, user.get("id"), friend.get("id")) == null) {
                    store.insert("follow", Json.strings("uid", user.get("id"), "friend", friend.get("id")));
                }
                int relationship = relationship(store, user.get("id"), friend.get("id"));
                notice(store, friend.get("id"), 5, 1, user.get("nickname") + "关注了你",
                        "from_uid", user.get("id"), "from_nickname", user.get("nickname"),
                        "from_avatar", avatar(request, user), "relationship", relationship(store, friend.get("id"), user.get("id")));
                return Json.ok(Json.object("relationship", relationship));
            }
        });
        // The same screens: data.relationship after no longer following friendId (notice type 10).
        server.register("cancel_attention", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                Map<String, String> friend = store.row("user", request.param("friendId", ""));
                if (user == null) {
                    return Json.fail("8010301", "登录已失效，请重新登录");
                }
                if (friend == null) {
                    return Json.fail("8010302", "用户不存在");
                }
                Map<String, String> follow = follow(store, user.get("id"), friend.get("id"));
                if (follow != null) {
                    store.delete("follow", follow.get("id"));
                }
                notice(store, friend.get("id"), 10, 1, user.get("nickname") + "取消了对你的关注",
                        "from_uid", user.get("id"), "relationship", relationship(store, friend.get("id"), user.get("id")));
                return Json.ok(Json.object("relationship", relationship(store, user.get("id"), friend.get("id"))));
            }
        });
        // ShowDetailsInfoSetting (getReturnMessage): friendId stops being a friend (uid unfollows).
        server.register("delete_friend", Users.signed("8010401", (request, store, user) -> {
            Map<String, String> follow = follow(store, user.get("id"), request.param("friendId", ""));
            if (follow == null) {
                return Json.fail("8010402", "对方不是你的秀友");
            }
            store.delete("follow", follow.get("id"));
            return Json.ok(Json.object("relationship", relationship(store, user.get("id"), follow.get("friend"))));
        }));
        // ShowDetailsInfoSetting: blacklisting ends the follows both ways; cancelling only lifts it.
        server.register("set_black_list", blacklist(true));
        server.register("cancel_set_black_list", blacklist(false));
        // ShowModifyNameActivty (friend remark): the remark uid gives friendId ("" clears it).
        server.register("set_remarks_info", Users.signed("8010601", (request, store, user) -> {
            if (store.row("user", request.param("friendId", "")) == null) {
                return Json.fail("8010602", "用户不存在");
            }
            setting(store, user.get("id"), request.param("friendId"), "remark", request.param("remark", ""));
            return Json.ok(Json.object("remark", request.param("remark", "")));
        }));
        // ShowDetailsInfoSetting (getFriendSettingMessage): data {remark, view, allow, blacklist,
        // relationship} for friendId.
        server.register("get_friend_data_set", Users.signed("8010701", (request, store, user) -> {
            String friend = request.param("friendId", "");
            if (store.row("user", friend) == null) {
                return Json.fail("8010702", "用户不存在");
            }
            return Json.ok(Json.object("remark", remark(store, user.get("id"), friend),
                    "view", flag(store, user.get("id"), friend, "view"), "allow", flag(store, user.get("id"), friend, "allow"),
                    "blacklist", flag(store, user.get("id"), friend, "black"),
                    "relationship", relationship(store, user.get("id"), friend)));
        }));
        // ShowDetailsInfoSetting (getPermissionSettingMessage): stores view and allow for other_uid.
        server.register("permission_set", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                String other = request.param("other_uid", "");
                if (user == null) {
                    return Json.fail("8010801", "登录已失效，请重新登录");
                }
                if (store.row("user", other) == null) {
                    return Json.fail("8010802", "用户不存在");
                }
                setting(store, user.get("id"), other, "view", String.valueOf(ShowEndpoints.number(request.param("view"))));
                setting(store, user.get("id"), other, "allow", String.valueOf(ShowEndpoints.number(request.param("allow"))));
                return Json.ok(Json.object("view", flag(store, user.get("id"), other, "view"),
                        "allow", flag(store, user.get("id"), other, "allow")));
            }
        });
        // ShowDetailsInfo (getFriendUserInfo): the profile of view_uid as the signed-in user sees it;
        // show lists the shows view_uid takes part in.
        server.register("friends_user_info", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                Map<String, String> other = store.row("user", request.param("view_uid", ""));
                if (user == null) {
                    return Json.fail("8010901", "登录已失效，请重新登录");
                }
                if (other == null) {
                    return Json.fail("8010902", "用户不存在");
                }
                String me = user.get("id"), id = other.get("id");
                return Json.ok(Json.object("nickname", other.get("nickname"), "identifier", other.get("IM_identifier"),
                        "avatar", avatar(request, other), "number", other.get("number"),
                        "remark", me.equals(id) ? "" : remark(store, me, id), "remark_for_other", remark(store, id, me),
                        "blacklist", flag(store, me, id, "black"), "relationship", relationship(store, me, id),
                        "role_id", ShowEndpoints.number(other.get("role")), "open_shop", 0, "mall_url", "",
                        "show", participations(request, store, other, "title", "cover"), "ablum", new ArrayList<>()));
            }
        });
        // ShowDetailsInfo, "invite to follow me": invite_uid gets a notice (type 3).
        server.register("invite_attention_me", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                Map<String, String> other = store.row("user", request.param("invite_uid", ""));
                if (user == null) {
                    return Json.fail("8011001", "登录已失效，请重新登录");
                }
                if (other == null) {
                    return Json.fail("8011002", "用户不存在");
                }
                notice(store, other.get("id"), 3, 1, user.get("nickname") + "邀请你关注TA",
                        "from_uid", user.get("id"), "from_nickname", user.get("nickname"), "from_avatar", avatar(request, user));
                return Json.ok(Json.object());
            }
        });
        // TaParticipationActivity (getMyActivityLists): data.shows that nid takes part in, by page.
        server.register("show_list", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> other = store.row("user", request.param("nid", ""));
                if (Users.current(request, store) == null) {
                    return Json.fail("8011101", "登录已失效，请重新登录");
                }
                if (other == null) {
                    return Json.fail("8011102", "用户不存在");
                }
                List<Object> all = participations(request, store, other, "name", "img");
                return Json.ok(Json.object("shows", ShowEndpoints.page(request, all)));
            }
        });
        // Show_FindFriendActivity (getMyUserInfo): the signed-in user's own card.
        server.register("show_user_info", Users.signed("8011201", (request, store, user) -> {
            return Json.ok(Json.object("uid", user.get("id"), "avatar", avatar(request, user),
                    "dyCode", request.baseUrl() + "user/" + user.get("number"), "number", ShowEndpoints.number(user.get("number")),
                    "realname", text(user.get("realname")), "nickname", user.get("nickname"),
                    "sex", ShowEndpoints.number(user.get("sex"))));
        }));
        // Show_SearchActivity (searchPeople): data is an array of the users whose number or mobile
        // is the keyword {uid, avatar, identifier}.
        server.register("find_people", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                if (Users.current(request, store) == null) {
                    return Json.fail("8011301", "登录已失效，请重新登录");
                }
                List<Object> found = new ArrayList<>();
                Map<String, String> other = Users.byAccount(store, request.param("keyword", "").trim());
                if (other != null) {
                    found.add(Json.object("uid", other.get("id"), "avatar", avatar(request, other),
                            "identifier", other.get("IM_identifier")));
                }
                return Json.ok(found);
            }
        });
        // Show_ContactsActivity (getContactsMessage): the users among contacts (mobiles, comma
        // separated) {uid, avatar, nickname, relationship, mobile}.
        server.register("contacts_friends", Users.signed("8011401", (request, store, user) -> {
            List<Object> list = new ArrayList<>();
            for (String mobile : new LinkedHashSet<>(Arrays.asList(request.param("contacts", "").split(",")))) {
                for (Map<String, String> other : store.find("user", "mobile", mobile.trim())) {
                    if (!other.get("id").equals(user.get("id"))) {
                        list.add(Json.object("uid", other.get("id"), "avatar", avatar(request, other),
                                "nickname", other.get("nickname"), "mobile", other.get("mobile"),
                                "relationship", relationship(store, user.get("id"), other.get("id"))));
                    }
                }
            }
            return Json.ok(Json.object("list", list));
        }));
        // ShowChatActivity, one to one (getPrivateChatInfo): friend_uid's nickname, the remarks both
        // ways and the relationship (3 lets text be sent).
        server.register("permission_chat", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                Map<String, String> friend = store.row("user", request.param("friend_uid", ""));
                if (user == null) {
                    return Json.fail("8011501", "登录已失效，请重新登录");
                }
                if (friend == null) {
                    return Json.fail("8011502", "用户不存在");
                }
                return Json.ok(Json.object("friend_nickname", friend.get("nickname"),
                        "friend_remark", remark(store, user.get("id"), friend.get("id")),
                        "uid_remark", remark(store, friend.get("id"), user.get("id")),
                        "relationship", relationship(store, user.get("id"), friend.get("id"))));
            }
        });
        // ShowChatActivity, group (getPrivateGroupInfo): the group as its member sees it; role 0 and
        // tip when the user is not in it (any more).
        server.register("permission_group", Users.signed("8011601", (request, store, user) -> {
            Map<String, String> group = store.row("chat_group", request.param("groupId", ""));
            Map<String, String> member = group == null ? null : member(store, group.get("id"), user.get("id"));
            if (member == null) {
                return Json.ok(Json.object("groupId", request.param("groupId", ""), "role", 0,
                        "tip", group == null ? "该群已经解散" : "您已经不在群中"));
            }
            return Json.ok(Json.object("groupId", group.get("id"), "remark", text(member.get("nickname")),
                    "group_avatar", icon(request, group), "group_title", group.get("name"),
                    "quantity", String.valueOf(members(store, group.get("id")).size()),
                    "role", user.get("id").equals(group.get("owner")) ? 2 : 1));
        }));
        // Show_GroupActivity (getUserGroupsMessage): the user's chat groups and show groups.
        server.register("get_user_groups", Users.signed("8011701", (request, store, user) -> {
            List<Object> chat = new ArrayList<>(), show = new ArrayList<>();
            for (Map<String, String> member : store.find("group_member", "uid", user.get("id"))) {
                Map<String, String> group = store.row("chat_group", member.get("group"));
                if (group != null) {
                    Map<String, Object> item = Json.object("id", group.get("id"), "icon", icon(request, group),
                            "memberCount", members(store, group.get("id")).size(), "name", group.get("name"));
                    if ("2".equals(group.get("type"))) {
                        item.put("endTime", text(group.get("end")));
                        show.add(item);
                    } else {
                        chat.add(item);
                    }
                }
            }
            return Json.ok(Json.object("chatGroups", chat, "showGroups", show));
        }));
        // ShowChoseFriendsActivity (createGroup): a chat group of memberList (the creator first);
        // data.groupId is also the IM group.
        server.register("create_group", Users.signed("8011801", (request, store, user) -> {
            Set<String> uids = new LinkedHashSet<>();
            uids.add(user.get("id"));
            for (String uid : request.param("memberList", "").split(",")) {
                if (store.row("user", uid.trim()) != null) {
                    uids.add(uid.trim());
                }
            }
            if (uids.size() < 2) {
                return Json.fail("8011802", "请选择群成员");
            }
            List<String> names = new ArrayList<>();
            for (String uid : uids) {
                names.add(store.row("user", uid).get("nickname"));
            }
            String name = String.join("、", names.subList(0, Math.min(3, names.size())));
            String id = store.insert("chat_group", Json.strings("name", name, "owner", user.get("id"), "type", "1"));
            for (String uid : uids) {
                store.insert("group_member", Json.strings("group", id, "uid", uid, "nickname", ""));
            }
            return Json.ok(Json.object("groupId", id));
        }));
        // Show_GroupInfoActivity (getGroupInfo): the group, its members and the user's part in it.
        server.register("get_group_info", Users.signed("8011901", (request, store, user) -> {
            Map<String, String> group = store.row("chat_group", request.param("groupId", ""));
            Map<String, String> member = group == null ? null : member(store, group.get("id"), user.get("id"));
            if (member == null) {
                return Json.fail("8011902", group == null ? "该群已经解散" : "您已经不在群中");
            }
            List<Object> members = memberList(request, store, group.get("id"));
            return Json.ok(Json.object("groupIcon", icon(request, group), "name", group.get("name"),
                    "memberCount", members.size(), "number", String.valueOf(600000 + ShowEndpoints.number(group.get("id"))),
                    "type", text(group.get("type")), "isOwner", user.get("id").equals(group.get("owner")) ? 1 : 0,
                    "groupNickName", nickname(member, user), "dyCode", request.baseUrl() + "group/" + group.get("id"),
                    "members", members));
        }));
        // ShowChoseFriendsActivity, Show_AllGroupMemberActivity (getGroupList, getAddGroupList,
        // getDeleteGroupList): data.members {uid, nickname, avatar, groupNickName}, the owner first.
        server.register("get_Appointed_Group_Member_List", Users.signed("8012001", (request, store, user) -> {
            Map<String, String> group = store.row("chat_group", request.param("groupId", ""));
            if (group == null || member(store, group.get("id"), user.get("id")) == null) {
                return Json.fail("8012002", "您已经不在群中");
            }
            return Json.ok(Json.object("members", memberList(request, store, group.get("id"))));
        }));
        // ShowChoseFriendsActivity, the owner adds memberList (adminPullPeople).
        server.register("admin_invite_to_join_group", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> group = owned(request, store);
                if (group == null) {
                    return Json.fail("8012101", "只有群主可以拉人进群");
                }
                for (String uid : request.param("memberList", "").split(",")) {
                    join(store, group.get("id"), uid.trim());
                }
                return done("邀请成功");
            }
        });
        // ShowChoseFriendsActivity, a member invites memberList (inviteToJoinGroup): each becomes a
        // request the owner agrees to or refuses (notice type 2, its mid the request's id).
        server.register("group_member_invite_to_join_group", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                Map<String, String> group = store.row("chat_group", request.param("groupId", ""));
                if (user == null || group == null || member(store, group.get("id"), user.get("id")) == null) {
                    return Json.fail("8012201", "您已经不在群中");
                }
                List<Object> sent = new ArrayList<>();
                for (String uid : request.param("memberList", "").split(",")) {
                    Map<String, String> invitee = store.row("user", uid.trim());
                    if (invitee != null && member(store, group.get("id"), invitee.get("id")) == null) {
                        String id = store.insert("join_request", Json.strings("group", group.get("id"),
                                "from", invitee.get("id"), "by", user.get("id"), "state", "0"));
                        notice(store, group.get("owner"), 2, 2, user.get("nickname") + "邀请" + invitee.get("nickname") + "加入群聊",
                                "mid", "join" + id, "groupId", group.get("id"), "groupName", group.get("name"),
                                "groupIcon", icon(request, group), "from_uid", invitee.get("id"),
                                "from_nickname", invitee.get("nickname"), "from_avatar", avatar(request, invitee));
                        sent.add(invitee.get("id"));
                    }
                }
                return Json.write(Json.object("error", "0", "message", "邀请已发送，等待群主同意", "data", Json.object("success_uid", sent)));
            }
        });
        // ShowPendingActivity: the owner settles a join request (messageId is the notice's mid);
        // 8060802 when it was settled before.
        server.register("agree_Join_Group", settle(true));
        server.register("refuse_join_group", settle(false));
        // ShowChoseFriendsActivity, the owner removes memberList (notice type 6 to each).
        server.register("admin_kick_out_group", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> group = owned(request, store);
                if (group == null) {
                    return Json.fail("8012301", "只有群主可以移除群成员");
                }
                Map<String, String> owner = store.row("user", group.get("owner"));
                for (String uid : request.param("memberList", "").split(",")) {
                    Map<String, String> member = member(store, group.get("id"), uid.trim());
                    if (member != null && !uid.trim().equals(group.get("owner"))) {
                        store.delete("group_member", member.get("id"));
                        notice(store, uid.trim(), 6, 2, "你被移出了群聊", groupFields(request, group, owner));
                    }
                }
                return done("移除成功");
            }
        });
        // Show_GroupInfoActivity (quitGroup): a member leaves.
        server.register("initiative_quit_group", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                Map<String, String> group = store.row("chat_group", request.param("groupId", ""));
                Map<String, String> member = user == null || group == null ? null : member(store, group.get("id"), user.get("id"));
                if (member == null) {
                    return Json.fail("8012401", "您已经不在群中");
                }
                if (user.get("id").equals(group.get("owner"))) {
                    return Json.fail("8012402", "群主请先转让群或解散群");
                }
                store.delete("group_member", member.get("id"));
                return done("已退出群聊");
            }
        });
        // Show_GroupInfoActivity (quitGroup): the owner dissolves the group (notice type 8 to the others).
        server.register("disband_group", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> group = owned(request, store);
                if (group == null) {
                    return Json.fail("8012501", "只有群主可以解散群");
                }
                Map<String, String> owner = store.row("user", group.get("owner"));
                for (Map<String, String> member : members(store, group.get("id"))) {
                    store.delete("group_member", member.get("id"));
                    if (!member.get("uid").equals(owner.get("id"))) {
                        notice(store, member.get("uid"), 8, 2, "群聊已被群主解散", groupFields(request, group, owner));
                    }
                }
                store.delete("chat_group", group.get("id"));
                return done("群已解散");
            }
        });
        // Show_AllGroupMemberActivity (transferGroup): the owner hands the group to member ownerId.
        server.register("transfer_group", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> group = owned(request, store);
                if (group == null) {
                    return Json.fail("8012601", "只有群主可以转让群");
                }
                if (member(store, group.get("id"), request.param("ownerId", "")) == null) {
                    return Json.fail("8012602", "对方不是群成员");
                }
                store.update("chat_group", group.get("id"), Json.strings("owner", request.param("ownerId")));
                return done("转让成功");
            }
        });
        // ShowModifyNameActivty (modifyMyGroupNickName): the owner renames the group.
        server.register("revise_Group_Name", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> group = owned(request, store);
                if (group == null) {
                    return Json.fail("8012701", "只有群主可以修改群名称");
                }
                if (request.param("groupName", "").isEmpty()) {
                    return Json.fail("8012702", "群名称不能为空");
                }
                store.update("chat_group", group.get("id"), Json.strings("name", request.param("groupName")));
                return done("修改成功");
            }
        });
        // ShowModifyNameActivty: the user's nickname in the group ("" goes back to the nickname).
        server.register("revise_my_group_nick_name", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                Map<String, String> member = user == null ? null : member(store, request.param("groupId", ""), user.get("id"));
                if (member == null) {
                    return Json.fail("8012801", "您已经不在群中");
                }
                store.update("group_member", member.get("id"), Json.strings("nickname", request.param("nickname", "")));
                return done("修改成功");
            }
        });
        // ShowJoinTheSecurityKeyUseActivity (checkSafeCode): the user's safe password.
        server.register("check_safe_password", Users.signed("8012901", (request, store, user) -> {
            if (user.get("safe_password") == null) {
                return Json.fail("8012902", "请先设置安全密码");
            }
            if (!user.get("safe_password").equals(request.param("password"))) {
                return Json.fail("8012903", "安全密码错误");
            }
            return done("验证成功");
        }));
        // MyXGNotification (getReturnMessage): the push account of the signed-in user.
        server.register("xgCode", Users.signed("8013001", (request, store, user) -> {
            store.update("user", user.get("id"), Json.strings("xg_account", request.param("account", "")));
            return Json.ok(Json.object("account", request.param("account", "")));
        }));
    }

    private static Endpoint follows(final boolean following, final boolean search) {
        return new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                if (user == null) {
                    return Json.fail("8010001", "登录已失效，请重新登录");
                }
                String keyword = request.param("keyword", "").trim();
                List<Object> all = new ArrayList<>();
                for (Map<String, String> other : related(store, user.get("id"), following)) {
                    String remark = remark(store, user.get("id"), other.get("id"));
                    if (!search || !keyword.isEmpty() && (other.get("nickname").contains(keyword) || remark.contains(keyword))) {
                        all.add(Json.object("uid", other.get("id"), "nickname", other.get("nickname"),
                                "avatar", avatar(request, other), "remark", remark,
                                "relationship", relationship(store, user.get("id"), other.get("id"))));
                    }
                }
                return Json.ok(Json.object("count", search ? (Object) String.valueOf(all.size()) : all.size(),
                        "list", ShowEndpoints.page(request, all)));
            }
        };
    }

    private static Endpoint blacklist(final boolean black) {
        return new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                String friend = request.param("friendId", "");
                if (user == null) {
                    return Json.fail("8010501", "登录已失效，请重新登录");
                }
                if (store.row("user", friend) == null) {
                    return Json.fail("8010502", "用户不存在");
                }
                setting(store, user.get("id"), friend, "black", black ? "1" : "0");
                if (black) {
                    for (String[] pair : new String[][]{{user.get("id"), friend}, {friend, user.get("id")}}) {
                        Map<String, String> follow = follow(store, pair[0], pair[1]);
                        if (follow != null) {
                            store.delete("follow", follow.get("id"));
                        }
                    }
                }
                return Json.ok(Json.object("blacklist", black ? 1 : 0));
            }
        };
    }

    private static Endpoint settle(final boolean agree) {
        return new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                Map<String, String> join = store.row("join_request", request.param("messageId", "").replace("join", ""));
                Map<String, String> group = join == null ? null : store.row("chat_group", join.get("group"));
                if (user == null || group == null || !user.get("id").equals(group.get("owner"))) {
                    return Json.fail("8060801", "该申请已失效");
                }
                if (!"0".equals(join.get("state"))) {
                    return Json.fail("8060802", "该申请已处理");
                }
                store.update("join_request", join.get("id"), Json.strings("state", agree ? "1" : "2"));
                if (agree) {
                    join(store, group.get("id"), join.get("from"));
                } else {
                    notice(store, join.get("by"), 4, 2, "群主拒绝了你的邀请", groupFields(request, group, user));
                }
                return done(agree ? "已同意" : "已拒绝");
            }
        };
    }

    /** The users uid follows (following) or who follow uid, in the order the follows were made. */
    private static List<Map<String, String>> related(Store store, String uid, boolean following) {
        List<Map<String, String>> users = new ArrayList<>();
        for (Map<String, String> follow : store.find("follow", following ? "uid" : "friend", uid)) {
            Map<String, String> other = store.row("user", follow.get(following ? "friend" : "uid"));
            if (other != null) {
                users.add(other);
            }
        }
        return users;
    }

    private static Map<String, String> follow(Store store, String uid, String friend) {
        for (Map<String, String> follow : store.find("follow", "uid", uid)) {
            if (follow.get("friend").equals(friend)) {
                return follow;
            }
        }
        return null;
    }

    static int relationship(Store store, String uid, String other) {
        return (follow(store, uid, other) != null ? 1 : 0) + (follow(store, other, uid) != null ? 2 : 0);
    }

    /** Stores one field of what uid set for friend. */
    private static void setting(Store store, String uid, String friend, String field, String value) {
        for (Map<String, String> set : store.find("friend_set", "uid", uid)) {
            if (set.get("friend").equals(friend)) {
                store.update("friend_set", set.get("id"), Json.strings(field, value));
                return;
            }
        }
        store.insert("friend_set", Json.strings("uid", uid, "friend", friend, field, value));
    }

    private static String remark(Store store, String uid, String friend) {
        for (Map<String, String> set : store.find("friend_set", "uid", uid)) {
            if (set.get("friend").equals(friend)) {
                return text(set.get("remark"));
            }
        }
        return "";
    }

    private static long flag(Store store, String uid, String friend, String field) {
        for (Map<String, String> set : store.find("friend_set", "uid", uid)) {
            if (set.get("friend").equals(friend)) {
                return ShowEndpoints.number(set.get(field));
            }
        }
        return 0;
    }

    private static List<Map<String, String>> members(Store store, String group) {
        return store.find("group_member", "group", group);
    }

    private static Map<String, String> member(Store store, String group, String uid) {
        for (Map<String, String> member : members(store, group)) {
            if (member.get("uid").equals(uid)) {
                return member;
            }
        }
        return null;
    }

    private static void join(Store store, String group, String uid) {
        if (store.row("user", uid) != null && member(store, group, uid) == null) {
            store.insert("group_member", Json.strings("group", group, "uid", uid, "nickname", ""));
        }
    }

    /** The group named by groupId when the signed-in user owns it, else null. */
    private static Map<String, String> owned(StubRequest request, Store store) {
        Map<String, String> user = Users.current(request, store);
        Map<String, String> group = store.row("chat_group", request.param("groupId", ""));
        return user != null && group != null && user.get("id").equals(group.get("owner")) ? group : null;
    }

    /** The member's name in the group: the nickname set there, else the user's own. */
    private static String nickname(Map<String, String> member, Map<String, String> user) {
        return text(member.get("nickname")).isEmpty() ? user.get("nickname") : member.get("nickname");
    }

    /** The members, the owner first: {uid, nickname, avatar, groupNickName (the name in the group)}. */
    private static List<Object> memberList(StubRequest request, Store store, String group) {
        String owner = store.row("chat_group", group).get("owner");
        List<Object> list = new ArrayList<>();
        for (Map<String, String> member : members(store, group)) {
            Map<String, String> user = store.row("user", member.get("uid"));
            if (user != null) {
                list.add(member.get("uid").equals(owner) ? 0 : list.size(), Json.object("uid", user.get("id"),
                        "nickname", user.get("nickname"), "avatar", avatar(request, user), "groupNickName", nickname(member, user)));
            }
        }
        return list;
    }

    /**
     * The shows user stands in as an entry (EventEndpoints' members with partake 1), with the
     * entry's votes and its rank among the show's entries: names the title and image fields.
     */
    private static List<Object> participations(StubRequest request, Store store, Map<String, String> user, String title, String img) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> member : store.find("member", "uid", user.get("id"))) {
            Map<String, String> show = store.row("show", member.get("show"));
            if (show != null && "1".equals(member.get("partake"))) {
                long votes = EventEndpoints.votes(store, show.get("id"), user.get("id")), rank = 1;
                for (Map<String, String> entry : EventEndpoints.entries(store, show.get("id"))) {
                    rank += EventEndpoints.votes(store, show.get("id"), entry.get("uid")) > votes ? 1 : 0;
                }
                list.add(Json.object("id", show.get("id"), title, show.get("title"), img, request.baseUrl() + show.get("img"),
                        "is_charity", "1".equals(show.get("charity")) ? "1" : "0", "des", text(show.get("subtitle")),
                        "uid", ShowEndpoints.number(user.get("id")), "rank", rank, "voteCount", votes, "vote_count", votes,
                        "avatar", avatar(request, user), "realname", text(user.get("realname"))));
            }
        }
        return list;
    }

    private static Object[] groupFields(StubRequest request, Map<String, String> group, Map<String, String> handler) {
        return new Object[]{"groupId", group.get("id"), "groupName", group.get("name"), "groupIcon", icon(request, group),
                "handle_uid", handler.get("id"), "handle_nickname", handler.get("nickname"), "handle_avatar", avatar(request, handler)};
    }

    /**
     * A system message for the account uid, as the back end hands it to the IM service: type,
     * sub_type (1 personal, 2 group), content, create_time (seconds), mid and the type's fields.
     */
    private static void notice(Store store, String uid, int type, int subType, String content, Object... fields) {
        Map<String, Object> body = Json.object("type", type, "sub_type", subType, "content", content,
                "create_time", String.valueOf(System.currentTimeMillis() / 1000), "link_userinfo", 0);
        body.putAll(Json.object(fields));
        String id = store.insert("notice", Json.strings("uid", uid, "sent", "0"));
        if (!body.containsKey("mid")) {
            body.put("mid", "notice" + id);
        }
        store.update("notice", id, Json.strings("body", Json.write(body)));
    }

    /** A success that the screen shows as its message: {"error":"0","message":message}. */
    private static String done(String message) {
        return Json.fail("0", message);
    }

    private static String avatar(StubRequest request, Map<String, String> user) {
        return user.get("avatar") == null ? "" : request.baseUrl() + user.get("avatar");
    }

    private static String icon(StubRequest request, Map<String, String> group) {
        return group.get("icon") == null ? "" : request.baseUrl() + group.get("icon");
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
