// Stands in for the app's back end: logging in and the signed-in user's own information.
package com.pelriria.stubserver;

import java.util.Map;

final class UserEndpoints {
    private UserEndpoints() {
    }

    static void register(StubServer server) {
        // LoginActivity: account (mobile or number) and password; data holds the session that
        // later calls sign with (uid, sign) and the IM login (IM_identifier, IM_sign).
        server.register("login", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> user = Users.byAccount(store, request.param("account", "").trim());
                if (user == null) {
                    return Json.fail("6010502", "账号不存在");
                }
                if (!request.param("password", "").equals(user.get("password"))) {
                    return Json.fail("6010503", "密码错误");
                }
                return session(request, store, user);
            }
        });
        // JsonParseUtils.getUserInfo: 6050101 no such user, 6050102 the sign is not the user's.
        server.register("getUserInfo", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                if (store.row("user", request.param("uid", "")) == null) {
                    return Json.fail("6050101", "用户不存在");
                }
                Map<String, String> user = Users.current(request, store);
                if (user == null) {
                    return Json.fail("6050102", "登录已失效，请重新登录");
                }
                return Json.ok(Json.object("nickname", user.get("nickname"), "realname", user.get("realname"),
                        "point", user.get("point"), "level", user.get("level"), "voucher", user.get("voucher"),
                        "money", user.get("money"), "coin", user.get("coin"),
                        "avatar", request.baseUrl() + user.get("avatar"),
                        "role", ShowEndpoints.number(user.get("role")), "vote", ShowEndpoints.number(user.get("vote"))));
            }
        });
        // JsonParseUtils.getManInfo: the user's spokesman identity; 6090202 when there is none.
        server.register("getMyVoteInfo", Users.signed("6090201", (request, store, user) -> {
            Map<String, String> identity = store.row("identity", user.get("identity_id") == null ? "" : user.get("identity_id"));
            if (identity == null) {
                return Json.fail("6090202", "还不是代言人");
            }
            // SpokeManActivity also reads the period's rank and votes (JsonParseUtils.getSpokeManInfo).
            Map<String, Object> data = SpokesmanEndpoints.myVotes(request, store, user);
            data.put("identity", identity.get("name"));
            data.put("identity_id", Long.valueOf(identity.get("id")));
            return Json.ok(data);
        }));
    }

    /** Logs the account in (login, oauth_login): the session that later calls sign with, and the IM login. */
    static String session(StubRequest request, Store store, Map<String, String> user) {
        user = Users.logIn(store, user);
        return Json.ok(Json.object("uid", user.get("id"), "sign", user.get("sign"),
                "token", user.get("sign"), "token_name", "token", "token_domain", request.baseUrl(),
                "role", user.get("role"), "mobile", user.get("mobile"), "number", user.get("number"),
                "IM_sign", user.get("IM_sign"), "IM_identifier", user.get("IM_identifier")));
    }
}
