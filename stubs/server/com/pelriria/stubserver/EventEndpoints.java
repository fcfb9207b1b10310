// Stands in for the app's back end: a show's details, entries, rankings, members, messages and votes, sponsoring a
// show (drafts), my shows, joining, and the spokesman votes and rankings.
package com.pelriria.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: member (show, uid, role 1 creator / 2 admin / 0 member, partake 1 when the member
 * stands as an entry, slogan), vote (show, or "" for a spokesman; uid the voter, nid the one
 * voted for, count, money, type 1 free / 2 charity / 3 recommend / 4 consume, paid 1 when it
 * counts; a pay order stays at 0 until the payment is confirmed, which the WeChat stand-in never
 * does; time in seconds, or days_ago in seeded rows), spokes_vote (a spokesman's counted votes:
 * uid the spokesman, votes, time or days_ago, voter), apply (show, uid, type 1 join / 2 exit,
 * apply_type 1 a request / 2 a notice, status 1 pending / 2 agreed / 3 refused, message, slogan,
 * time), draft (a sponsored show: the four steps' fields, status 0 unpaid / 1 paid and awaiting
 * review / 2 passed / 3 refused), cashback (uid, amount, paid, cashback_time). A show row gains
 * owner, summary, description, prize, money, join_end, limit, is_verify and roles, the sum of the
 * allowed roles' flags (role id n has the flag 2^(n-1)), as edit_roles stores it.
 */
final class EventEndpoints {
    private static final long DAY = 24 * 3600;

    private EventEndpoints() {
    }

    static void register(StubServer server) {
        // AdvocacyShowJson.getEventDetails (EventDetailsActivity, EntryPageActivity): the show as the
        // signed-in user (uid, unsigned) sees it; times in seconds; manageStatus 0 member or none, 1
        // creator, 2 admin; status 3 once ended; sign_status 0 once sign-up has closed.
        Endpoint details = new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> show = store.row("show", request.param("id", ""));
                if (show == null) {
                    return Json.fail("9070801", "选秀不存在");
                }
                String id = show.get("id");
                Map<String, String> me = member(store, id, request.param("uid"));
                List<Map<String, String>> entries = entries(store, id);
                return Json.ok(Json.object("img", request.baseUrl() + show.get("img"), "name", show.get("title"),
                        "summary", text(show.get("summary")), "description", text(show.get("description")),
                        "prize", text(show.get("prize")), "money", text(show.get("money"), "0"),
                        "voteCount", String.valueOf(ShowEndpoints.number(show.get("votes"))),
                        "personCount", String.valueOf(store.find("member", "show", id).size()),
                        "paricipantCount", String.valueOf(entries.size()),
                        "votePersonCount", String.valueOf(voters(store, id, null).size()),
                        "startTime", FeedEndpoints.seconds(show.get("start")), "endTime", FeedEndpoints.seconds(show.get("end")),
                        "joinEndTime", FeedEndpoints.seconds(joinEnd(show)), "qrcode", shareUrl(request, id), "share_url", shareUrl(request, id),
                        "isParticipated", me == null ? "0" : "1",
                        "manageStatus", me == null || "0".equals(me.get("role")) ? 0 : ShowEndpoints.number(me.get("role")),
                        "status", ended(show) ? 3 : 1, "sign_status", signOpen(show) ? 1 : 0));
            }
        };
        server.register("showdetailcharity", details);
        server.register("showdetailnoncharity", details);
        // AdvocacyShowJson.getShowRanking (ShowRankingActivity, EventDetailsActivity's avatars):
        // data.peopleList, the show's entries, most votes first.
        Endpoint ranking = new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> show = store.row("show", request.param("id", ""));
                if (show == null) {
                    return Json.fail("9070701", "选秀不存在");
                }
                List<Object> people = new ArrayList<>();
                for (Map<String, String> entry : ShowEndpoints.page(request, entries(store, show.get("id")))) {
                    String nid = entry.get("uid");
                    Map<String, String> user = store.row("user", nid);
                    people.add(Json.object("uid", nid, "name", user.get("nickname"), "avatar", avatar(request, user),
                            "voteCount", String.valueOf(votes(store, show.get("id"), nid)), "slogan", text(entry.get("slogan")),
                            "money", money(store, show.get("id"), nid), "people", String.valueOf(voters(store, show.get("id"), nid).size()),
                            "manageStatus", text(entry.get("role"), "0")));
                }
                return Json.ok(Json.object("peopleList", people));
            }
        };
        server.register("shownoncharitylist", ranking);
        server.register("showcharitylist", ranking);
        // AdvocacyShowJson.getShowList (AllDraftActivity): every running show, most votes first, a page at a time.
        server.register("showlist", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                List<Map<String, String>> running = new ArrayList<>();
                for (Map<String, String> show : byVotes(store.rows("show"))) {
                    if (!ended(show)) {
                        running.add(show);
                    }
                }
                List<Object> shows = new ArrayList<>();
                for (Map<String, String> show : ShowEndpoints.page(request, running)) {
                    shows.add(Json.object("id", show.get("id"), "img", request.baseUrl() + show.get("img"),
                            "voteCount", String.valueOf(ShowEndpoints.number(show.get("votes"))), "title", show.get("title"),
                            "subTitle", text(show.get("subtitle")), "isCharity", text(show.get("charity"), "0"), "isExpired", "0"));
                }
                return Json.ok(Json.object("shows", shows));
            }
        });
        // AdvocacyShowJson.getEntryPageInfo (EntryPageActivity): one entry (sid) of show id as uid sees it;
        // friendCount is the supporters, or for a charity show (charity_info) the money given;
        // is_free_vote 1 once uid has voted free for the entry today.
        Endpoint entry = new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                String showId = request.param("id", request.param("showId", ""));
                String sid = request.param("sid", "");
                Map<String, String> show = store.row("show", showId);
                Map<String, String> user = store.row("user", sid);
                if (show == null || user == null || member(store, showId, sid) == null) {
                    return Json.fail("9070701", "该参赛者不存在");
                }
                boolean charity = "charity_info".equals(request.path().substring(request.path().lastIndexOf('/') + 1));
                return Json.ok(Json.object("avatar", avatar(request, user), "name", user.get("nickname"),
                        "voteCount", String.valueOf(votes(store, showId, sid)), "slogan", text(member(store, showId, sid).get("slogan")),
                        "friendCount", charity ? money(store, showId, sid) : String.valueOf(voters(store, showId, sid).size()),
                        "isParticipated", member(store, showId, request.param("uid")) == null ? "0" : "1",
                        "is_free_vote", votedFreeToday(store, showId, request.param("uid"), sid) ? "1" : "0",
                        "share_url", shareUrl(request, showId) + "&uid=" + sid, "share_title", user.get("nickname") + "正在参加" + show.get("title")));
            }
        };
        server.register("overviewInfo", entry);
        server.register("charity_info", entry);
        // AdvocacyShowJson.getEntryPageSupporter: data.avatarList, who voted for entry id of show sid.
        server.register("overviewSupporter", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                List<Object> list = new ArrayList<>();
                for (String uid : voters(store, request.param("sid", ""), request.param("id", ""))) {
                    list.add(Json.object("uid", uid, "avatar", avatar(request, store.row("user", uid))));
                }
                return Json.ok(Json.object("avatarList", list));
            }
        });
        // AdvocacyShowJson.getEntryPageVoterecord: data.voteList, the counted votes for entry id of show sid, newest first.
        server.register("overviewVote_record", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                List<Map<String, String>> records = counted(store, request.param("sid", ""), request.param("id", ""));
                Collections.sort(records, new Comparator<Map<String, String>>() {
                    @Override
                    public int compare(Map<String, String> a, Map<String, String> b) {
                        return Long.compare(time(b), time(a));
                    }
                });
                List<Object> list = new ArrayList<>();
                for (Map<String, String> vote : ShowEndpoints.page(request, records)) {
                    Map<String, String> voter = store.row("user", vote.get("uid"));
                    list.add(Json.object("uid", vote.get("uid"), "name", voter.get("nickname"), "avatar", avatar(request, voter),
                            "voteCount", vote.get("count"), "money", text(vote.get("money"), "0"),
                            "timestamp", String.valueOf(time(vote)), "type", ShowEndpoints.number(vote.get("type"))));
                }
                return Json.ok(Json.object("voteList", list));
            }
        });
        // JsonParseUtils.getFreeVoteMessage (EntryPageActivity): one free vote a day for an entry of a running show.
        server.register("voteFree", Users.signed("9090501", (request, store, user) -> {
            String showId = request.param("show_id", "");
            String nid = request.param("nid", "");
            Map<String, String> show = store.row("show", showId);
            Map<String, String> target = member(store, showId, nid);
            if (show == null || target == null || !"1".equals(target.get("partake"))) {
                return Json.fail("9090502", "该参赛者不存在");
            }
            if (ended(show) || FeedEndpoints.seconds(show.get("start")) > now()) {
                return Json.fail("9090503", "活动不在进行中");
            }
            synchronized (store) {
                if (votedFreeToday(store, showId, user.get("id"), nid)) {
                    return Json.fail("9090504", "您今天已经为TA投过票了");
                }
                count(store, showId, user.get("id"), nid, 1, "0", "1");
            }
            return Json.ok(Json.object("voteCount", votes(store, showId, nid)));
        }));
        // AdvocacyShowJson.getWXPayMessage (EntryPageActivity): a paid vote is an order; it counts
        // only once paid, and the app's WeChat stand-in never pays.
        server.register("votePay", order("show_id", "nid", "money", null));
        // AdvocacyShowJson.getWXPayMessage (PublicDonationVoteActivity): a donation of money for vote votes.
        server.register("voteCharitable", order("show_id", "nid", "money", "vote"));
        // JsonParseUtils.getWXPayMessage (VoteByMoneyActivity): vote_num votes for spokesman sid at the first price.
        server.register("pay_vote", order(null, "sid", null, "vote_num"));
        // JsonParseUtils.getVotePrice (VoteByMoneyActivity): data, the vote packs on sale.
        server.register("getVotePrice", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> price : store.rows("vote_price")) {
                    list.add(Json.object("vote_num", ShowEndpoints.number(price.get("vote_num")), "price", price.get("price")));
                }
                return Json.ok(list);
            }
        });
        // JsonParseUtils.getSpokeManUserInfo (VoteActivity): spokesman spokes_uid's votes, rank and
        // gap to the one above in period.
        server.register("getSpokesManUserInfo", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> spokesman = store.row("user", request.param("spokes_uid", ""));
                if (spokesman == null || text(spokesman.get("identity_id")).isEmpty()) {
                    return Json.fail("6090701", "代言人不存在");
                }
                List<Map<String, String>> ranked = spokesmen(store, spokesman.get("identity_id"), request.param("period"));
                int rank = 0;
                while (!ranked.get(rank).get("id").equals(spokesman.get("id"))) {
                    rank++;
                }
                long count = Long.parseLong(ranked.get(rank).get("votes"));
                long above = rank == 0 ? count : Long.parseLong(ranked.get(rank - 1).get("votes"));
                String url = request.baseUrl() + "h5/spokes_explain.html?uid=" + spokesman.get("id");
                return Json.ok(Json.object("rank", rank + 1, "sid", Long.valueOf(spokesman.get("id")), "vote_count", count,
                        "realname", text(spokesman.get("realname")), "photo", avatar(request, spokesman), "gap", above - count,
                        "share_url", url, "share_title", "为" + text(spokesman.get("realname")) + "投票",
                        "share_content", text(spokesman.get("realname")) + "正在参加代言人评选", "is_upload_poster", 1));
            }
        });
        // JsonParseUtils.getFreeVoteMessage (VoteActivity): one free vote a day for a spokesman;
        // 6090801 bad request, 6090802 already voted today.
        server.register("fieeVote", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                Map<String, String> spokesman = store.row("user", request.param("spokes_uid", ""));
                if (user == null || spokesman == null || text(spokesman.get("identity_id")).isEmpty()) {
                    return Json.fail("6090801", "请求参数有误");
                }
                String today = day(now());
                synchronized (store) {
                    for (Map<String, String> vote : store.find("spokes_vote", "uid", spokesman.get("id"))) {
                        if (user.get("id").equals(vote.get("voter")) && today.equals(day(time(vote)))) {
                            return Json.fail("6090802", "用户已经为代言人投过票");
                        }
                    }
                    store.insert("spokes_vote", Json.strings("uid", spokesman.get("id"), "votes", "1",
                            "time", String.valueOf(now()), "voter", user.get("id")));
                }
                return Json.ok(null);
            }
        });
        registerMembership(server);
        registerDrafts(server);
    }

    /** Joining and leaving shows, managing them, and the lists of my shows. */
    private static void registerMembership(StubServer server) {
        // JsonParseUtils.getText (JoinShowActivity, TopUpActivity): data.text of type (table text),
        // "/dyw/" between lines.
        server.register("getText", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> row = store.row("text", request.param("type", ""));
                return row == null ? Json.fail("6070201", "没有该说明") : Json.ok(Json.object("text", row.get("text")));
            }
        });
        // AdvocacyShowJson.addJoin (JoinShowActivity): joins at once, or waits for a manager when the show verifies.
        server.register("join_apply", Users.signed("9080101", (request, store, user) -> {
            Map<String, String> show = store.row("show", request.param("showId", ""));
            if (show == null || !signOpen(show)) {
                return Json.fail("9080102", "该选秀已停止报名");
            }
            String showId = show.get("id");
            synchronized (store) {
                if (member(store, showId, user.get("id")) != null) {
                    return Json.fail("9080103", "您已经参加了该选秀");
                }
                if (pending(store, showId, user.get("id"), "1") != null) {
                    return Json.fail("9080104", "您的申请正在审核中");
                }
                if (store.find("member", "show", showId).size() >= ShowEndpoints.number(show.get("limit"))) {
                    return Json.fail("9080105", "该选秀人数已满");
                }
                boolean verify = "1".equals(show.get("is_verify"));
                store.insert("apply", Json.strings("show", showId, "uid", user.get("id"), "type", "1",
                        "apply_type", verify ? "1" : "2", "status", verify ? "1" : "2", "message", request.param("verify", ""),
                        "slogan", request.param("slogan", ""), "time", String.valueOf(now())));
                if (!verify) {
                    store.insert("member", Json.strings("show", showId, "uid", user.get("id"), "role", "0", "partake", "1",
                            "slogan", request.param("slogan", "")));
                }
            }
            return Json.ok(null);
        }));
        // AdvocacyShowJson.addJoin (EventDetailsActivity, EntryPageActivity): leaving, at once or
        // after a manager agrees when the show verifies; the creator can't leave.
        server.register("quitApply", Users.signed("9080201", (request, store, user) -> {
            Map<String, String> show = store.row("show", request.param("showId", ""));
            synchronized (store) {
                Map<String, String> me = show == null ? null : member(store, show.get("id"), user.get("id"));
                if (me == null) {
                    return Json.fail("9080202", "您还没有参加该选秀");
                }
                if ("1".equals(me.get("role"))) {
                    return Json.fail("9080203", "举办者不能退出选秀");
                }
                if (pending(store, show.get("id"), user.get("id"), "2") != null) {
                    return Json.fail("9080204", "您的退出申请正在审核中");
                }
                boolean verify = "1".equals(show.get("is_verify"));
                store.insert("apply", Json.strings("show", show.get("id"), "uid", user.get("id"), "type", "2",
                        "apply_type", verify ? "1" : "2", "status", verify ? "1" : "2", "message", request.param("verify", ""),
                        "time", String.valueOf(now())));
                if (!verify) {
                    store.delete("member", me.get("id"));
                }
            }
            return Json.ok(null);
        }));
        // AdvocacyShowJson.getApplyList (ShowEventMessageActivity): data.title and peopleList, the
        // show's requests and notices, newest first; managers only.
        server.register("apply_list", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> show = managed(request, store, request.param("id", ""));
                if (show == null) {
                    return Json.fail("9080301", "您不是该选秀的管理者");
                }
                List<Map<String, String>> applies = store.find("apply", "show", show.get("id"));
                Collections.reverse(applies);
                List<Object> people = new ArrayList<>();
                for (Map<String, String> apply : ShowEndpoints.page(request, applies)) {
                    Map<String, String> user = store.row("user", apply.get("uid"));
                    people.add(Json.object("id", apply.get("id"), "uid", apply.get("uid"), "name", user.get("nickname"),
                            "avatar", avatar(request, user), "type", ShowEndpoints.number(apply.get("type")),
                            "apply_type", ShowEndpoints.number(apply.get("apply_type")), "title", show.get("title"),
                            "status", ShowEndpoints.number(apply.get("status")), "message", text(apply.get("message")),
                            "create_time", ShowEndpoints.number(apply.get("time"))));
                }
                return Json.ok(Json.object("title", show.get("title"), "peopleList", people));
            }
        });
        // AdvocacyShowJson.addJoin (AddShowActivity): a manager agrees (actionType 2) or refuses (3) a pending request.
        server.register("verify_apply", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> apply = store.row("apply", request.param("requestId", ""));
                if (apply == null || managed(request, store, apply.get("show")) == null) {
                    return Json.fail("9080401", "您不是该选秀的管理者");
                }
                String action = request.param("actionType", "");
                if (!"2".equals(action) && !"3".equals(action)) {
                    return Json.fail("9080402", "请求参数有误");
                }
                synchronized (store) {
                    if (!"1".equals(store.row("apply", apply.get("id")).get("status"))) {
                        return Json.fail("9080403", "该申请已处理");
                    }
                    Map<String, String> show = store.row("show", apply.get("show"));
                    Map<String, String> them = member(store, show.get("id"), apply.get("uid"));
                    if ("2".equals(action) && "1".equals(apply.get("type"))) {
                        if (store.find("member", "show", show.get("id")).size() >= ShowEndpoints.number(show.get("limit"))) {
                            return Json.fail("9080404", "该选秀人数已满");
                        }
                        store.insert("member", Json.strings("show", show.get("id"), "uid", apply.get("uid"), "role", "0",
                                "partake", "1", "slogan", text(apply.get("slogan"))));
                    } else if ("2".equals(action) && them != null) {
                        store.delete("member", them.get("id"));
                    }
                    store.update("apply", apply.get("id"), Json.strings("status", action));
                }
                return Json.ok(null);
            }
        });
        // AdvocacyShowJson.manageShow (ManageShowActivity): a show its creator or admin manages;
        // datetime is when sign-up closes (seconds); deal_num the pending requests.
        server.register("showmanage_home", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> show = managed(request, store, request.param("showId", ""));
                if (show == null) {
                    return Json.fail("9080501", "您不是该选秀的管理者");
                }
                String id = show.get("id");
                List<Object> participants = new ArrayList<>();
                for (Map<String, String> m : store.find("member", "show", id)) {
                    Map<String, String> user = store.row("user", m.get("uid"));
                    participants.add(Json.object("name", user.get("nickname"), "avatar", avatar(request, user)));
                }
                long allowed = ShowEndpoints.number(show.get("roles"));
                List<Object> roles = new ArrayList<>();
                StringBuilder names = new StringBuilder();
                for (Map<String, String> role : store.rows("role")) {
                    long flag = 1L << (Long.parseLong(role.get("id")) - 1);
                    boolean on = (allowed & flag) != 0;
                    roles.add(Json.object("role", flag, "name", role.get("name"), "selected", on ? 1 : 0));
                    if (on) {
                        names.append(names.length() > 0 ? "," : "").append(role.get("name"));
                    }
                }
                int pending = 0;
                for (Map<String, String> apply : store.find("apply", "show", id)) {
                    pending += "1".equals(apply.get("status")) ? 1 : 0;
                }
                Map<String, String> me = member(store, id, request.param("uid"));
                return Json.ok(Json.object("participants", participants, "count", String.valueOf(participants.size()),
                        "title", show.get("title"), "limit", text(show.get("limit")), "allowedRoles", roles,
                        "allowedRolesString", names.toString(), "isParticipated", text(me.get("partake"), "0"),
                        "manageStatus", me.get("role"), "datetime", String.valueOf(FeedEndpoints.seconds(joinEnd(show))),
                        "qrcode", shareUrl(request, id), "invite_endtime", FeedEndpoints.seconds(joinEnd(show)),
                        "inviteQrcode", shareUrl(request, id) + "&invite=" + me.get("uid"), "deal_num", pending,
                        "is_verify", ShowEndpoints.number(show.get("is_verify"))));
            }
        });
        // AdvocacyShowJson.addJoin (ManageShowActivity): sign-up closes at sign_end_time (seconds),
        // which must lie between now and the show's end.
        server.register("sign_time", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> show = managed(request, store, request.param("id", ""));
                if (show == null) {
                    return Json.fail("9080601", "您不是该选秀的管理者");
                }
                long end = ShowEndpoints.number(request.param("sign_end_time"));
                if (end < now() || end > FeedEndpoints.seconds(show.get("end"))) {
                    return Json.fail("9080602", "报名截止时间须在现在与选秀结束之间");
                }
                store.update("show", show.get("id"), Json.strings("join_end", date(end)));
                return Json.ok(null);
            }
        });
        // AdvocacyShowJson.addJoin (ManageShowActivity): the manager stands as an entry of the show, or stops.
        server.register("take_part", partake("1"));
        server.register("cancel_part", partake("0"));
        // AdvocacyShowJson.addJoin (ManageShowActivity): whether joining needs a manager's agreement.
        server.register("is_verify", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> show = managed(request, store, request.param("showId", ""));
                String verify = request.param("is_verify", "");
                if (show == null || !verify.matches("[01]")) {
                    return Json.fail("9080701", "您不是该选秀的管理者");
                }
                store.update("show", show.get("id"), Json.strings("is_verify", verify));
                return Json.ok(null);
            }
        });
        // AdvocacyShowJson.getPeopleList (ShowMemberActivity): data.peopleList, the show's members.
        server.register("people_list", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> show = store.row("show", request.param("id", ""));
                if (Users.current(request, store) == null || show == null) {
                    return Json.fail("9080801", "选秀不存在");
                }
                List<Object> people = new ArrayList<>();
                for (Map<String, String> m : store.find("member", "show", show.get("id"))) {
                    Map<String, String> user = store.row("user", m.get("uid"));
                    people.add(Json.object("uid", m.get("uid"), "name", user.get("nickname"), "avatar", avatar(request, user),
                            "voteCount", String.valueOf(votes(store, show.get("id"), m.get("uid"))), "manageStatus", m.get("role")));
                }
                return Json.ok(Json.object("peopleList", people));
            }
        });
        // AdvocacyShowJson.addJoin (ShowMemberActivity): the creator makes members (mid, comma separated) admins, or members again.
        server.register("setAdmin", admins("0", "2"));
        server.register("cancelAdmin", admins("2", "0"));
        // AdvocacyShowJson.getMyShowList: data.shows (name, id, is_charity, img, datetime the end in
        // seconds, voteCount). manage_list (ManageShowFragment): shows I created or administer.
        server.register("manage_list", myShows(new String[]{"1", "2"}, false, false));
        // partake (JoinShowFragment): running shows where nid stands as an entry.
        server.register("partake", myShows(new String[]{"0", "1", "2"}, true, false));
        // mineHistory (PassedShowActivity): ended shows I was a member of.
        server.register("mineHistory", myShows(new String[]{"0", "1", "2"}, false, true));
    }

    /** Sponsoring a show: the draft, its fee and its payment from the balance. */
    private static void registerDrafts(StubServer server) {
        // AdvocacyShowJson.showApply (SponsorDraftFourActivity): stores the draft of the four steps
        // (image an uploaded file) and answers its apply_id.
        server.register("showApply", Users.signed("9060101", (request, store, user) -> {
            Map<String, String> draft = new LinkedHashMap<>();
            for (String field : new String[]{"name", "prize", "description", "summary", "type", "starttime", "endtime",
                    "limit", "public", "is_charity", "applicant", "mobile"}) {
                String value = request.param(field, "").trim();
                if (value.isEmpty()) {
                    return Json.fail("9060102", "请填写完整的选秀信息");
                }
                draft.put(field, value);
            }
            long start = ShowEndpoints.number(draft.get("starttime"));
            long limit = ShowEndpoints.number(draft.get("limit"));
            if (start <= 0 || ShowEndpoints.number(draft.get("endtime")) <= start || limit < 1 || limit > 500) {
                return Json.fail("9060103", "选秀时间或人数不正确");
            }
            StubRequest.Upload image = request.file("image");
            draft.put("image", image == null ? "" : "upload/draft/" + image.fileName);
            if (image != null) {
                store.putFile(draft.get("image"), image.bytes);
            }
            draft.put("image_bytes", image == null ? "0" : String.valueOf(image.bytes.length));
            draft.put("uid", user.get("id"));
            draft.put("status", "0");
            draft.put("time", String.valueOf(now()));
            return Json.ok(Json.object("apply_id", store.insert("draft", draft)));
        }));
        // AdvocacyShowJson.applyPay (SponsorDraftPaymentActivity): the fee (config.draft.fee), the
        // payer's balance and the WeChat order parameters.
        server.register("apply_pay", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                Map<String, String> draft = store.row("draft", request.param("apply_id", ""));
                if (user == null || draft == null || !user.get("id").equals(draft.get("uid"))) {
                    return Json.fail("9060201", "该申请不存在");
                }
                return Json.ok(Json.object("order_fee", fee(store), "trade_no", "D" + draft.get("id"),
                        "money", Double.parseDouble(text(user.get("money"), "0")), "pay_status", "0".equals(draft.get("status")) ? "0" : "1",
                        "status", draft.get("status"), "parameters", wechat("D" + draft.get("id"))));
            }
        });
        // AdvocacyShowJson.addJoin (SponsorDraftPaymentActivity): pays the fee of draft order_id from
        // the balance, with the safe password (user field safe_password); the draft then awaits review.
        server.register("money_pay", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                Map<String, String> draft = store.row("draft", request.param("order_id", ""));
                if (user == null || draft == null || !user.get("id").equals(draft.get("uid"))) {
                    return Json.fail("9060301", "该申请不存在");
                }
                if (user.get("safe_password") == null || !user.get("safe_password").equals(request.param("password"))) {
                    return Json.fail("9060302", "支付密码错误");
                }
                synchronized (store) {
                    if (!"0".equals(store.row("draft", draft.get("id")).get("status"))) {
                        return Json.fail("9060303", "该申请已支付");
                    }
                    double money = Double.parseDouble(text(store.row("user", user.get("id")).get("money"), "0"));
                    if (money < fee(store)) {
                        return Json.fail("9060304", "账户余额不足");
                    }
                    store.update("user", user.get("id"), Json.strings("money", String.format("%.2f", money - fee(store))));
                    store.update("draft", draft.get("id"), Json.strings("status", "1"));
                }
                return Json.ok(null);
            }
        });
        // AdvocacyShowJson.getMyRecordList (ApplicationRecordActivity): data.shows, my drafts newest
        // first (id, name, status, img, create_time in seconds).
        server.register("mineApply", Users.signed("9060401", (request, store, user) -> {
            List<Map<String, String>> drafts = store.find("draft", "uid", user.get("id"));
            Collections.reverse(drafts);
            List<Object> shows = new ArrayList<>();
            for (Map<String, String> draft : ShowEndpoints.page(request, drafts)) {
                shows.add(Json.object("id", draft.get("id"), "name", draft.get("name"), "status", draft.get("status"),
                        "img", draft.get("image").isEmpty() ? "" : request.baseUrl() + draft.get("image"),
                        "create_time", draft.get("time")));
            }
            return Json.ok(Json.object("shows", shows));
        }));
    }

    /**
     * A pay order: the votes (countKey, or 1), the money (moneyKey, or the first vote pack's price)
     * for target (targetKey) of show (showKey, or a spokesman vote), stored unpaid; the answer
     * holds what the success screen shows and the WeChat order parameters.
     */
    private static Endpoint order(final String showKey, final String targetKey, final String moneyKey, final String countKey) {
        return new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                if (user == null) {
                    return Json.fail("9090601", "登录已失效，请重新登录");
                }
                String showId = showKey == null ? "" : request.param(showKey, "");
                String nid = request.param(targetKey, "");
                Map<String, String> target = store.row("user", nid);
                if (target == null || (showKey == null ? text(target.get("identity_id")).isEmpty() : member(store, showId, nid) == null)) {
                    return Json.fail("9090602", "投票对象不存在");
                }
                long count = countKey == null ? 1 : ShowEndpoints.number(request.param(countKey));
                List<Map<String, String>> prices = store.rows("vote_price");
                String money = moneyKey != null ? request.param(moneyKey, "")
                        : prices.isEmpty() ? "" : prices.get(0).get("price");
                if (count < 1 || !money.matches("\\d+(\\.\\d+)?") || Double.parseDouble(money) <= 0) {
                    return Json.fail("9090603", "投票金额不正确");
                }
                String id = count(store, showId, user.get("id"), nid, count, money, "0");
                Map<String, Object> info = Json.object("spokesAvatar", avatar(request, target), "spokesName", target.get("nickname"),
                        "voteDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
                        "voteText", "为" + target.get("nickname") + "投了" + count + "票", "chance", 1);
                info.put("parameters", wechat("V" + id));
                return Json.ok(info);
            }
        };
    }

    /** WeChat's order parameters for trade, as the app passes them to WeChat. */
    private static Map<String, Object> wechat(String trade) {
        String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
        return Json.object("appid", "YOUR_WECHAT_APP_ID", "partnerid", "stub", "prepayid", "wx" + trade,
                "package", "Sign=WXPay", "noncestr", nonce, "timestamp", String.valueOf(now()),
                "sign", Integer.toHexString((trade + nonce).hashCode()));
    }

    /** Stores one vote row (paid "1" counts at once) and, when it counts for a show, raises the show's votes. */
    private static String count(Store store, String showId, String uid, String nid, long count, String money, String paid) {
        String id = store.insert("vote", Json.strings("show", showId, "uid", uid, "nid", nid, "count", String.valueOf(count),
                "money", money, "type", "0".equals(paid) ? "2" : "1", "paid", paid, "time", String.valueOf(now())));
        Map<String, String> show = store.row("show", showId);
        if ("1".equals(paid) && show != null) {
            store.update("show", showId, Json.strings("votes", String.valueOf(ShowEndpoints.number(show.get("votes")) + count)));
        }
        return id;
    }

    /** The manager's take_part / cancel_part. */
    private static Endpoint partake(final String value) {
        return new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> show = managed(request, store, request.param("id", ""));
                if (show == null) {
                    return Json.fail("9080901", "您不是该选秀的管理者");
                }
                store.update("member", member(store, show.get("id"), request.param("uid")).get("id"), Json.strings("partake", value));
                return Json.ok(null);
            }
        };
    }

    /** setAdmin / cancelAdmin: the creator moves members of role from to role to. */
    private static Endpoint admins(final String from, final String to) {
        return new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> show = managed(request, store, request.param("id", ""));
                if (show == null || !"1".equals(member(store, show.get("id"), request.param("uid")).get("role"))) {
                    return Json.fail("9081001", "只有举办者可以设置管理员");
                }
                List<Map<String, String>> chosen = new ArrayList<>();
                for (String mid : request.param("mid", "").split(",")) {
                    Map<String, String> m = member(store, show.get("id"), mid.trim());
                    if (m == null || !from.equals(m.get("role"))) {
                        return Json.fail("9081002", "请选择正确的成员");
                    }
                    chosen.add(m);
                }
                for (Map<String, String> m : chosen) {
                    store.update("member", m.get("id"), Json.strings("role", to));
                }
                return Json.ok(null);
            }
        };
    }

    /** A list of the signed-in user's shows (or nid's, when given) by their role, entries only, running or ended. */
    private static Endpoint myShows(final String[] roles, final boolean entriesOnly, final boolean ended) {
        return new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                if (user == null) {
                    return Json.fail("9081101", "登录已失效，请重新登录");
                }
                List<Map<String, String>> found = new ArrayList<>();
                for (Map<String, String> m : store.find("member", "uid", request.param("nid", user.get("id")))) {
                    Map<String, String> show = store.row("show", m.get("show"));
                    if (show != null && java.util.Arrays.asList(roles).contains(m.get("role"))
                            && (!entriesOnly || "1".equals(m.get("partake"))) && ended(show) == ended) {
                        found.add(show);
                    }
                }
                List<Object> shows = new ArrayList<>();
                for (Map<String, String> show : ShowEndpoints.page(request, found)) {
                    shows.add(Json.object("id", show.get("id"), "name", show.get("title"), "is_charity", text(show.get("charity"), "0"),
                            "img", request.baseUrl() + show.get("img"), "datetime", String.valueOf(FeedEndpoints.seconds(show.get("end"))),
                            "voteCount", String.valueOf(ShowEndpoints.number(show.get("votes")))));
                }
                return Json.ok(Json.object("shows", shows));
            }
        };
    }

    /** The show (by id) when the signed-in user is its creator or an admin, else null. */
    private static Map<String, String> managed(StubRequest request, Store store, String showId) {
        Map<String, String> user = Users.current(request, store);
        Map<String, String> me = user == null ? null : member(store, showId, user.get("id"));
        return me != null && !"0".equals(me.get("role")) ? store.row("show", showId) : null;
    }

    private static Map<String, String> member(Store store, String showId, String uid) {
        for (Map<String, String> m : store.find("member", "show", showId)) {
            if (m.get("uid").equals(uid)) {
                return m;
            }
        }
        return null;
    }

    /** The pending request of type (1 join, 2 exit) by uid in the show, or null. */
    private static Map<String, String> pending(Store store, String showId, String uid, String type) {
        for (Map<String, String> apply : store.find("apply", "show", showId)) {
            if (apply.get("uid").equals(uid) && type.equals(apply.get("type")) && "1".equals(apply.get("status"))) {
                return apply;
            }
        }
        return null;
    }

    /** The members standing as entries, most votes first. */
    /** The members of a show who stand as its entries, most votes first. */
    static List<Map<String, String>> entries(final Store store, final String showId) {
        List<Map<String, String>> entries = new ArrayList<>();
        for (Map<String, String> m : store.find("member", "show", showId)) {
            if ("1".equals(m.get("partake"))) {
                entries.add(m);
            }
        }
        Collections.sort(entries, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return Long.compare(votes(store, showId, b.get("uid")), votes(store, showId, a.get("uid")));
            }
        });
        return entries;
    }

    /** The counted votes of a show ("" for spokesman votes) for nid, or for everyone when nid is null. */
    private static List<Map<String, String>> counted(Store store, String showId, String nid) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> vote : store.find("vote", "show", showId)) {
            if ("1".equals(vote.get("paid")) && (nid == null || nid.equals(vote.get("nid")))) {
                found.add(vote);
            }
        }
        return found;
    }

    static long votes(Store store, String showId, String nid) {
        long sum = 0;
        for (Map<String, String> vote : counted(store, showId, nid)) {
            sum += ShowEndpoints.number(vote.get("count"));
        }
        return sum;
    }

    private static String money(Store store, String showId, String nid) {
        double sum = 0;
        for (Map<String, String> vote : counted(store, showId, nid)) {
            sum += Double.parseDouble(text(vote.get("money"), "0"));
        }
        return String.format("%.2f", sum);
    }

    /** The distinct voters for nid (or anyone, when null) in the show, in voting order. */
    private static List<String> voters(Store store, String showId, String nid) {
        List<String> uids = new ArrayList<>();
        for (Map<String, String> vote : counted(store, showId, nid)) {
            if (!uids.contains(vote.get("uid"))) {
                uids.add(vote.get("uid"));
            }
        }
        return uids;
    }

    private static boolean votedFreeToday(Store store, String showId, String uid, String nid) {
        String today = day(now());
        for (Map<String, String> vote : counted(store, showId, nid)) {
            if (vote.get("uid").equals(uid) && "1".equals(vote.get("type")) && today.equals(day(time(vote)))) {
                return true;
            }
        }
        return false;
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(seconds * 1000));
    }

    /**
     * The spokesmen of identity, each with "votes" set to its spokes_vote votes within period (6 a
     * day, 1 a week, 2 a month, 3 a quarter, 4 a year; anything else all), most first, then by id.
     */
    private static List<Map<String, String>> spokesmen(Store store, String identity, String period) {
        long[] days = {0, 7, 30, 91, 365, 0, 1};
        long p = ShowEndpoints.number(period);
        long since = p >= 1 && p <= 6 && p != 5 ? now() - days[(int) p] * DAY : Long.MIN_VALUE;
        List<Map<String, String>> found = store.find("user", "identity_id", identity);
        for (Map<String, String> user : found) {
            long sum = 0;
            for (Map<String, String> vote : store.find("spokes_vote", "uid", user.get("id"))) {
                sum += time(vote) > since ? ShowEndpoints.number(vote.get("votes")) : 0;
            }
            user.put("votes", String.valueOf(sum));
        }
        Collections.sort(found, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                int byVotes = Long.compare(Long.parseLong(b.get("votes")), Long.parseLong(a.get("votes")));
                return byVotes != 0 ? byVotes : Long.compare(Long.parseLong(a.get("id")), Long.parseLong(b.get("id")));
            }
        });
        return found;
    }

    private static List<Map<String, String>> byVotes(List<Map<String, String>> shows) {
        Collections.sort(shows, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return Long.compare(ShowEndpoints.number(b.get("votes")), ShowEndpoints.number(a.get("votes")));
            }
        });
        return shows;
    }

    private static double fee(Store store) {
        Map<String, String> config = store.row("config", "draft");
        return Double.parseDouble(config == null ? "0" : text(config.get("fee"), "0"));
    }

    private static boolean ended(Map<String, String> show) {
        return FeedEndpoints.seconds(show.get("end")) < now();
    }

    /** Sign-up is open until join_end (or the show's end) while the show runs. */
    private static boolean signOpen(Map<String, String> show) {
        return !ended(show) && FeedEndpoints.seconds(joinEnd(show)) >= now();
    }

    private static String joinEnd(Map<String, String> show) {
        return show.get("join_end") != null ? show.get("join_end") : show.get("end");
    }

    private static String shareUrl(StubRequest request, String showId) {
        return request.baseUrl() + "h5/show.html?id=" + showId;
    }

    private static String avatar(StubRequest request, Map<String, String> user) {
        return user.get("avatar") == null ? "" : request.baseUrl() + user.get("avatar");
    }

    /** A vote's time in seconds: time, or days_ago days before now for seeded rows. */
    private static long time(Map<String, String> vote) {
        return vote.containsKey("time") ? ShowEndpoints.number(vote.get("time")) : now() - ShowEndpoints.number(vote.get("days_ago")) * DAY;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private static String text(String value) {
        return text(value, "");
    }

    private static String text(String value, String fallback) {
        return value == null ? fallback : value;
    }
}
