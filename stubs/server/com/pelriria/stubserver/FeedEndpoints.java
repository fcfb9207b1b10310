// Stands in for the app's back end: the friends' feed (timeline, detail, likes, comments, publishing, covers, day feed).
package com.pelriria.stubserver;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Tables: feed (uid, content, permission 1 private / 2 friends / 3 public, type 1 plain, 2 a show,
 * 3 a spokesman's votes, 4 a show entrant, share_title, share_image, show_id, sid, is_charity,
 * vote_count, period, rank, gap, time), feed_image (uid, feed, path, width, height; feed is empty
 * until the upload is published, "cover" for a cover), feed_comment (feed, uid, nid, content,
 * time), feed_like (feed, uid, time). Times are local "yyyy-MM-dd HH:mm:ss"; the app gets seconds.
 * A user's feed cover is the user row's "cover". Feeds that are not private are shown to every
 * signed-in user (friendships are kept by the chat area).
 */
final class FeedEndpoints {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String SIGN_FAILED = "8080001";

    private FeedEndpoints() {
    }

    static void register(StubServer server) {
        // ShowFeedActivity (JsonParseUtils.getFeedTimeLine): data.timestamp (seconds) and data.list,
        // the feeds the user may see, newest first, a page at a time.
        server.register("feed_timeline", Users.signed(SIGN_FAILED, (request, store, me) -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> feed : ShowEndpoints.page(request, visibleFeeds(store, me, null))) {
                list.add(item(request, store, feed, true));
            }
            return Json.ok(Json.object("timestamp", seconds(now()), "list", list));
        }));
        // ShowFeedDetailActivity (getFeedTimeLine): data is the one feed id with its comments and likes.
        server.register("feed_dynamic_info", Users.signed(SIGN_FAILED, (request, store, me) -> {
            Map<String, String> feed = visibleFeed(request, store, me, "id");
            return feed == null ? Json.fail("8080201", "动态不存在或已删除")
                    : Json.ok(item(request, store, feed, true));
        }));
        // PrivateDayFeedActivity (getPersonalFeed): data.timestamp and data.list, the user's own feeds.
        server.register("feed_dynamic_mine", Users.signed(SIGN_FAILED, (request, store, me) -> {
            return personal(request, store, visibleFeeds(store, me, me.get("id")));
        }));
        // PrivateDayFeedActivity (getPersonalFeed): the feeds of user nid that the user may see;
        // 8080901 when there is no such user.
        server.register("feed_dynamic_other", Users.signed(SIGN_FAILED, (request, store, me) -> {
            Map<String, String> other = store.row("user", request.param("nid", ""));
            if (other == null) {
                return Json.fail("8080901", "用户不存在");
            }
            return personal(request, store, visibleFeeds(store, me, other.get("id")));
        }));
        // ShowFeedActivity, PrivateDayFeedActivity (getFeedInfo): user nid's cover, nickname, avatar.
        server.register("feed_info", Users.signed(SIGN_FAILED, (request, store, me) -> {
            Map<String, String> user = store.row("user", request.param("nid", ""));
            if (user == null) {
                return Json.fail("8080301", "用户不存在");
            }
            return Json.ok(Json.object("uid", Long.valueOf(user.get("id")), "nickname", text(user.get("nickname")),
                    "avatar", address(request, user.get("avatar")), "cover", address(request, user.get("cover"))));
        }));
        // ShowFeedActivity (getMessageCount): data.count, the likes and comments others gave the
        // user's feeds, and the replies to the user, after timestamp (seconds); data.avatar, the
        // latest one's author.
        server.register("feed_message_count", Users.signed(SIGN_FAILED, (request, store, me) -> {
            long after = ShowEndpoints.number(request.param("timestamp"));
            String uid = me.get("id");
            int count = 0;
            String latest = null;
            String avatar = "";
            List<Map<String, String>> actions = new ArrayList<>(store.rows("feed_like"));
            actions.addAll(store.rows("feed_comment"));
            for (Map<String, String> action : actions) {
                Map<String, String> feed = store.row("feed", text(action.get("feed")));
                boolean mine = feed != null && uid.equals(feed.get("uid")) || uid.equals(action.get("nid"));
                if (mine && !uid.equals(action.get("uid")) && seconds(action.get("time")) > after) {
                    count++;
                    if (latest == null || action.get("time").compareTo(latest) >= 0) {
                        latest = action.get("time");
                        Map<String, String> by = store.row("user", action.get("uid"));
                        avatar = by == null ? "" : address(request, by.get("avatar"));
                    }
                }
            }
            return Json.ok(Json.object("count", count, "avatar", avatar));
        }));
        // ShowFeedAdapter, ShowFeedDetailAdapter like (getCrudResult): momentId.
        server.register("feed_like_add", Users.signed(SIGN_FAILED, (request, store, me) -> {
            synchronized (store) {
                Map<String, String> feed = visibleFeed(request, store, me, "momentId");
                if (feed == null) {
                    return Json.fail("8080401", "动态不存在或已删除");
                }
                if (like(store, feed, me) != null) {
                    return Json.fail("8080402", "已经赞过了");
                }
                store.insert("feed_like", Json.strings("feed", feed.get("id"), "uid", me.get("id"), "time", now()));
            }
            return Json.ok(Json.object());
        }));
        // The same screens' unlike (getCrudResult): momentId.
        server.register("feed_like_cancel", Users.signed(SIGN_FAILED, (request, store, me) -> {
            synchronized (store) {
                Map<String, String> feed = visibleFeed(request, store, me, "momentId");
                Map<String, String> like = feed == null ? null : like(store, feed, me);
                if (like == null) {
                    return Json.fail("8080501", "还没有赞过");
                }
                store.delete("feed_like", like.get("id"));
            }
            return Json.ok(Json.object());
        }));
        // ShowFeedActivity, ShowFeedDetailActivity (JsonParseUtils.getComment): momentId, nid (whom it
        // answers: the feed's author, or the commenter replied to) and content; data is the comment.
        server.register("feed_comment_add", Users.signed(SIGN_FAILED, (request, store, me) -> {
            String content = request.param("content", "").trim();
            Map<String, String> feed = visibleFeed(request, store, me, "momentId");
            if (feed == null) {
                return Json.fail("8080601", "动态不存在或已删除");
            }
            if (content.isEmpty()) {
                return Json.fail("8080602", "评论内容不能为空");
            }
            String nid = request.param("nid", "0");
            if (!"0".equals(nid) && store.row("user", nid) == null) {
                return Json.fail("8080603", "回复的用户不存在");
            }
            String id = store.insert("feed_comment", Json.strings("feed", feed.get("id"), "uid", me.get("id"),
                    "nid", nid, "content", content, "time", now()));
            return Json.ok(comment(request, store, store.row("feed_comment", id)));
        }));
        // CommentDialog delete (getCrudResult): id, one of the user's own comments.
        server.register("feed_comment_delete", Users.signed(SIGN_FAILED, (request, store, me) -> {
            Map<String, String> comment = store.row("feed_comment", request.param("id", ""));
            if (comment == null || !me.get("id").equals(comment.get("uid"))) {
                return Json.fail("8080701", "评论不存在或不能删除");
            }
            store.delete("feed_comment", comment.get("id"));
            return Json.ok(Json.object());
        }));
        // The feed adapters' delete (getCrudResult): id, one of the user's own feeds, with its
        // comments, likes and pictures.
        server.register("feed_dynamic_delete", Users.signed(SIGN_FAILED, (request, store, me) -> {
            Map<String, String> feed = store.row("feed", request.param("id", ""));
            if (feed == null || !me.get("id").equals(feed.get("uid"))) {
                return Json.fail("8080801", "动态不存在或不能删除");
            }
            synchronized (store) {
                for (String table : new String[]{"feed_comment", "feed_like", "feed_image"}) {
                    for (Map<String, String> row : store.find(table, "feed", feed.get("id"))) {
                        store.delete(table, row.get("id"));
                    }
                }
                store.delete("feed", feed.get("id"));
            }
            return Json.ok(Json.object());
        }));
        // PublishFeedActivity (JsonParseUtils.getUploadResult): the picture in the multipart file
        // "image"; data.url is its path (sent back in feed_dynamic_send's image), data.domain the
        // server's address, data.width and data.height its size.
        server.register("feed_image_upload", Users.signed(SIGN_FAILED, (request, store, me) -> {
            Map<String, String> image = saveImage(request, store, me, "", "upload/feed/");
            if (image == null) {
                return Json.fail("8080902", "请上传图片");
            }
            return Json.ok(Json.object("url", image.get("path"), "domain", request.baseUrl(),
                    "width", Long.valueOf(image.get("width")), "height", Long.valueOf(image.get("height"))));
        }));
        // ShowFeedActivity, PrivateDayFeedActivity cover (JsonParseUtils.getPost): the picture in the
        // multipart file "image" becomes the user's cover; data.url is its address.
        server.register("feed_poster_set", Users.signed(SIGN_FAILED, (request, store, me) -> {
            Map<String, String> image = saveImage(request, store, me, "cover", "upload/cover/");
            if (image == null) {
                return Json.fail("8081001", "请上传图片");
            }
            store.update("user", me.get("id"), Json.strings("cover", image.get("path")));
            return Json.ok(Json.object("url", address(request, image.get("path"))));
        }));
        // PublishFeedActivity (getFeedTimeLine): permission, content and image (the uploaded paths,
        // comma separated); data is the new feed.
        server.register("feed_dynamic_send", Users.signed(SIGN_FAILED, (request, store, me) -> {
            String content = request.param("content", "").trim();
            List<Map<String, String>> images = new ArrayList<>();
            for (String path : request.param("image", "").split(",")) {
                if (path.trim().isEmpty()) {
                    continue;
                }
                Map<String, String> image = upload(store, me, path.trim());
                if (image == null) {
                    return Json.fail("8081102", "图片不存在");
                }
                images.add(image);
            }
            if (content.isEmpty() && images.isEmpty()) {
                return Json.fail("8081101", "请输入内容或添加图片");
            }
            Map<String, String> feed = publish(request, store, me, "1");
            for (Map<String, String> image : images) {
                store.update("feed_image", image.get("id"), Json.strings("feed", feed.get("id")));
            }
            return Json.ok(item(request, store, feed, true));
        }));
        // PublishFeedActivity sharing a show (type 10003): share_title, share_image, show_id, is_charity.
        server.register("feed_show_info_dynamic_send", Users.signed(SIGN_FAILED, (request, store, me) -> {
            if (store.row("show", request.param("show_id", "")) == null) {
                return Json.fail("8081201", "秀场不存在");
            }
            return Json.ok(item(request, store, publish(request, store, me, "2"), true));
        }));
        // PublishFeedActivity sharing a spokesman's votes (type 10001): sid (the spokesman), vote_count,
        // period, rank, gap, share_title, share_image.
        server.register("feed_spokes_info_dynamic_send", Users.signed(SIGN_FAILED, (request, store, me) -> {
            if (store.row("user", request.param("sid", "")) == null) {
                return Json.fail("8081301", "代言人不存在");
            }
            return Json.ok(item(request, store, publish(request, store, me, "3"), true));
        }));
        // PublishFeedActivity sharing a show entrant (type 10002): show_id, sid (the entrant),
        // is_charity, share_title, share_image.
        server.register("feed_member_info_dynamic_send", Users.signed(SIGN_FAILED, (request, store, me) -> {
            if (store.row("show", request.param("show_id", "")) == null
                    || store.row("user", request.param("sid", "")) == null) {
                return Json.fail("8081401", "参赛者不存在");
            }
            return Json.ok(item(request, store, publish(request, store, me, "4"), true));
        }));
    }

    /** Stores a new feed of type from the request's fields and returns its row. */
    private static Map<String, String> publish(StubRequest request, Store store, Map<String, String> me, String type) {
        Map<String, String> fields = Json.strings("uid", me.get("id"), "type", type, "time", now(),
                "permission", String.valueOf(Math.max(1, Math.min(3, ShowEndpoints.number(request.param("permission"))))),
                "content", request.param("content", "").trim());
        for (String field : new String[]{"share_title", "share_image", "show_id", "sid", "is_charity",
                "vote_count", "period", "rank", "gap"}) {
            fields.put(field, request.param(field, ""));
        }
        return store.row("feed", store.insert("feed", fields));
    }

    /** Keeps the uploaded file "image" if it is a picture: its row (path, width, height), or null. */
    private static Map<String, String> saveImage(StubRequest request, Store store, Map<String, String> me,
                                                 String feed, String folder) throws IOException {
        StubRequest.Upload file = request.file("image");
        BufferedImage picture = file == null ? null : ImageIO.read(new ByteArrayInputStream(file.bytes));
        if (picture == null) {
            return null;
        }
        synchronized (store) {
            String id = store.insert("feed_image", Json.strings("uid", me.get("id"), "feed", feed,
                    "width", String.valueOf(picture.getWidth()), "height", String.valueOf(picture.getHeight())));
            store.update("feed_image", id, Json.strings("path", folder + id + ".jpg"));
            store.putFile(folder + id + ".jpg", file.bytes);
            return store.row("feed_image", id);
        }
    }

    /** The user's upload at path that no feed holds yet, or null. */
    private static Map<String, String> upload(Store store, Map<String, String> me, String path) {
        for (Map<String, String> image : store.find("feed_image", "path", path)) {
            if (me.get("id").equals(image.get("uid")) && text(image.get("feed")).isEmpty()) {
                return image;
            }
        }
        return null;
    }

    /** The feed named by the request's field that the user may see, or null. */
    private static Map<String, String> visibleFeed(StubRequest request, Store store, Map<String, String> me, String field) {
        Map<String, String> feed = store.row("feed", request.param(field, ""));
        return feed != null && visible(feed, me) ? feed : null;
    }

    private static boolean visible(Map<String, String> feed, Map<String, String> me) {
        return me.get("id").equals(feed.get("uid")) || !"1".equals(feed.get("permission"));
    }

    /** The feeds the user may see (of author only, when given), newest first. */
    private static List<Map<String, String>> visibleFeeds(Store store, Map<String, String> me, String author) {
        List<Map<String, String>> feeds = new ArrayList<>();
        for (Map<String, String> feed : store.rows("feed")) {
            if (visible(feed, me) && (author == null || author.equals(feed.get("uid")))) {
                feeds.add(feed);
            }
        }
        Collections.sort(feeds, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                int byTime = text(b.get("time")).compareTo(text(a.get("time")));
                return byTime != 0 ? byTime : Long.compare(ShowEndpoints.number(b.get("id")), ShowEndpoints.number(a.get("id")));
            }
        });
        return feeds;
    }

    private static String personal(StubRequest request, Store store, List<Map<String, String>> feeds) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> feed : ShowEndpoints.page(request, feeds)) {
            list.add(item(request, store, feed, false));
        }
        return Json.ok(Json.object("timestamp", seconds(now()), "list", list));
    }

    /** One feed as the parsers read it; full adds the author, comments and likes. */
    private static Map<String, Object> item(StubRequest request, Store store, Map<String, String> feed, boolean full) {
        List<Object> images = new ArrayList<>();
        for (Map<String, String> image : store.find("feed_image", "feed", feed.get("id"))) {
            String url = address(request, image.get("path"));
            images.add(Json.object("url", url, "thumb", url, "width", ShowEndpoints.number(image.get("width")),
                    "height", ShowEndpoints.number(image.get("height"))));
        }
        Map<String, Object> item = Json.object("id", Long.valueOf(feed.get("id")), "content", text(feed.get("content")),
                "create_time", String.valueOf(seconds(feed.get("time"))), "type", text(feed.get("type")),
                "share_title", text(feed.get("share_title")), "share_image", address(request, feed.get("share_image")),
                "share_url", request.baseUrl() + "h5/feed.html?id=" + feed.get("id"), "images", images);
        if (ShowEndpoints.number(feed.get("type")) > 1) {
            Map<String, Object> extra = Json.object();
            for (String field : new String[]{"show_id", "sid", "is_charity", "vote_count", "period", "rank", "gap"}) {
                extra.put(field, String.valueOf(ShowEndpoints.number(feed.get(field))));
            }
            item.put("link_extra", extra);
        }
        if (full) {
            Map<String, String> author = user(store, feed.get("uid"));
            item.put("uid", Long.valueOf(feed.get("uid")));
            item.put("nickname", text(author.get("nickname")));
            item.put("avatar", address(request, author.get("avatar")));
            item.put("role", ShowEndpoints.number(author.get("role")));
            List<Object> comments = new ArrayList<>();
            for (Map<String, String> comment : store.find("feed_comment", "feed", feed.get("id"))) {
                comments.add(comment(request, store, comment));
            }
            List<Object> likes = new ArrayList<>();
            for (Map<String, String> like : store.find("feed_like", "feed", feed.get("id"))) {
                Map<String, String> by = user(store, like.get("uid"));
                likes.add(Json.object("uid", Long.valueOf(like.get("uid")), "nickname", text(by.get("nickname")),
                        "avatar", address(request, by.get("avatar"))));
            }
            item.put("comments", comments);
            item.put("likes", likes);
        }
        return item;
    }

    private static Map<String, Object> comment(StubRequest request, Store store, Map<String, String> comment) {
        Map<String, String> by = user(store, comment.get("uid"));
        return Json.object("id", Long.valueOf(comment.get("id")), "uid", Long.valueOf(comment.get("uid")),
                "nickname", text(by.get("nickname")), "avatar", address(request, by.get("avatar")),
                "nid", ShowEndpoints.number(comment.get("nid")), "nickname_n", text(user(store, comment.get("nid")).get("nickname")),
                "content", text(comment.get("content")), "create_time", String.valueOf(seconds(comment.get("time"))));
    }

    private static Map<String, String> like(Store store, Map<String, String> feed, Map<String, String> me) {
        for (Map<String, String> like : store.find("feed_like", "feed", feed.get("id"))) {
            if (me.get("id").equals(like.get("uid"))) {
                return like;
            }
        }
        return null;
    }

    /** The user row, or an empty one when the account is gone. */
    private static Map<String, String> user(Store store, String id) {
        Map<String, String> user = store.row("user", text(id));
        return user == null ? Collections.<String, String>emptyMap() : user;
    }

    /** A stored relative path answered after the server's address; "" for none; full addresses as they are. */
    private static String address(StubRequest request, String path) {
        return path == null || path.isEmpty() || path.contains("://") ? text(path) : request.baseUrl() + path;
    }

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    /** A stored local time in seconds since 1970, 0 when unreadable. */
    static long seconds(String time) {
        try {
            return new SimpleDateFormat(TIME).parse(time).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
