// Stands in for the app's back end: places (where users are, nearby people and shops, centre stores), search and the shake lottery.
package com.pelriria.stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class PlaceEndpoints {
    private static final Random RANDOM = new Random();

    private PlaceEndpoints() {
    }

    static void register(StubServer server) {
        // FindFragment (FeedNetWork.uploadLocation): lat and lng of the signed-in user, kept as
        // the user's place for the nearby lists.
        server.register("my_location_upload", Users.signed("1", (request, store, user) -> {
            store.update("user", user.get("id"), Json.strings("latitude", request.param("lat", ""),
                    "longitude", request.param("lng", "")));
            return Json.ok(Json.object());
        }));
        // NearByFriendFragment (JsonParseUtils.getNearByFriend): data.count and data.list of
        // {uid, nickname, avatar, distance (km), sex}: the other users whose place is known,
        // nearest to lat/lng first; sex 1 or 2 keeps that sex only.
        server.register("feed_nearby_people", Users.signed("1", (request, store, me) -> {
            String sex = request.param("sex", "0");
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> user : nearest(store.rows("user"), request)) {
                if (!user.get("id").equals(me.get("id")) && ("0".equals(sex) || sex.equals(user.get("sex")))) {
                    found.add(user);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, String> user : ShowEndpoints.page(request, found)) {
                list.add(Json.object("uid", Long.valueOf(user.get("id")), "nickname", user.get("nickname"),
                        "avatar", request.baseUrl() + user.get("avatar"), "distance", user.get("distance"),
                        "sex", ShowEndpoints.number(user.get("sex"))));
            }
            return Json.ok(Json.object("count", found.size(), "list", list));
        }));
        // NearByStoreFragment (JsonParseUtils.getNearByStore): data.count and data.list of the
        // shops, nearest to lat/lng first: {uid and nickname, avatar of the owner, distance, title,
        // logo, address, mobile, mall_url, openMall, mall_id (the shop's id)}.
        server.register("feed_nearby_shop", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                List<Map<String, String>> found = nearest(store.rows("shop"), request);
                List<Object> list = new ArrayList<>();
                for (Map<String, String> shop : ShowEndpoints.page(request, found)) {
                    Map<String, String> owner = owner(store, shop);
                    list.add(Json.object("uid", Long.valueOf(shop.get("uid")), "nickname", owner.get("nickname"),
                            "avatar", request.baseUrl() + owner.get("avatar"), "distance", shop.get("distance"),
                            "title", shop.get("title"), "logo", request.baseUrl() + shop.get("logo"),
                            "address", shop.get("address"), "mobile", shop.get("mobile"),
                            "mall_url", "1".equals(shop.get("open_mall")) ? request.baseUrl() + shop.get("mall_url") : "",
                            "openMall", ShowEndpoints.number(shop.get("open_mall")), "mall_id", shop.get("id")));
                }
                return Json.ok(Json.object("count", found.size(), "list", list));
            }
        });
        // AutoLocationFragment: the centre stores nearest to lat/lng (see centres).
        server.register("getShopList", centres(null));
        // SearchActivity (1002, 1004; JsonParseUtils.getSearchShopmessage): those whose title
        // holds the title typed.
        server.register("searchShopByTitle", centres("title"));
        // AreaSelectSearchFragment: those in the province, city or district named by address.
        server.register("searchShopByAddress", centres("address"));
        // SearchActivity (JsonParseUtils.getAllShowActivity): data.shows, the shows whose title
        // holds keyword, most votes first: charity shows (1006), the other shows (1008), the other
        // shows of category type (1007, type 0 for all).
        server.register("search_show_getCharityActivities", shows("1", false));
        server.register("search_show_getOrdinaryActivities", shows("0", false));
        server.register("search_show_getNonCharityActivities", shows("0", true));
        // SearchActivity 1005 (JsonParseUtils.getAllShowActivityUser): data.users of
        // {uid, name, avatar, voteCount}, the entries of show id (EventEndpoints' members who
        // stand as entries) whose nickname holds keyword, most votes first.
        server.register("search_show_getAllActivities_users", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                String show = request.param("id", "");
                List<Object> users = new ArrayList<>();
                List<Map<String, String>> found = new ArrayList<>();
                for (Map<String, String> entry : EventEndpoints.entries(store, show)) {
                    Map<String, String> user = store.row("user", entry.get("uid"));
                    if (user != null && holds(user.get("nickname"), request.param("keyword"))) {
                        found.add(user);
                    }
                }
                for (Map<String, String> user : ShowEndpoints.page(request, found)) {
                    users.add(Json.object("uid", Long.valueOf(user.get("id")), "name", user.get("nickname"),
                            "avatar", request.baseUrl() + user.get("avatar"),
                            "voteCount", EventEndpoints.votes(store, show, user.get("id"))));
                }
                return Json.ok(Json.object("users", users));
            }
        });
        // SearchActivity 1001 (JsonParseUtils.getSearchSpokeManMessage): data, an array of
        // {uid, realname, avatar, vote_count}: the spokesmen (users with an identity) whose real
        // name or nickname holds keyword, most votes (all their spokesman votes, as the spokesman
        // ranking counts them) first.
        server.register("searchSpokesMan", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                String keyword = request.param("keyword");
                List<Map<String, String>> found = new ArrayList<>();
                for (Map<String, String> user : store.rows("user")) {
                    if (user.get("identity_id") != null && (holds(user.get("realname"), keyword) || holds(user.get("nickname"), keyword))) {
                        user.put("votes", String.valueOf(SpokesmanEndpoints.votes(store, user.get("id"), "5")));
                        found.add(user);
                    }
                }
                List<Object> list = new ArrayList<>();
                for (Map<String, String> user : ShowEndpoints.page(request, mostVotes(found))) {
                    list.add(Json.object("uid", Long.valueOf(user.get("id")), "realname", user.get("realname"),
                            "avatar", request.baseUrl() + user.get("avatar"), "vote_count", ShowEndpoints.number(user.get("votes"))));
                }
                return Json.ok(list);
            }
        });
        // SearchActivity 1003 (JsonParseUtils.getSearchCashBackMessage): data, an array of
        // {sbmid (the cash-back's id), uid, name, avatar, join_time (the day the spokesman joined),
        // status (0 waiting, 1 all returned)}: the cash-backs (SpokesmanEndpoints' full-return
        // queue) whose user's nickname holds keyword.
        server.register("searchCashBankUser", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                List<Map<String, String>> found = new ArrayList<>();
                for (Map<String, String> cashback : store.rows("cashback")) {
                    if (holds(owner(store, cashback).get("nickname"), request.param("keyword"))) {
                        found.add(cashback);
                    }
                }
                List<Object> list = new ArrayList<>();
                for (Map<String, String> cashback : ShowEndpoints.page(request, found)) {
                    Map<String, String> user = owner(store, cashback);
                    list.add(Json.object("sbmid", Long.valueOf(cashback.get("id")), "uid", Long.valueOf(cashback.get("uid")),
                            "name", user.get("nickname"), "avatar", request.baseUrl() + user.get("avatar"),
                            "join_time", SpokesmanEndpoints.date(SpokesmanEndpoints.joined(store, cashback)),
                            "status", SpokesmanEndpoints.returned(cashback) ? 1 : 0));
                }
                return Json.ok(list);
            }
        });
        // ErnieActivity and VoteActivity (JsonParseUtils.getUserDrawNumMessage): data.chance, the
        // draws the signed-in user has left (user field draw_chance).
        server.register("getUserDrawNum", Users.signed("1", (request, store, user) -> {
            return Json.ok(Json.object("chance", String.valueOf(ShowEndpoints.number(user.get("draw_chance")))));
        }));
        // ErnieActivity (JsonParseUtils.getPrizeMessage): data, the prizes {id, img, name, value}
        // in the order of the wheel's eight places.
        server.register("getPrize", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                if (Users.current(request, store) == null) {
                    return Json.fail("1", "登录已失效，请重新登录");
                }
                List<Object> list = new ArrayList<>();
                for (Map<String, String> prize : store.rows("prize")) {
                    list.add(Json.object("id", Long.valueOf(prize.get("id")), "img", request.baseUrl() + prize.get("img"),
                            "name", prize.get("name"), "value", Double.valueOf(prize.get("value"))));
                }
                return Json.ok(list);
            }
        });
        // ErnieActivity (JsonParseUtils.getErnieDrawMessage): one draw takes one of the user's
        // chances and wins a prize at random, kept in table draw; a prize of some value is a red
        // packet of that many yuan, added to the user's red packets (voucher, which
        // MyRedPacketActivity and the Me tab show), its point is added to the user's points, and
        // its chance is the draws it gives back. data.index is its place in getPrize's list.
        server.register("userErnieDraw", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                int index;
                synchronized (store) {
                    Map<String, String> user = Users.current(request, store);
                    if (user == null) {
                        return Json.fail("1", "登录已失效，请重新登录");
                    }
                    long chance = ShowEndpoints.number(user.get("draw_chance"));
                    List<Map<String, String>> prizes = store.rows("prize");
                    if (chance <= 0 || prizes.isEmpty()) {
                        return Json.fail("2", "您没有抽奖次数了");
                    }
                    index = RANDOM.nextInt(prizes.size());
                    Map<String, String> prize = prizes.get(index);
                    store.update("user", user.get("id"), Json.strings("draw_chance",
                            String.valueOf(chance - 1 + ShowEndpoints.number(prize.get("chance")))));
                    store.insert("draw", Json.strings("uid", user.get("id"), "prize", prize.get("id"),
                            "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                    BigDecimal value = new BigDecimal(prize.get("value"));
                    if (value.signum() > 0) {
                        MoneyEndpoints.pay(store, user, "voucher", value, "抽奖红包");
                    }
                    long points = ShowEndpoints.number(prize.get("point"));
                    if (points > 0) {
                        MoneyEndpoints.pay(store, user, "point", BigDecimal.valueOf(points), "抽奖积分");
                    }
                }
                return Json.ok(Json.object("index", index));
            }
        });
    }

    /**
     * Centre stores (AutoLocationFragment, AreaSelectSearchFragment, SearchActivity): data, an
     * array of {uid (the owner), name (the owner's real name), phone, distance, title, address},
     * nearest to lat/lng first; field "title" or "address", when given, names the request
     * parameter that picks the shops.
     */
    private static Endpoint centres(final String field) {
        return new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                String value = field == null ? null : request.param(field, "");
                List<Object> list = new ArrayList<>();
                List<Map<String, String>> found = new ArrayList<>();
                for (Map<String, String> shop : nearest(store.rows("shop"), request)) {
                    if (field == null || ("title".equals(field) ? holds(shop.get("title"), value)
                            : value.equals(shop.get("province")) || value.equals(shop.get("city")) || value.equals(shop.get("district")))) {
                        found.add(shop);
                    }
                }
                for (Map<String, String> shop : ShowEndpoints.page(request, found)) {
                    list.add(Json.object("uid", shop.get("uid"), "name", owner(store, shop).get("realname"),
                            "phone", shop.get("mobile"), "distance", shop.get("distance"),
                            "title", shop.get("title"), "address", shop.get("address")));
                }
                return Json.ok(list);
            }
        };
    }

    /** Shows (JsonParseUtils.getAllShowActivity) of one kind whose title holds keyword. */
    private static Endpoint shows(final String charity, final boolean byType) {
        return new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                String type = request.param("type", "0");
                List<Map<String, String>> found = new ArrayList<>();
                for (Map<String, String> show : store.find("show", "charity", charity)) {
                    if (holds(show.get("title"), request.param("keyword"))
                            && (!byType || "0".equals(type) || type.equals(show.get("category")))) {
                        found.add(show);
                    }
                }
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                List<Object> shows = new ArrayList<>();
                for (Map<String, String> show : ShowEndpoints.page(request, mostVotes(found))) {
                    shows.add(Json.object("id", show.get("id"), "img", request.baseUrl() + show.get("img"),
                            "voteCount", String.valueOf(ShowEndpoints.number(show.get("votes"))),
                            "title", show.get("title"), "subTitle", show.get("subtitle"), "isCharity", charity,
                            "isExpired", now.compareTo(show.get("end")) > 0 ? "1" : "0"));
                }
                return Json.ok(Json.object("shows", shows));
            }
        };
    }

    /** True when keyword (trimmed) is empty or text holds it. */
    private static boolean holds(String text, String keyword) {
        return keyword == null || keyword.trim().isEmpty() || (text != null && text.contains(keyword.trim()));
    }

    /** The user whose id is the row's uid (an empty row when there is none). */
    private static Map<String, String> owner(Store store, Map<String, String> row) {
        Map<String, String> user = store.row("user", row.get("uid"));
        return user != null ? user : Json.strings("nickname", "", "realname", "", "avatar", "");
    }

    /**
     * The rows with a place (fields latitude and longitude), each given its distance in km from
     * the request's lat/lng (field distance), nearest first.
     */
    private static List<Map<String, String>> nearest(List<Map<String, String>> rows, StubRequest request) {
        double lat = decimal(request.param("lat")), lng = decimal(request.param("lng"));
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (row.get("latitude") != null && row.get("longitude") != null) {
                double km = kilometres(lat, lng, decimal(row.get("latitude")), decimal(row.get("longitude")));
                row.put("distance", String.format(Locale.US, "%.3f", km));
                found.add(row);
            }
        }
        Collections.sort(found, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return Double.compare(decimal(a.get("distance")), decimal(b.get("distance")));
            }
        });
        return found;
    }

    /** The great-circle distance between two places, in km. */
    private static double kilometres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static double decimal(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** Sorts the rows by field votes, most first. */
    private static List<Map<String, String>> mostVotes(List<Map<String, String>> rows) {
        Collections.sort(rows, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return Long.compare(ShowEndpoints.number(b.get("votes")), ShowEndpoints.number(a.get("votes")));
            }
        });
        return rows;
    }

}
