// Stands in for the app's back end: the main screen's category pages, the find tab's feed count and the daily sign-in.
package com.pelriria.stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MainEndpoints {
    private MainEndpoints() {
    }

    static void register(StubServer server) {
        // HairdressingFragment, one page per category (category_id): JsonParseUtils.getBannerMessage
        // reads the banners of place "category_<id>" (60602 when there is no such category) ...
        server.register("getnon_charity_show", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) throws Exception {
                String category = request.param("category_id", "");
                if (store.row("category", category) == null) {
                    return Json.fail("60602", "分类不存在");
                }
                return ShowEndpoints.banners("category_" + category).answer(request, store);
            }
        });
        // ... and AdvocacyShowJson.getShowList data.shows: the category's recommended running
        // shows (6110801 no such category), then all of its running shows a page at a time (6110901).
        server.register("recommend_non_charity", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                List<Map<String, String>> rows = inCategory(store, request, true);
                return rows == null ? Json.fail("6110801", "分类不存在")
                        : ShowEndpoints.shows(request, rows, 1, Integer.MAX_VALUE);
            }
        });
        server.register("non_charity_list", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                List<Map<String, String>> rows = inCategory(store, request, false);
                return rows == null ? Json.fail("6110901", "分类不存在")
                        : ShowEndpoints.shows(request, rows, ShowEndpoints.page(request), ShowEndpoints.limit(request));
            }
        });
        // FindFragment, JsonParseUtils.getMessageCount: data.count, the feeds that others posted (not
        // private) after timestamp (seconds; FeedEndpoints keeps feed times as local time), and
        // data.avatar of the newest one's poster.
        server.register("feed_dynamic_count", Users.signed("6100101", (request, store, user) -> {
            long after = ShowEndpoints.number(request.param("timestamp"));
            int count = 0;
            Map<String, String> newest = null;
            for (Map<String, String> feed : store.rows("feed")) {
                long time = FeedEndpoints.seconds(feed.get("time"));
                if (!user.get("id").equals(feed.get("uid")) && !"1".equals(feed.get("permission")) && time > after) {
                    count++;
                    if (newest == null || time >= FeedEndpoints.seconds(newest.get("time"))) {
                        newest = feed;
                    }
                }
            }
            Map<String, String> poster = newest == null ? null : store.row("user", newest.get("uid"));
            return Json.ok(Json.object("count", count,
                    "avatar", poster == null ? "" : request.baseUrl() + poster.get("avatar")));
        }));
        // MeFragment and UserFragment, JsonParseUtils.getUserSign: once a day the signed-in user
        // gains the points of config.sign.point; data.point is the gain, data.level the user's
        // level. 6050302 for a sign that is not the user's, 6050303 when already signed in today.
        server.register("userSign", Users.signed("6050302", (request, store, user) -> {
            String today = LocalDate.now().toString();
            long gain = ShowEndpoints.number(store.row("config", "sign").get("point"));
            synchronized (store) {
                user = store.row("user", user.get("id"));
                if (today.equals(user.get("signed_on"))) {
                    return Json.fail("6050303", "今天已经签过到了");
                }
                store.update("user", user.get("id"), Json.strings("signed_on", today,
                        "point", String.valueOf(ShowEndpoints.number(user.get("point")) + gain)));
            }
            return Json.ok(Json.object("point", String.valueOf(gain), "level", user.get("level")));
        }));
    }

    /** The category's running non-charity shows (recommended ones only if asked), or null for no such category. */
    private static List<Map<String, String>> inCategory(Store store, StubRequest request, boolean recommended) {
        String category = request.param("category_id", "");
        if (store.row("category", category) == null) {
            return null;
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> show : ShowEndpoints.select(store, "0", recommended, false)) {
            if (category.equals(show.get("category"))) {
                rows.add(show);
            }
        }
        return rows;
    }
}
