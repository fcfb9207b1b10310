// Stands in for the app's back end: the spokesman endpoints (applying, rankings, cashback, gift order, slots, structures, QR codes).
package com.pelriria.stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;


/**
 * Spokesmen are users with an identity_id. Their votes are rows of "spokes_vote" (uid, votes,
 * time in seconds); a period counts the votes of its last days: 6 day 1, 1 week 7, 2 month 30,
 * 3 quarter 91, 4 year 365, 5 all. "order" holds applications (status as SpokesmanFragment names
 * them; MoneyEndpoints pays and delivers them), "cashback" each spokesman's full-return queue
 * entry. A user's "parent" is the referrer; the nearest ancestor of role 3 or 4 is the dealer
 * (the order's payer), who may pay for an application from its slots ("quota", "quota_stocked").
 * Slots are bought in MoneyEndpoints (paySpokesquota, rechargeByBalance).
 */
final class SpokesmanEndpoints {
    private static final long DAY = 24 * 3600;

    private SpokesmanEndpoints() {
    }

    static void register(StubServer server) {
        // Seeded times are given as days before now.
        Store seeded = server.store();
        long now = now();
        for (Map<String, String> vote : seeded.rows("spokes_vote")) {
            if (vote.containsKey("days_ago")) {
                seeded.update("spokes_vote", vote.get("id"), Json.strings("time",
                        String.valueOf(now - ShowEndpoints.number(vote.get("days_ago")) * DAY)));
            }
        }
        for (Map<String, String> user : seeded.rows("user")) {
            if (user.containsKey("joined_days_ago")) {
                seeded.update("user", user.get("id"), Json.strings("join_time",
                        String.valueOf(now - ShowEndpoints.number(user.get("joined_days_ago")) * DAY)));
            }
        }

        // SpokeManActivity (JsonParseUtils.getIdentityMessage): data, the identities {id, name}.
        server.register("getConfigdentity", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> identity : store.rows("identity")) {
                    list.add(Json.object("id", Integer.valueOf(identity.get("id")), "name", identity.get("name")));
                }
                return Json.ok(list);
            }
        });
        // RankMessageFragment and RankingFragment (JsonParseUtils.getSpokeManMessage): data, a page
        // of the identity's spokesmen {uid, vote_count, realname, avatar}, most votes of the period
        // first; sex "0" and a missing area_id take all. 6090101 for an unknown identity.
        server.register("getVoteRank", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                String identity = request.param("identity_id", "");
                if (store.row("identity", identity) == null) {
                    return Json.fail("6090101", "没有该代言身份");
                }
                List<Object> list = new ArrayList<>();
                List<Map<String, String>> ranking = ranking(store, identity, request.param("period"),
                        request.param("sex", "0"), request.param("area_id"));
                int page = ShowEndpoints.page(request), limit = ShowEndpoints.limit(request);
                for (int i = (page - 1) * limit; i < ranking.size() && i < page * limit; i++) {
                    list.add(spokesman(request, store, ranking.get(i), i + 1));
                }
                return Json.ok(list);
            }
        });
        // RankMessageFragment (JsonParseUtils.getNewJoinMessage): the identity's spokesmen who
        // joined in the last 30 (month), 91 (season) and 365 (year) days and in all; the message is
        // the identity's name, which the header shows.
        server.register("getNewJoinInfo", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> identity = store.row("identity", request.param("identity_id", ""));
                if (identity == null) {
                    return Json.fail("6090301", "没有该代言身份");
                }
                int month = 0, season = 0, year = 0, all = 0;
                for (Map<String, String> user : store.find("user", "identity_id", identity.get("id"))) {
                    long days = (now() - ShowEndpoints.number(user.get("join_time"))) / DAY;
                    month += days < 30 ? 1 : 0;
                    season += days < 91 ? 1 : 0;
                    year += days < 365 ? 1 : 0;
                    all++;
                }
                return Json.write(Json.object("error", "0", "message", identity.get("name"), "data",
                        Json.object("all", all, "month", month, "season", season, "year", year)));
            }
        });
        // SpokeManActivity's vote-info panel and LoginActivity read getMyVoteInfo, served in
        // UserEndpoints with myVotes below. ClickFindMeActivity (JsonParseUtils.getClickFindMeMessage):
        // data.currentUser {rank, uid} and data.list, the whole ranking of the user's identity
        // {uid, vote_count, realname, avatar, rank}; 6090101 when signed out or not a spokesman.
        server.register("getMyPosition", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                if (user == null || store.row("identity", text(user.get("identity_id"))) == null) {
                    return Json.fail("6090101", user == null ? "登录已失效，请重新登录" : "还不是代言人");
                }
                List<Map<String, String>> ranking = ranking(store, user.get("identity_id"), request.param("period"), "0", null);
                List<Object> list = new ArrayList<>();
                int rank = 0;
                for (int i = 0; i < ranking.size(); i++) {
                    list.add(spokesman(request, store, ranking.get(i), i + 1));
                    rank = ranking.get(i).get("id").equals(user.get("id")) ? i + 1 : rank;
                }
                return Json.ok(Json.object("currentUser", Json.object("rank", rank, "uid", Integer.valueOf(user.get("id"))),
                        "list", list));
            }
        });
        // SpokeBackActivity (JsonParseUtils.getMyCashBankMessage): the user's place in the queue of
        // those waiting for cashback (rank), what was returned (paid_num) of the total, what is due
        // and the join time in seconds. 6090501 when signed out, 6090502 without a cashback entry.
        server.register("getMyCashBankInfo", Users.signed("6090501", (request, store, user) -> {
            List<Map<String, String>> mine = store.find("cashback", "uid", user.get("id"));
            if (mine.isEmpty()) {
                return Json.fail("6090502", "您不是全返用户");
            }
            Map<String, String> entry = mine.get(0);
            int rank = 0;
            for (Map<String, String> waiting : cashback(store, false)) {
                if (Long.parseLong(waiting.get("id")) <= Long.parseLong(entry.get("id"))) {
                    rank++;
                }
            }
            long total = ShowEndpoints.number(entry.get("amount")), paid = ShowEndpoints.number(entry.get("paid"));
            return Json.ok(Json.object("uid", user.get("id"), "rank", String.valueOf(paid >= total ? 0 : rank),
                    "paid_num", String.valueOf(paid), "total", String.valueOf(total),
                    "due_num", String.valueOf(total - paid), "join_time", text(user.get("join_time"))));
        }));
        // RankCashBackFragment and RankNewJoinFragment (JsonParseUtils.getCashBackHeaderMessage):
        // how many wait for cashback (countCash) and the amount still due to them (totalCash).
        server.register("getCashbackOverview", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                long due = 0;
                List<Map<String, String>> waiting = cashback(store, false);
                for (Map<String, String> entry : waiting) {
                    due += ShowEndpoints.number(entry.get("amount")) - ShowEndpoints.number(entry.get("paid"));
                }
                return Json.ok(Json.object("totalCash", due, "countCash", waiting.size()));
            }
        });
        // The same fragments and RankingFragment (JsonParseUtils.getCashBackMessage): type 1 every
        // cashback entry, newest spokesman first; type 2 those fully returned, latest first; a page
        // of {uid, sbmid, name, cashback_time, join_time, avatar, status, statusName}; no type is 1
        // (RankingFragment sends none). 6090401 for another type.
        server.register("getCashBankList", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                final String type = request.param("type", "1");
                if (!type.equals("1") && !type.equals("2")) {
                    return Json.fail("6090401", "没有该榜单");
                }
                List<Map<String, String>> rows = type.equals("1") ? store.rows("cashback") : cashback(store, true);
                Collections.sort(rows, new Comparator<Map<String, String>>() {
                    @Override
                    public int compare(Map<String, String> a, Map<String, String> b) {
                        return type.equals("1") ? Long.compare(joined(store, b), joined(store, a))
                                : text(b.get("cashback_time")).compareTo(text(a.get("cashback_time")));
                    }
                });
                List<Object> list = new ArrayList<>();
                for (Map<String, String> entry : ShowEndpoints.page(request, rows)) {
                    Map<String, String> user = store.row("user", entry.get("uid"));
                    boolean done = returned(entry);
                    list.add(Json.object("uid", Integer.valueOf(entry.get("uid")), "sbmid", Integer.valueOf(entry.get("id")),
                            "name", user.get("realname"), "cashback_time", text(entry.get("cashback_time")),
                            "join_time", date(joined(store, entry)), "avatar", request.baseUrl() + user.get("avatar"),
                            "status", done ? 1 : 0, "statusName", done ? "已返现" : "待返现"));
                }
                return Json.ok(list);
            }
        });
        // ApplySpokeManActivity: stores the application in "order"; payment 1 (the applicant pays)
        // waits for the applicant's pay (status 100), 2 for the dealer's (status 200, payer the
        // dealer); sid is the referrer it names. data.order_id, which getUserEntryStatus then
        // answers. Refused while the user has an application that is not cancelled (201).
        server.register("submitSpokesManApplicion", Users.signed("6100201", (request, store, user) -> {
            String payment = request.param("payment", "");
            String realname = request.param("realname", "").trim(), mobile = request.param("mobile", "").trim();
            if (realname.isEmpty() || mobile.isEmpty()) {
                return Json.fail("6100202", "请填写姓名和手机号");
            }
            if (!payment.equals("1") && !payment.equals("2")) {
                return Json.fail("6100203", "请选择支付方式");
            }
            Map<String, String> dealer = dealer(store, user);
            if (payment.equals("2") && dealer == null) {
                return Json.fail("6100204", "没有可代付的经销商");
            }
            synchronized (store) {
                if (latestOrder(store, user.get("id")) != null) {
                    return Json.fail("6100205", "您已提交过申请");
                }
                String id = store.insert("order", Json.strings("uid", user.get("id"), "realname", realname,
                        "mobile", mobile, "sid", request.param("sid", ""), "payer", payment.equals("1") ? "" : dealer.get("id"),
                        "status", payment.equals("1") ? "100" : "200", "create_time", String.valueOf(now()),
                        "gift", "1", "ship_type", "0"));
                return Json.write(Json.object("error", "0", "message", "申请已提交", "data", Json.object("order_id", id)));
            }
        }));
        // ApplySpokeManActivity: the referrer (parent_info {uid, avatar, realname}) and dealer
        // (dealer_info {uid, realname}), "" when there is none. With a share code whose QR a
        // referrer has scanned (its row's "parent"), that referrer becomes the user's own.
        server.register("getUserShareAndDealerInfo", Users.signed("6100301", (request, store, user) -> {
            for (Map<String, String> code : store.find("share_code", "code", request.param("code"))) {
                if (code.get("uid").equals(user.get("id")) && !text(code.get("parent")).isEmpty() && text(user.get("parent")).isEmpty()) {
                    store.update("user", user.get("id"), Json.strings("parent", code.get("parent"),
                            "join_time", user.containsKey("join_time") ? user.get("join_time") : String.valueOf(now())));
                    user = store.row("user", user.get("id"));
                }
            }
            Map<String, String> parent = store.row("user", text(user.get("parent")));
            Map<String, String> dealer = dealer(store, user);
            return Json.ok(Json.object(
                    "parent_info", parent == null ? "" : Json.object("uid", parent.get("id"),
                            "avatar", request.baseUrl() + parent.get("avatar"), "realname", parent.get("realname")),
                    "dealer_info", dealer == null ? "" : Json.object("uid", dealer.get("id"), "realname", dealer.get("realname"))));
        }));
        // ApplySpokeManActivity: a new share code and the address of its QR image (url); a referrer
        // who scans it is stored on the code's row.
        server.register("getshareReceived", Users.signed("6100401", (request, store, user) -> {
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            store.insert("share_code", Json.strings("uid", user.get("id"), "code", code));
            return Json.ok(Json.object("url", qrcode(request, "h5/share_chose_identity.html?code=" + code), "code", code));
        }));
        // SpokeManGiftActivity and WaitingForReceivingActivity (goods_img): the gift package of an
        // order of the user's: goods_pay_status "1" once the order is paid, goods_pay_time (the
        // order's pay_time) in seconds, ship_type (0 none chosen, 1 express, 2 pick-up), goods_title,
        // goods_price, goods_img.
        server.register("getSpokesManPackageInfo", Users.signed("6100501", (request, store, user) -> {
            Map<String, String> order = store.row("order", request.param("order_id", ""));
            if (order == null || !order.get("uid").equals(user.get("id"))) {
                return Json.fail("6100502", "没有该订单");
            }
            Map<String, String> gift = store.row("gift", text(order.get("gift")));
            String status = order.get("status");
            boolean paid = !status.equals("100") && !status.equals("200") && !status.equals("201");
            return Json.ok(Json.object("goods_pay_status", paid ? "1" : "0", "goods_pay_time", text(order.get("pay_time")),
                    "ship_type", text(order.get("ship_type")), "goods_title", gift.get("title"),
                    "goods_price", gift.get("price"), "goods_img", request.baseUrl() + gift.get("img")));
        }));
        // SpokesManRechargeActivity (JsonParseUtils.getSpokesUnitPrice): the price of one
        // spokesman slot, data.unit_price (config.spokesman, which MoneyEndpoints charges).
        server.register("getSpokesUnitPrice", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                if (Users.current(request, store) == null) {
                    return Json.fail("6020501", "登录已失效，请重新登录");
                }
                return Json.ok(Json.object("unit_price", unitPrice(store)));
            }
        });
        // MySpokesManPlaces (JsonParseUtils.myQuota): the slots the user holds, stocked or not
        // (balance), and the applications the user paid for (paid). 6020401 signed out.
        server.register("myQuota", Users.signed("6020401", (request, store, user) -> {
            int paid = 0;
            for (Map<String, String> order : store.find("order", "payer", user.get("id"))) {
                paid += order.get("status").equals("200") || order.get("status").equals("201") ? 0 : 1;
            }
            return Json.ok(Json.object("balance", (int) (ShowEndpoints.number(user.get("quota"))
                    + ShowEndpoints.number(user.get("quota_stocked"))), "paid", String.valueOf(paid)));
        }));
        // UserFragment (JsonParseUtils.getUserCenterList): the entries of "center_item" whose roles
        // hold the user's role: {icon, icon_url, text, action_type, action_url, action_path}.
        server.register("getUserCenterList", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                if (store.row("user", request.param("uid", "")) == null) {
                    return Json.fail("6050201", "用户不存在");
                }
                Map<String, String> user = Users.current(request, store);
                if (user == null) {
                    return Json.fail("6050202", "登录已失效，请重新登录");
                }
                List<Object> list = new ArrayList<>();
                for (Map<String, String> item : store.rows("center_item")) {
                    if (("," + item.get("roles") + ",").contains("," + user.get("role") + ",")) {
                        Map<String, String> page = store.row("page", text(item.get("page")));
                        list.add(Json.object("icon", item.get("icon"), "icon_url", request.baseUrl() + icon(item),
                                "text", item.get("text"), "action_type", item.get("action_type"),
                                "action_url", page == null ? "" : request.baseUrl() + page.get("url"), "action_path", ""));
                    }
                }
                return Json.ok(list);
            }
        });
        // MarketStructureActivity (JsonParseUtils.getMarketStructList): node nid (its
        // current_realname and current_avatar) and the users it referred (market_list); only the
        // viewer's own node opens a level further (is_view "1"). qrcode_url is the address a new
        // member scans to join under the node.
        server.register("get_market_structure", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                Map<String, String> node = store.row("user", request.param("nid", ""));
                if (user == null || node == null) {
                    return Json.fail("6100601", user == null ? "登录已失效，请重新登录" : "没有该节点");
                }
                List<Object> list = new ArrayList<>();
                for (Map<String, String> child : ShowEndpoints.page(request, store.find("user", "parent", node.get("id")))) {
                    list.add(Json.object("uid", child.get("id"), "realname", child.get("realname"),
                            "nickname", child.get("nickname"), "avatar", request.baseUrl() + child.get("avatar")));
                }
                return Json.ok(Json.object("is_view", node.get("id").equals(user.get("id")) ? "1" : "0",
                        "current_realname", node.get("realname"), "current_avatar", request.baseUrl() + node.get("avatar"),
                        "realname", user.get("realname"), "nickname", user.get("nickname"),
                        "avatar", request.baseUrl() + user.get("avatar"),
                        "qrcode_url", request.baseUrl() + "h5/share_chose_identity.html?sid=" + node.get("id"),
                        "market_list", list));
            }
        });
        // ShareManStructureActivity (JsonParseUtils.getShareManStructList): the users member mid
        // referred who have the role asked for (share_list {uid, realname, nickname, avatar,
        // role_id, create_time in seconds}); the first level (level 0) opens one more (is_view "1").
        server.register("get_share_structure", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.current(request, store);
                Map<String, String> member = store.row("user", request.param("mid", ""));
                if (user == null || member == null) {
                    return Json.fail("6100701", user == null ? "登录已失效，请重新登录" : "没有该用户");
                }
                List<Map<String, String>> children = new ArrayList<>();
                for (Map<String, String> child : store.find("user", "parent", member.get("id"))) {
                    if (text(child.get("role")).equals(request.param("role"))) {
                        children.add(child);
                    }
                }
                List<Object> list = new ArrayList<>();
                for (Map<String, String> child : ShowEndpoints.page(request, children)) {
                    list.add(Json.object("uid", child.get("id"), "realname", child.get("realname"),
                            "nickname", child.get("nickname"), "avatar", request.baseUrl() + child.get("avatar"),
                            "role_id", ShowEndpoints.number(child.get("role")), "create_time", ShowEndpoints.number(child.get("join_time"))));
                }
                return Json.ok(Json.object("is_view", ShowEndpoints.number(request.param("level")) < 1 ? "1" : "0",
                        "create_time", text(member.get("join_time")), "role_id", text(member.get("role")),
                        "avatar", request.baseUrl() + member.get("avatar"), "nickname", member.get("nickname"),
                        "share_list", list));
            }
        });
        // The QR pages of MyQrCodeActivity and SpokeManActivity's QR dialog: qrcode_url is the image
        // of the QR code of the user's own page (h5/qrcode.html?type=...&uid=...).
        // PosterQrcodeFragment (JsonParseUtils.getPosterQrcode): realname, qrcode_url, photo_url.
        server.register("getPosterQrcode", Users.signed("6050601", (request, store, user) -> {
            return Json.ok(Json.object("realname", user.get("realname"), "qrcode_url", userQrcode(request, "poster", user),
                    "photo_url", request.baseUrl() + user.get("avatar")));
        }));
        // CanvassQrCodeFragment (JsonParseUtils.getVoteQrcode) and SpokeManActivity
        // (getMyVoteQrcode): realname, qrcode_url, avatar, slogan, text.
        server.register("getVoteQrcode", Users.signed("6050701", (request, store, user) -> {
            Map<String, String> texts = store.row("config", "spokesman");
            return Json.ok(Json.object("realname", user.get("realname"), "qrcode_url", userQrcode(request, "vote", user),
                    "avatar", request.baseUrl() + user.get("avatar"), "slogan", texts.get("vote_slogan"),
                    "text", texts.get("vote_text")));
        }));
        // EnrollQrCodeFragment (JsonParseUtils.getSignQrcode): realname, qrcode_url, avatar, text.
        server.register("getSignQrcode", Users.signed("6050801", (request, store, user) -> {
            return Json.ok(Json.object("realname", user.get("realname"), "qrcode_url", userQrcode(request, "sign", user),
                    "avatar", request.baseUrl() + user.get("avatar"), "text", store.row("config", "spokesman").get("sign_text")));
        }));
        // The QR images above: a PNG of the QR code of the text parameter.
        server.registerImage("qrcode", (request, store) -> png(request.param("text", "")));
    }

    /** A PNG of the QR code of text, 300 pixels square. */
    static byte[] png(String text) {
        int size = 300;
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
                }
            }
            return Pictures.png(image);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * getMyVoteInfo's period part (JsonParseUtils.getSpokeManInfo): the user's rank among the
     * spokesmen of the identity, vote_count in the period, the gap to the one ranked above,
     * realname and avatar.
     */
    static Map<String, Object> myVotes(StubRequest request, Store store, Map<String, String> user) {
        List<Map<String, String>> ranking = ranking(store, user.get("identity_id"), request.param("period", "5"), "0", null);
        int rank = 0;
        while (rank < ranking.size() && !ranking.get(rank).get("id").equals(user.get("id"))) {
            rank++;
        }
        long mine = votes(store, user.get("id"), request.param("period", "5"));
        long above = rank > 0 ? votes(store, ranking.get(rank - 1).get("id"), request.param("period", "5")) : mine;
        return Json.object("rank", rank + 1, "vote_count", mine, "gap", above - mine,
                "realname", user.get("realname"), "avatar", request.baseUrl() + user.get("avatar"));
    }

    /** The spokesmen of the identity (of that sex unless "0", in that area unless null), most votes of the period first. */
    private static List<Map<String, String>> ranking(final Store store, String identity, final String period, String sex, String area) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> user : store.find("user", "identity_id", identity)) {
            if ((sex == null || sex.equals("0") || sex.equals(user.get("sex"))) && (area == null || area.equals(user.get("area")))) {
                found.add(user);
            }
        }
        Collections.sort(found, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                int byVotes = Long.compare(votes(store, b.get("id"), period), votes(store, a.get("id"), period));
                return byVotes != 0 ? byVotes : Long.compare(Long.parseLong(a.get("id")), Long.parseLong(b.get("id")));
            }
        });
        return found;
    }

    /** The votes the spokesman got in the period's last days (all for period 5 or an unknown one). */
    static long votes(Store store, String uid, String period) {
        int[] days = {0, 7, 30, 91, 365, 0, 1};
        int p = (int) ShowEndpoints.number(period);
        long since = p > 0 && p < days.length && days[p] > 0 ? now() - days[p] * DAY : Long.MIN_VALUE;
        long sum = 0;
        for (Map<String, String> vote : store.find("spokes_vote", "uid", uid)) {
            if (ShowEndpoints.number(vote.get("time")) > since) {
                sum += ShowEndpoints.number(vote.get("votes"));
            }
        }
        return sum;
    }

    private static Map<String, Object> spokesman(StubRequest request, Store store, Map<String, String> user, int rank) {
        return Json.object("uid", Integer.valueOf(user.get("id")), "vote_count",
                votes(store, user.get("id"), request.param("period")), "realname", user.get("realname"),
                "avatar", request.baseUrl() + user.get("avatar"), "rank", rank);
    }

    /** Cashback entries fully returned (done) or still waiting, in queue order. */
    private static List<Map<String, String>> cashback(Store store, boolean done) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> entry : store.rows("cashback")) {
            if (returned(entry) == done) {
                found.add(entry);
            }
        }
        return found;
    }

    static boolean returned(Map<String, String> entry) {
        return ShowEndpoints.number(entry.get("paid")) >= ShowEndpoints.number(entry.get("amount"));
    }

    /** The address (after the server's) of a centre item's icon. */
    static String icon(Map<String, String> item) {
        return "img/center/" + item.get("icon") + ".png";
    }

    static long joined(Store store, Map<String, String> entry) {
        return ShowEndpoints.number(store.row("user", entry.get("uid")).get("join_time"));
    }

    /** The user's application that is not cancelled, the latest, or null. */
    private static Map<String, String> latestOrder(Store store, String uid) {
        Map<String, String> latest = null;
        for (Map<String, String> order : store.find("order", "uid", uid)) {
            if (!order.get("status").equals("201")) {
                latest = order;
            }
        }
        return latest;
    }

    /** The nearest referrer up the user's line whose role is 3 (dealer) or 4 (shop), or null. */
    private static Map<String, String> dealer(Store store, Map<String, String> user) {
        Map<String, String> up = store.row("user", text(user.get("parent")));
        for (int i = 0; up != null && i < 20; i++) {
            if (text(up.get("role")).equals("3") || text(up.get("role")).equals("4")) {
                return up;
            }
            up = store.row("user", text(up.get("parent")));
        }
        return null;
    }

    private static double unitPrice(Store store) {
        return Double.parseDouble(store.row("config", "spokesman").get("unit_price"));
    }

    private static String userQrcode(StubRequest request, String type, Map<String, String> user) {
        return qrcode(request, "h5/qrcode.html?type=" + type + "&uid=" + user.get("id"));
    }

    /** The address of the QR image of this server's page (a path after its address). */
    private static String qrcode(StubRequest request, String page) {
        try {
            return request.baseUrl() + "api/qrcode?text=" + URLEncoder.encode(request.baseUrl() + page, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
