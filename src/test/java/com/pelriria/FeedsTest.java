/*
 * Drives the feed screens through Robolectric as a user would, against the stub server whose store
 * the assertions read back. Each test signs in through openFeed and walks from the main screen's
 * Find tab into the feed, day feed, detail, publish or share screens. It taps views found by their
 * shown text, then checks both what is drawn and what the store holds. Activities the app starts
 * are not launched for it: start takes the next started intent, checks its target and builds that
 * screen through open. open records each controller in opened so that closeScreens can take the
 * screens down after the test.
 */
package com.pelriria;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelriria.activity.ImagePagerActivity;
import com.pelriria.activity.MainActivity;
import com.pelriria.activity.PrivateDayFeedActivity;
import com.pelriria.activity.PublishFeedActivity;
import com.pelriria.activity.ShowFeedActivity;
import com.pelriria.activity.ShowFeedDetailActivity;
import com.pelriria.activity.WxShareActivity;
import com.pelriria.base.User;
import com.pelriria.bean.UserInfo;
import com.pelriria.start.AppStart;
import com.pelriria.stubserver.Json;
import com.pelriria.utils.ImageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed jobs, from the main screen's Find tab (秀友圈) with the stub back end answering. The
 * screen is tall so that every seeded feed is laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp-mdpi")
public class FeedsTest extends AppTest {
    /**
     * The Robolectric application, whose shadow records the activities started and the popups
     * shown; start, changeCover, pickPictures and popupClick read those records.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built in a test, in build order, so that closeScreens can find them all.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Closes the screens, which leave the event bus that outlives each test. */
    @After
    public void closeScreens() {
        // Walks backwards so the screen opened last, which sits on top of the others, is taken
        // down first.
        for (int i = opened.size() - 1; i >= 0; i--) {
            // Runs the last three lifecycle steps in the order the lifecycle requires.
            opened.get(i).pause().stop().destroy();
        }
    }

    /** The feed shows what the server holds with pictures, likes and comments; a like and a comment show at once. */
    @Test
    public void showFeed() throws Exception {
        ShowFeedActivity feed = openFeed();
        // texts draws the window before collecting, and its toString in the first message lists
        // everything shown when a check fails.
        Set<String> texts = texts(feed);
        assertTrue(texts.toString(), texts.contains("周末去爬山了，山顶的风景真好！"));
        assertTrue(texts.contains("林小雨, 陈思思"));
        assertTrue(texts.contains("周子航: 好美的晚霞！"));
        assertTrue(texts.contains("林小雨 回复 周子航: 谢谢～"));
        assertTrue(texts.contains("2条新的消息"));
        // A feed seeded as visible only to its author must not reach the shared feed.
        assertFalse(texts.contains("只给自己看的日记"));

        // Tapping a row's second picture should open the pager on that picture, so its counter
        // reads 2/2 for a two-picture feed.
        row(feed, "周末去爬山了，山顶的风景真好！").findViewById(R.id.image_2).performClick();
        Activity pager = start(ImagePagerActivity.class);
        assertTrue(texts(pager).contains("2/2"));
        ViewPager pictures = (ViewPager) pager.findViewById(R.id.image_pager);
        // Only pages the pager has built are children; each must hold a picture that decodes, or
        // image fails.
        for (int i = 0; i < pictures.getChildCount(); i++) {
            assertNotNull(image(pictures.getChildAt(i)));
        }

        row(feed, "新的一周，加油！").findViewById(R.id.snsBtn).performClick();
        popupClick("赞");
        // The like is sent in the background, so the row is checked again until my name joins its
        // like line.
        waitFor(() -> AppStart.visibleTexts(row(feed, "新的一周，加油！")).contains("林小雨"));
        // The new like row is stored for feed 4 under uid 1, the signed-in user.
        assertEquals("1", server.store().find("feed_like", "feed", "4").get(0).get("uid"));

        row(feed, "新的一周，加油！").findViewById(R.id.snsBtn).performClick();
        popupClick("评论");
        feed.findViewById(R.id.btn_send_comment).performClick();
        // An empty comment is turned away with a toast before anything is sent.
        assertEquals("评论内容不能为空...", ShadowToast.getTextOfLatestToast());
        ((EditText) feed.findViewById(R.id.et_comment)).setText("一起加油");
        feed.findViewById(R.id.btn_send_comment).performClick();
        waitFor(() -> texts(feed).contains("林小雨: 一起加油"));
        assertEquals("一起加油", server.store().find("feed_comment", "feed", "4").get(0).get("content"));
    }

    /** On a feed I like, the like action reads 取消 and takes my like back. */
    @Test
    public void likeAgainCancels() throws Exception {
        ShowFeedActivity feed = openFeed();
        // The 周末 feed starts with two likes, mine and 陈思思's, so its action reads 取消 rather than 赞.
        row(feed, "周末去爬山了，山顶的风景真好！").findViewById(R.id.snsBtn).performClick();
        popupClick("取消");
        // The joined line 林小雨, 陈思思 must be gone and the row's comments still shown, so the feed
        // was redrawn rather than emptied.
        waitFor(() -> texts(feed).contains("陈思思: 这是哪座山？") && !texts(feed).contains("林小雨, 陈思思"));
        assertTrue(texts(feed).contains("陈思思"));
        // Two likes become one: only 陈思思's stays stored for feed 1.
        assertEquals(1, server.store().find("feed_like", "feed", "1").size());
    }

    /** Ten feeds come a page at a time; the footer loads the rest, then offers no more. */
    @Test
    public void feedPages() throws Exception {
        // Eight more feeds from user 3 bring the total to the ten the paging test needs; the
        // single-digit day in the time string holds only while i stays below 10.
        for (int i = 1; i <= 8; i++) {
            server.store().insert("feed", Json.strings("uid", "3", "content", "第" + i + "条", "permission", "3",
                    "type", "1", "time", "2017-08-0" + i + " 10:00:00"));
        }
        ShowFeedActivity feed = openFeed();
        ListView list = (ListView) feed.findViewById(R.id.circleLv);
        // The oldest seeded feed, 今天的晚霞, falls outside the first page.
        assertFalse(texts(feed).contains("今天的晚霞"));
        feed.findViewById(R.id.footer_layout).performClick();
        waitFor(() -> {
            // A ListView has children only for laid-out rows, so each check scrolls near the end
            // to lay out the rows the footer just loaded.
            list.setSelection(list.getAdapter().getCount() - 2);
            return texts(feed).contains("周末去爬山了，山顶的风景真好！");
        });
        assertTrue(texts(feed).contains("今天的晚霞"));
        // Once the last page is in, the footer is hidden and offers no further loads.
        assertFalse(feed.findViewById(R.id.footer_layout).isShown());
    }

    /** A day feed item opens its detail with all comments and likes; a like, a reply, deleting my comment, then my feed. */
    @Test
    public void feedDetail() throws Exception {
        ShowFeedActivity feed = openFeed();
        // The detail is reached through my day feed, since that screen lists 今天的晚霞 as an item that
        // opens it.
        PrivateDayFeedActivity mine = openMyDayFeed(feed);
        ShowFeedDetailActivity detail = openDetail(mine, "今天的晚霞");
        waitFor(() -> texts(detail).contains("好美的晚霞！"));
        assertTrue(texts(detail).contains("回复 周子航: 谢谢～"));
        GridView likes = (GridView) detail.findViewById(R.id.gv_favorite_feed);
        // The likes grid names each liker only through the avatar's content description.
        assertEquals("陈思思", likes.getAdapter().getView(0, null, likes).findViewById(R.id.iv_favorite_avatar)
                .getContentDescription());
        detail.findViewById(R.id.snsBtn).performClick();
        popupClick("赞");
        // Liking adds me to the grid, taking it from one liker to two, as the store then agrees.
        waitFor(() -> likes.getAdapter().getCount() == 2);
        assertEquals(2, server.store().find("feed_like", "feed", "2").size());

        // Tapping another user's comment turns the input into a reply to that user, as the hint
        // shows.
        click(detail, "好美的晚霞！");
        EditText input = (EditText) detail.findViewById(R.id.et_comment);
        assertEquals("回复周子航", input.getHint().toString());
        input.setText("下次一起去看");
        detail.findViewById(R.id.btn_send_comment).performClick();
        waitFor(() -> texts(detail).contains("回复 周子航: 下次一起去看"));
        assertEquals("2", server.store().find("feed_comment", "content", "下次一起去看").get(0).get("nid"));

        // Tapping my own reply offers a delete dialog instead of a reply; that reply is stored as
        // comment 2.
        click(detail, "回复 周子航: 谢谢～");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_comment_delete).performClick();
        waitFor(() -> !texts(detail).contains("回复 周子航: 谢谢～"));
        assertNull(server.store().row("feed_comment", "2"));

        detail.findViewById(R.id.deleteBtn).performClick();
        // Deleting the feed asks first through the dialog fragment tagged find_delete_feed.
        confirm(detail, "find_delete_feed");
        waitFor(detail::isFinishing);
        assertNull(server.store().row("feed", "2"));
        // Both screens below the detail must drop feed 2 too, not just the store.
        assertFalse(texts(mine).contains("今天的晚霞"));
        assertFalse(texts(feed).contains("今天的晚霞"));
    }

    /** A feed deleted elsewhere closes its detail, which takes it off the feed and the day feed. */
    @Test
    public void goneFeedClosesItsDetail() throws Exception {
        ShowFeedActivity feed = openFeed();
        PrivateDayFeedActivity mine = openMyDayFeed(feed);
        // Feed 2 is removed before the detail opens, so the detail's own load finds it gone.
        server.store().delete("feed", "2");
        ShowFeedDetailActivity detail = openDetail(mine, "今天的晚霞");
        waitFor(detail::isFinishing);
        assertFalse(texts(mine).contains("今天的晚霞"));
        // Only the gone feed leaves the day feed; the other feed there stays.
        assertTrue(texts(mine).contains("快来给我投票吧"));
        assertFalse(texts(feed).contains("今天的晚霞"));
    }

    /** Text and two pictures are uploaded and sent; the feed then tops the list and offers a share, which goes through to WeChat. */
    @Test
    public void publishFeed() throws Exception {
        ShowFeedActivity feed = openFeed();
        feed.findViewById(R.id.iv_right_icon).performClick();
        // peek leaves the intent queued, so start can still consume it; it is kept to hand the
        // publish result back to the feed later.
        Intent publishing = shadowOf(app).peekNextStartedActivity();
        PublishFeedActivity publish = start(PublishFeedActivity.class);
        publish.findViewById(R.id.tv_right).performClick();
        // Publishing with no text is turned away with a toast.
        assertEquals("还没输入想法哦", ShadowToast.getTextOfLatestToast());

        ((EditText) publish.findViewById(R.id.et_add_feed)).setText("新买的相机拍的");
        pickPictures(publish, picture("a.png", 300, 200), picture("b.png", 200, 300));
        // The two picked pictures plus one further cell fill the grid.
        assertEquals(3, ((GridView) publish.findViewById(R.id.gv_add_feed)).getAdapter().getCount());
        publish.findViewById(R.id.tv_right).performClick();
        waitFor(publish::isFinishing);
        Map<String, String> sent = server.store().find("feed", "content", "新买的相机拍的").get(0);
        assertEquals(2, server.store().find("feed_image", "feed", sent.get("id")).size());
        // Pairs are compared as a set, so upload order doesn't matter but each picture must keep
        // its orientation: 300x200 stays 300x200 and 200x300 stays 200x300.
        Set<String> widths = new HashSet<>();
        for (Map<String, String> image : server.store().find("feed_image", "feed", sent.get("id"))) {
            widths.add(image.get("width") + "x" + image.get("height"));
        }
        assertEquals(new HashSet<>(Arrays.asList("300x200", "200x300")), widths);

        // Robolectric does not route results between hand-built screens, so the publish screen's
        // result is delivered to the feed with the intent that started it.
        shadowOf(feed).receiveResult(publishing, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        waitFor(() -> texts(feed).contains("新买的相机拍的"));
        java.awt.image.BufferedImage first = image(row(feed, "新买的相机拍的").findViewById(R.id.image_1));
        // The feed's first picture must decode to one of the two uploaded sizes.
        assertTrue(widths.contains(first.getWidth() + "x" + first.getHeight()));
        assertNotNull(row(feed, "新买的相机拍的").findViewById(R.id.image_2));
        // After the new feed shows, the feed offers a share under find_new_feed; confirming it and
        // running the main looper lets the share finish and post its toast.
        confirm(feed, "find_new_feed");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享到朋友圈成功", ShadowToast.getTextOfLatestToast());
    }

    /** A picked picture whose prepared copy is gone is left out, and the feed goes out with the other. */
    @Test
    public void publishFeedWithoutAPreparedPicture() throws Exception {
        openFeed().findViewById(R.id.iv_right_icon).performClick();
        PublishFeedActivity publish = start(PublishFeedActivity.class);
        ((EditText) publish.findViewById(R.id.et_add_feed)).setText("只剩一张");
        String gone = picture("c.png", 300, 200);
        pickPictures(publish, gone, picture("d.png", 200, 300));
        // The prepared copy under the big name is deleted after picking, so sending must skip that
        // picture.
        assertTrue(new File(ImageUtils.getImageFilePath(gone, "big")).delete());
        publish.findViewById(R.id.tv_right).performClick();
        waitFor(publish::isFinishing);
        Map<String, String> sent = server.store().find("feed", "content", "只剩一张").get(0);
        // Of two picked pictures, only the one with its copy left is stored.
        assertEquals(1, server.store().find("feed_image", "feed", sent.get("id")).size());
    }

    /** The exit prompt of the publish screen closes when the screen is rebuilt, as on rotation. */
    @Test
    public void exitPromptClosesWhenThePublishScreenIsRebuilt() throws Exception {
        logIn("13800000001");
        // The publish screen is built on its own, with no feed below it, and is still recorded so
        // closeScreens tears it down.
        ActivityController<PublishFeedActivity> publishing = Robolectric.buildActivity(PublishFeedActivity.class).setup();
        opened.add(publishing);
        ((EditText) publishing.get().findViewById(R.id.et_add_feed)).setText("写了一半");
        publishing.get().findViewById(R.id.tv_left).performClick();
        // The exit prompt is a dialog fragment, so the looper must run before the manager holds it
        // under find_new_feed.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(publishing.get().getSupportFragmentManager().findFragmentByTag("find_new_feed"));
        // recreate destroys the screen and builds a new one, as rotation does; the prompt must not
        // be brought back with it.
        publishing.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(publishing.get().getSupportFragmentManager().findFragmentByTag("find_new_feed"));
    }

    /** My day feed groups my feeds by day; another's shows only what they let me see. */
    @Test
    public void dayFeed() throws Exception {
        ShowFeedActivity feed = openFeed();
        PrivateDayFeedActivity mine = openMyDayFeed(feed);
        Set<String> texts = texts(mine);
        // My day feed shows my name, day numbers, each feed's text and its picture count.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("林小雨", "12", "11", "快来给我投票吧",
                "城市之星代言人评选", "今天的晚霞", "共1张")));
        // No seeded feed is from today, so no 今天 group shows yet.
        assertFalse(texts.contains("今天"));

        // Tapping another author's name opens that author's day feed.
        row(feed, "周末去爬山了，山顶的风景真好！").findViewById(R.id.nameTv).performClick();
        PrivateDayFeedActivity other = start(PrivateDayFeedActivity.class);
        waitFor(() -> texts(other).contains("周末去爬山了，山顶的风景真好！"));
        assertTrue(texts(other).containsAll(Arrays.asList("周子航", "10", "共2张")));
        // That author's own-eyes-only diary stays hidden from me.
        assertFalse(texts(other).contains("只给自己看的日记"));
    }

    /** With a feed of today, my day feed opens with today's camera cell, whose new feed joins today. */
    @Test
    public void dayFeedCameraPublishesToday() throws Exception {
        // A feed stamped now, in the same time format as the seeded ones, makes a 今天 group exist.
        server.store().insert("feed", Json.strings("uid", "1", "content", "早上好", "permission", "3", "type", "1",
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        PrivateDayFeedActivity mine = openMyDayFeed(openFeed());
        assertTrue(texts(mine).contains("今天"));
        mine.findViewById(R.id.iv_camera).performClick();
        Intent publishing = shadowOf(app).peekNextStartedActivity();
        PublishFeedActivity publish = start(PublishFeedActivity.class);
        ((EditText) publish.findViewById(R.id.et_add_feed)).setText("午饭吃什么");
        publish.findViewById(R.id.tv_right).performClick();
        waitFor(publish::isFinishing);
        shadowOf(mine).receiveResult(publishing, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        waitFor(() -> texts(mine).contains("午饭吃什么"));
        // The 今天 group holds its own ListView; after the new feed it has three entries, the camera
        // cell and the two feeds of today.
        ListView today = find(row(mine, "今天"), ListView.class);
        assertEquals(3, today.getAdapter().getCount());
    }

    /** A picked and cropped picture becomes my feed cover through the multipart upload. */
    @Test
    public void changeCover() throws Exception {
        PrivateDayFeedActivity mine = openMyDayFeed(openFeed());
        // The cover opens a menu, whose choice opens a picture source menu; each step needs the
        // looper run before its view can be found.
        mine.findViewById(R.id.cover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(mine, "更换相册封面");
        shadowOf(Looper.getMainLooper()).idle();
        click(mine, "从相册选择");
        Intent pick = shadowOf(app).getNextStartedActivity();
        String picked = picture("c.png", 640, 480);
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data",
                new ArrayList<>(Arrays.asList(picked))));
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Moving the picked file to the crop output path stands in for the cropper writing its
        // result, which the crop result handler then reads.
        assertTrue(new File(picked).renameTo(ImageUtils.mCropFile));
        shadowOf(mine).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload runs in the background, so the user's stored cover path is checked until it
        // takes the upload prefix.
        waitFor(() -> server.store().row("user", "1").get("cover").startsWith("upload/cover/"));
        Map<String, String> cover = server.store().find("feed_image", "feed", "cover").get(0);
        // The cover's image row keeps the picked picture's 640 width, since the crop here changes
        // no pixels.
        assertEquals("640", cover.get("width"));
    }

    /** The detail's share opens the share sheet; a share to WeChat goes through and the sheet closes. */
    @Test
    public void shareFeed() throws Exception {
        ShowFeedDetailActivity detail = openDetail(openMyDayFeed(openFeed()), "今天的晚霞");
        // The detail's share action shows only once the feed's data has loaded.
        waitFor(() -> texts(detail).contains("分享"));
        click(detail, "分享");
        WxShareActivity share = start(WxShareActivity.class);
        assertEquals("今天的晚霞", share.getIntent().getStringExtra("content"));
        // A feed's own share sheet offers no 秀友圈 target.
        assertFalse(texts(share).contains("秀友圈"));
        share.findViewById(R.id.wx_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享到微信成功", ShadowToast.getTextOfLatestToast());
        // After sending, the sheet finishes itself.
        assertTrue(share.isFinishing());
    }

    /** A show shared to 秀友圈 from the share sheet (opened as the show's screen opens it) joins the feed as a link. */
    @Test
    public void shareShowToFeed() throws Exception {
        ShowFeedActivity feed = openFeed();
        // Show 2's stored row supplies the extras, built as the show's screen builds them.
        Map<String, String> show = server.store().row("show", "2");
        Bundle extras = new Bundle();
        extras.putString("img", "http://127.0.0.1:18080/" + show.get("img"));
        extras.putString("name", show.get("title"));
        extras.putString("url", "http://127.0.0.1:18080/h5/show.html?id=2");
        extras.putString("content", show.get("subtitle"));
        extras.putString("show_id", "2");
        extras.putString("is_charity", "0");
        extras.putInt("type", 10003);
        WxShareActivity share = open(WxShareActivity.class, new Intent(app, WxShareActivity.class).putExtras(extras));
        click(share, "秀友圈");
        // Choosing 秀友圈 closes the sheet and starts the publish screen, which previews the show's
        // title.
        assertTrue(share.isFinishing());
        PublishFeedActivity publish = start(PublishFeedActivity.class);
        assertTrue(texts(publish).contains("名媛风采大赛"));
        ((EditText) publish.findViewById(R.id.et_add_feed)).setText("大家快来看");
        publish.findViewById(R.id.tv_right).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // A shared show is stored as a feed of type 2, a link, not as a plain feed.
        assertEquals("2", server.store().find("feed", "content", "大家快来看").get(0).get("type"));

        // No result flows back to the feed along this path, so its refresh is called directly, as
        // a pull would.
        feed.onRefresh();
        waitFor(() -> texts(feed).contains("大家快来看"));
        assertTrue(AppStart.visibleTexts(row(feed, "大家快来看")).containsAll(Arrays.asList("分享了一个链接", "名媛风采大赛")));
    }

    /** Signs in, opens the main screen's Find tab and its 秀友圈, and waits for the list. */
    private ShowFeedActivity openFeed() throws Exception {
        // logIn returns the stored user row; its nickname is saved so the screens show my name.
        Map<String, String> me = logIn("13800000001");
        UserInfo info = new UserInfo();
        info.setNickname(me.get("nickname"));
        User.getInstance().saveUserSettings(app, info);
        MainActivity main = open(MainActivity.class, null);
        // The bottom bar's centre item selects the Find tab; the looper must run before its 秀友圈
        // entry exists to tap.
        main.findViewById(R.id.linear_bottom_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_friend_circle).performClick();
        ShowFeedActivity feed = start(ShowFeedActivity.class);
        // The list loads in the background; this seeded feed shows on the first page once the load
        // is done.
        waitFor(() -> texts(feed).contains("新的一周，加油！"));
        return feed;
    }

    /** My avatar on the feed's cover opens my day feed. */
    private PrivateDayFeedActivity openMyDayFeed(ShowFeedActivity feed) throws Exception {
        // Tapping my avatar starts my day feed, which is ready once one of my feeds is drawn.
        feed.findViewById(R.id.userAvatar).performClick();
        PrivateDayFeedActivity mine = start(PrivateDayFeedActivity.class);
        waitFor(() -> texts(mine).contains("快来给我投票吧"));
        return mine;
    }

    /** Taps the day feed's item that shows text. */
    private ShowFeedDetailActivity openDetail(PrivateDayFeedActivity day, String text) {
        // Each day row holds its own ListView of that day's items, and only laid-out items are
        // children to match.
        ListView items = find(row(day, text), ListView.class);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (AppStart.visibleTexts(items.getChildAt(i)).contains(text)) {
                // The child's index serves as both position and id.
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        return start(ShowFeedDetailActivity.class);
    }

    /** Picks the pictures in the publish screen's grid, as the picker returns them, and waits while they are prepared. */
    private void pickPictures(PublishFeedActivity publish, String... paths) throws Exception {
        ((GridView) publish.findViewById(R.id.gv_add_feed)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        click(publish, "从相册选择");
        Intent pick = shadowOf(app).getNextStartedActivity();
        // The picker's reply carries the chosen paths as a string list under data.
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(paths))));
        // The latest dialog is the progress shown while the pictures are prepared; the pick is
        // done once it closes.
        Dialog preparing = ShadowDialog.getLatestDialog();
        waitFor(() -> !preparing.isShowing());
    }

    /** A picture file of that size, as the device's gallery holds them. */
    private String picture(String name, int width, int height) throws Exception {
        // Files go to the app's external files folder; a later call with the same name overwrites
        // the file.
        File file = new File(app.getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The picture is one solid colour; only its width and height matter to the tests.
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The picture Glide showed in the view, fetched again from its address. */
    private static java.awt.image.BufferedImage image(View view) throws Exception {
        // The bytes are decoded on the JVM side with ImageIO; the cast fails for any view that
        // isn't an ImageView.
        return ImageIO.read(new ByteArrayInputStream(loaded((ImageView) view)));
    }

    /** The screen the app started last, which must be of type. */
    private <T extends Activity> T start(Class<T> type) {
        // get, unlike peek, removes the intent from the queue, so each start consumes one launch;
        // if nothing was started, next is null and the following line throws.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the new screen through create, start and resume to visible, so its views
        // are laid out before the test touches them.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The row of the screen's list that shows text. */
    private static View row(Activity activity, String text) {
        // Takes the first ListView found in the window, and only its laid-out rows, which is why
        // the screen is configured so tall.
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppStart.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Fails at once rather than returning null, so a missing row reports which text it sought.
        throw new AssertionError("no row shows " + text);
    }

    private static <V extends View> V find(View root, Class<V> type) {
        // Depth first, the root itself before its children, in child order; the first match wins
        // and null means none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the action of the feed item's popup bar that shows title. */
    private void popupClick(String title) {
        // Reads the most recent popup the app showed, which must still be open.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(popup.getContentView(), title);
    }

    /** Confirms the dialog shown under tag. */
    private static void confirm(FragmentActivity activity, String tag) {
        // Runs the looper so a dialog fragment committed by a tap is in the manager before the
        // lookup; a missing tag leaves dialog null and the tap throws.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(R.id.dialog_confirm).performClick();
    }

    private static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown view with this text, or its nearest parent that takes taps. */
    private static void click(View root, String text) {
        View view = withText(root, text);
        assertNotNull("nothing shows " + text, view);
        // Text views inside a row often take no taps themselves, so the tap goes to the nearest
        // clickable ancestor; the walk stops at the root, whose parent is not a View.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View withText(View root, String text) {
        // The match is on the whole text, not a part, and only a shown view counts: the view and
        // all its ancestors must be visible.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the screen shows, once drawn. */
    private static Set<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Drawing needs a bitmap at least 1 by 1, since createBitmap rejects a zero size when the
        // window is not yet laid out.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888)));
        return AppStart.visibleTexts(root);
    }
}
