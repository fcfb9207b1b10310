// Stands in for the app's back end: its accounts. The app signs each call with the uid and sign that login handed out.
package com.pelriria.stubserver;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Looks up accounts (table "user") and the sessions that login opens. */
public final class Users {
    private Users() {
    }

    /** The account whose mobile or number (the app's 叉子号) is account, or null. */
    public static Map<String, String> byAccount(Store store, String account) {
        for (String field : new String[]{"mobile", "number"}) {
            List<Map<String, String>> found = store.find("user", field, account);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }

    /** Opens a session for the account: a new sign (and IM sign) replaces the earlier one. */
    public static Map<String, String> logIn(Store store, Map<String, String> user) {
        String sign = UUID.randomUUID().toString().replace("-", "");
        store.update("user", user.get("id"), Json.strings("sign", sign, "IM_sign", "im" + sign));
        return store.row("user", user.get("id"));
    }

    /** The account that signed the request (its uid and sign), or null when the sign is not its own. */
    public static Map<String, String> current(StubRequest request, Store store) {
        Map<String, String> user = store.row("user", request.param("uid", ""));
        String sign = request.param("sign");
        return user != null && sign != null && sign.equals(user.get("sign")) ? user : null;
    }

    /** An endpoint's answer for the account that signed the request. */
    public interface Signed {
        String answer(StubRequest request, Store store, Map<String, String> user) throws Exception;
    }

    /** An endpoint that answers only a signed request; any other gets failCode. */
    public static Endpoint signed(final String failCode, final Signed body) {
        return (request, store) -> {
            Map<String, String> user = current(request, store);
            return user == null ? Json.fail(failCode, "登录已失效，请重新登录") : body.answer(request, store, user);
        };
    }

    /** Ends the account's session: its sign stops working. */
    public static void logOut(Store store, String uid) {
        store.update("user", uid, Collections.singletonMap("sign", ""));
    }
}
