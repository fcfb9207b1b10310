// Stands in for the app's back end: what a scanned QR code is (feed_scan_qr_code), and what scanning it does.
package com.pelriria.stubserver;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * ZingCodeActivity sends the text it read from a picture (url). The answer (JsonParseUtils.getScanQRCodeMessage)
 * is data {action, type, data} with ScanQRCode's numbers: action 1 toasts data.message, 2 opens the page
 * data.url (title data.title), 3 with type 12 opens the page of user data.uid. The codes are addresses
 * after the server's own:
 * user/number, a user's own code (Show_FindFriendActivity): his page;
 * h5/qrcode.html?type=&uid=, MyQrCodeActivity's (SpokesmanEndpoints): poster the user's page, vote the
 * spokesman's vote page, sign the sign-up page under the user; SpokeManActivity draws its image's address
 * (api/qrcode?text=code);
 * h5/show.html?id= (EventDetailsActivity, ManageShowActivity, &invite= for an invitation): the show's page;
 * h5/share_chose_identity.html?code=, ApplySpokeManActivity's: the scanner becomes the applicant's referrer
 * (the share_code row's parent, which the applicant's polling adopts);
 * h5/share_chose_identity.html?sid=, MarketStructureActivity's: the scanner becomes a business (role 3)
 * under that dealer (role 3 or 4);
 * receive/order id, a gift's pick-up code (MoneyEndpoints): the centre (ship_bid) hands it over, which the
 * applicant's SweepYardsReceivingActivity sees (103 or 207).
 * Any other text gets 8081502, whose message the app shows.
 */
final class ScanEndpoints {
    private static final int TOAST = 1, JUMP = 2, NATIVE = 3;

    private ScanEndpoints() {
    }

    static void register(StubServer server) {
        server.register("feed_scan_qr_code", Users.signed("8081501", (request, store, user) -> {
            synchronized (store) {
                return answer(request, store, user, request.param("url", "").trim());
            }
        }));
    }

    private static String answer(StubRequest request, Store store, Map<String, String> user, String text) throws Exception {
        String code = text.startsWith(request.baseUrl()) ? text.substring(request.baseUrl().length()) : text;
        int mark = code.indexOf('?');
        String path = mark < 0 ? code : code.substring(0, mark);
        Map<String, String> query = StubRequest.form(mark < 0 ? "" : code.substring(mark + 1));
        if (path.equals("api/qrcode") && query.containsKey("text")) {
            return answer(request, store, user, query.get("text"));
        }
        List<Map<String, String>> numbered = path.startsWith("user/") ? store.find("user", "number", path.substring("user/".length()))
                : Collections.<Map<String, String>>emptyList();
        Map<String, String> owner = !numbered.isEmpty() ? numbered.get(0)
                : store.row("user", query.getOrDefault(path.equals("h5/qrcode.html") ? "uid" : "sid", ""));
        Map<String, String> show = path.equals("h5/show.html") ? store.row("show", query.getOrDefault("id", "")) : null;
        Map<String, String> order = path.startsWith("receive/") ? store.row("order", path.substring("receive/".length())) : null;
        String type = path.equals("h5/qrcode.html") ? query.getOrDefault("type", "") : "";
        if (owner != null && (path.startsWith("user/") || type.equals("poster"))) {
            return Json.ok(Json.object("action", NATIVE, "type", 12, "data", Json.object("uid", owner.get("id"))));
        } else if (owner != null && type.equals("vote")) {
            return owner.get("identity_id") == null ? Json.fail("8081503", name(owner) + "还不是代言人")
                    : page(8, request.baseUrl() + "h5/spokes_explain.html?uid=" + owner.get("id"), "为" + name(owner) + "投票");
        } else if (owner != null && type.equals("sign")) {
            return page(9, request.baseUrl() + "h5/share_chose_identity.html?sid=" + owner.get("id"),
                    store.row("page", "share_chose_identity").get("title"));
        } else if (show != null) {
            return page(14, request.baseUrl() + code, show.get("title"));
        } else if (path.equals("h5/share_chose_identity.html") && query.containsKey("code")) {
            for (Map<String, String> share : store.find("share_code", "code", query.get("code"))) {
                Map<String, String> applicant = store.row("user", share.get("uid"));
                if (above(store, applicant, user)) {
                    return Json.fail("8081503", "不能成为自己或自己推荐人的推荐人");
                }
                store.update("share_code", share.get("id"), Json.strings("parent", user.get("id")));
                return toast(5, "你已成为" + name(applicant) + "的推荐人");
            }
        } else if (owner != null && path.equals("h5/share_chose_identity.html") && dealer(owner)) {
            if (dealer(user) || above(store, user, owner)) {
                return Json.fail("8081503", dealer(user) ? "你已经是商家" : "不能升级到自己推荐的人名下");
            }
            store.update("user", user.get("id"), Json.strings("role", "3", "parent", owner.get("id"),
                    "join_time", String.valueOf(System.currentTimeMillis() / 1000)));
            return toast(4, "已升级为商家，上级：" + name(owner));
        } else if (order != null && order.get("ship_bid") != null) {
            String status = order.get("status");
            if (!user.get("id").equals(order.get("ship_bid"))) {
                return Json.fail("8081503", "该礼包不在你的自提中心领取");
            }
            if (!status.equals("102") && !status.equals("203")) {
                return Json.fail("8081503", "该礼包已领取");
            }
            store.update("order", order.get("id"), Json.strings("status", status.equals("102") ? "103" : "207"));
            return toast(6, name(store.row("user", order.get("uid"))) + "已领取" + store.row("gift", order.get("gift")).get("title"));
        }
        return Json.fail("8081502", "无法识别的二维码");
    }

    /** A page to open: type 8 a vote, 9 a sign-up, 14 a show. */
    private static String page(int type, String url, String title) {
        return Json.ok(Json.object("action", JUMP, "type", type, "data", Json.object("url", url, "title", title)));
    }

    /** What the scan did: type 4 a business added, 5 a referrer, 6 a pick-up. */
    private static String toast(int type, String message) {
        return Json.ok(Json.object("action", TOAST, "type", type, "data", Json.object("message", message)));
    }

    /** Whether upper is lower or one of lower's referrers (parent, its parent, ...). */
    private static boolean above(Store store, Map<String, String> upper, Map<String, String> lower) {
        for (int i = 0; lower != null && i < 100; i++, lower = store.row("user", lower.getOrDefault("parent", ""))) {
            if (lower.get("id").equals(upper.get("id"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean dealer(Map<String, String> user) {
        return "3".equals(user.get("role")) || "4".equals(user.get("role"));
    }

    private static String name(Map<String, String> user) {
        return user.get("realname") != null ? user.get("realname") : user.get("nickname");
    }
}
