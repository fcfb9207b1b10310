// Stands in for the app's back end: the show endpoints of the main screen (categories, banners, show lists, love count).
package com.pelriria.stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class ShowEndpoints {
    private ShowEndpoints() {
    }

    static void register(StubServer server) {
        // AdvocacyShowJson.getCategoryList: data.list of {id (number), title}.
        server.register("category_list", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> category : store.rows("category")) {
                    list.add(Json.object("id", Long.valueOf(category.get("id")), "title", category.get("title")));
                }
                return Json.ok(Json.object("list", list));
            }
        });
        // JsonParseUtils.getBannerMessage reads data as an array of banners; each place has its own.
        server.register("gethomepage", banners("homepage"));
        server.register("getshowBanner", banners("show"));
        server.register("getcharity_show", banners("charity"));
        // A tap on a banner of action_type 1 counts one click.
        server.register("ad_count", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                String id = request.param("id", "");
                long clicks;
                synchronized (store) {
                    Map<String, String> banner = store.row("banner", id);
                    if (banner == null) {
                        return Json.fail("1", "没有该广告");
                    }
                    clicks = number(banner.get("clicks")) + 1;
                    store.update("banner", id, Collections.singletonMap("clicks", String.valueOf(clicks)));
                }
                return Json.ok(Json.object("id", id, "clicks", clicks));
            }
        });
        // AdvocacyShowJson.getShowList reads data.shows; the grids and lists show them as they come.
        // The four recommended running shows with the most votes.
        server.register("showRecommend", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                return shows(request, select(store, null, true, false), 1, 4);
            }
        });
        // Every recommended running charity show.
        server.register("recommend_charity", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                return shows(request, select(store, "1", true, false), 1, Integer.MAX_VALUE);
            }
        });
        // The three running shows with the most votes.
        server.register("showhot", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                return shows(request, select(store, null, false, false), 1, 3);
            }
        });
        // Running charity shows, a page at a time.
        server.register("charity_list", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                return shows(request, select(store, "1", false, false), page(request), limit(request));
            }
        });
        // Shows that have ended, a page at a time.
        server.register("showhistory", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                return shows(request, select(store, null, false, true), page(request), limit(request));
            }
        });
        // AdvocacyShowJson.getLoveCount: data.vote_total, the love given to all charity shows.
        server.register("getLoveCount", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                long total = 0;
                for (Map<String, String> show : store.find("show", "charity", "1")) {
                    total += number(show.get("votes"));
                }
                return Json.ok(Json.object("vote_total", total));
            }
        });
    }

    static Endpoint banners(final String place) {
        return new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> banner : store.find("banner", "place", place)) {
                    list.add(Json.object("id", Long.valueOf(banner.get("id")),
                            "img", request.baseUrl() + banner.get("img"),
                            "action_type", number(banner.get("action_type")),
                            "action_path", text(banner.get("action_path")),
                            "action_url", banner.containsKey("action_url") ? request.baseUrl() + banner.get("action_url") : "",
                            "title", text(banner.get("title")),
                            "text", text(banner.get("text")),
                            "new_link", ""));
                }
                return Json.ok(list);
            }
        };
    }

    /**
     * The shows of one kind (charity "1" or "0", null for both), recommended ones only if asked,
     * ended or running, most votes first.
     */
    static List<Map<String, String>> select(Store store, String charity, boolean recommended, boolean ended) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> show : store.rows("show")) {
            if ((charity == null || charity.equals(show.get("charity")))
                    && (!recommended || "1".equals(show.get("recommend")))
                    && expired(show) == ended) {
                found.add(show);
            }
        }
        Collections.sort(found, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return Long.compare(number(b.get("votes")), number(a.get("votes")));
            }
        });
        return found;
    }

    /** {"shows":[...]} with the rows of page (from 1) of limit rows each. */
    static String shows(StubRequest request, List<Map<String, String>> rows, int page, int limit) {
        List<Object> shows = new ArrayList<>();
        long from = (long) (page - 1) * limit;
        for (int i = (int) Math.min(from, rows.size()); i < rows.size() && i < from + limit; i++) {
            Map<String, String> show = rows.get(i);
            shows.add(Json.object("id", show.get("id"),
                    "img", request.baseUrl() + show.get("img"),
                    "voteCount", String.valueOf(number(show.get("votes"))),
                    "title", text(show.get("title")),
                    "subTitle", text(show.get("subtitle")),
                    "isCharity", "1".equals(show.get("charity")) ? "1" : "0",
                    "isExpired", expired(show) ? "1" : "0"));
        }
        return Json.ok(Json.object("shows", shows));
    }

    /** A show has ended once its end time (yyyy-MM-dd HH:mm:ss, local time) has passed. */
    private static boolean expired(Map<String, String> show) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(show.get("end")).before(new Date());
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    static int page(StubRequest request) {
        return Math.max(1, (int) number(request.param("page")));
    }

    /** The rows of the request's page (from 1) of limit rows each. */
    static <T> List<T> page(StubRequest request, List<T> rows) {
        int limit = limit(request);
        long from = (long) (page(request) - 1) * limit;
        return rows.subList((int) Math.min(from, rows.size()), (int) Math.min(from + limit, rows.size()));
    }

    static int limit(StubRequest request) {
        long limit = number(request.param("limit"));
        return limit > 0 ? (int) Math.min(limit, 100) : 10;
    }

    static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
