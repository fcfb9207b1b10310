// Stands in for the app's back end: accounts (codes, registering, WeChat binding, password reset), messages, roles, the update file.
package com.pelriria.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SMS gateway can't be had: a code the server issues is kept in table "sms" (mobile, purpose,
 * code) and written to System.out, where a user of this machine reads it.
 */
final class AccountEndpoints {
    /** Seconds before the app lets the user ask for another code (its countdown). */
    static final String EXPIRE = "60";
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    static void register(StubServer server) {
        // RegisterActivity, BindPhoneNumberActivity: a register code for mobile; data.expire (seconds)
        // starts the countdown; 6010102 when the mobile has an account already.
        server.register("egisterCode", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                String mobile = request.param("mobile", "");
                if (Users.byAccount(store, mobile) != null) {
                    return Json.fail("6010102", "该手机号已注册");
                }
                return issue(store, mobile, "register");
            }
        });
        // RegisterActivity: error 0 when code is the register code issued to mobile.
        server.register("registerCodeCheck", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                return check(request, store, "register") ? ok("验证通过", Json.object()) : wrongCode();
            }
        });
        // RegisterActivity, BindPhoneNumberActivity: an account for the WeChat sign-in (unionid,
        // openid) with mobile and password; 6010403 (data.mobile) when that WeChat has an account with
        // a mobile, 6010404 when it has one without (bindMoblie then adds the mobile).
        server.register("oauthRegister", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                String mobile = request.param("mobile", "");
                Map<String, String> wechat = wechat(request, store);
                if (!check(request, store, "register")) {
                    return wrongCode();
                }
                if (wechat != null) {
                    return wechat.get("mobile") == null ? Json.fail("6010404", "该微信已有账号，请绑定手机号")
                            : Json.write(Json.object("error", "6010403", "message", "该微信已注册",
                            "data", Json.object("mobile", wechat.get("mobile"))));
                }
                if (request.param("unionid", "").isEmpty() || Users.byAccount(store, mobile) != null) {
                    return Json.fail("6010405", "注册失败，请重新授权");
                }
                String number = String.valueOf(nextNumber(store));
                store.insert("user", Json.strings("mobile", mobile, "number", number,
                        "password", request.param("password", ""), "nickname", "用户" + mobile.substring(mobile.length() - 4),
                        "role", "1", "level", "1", "point", "0", "money", "0.00", "coin", "0", "voucher", "0",
                        "vote", "0", "avatar", "img/avatar/default.png", "IM_identifier", "dyw_" + number,
                        "unionid", request.param("unionid"), "openid", request.param("openid", ""),
                        "inviter", request.param("number", "")));
                used(store, mobile, "register");
                return ok("注册成功", Json.object("number", number));
            }
        });
        // RegisterActivity, BindPhoneNumberActivity: adds mobile (and password, when sent) to the
        // account of the WeChat sign-in that has none.
        server.register("bindMoblie", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                String mobile = request.param("mobile", "");
                Map<String, String> wechat = wechat(request, store);
                if (!check(request, store, "register")) {
                    return wrongCode();
                }
                if (wechat == null || wechat.get("mobile") != null || Users.byAccount(store, mobile) != null) {
                    return Json.fail("6010702", "绑定失败，该微信没有待绑定的账号");
                }
                store.update("user", wechat.get("id"), Json.strings("mobile", mobile));
                if (request.param("password") != null) {
                    store.update("user", wechat.get("id"), Json.strings("password", request.param("password")));
                }
                used(store, mobile, "register");
                return ok("绑定成功", Json.object());
            }
        });
        // LoginActivity (WeChat sign-in): the login answer of the WeChat's account; 6010603 when it
        // has none, 6010606 when its account has no mobile yet.
        server.register("oauth_login", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> wechat = wechat(request, store);
                if (wechat == null) {
                    return Json.fail("6010603", "该微信未注册，请绑定手机号");
                }
                if (wechat.get("mobile") == null) {
                    return Json.fail("6010606", "请绑定手机号");
                }
                return UserEndpoints.session(request, store, wechat);
            }
        });
        // EnsurePhoneActivity: a password code for the mobile of an account.
        server.register("mobilePasswordCode", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                String mobile = request.param("mobile", "");
                if (store.find("user", "mobile", mobile).isEmpty()) {
                    return Json.fail("6010202", "该手机号未注册");
                }
                return issue(store, mobile, "password");
            }
        });
        // EnsurePhoneActivity: error 0 when code is the password code issued to mobile.
        server.register("mobilePasswordCodeCheck", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                return check(request, store, "password") ? ok("验证通过", Json.object()) : wrongCode();
            }
        });
        // SetNewPwdActivity: mobile, code (checked again) and the new password.
        server.register("settingmobilepassword", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                String mobile = request.param("mobile", "");
                List<Map<String, String>> users = store.find("user", "mobile", mobile);
                if (users.isEmpty() || !check(request, store, "password")) {
                    return wrongCode();
                }
                store.update("user", users.get(0).get("id"), Json.strings("password", request.param("password", "")));
                used(store, mobile, "password");
                return ok("密码修改成功", Json.object());
            }
        });
        // JoinIPeopledentityActivity (AdvocacyShowJson.addJoin): roles is the sum of the chosen
        // roles, kept as the show's "roles".
        server.register("edit_roles", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                if (Users.current(request, store) == null) {
                    return Json.fail("6120101", "登录已失效，请重新登录");
                }
                String show = request.param("showId", "");
                if (!store.update("show", show, Json.strings("roles", String.valueOf(ShowEndpoints.number(request.param("roles")))))) {
                    return Json.fail("6120102", "活动不存在");
                }
                return Json.ok(Json.object());
            }
        });
        // MessageListActivity (JsonParseUtils.getMessageList): comments (type 1) and likes (type 2)
        // that others left on the user's feeds, and replies to the user (the feed area's
        // feed_comment and feed_like rows), since the user last cleared them, newest first;
        // data.timestamp is the server's time in seconds.
        server.register("feed_message_list", Users.signed("6110101", (request, store, user) -> {
            String uid = user.get("id");
            List<Map<String, String>> rows = new ArrayList<>();
            for (String type : new String[]{"feed_comment", "feed_like"}) {
                for (Map<String, String> action : store.rows(type)) {
                    Map<String, String> feed = store.row("feed", text(action.get("feed")));
                    boolean mine = feed != null && uid.equals(feed.get("uid")) || uid.equals(action.get("nid"));
                    if (feed != null && mine && !uid.equals(action.get("uid"))
                            && text(action.get("time")).compareTo(text(user.get("messages_cleared"))) > 0) {
                        action.put("type", type.equals("feed_comment") ? "1" : "2");
                        rows.add(action);
                    }
                }
            }
            rows.sort((x, y) -> y.get("time").compareTo(x.get("time")));
            List<Object> list = new ArrayList<>();
            for (Map<String, String> m : ShowEndpoints.page(request, rows)) {
                Map<String, String> from = store.row("user", m.get("uid"));
                Map<String, String> feed = store.row("feed", m.get("feed"));
                boolean comment = "1".equals(m.get("type"));
                list.add(Json.object("avatar", from == null ? "" : request.baseUrl() + from.get("avatar"),
                        "nickname", from == null ? "" : from.get("nickname"), "type", ShowEndpoints.number(m.get("type")),
                        "create_time", String.valueOf(FeedEndpoints.seconds(m.get("time"))), "moment_id", ShowEndpoints.number(feed.get("id")),
                        "moment_content", text(feed.get("content")), "comment_id", comment ? ShowEndpoints.number(m.get("id")) : 0,
                        "content", comment ? text(m.get("content")) : ""));
            }
            return Json.ok(Json.object("timestamp", String.valueOf(System.currentTimeMillis() / 1000), "list", list));
        }));
        // MessageListActivity: clears the user's messages (those before now stop being listed).
        server.register("feed_message_clear", Users.signed("6110201", (request, store, user) -> {
            store.update("user", user.get("id"), Json.strings("messages_cleared", FeedEndpoints.now()));
            return Json.ok(Json.object());
        }));
        // UpdateActivity downloads the url of the latest version (get_new_version_info): a small file.
        server.register(new StubServer.Files() {
            @Override
            public byte[] file(String path, Store store) {
                Map<String, String> latest = store.row("version", "latest");
                if (latest == null || !path.equals(latest.get("url"))) {
                    return null;
                }
                StringBuilder file = new StringBuilder();
                while (file.length() < 48 * 1024) {
                    file.append("Pelriria ").append(latest.get("name")).append(": update package of the stub back end\n");
                }
                return file.toString().getBytes(StandardCharsets.UTF_8);
            }
        });
    }

    /** Issues a new 6-digit code for mobile and purpose, and logs it (the SMS the gateway would send). */
    private static String issue(Store store, String mobile, String purpose) {
        if (mobile.length() != 11) {
            return Json.fail("6010101", "请输入正确的手机号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        List<Map<String, String>> sent = sms(store, mobile, purpose);
        if (sent.isEmpty()) {
            store.insert("sms", Json.strings("mobile", mobile, "purpose", purpose, "code", code));
        } else {
            store.update("sms", sent.get(0).get("id"), Json.strings("code", code));
        }
        System.out.println("stub server SMS to " + mobile + " (" + purpose + "): code " + code);
        return ok("验证码已发送", Json.object("expire", EXPIRE));
    }

    /** True when the request's code is the one issued to its mobile for purpose. */
    private static boolean check(StubRequest request, Store store, String purpose) {
        List<Map<String, String>> sent = sms(store, request.param("mobile", ""), purpose);
        return !sent.isEmpty() && sent.get(0).get("code").equals(request.param("code"));
    }

    /** A code works until the job it was issued for is done. */
    private static void used(Store store, String mobile, String purpose) {
        for (Map<String, String> row : sms(store, mobile, purpose)) {
            store.delete("sms", row.get("id"));
        }
    }

    private static List<Map<String, String>> sms(Store store, String mobile, String purpose) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : store.find("sms", "mobile", mobile)) {
            if (purpose.equals(row.get("purpose"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The account of the request's WeChat sign-in (unionid), or null. */
    private static Map<String, String> wechat(StubRequest request, Store store) {
        String unionid = request.param("unionid", "");
        List<Map<String, String>> found = store.find("user", "unionid", unionid);
        return unionid.isEmpty() || found.isEmpty() ? null : found.get(0);
    }

    /** Json.ok with the message the screen shows. */
    private static String ok(String message, Object data) {
        return Json.write(Json.object("error", "0", "message", message, "data", data));
    }

    private static String wrongCode() {
        return Json.fail("6010103", "验证码错误");
    }

    private static long nextNumber(Store store) {
        long next = 10000001;
        for (Map<String, String> user : store.rows("user")) {
            next = Math.max(next, ShowEndpoints.number(user.get("number")) + 1);
        }
        return next;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

}
