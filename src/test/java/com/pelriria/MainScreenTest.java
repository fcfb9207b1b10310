package com.pelriria;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelriria.activity.EventDetailsActivity;
import com.pelriria.activity.LoginActivity;
import com.pelriria.activity.LogoActivity;
import com.pelriria.activity.MainActivity;
import com.pelriria.activity.SpokeManActivity;
import com.pelriria.activity.WebActivity;
import com.pelriria.app.MyTCManager;
import com.pelriria.base.IMData;
import com.pelriria.fragment.FeaturedFragment;
import com.pelriria.fragment.FindFragment;
import com.pelriria.fragment.HairdressingFragment;
import com.pelriria.fragment.HistoryDraftFragment;
import com.pelriria.fragment.MeFragment;
import com.pelriria.fragment.PublicBenefitFragment;
import com.pelriria.fragment.ShowFriendFragment;
import com.pelriria.fragment.ShowSpokesFragment;
import com.pelriria.net.H5URLConstant;
import com.pelriria.start.AppStart;
import com.pelriria.stubserver.Json;
import com.pelriria.utils.UtilSharedPreference;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its four tabs, each reached from the launcher as the app goes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class MainScreenTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private LogoActivity logo;

    /** From the launcher to the main screen, as StartTest goes, on a phone used by touch (touch mode). */
    private void start() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        logo = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
    }

    /**
     * Runs the looper and its clock while answers come back, drawing the screen so that pagers finish
     * scrolling. A screen that keeps laying itself out fails here instead of holding the looper.
     */
    private void settle() throws Exception {
        View root = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 150; i++) {
            if (i % 10 == 0) {
                Thread.sleep(20);
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            for (int tasks = 0; !looper.isIdle(); tasks++) {
                assertTrue("the main looper never settles", tasks < 500);
                looper.runOneTask();
            }
            root.draw(canvas);
        }
    }

    private Set<String> texts() {
        return AppStart.visibleTexts(main.getWindow().getDecorView());
    }

    private void tap(int id) throws Exception {
        main.findViewById(id).performClick();
        settle();
    }

    /** The screen the app started last (null when none), and forgets the others. */
    private Intent started() {
        Intent last = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The shown fragment of this type (for pages: the page in front). */
    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible() && f.getUserVisibleHint()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Opens the home tab's page with this title: the tab strip is scrolled to its tab and a finger taps it. */
    private void page(String title) throws Exception {
        for (int id = 1000; main.findViewById(id) != null; id++) {
            View tab = main.findViewById(id);
            if (title.equals(((TextView) tab).getText().toString())) {
                tab.requestRectangleOnScreen(new Rect(0, 0, tab.getWidth(), tab.getHeight()), true);
                int[] at = new int[2];
                tab.getLocationInWindow(at);
                float x = at[0] + tab.getWidth() / 2f, y = at[1] + tab.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                View root = main.getWindow().getDecorView();
                root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                settle();
                return;
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** Taps the row of the fragment's list that shows this text. */
    private void tapRow(Fragment f, int listId, String text) throws Exception {
        AdapterView<?> list = (AdapterView<?>) f.getView().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppStart.visibleTexts(list.getChildAt(i)).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A new account whose IM holds nothing yet (the IM replacement lives as long as the test JVM). */
    private String newAccount() {
        String mobile = "139" + (System.nanoTime() % 90000000L + 10000000L);
        server.store().insert("user", Json.strings("mobile", mobile, "number", mobile.substring(3), "password", "123456",
                "nickname", "新用户", "role", "1", "level", "1", "point", "0", "money", "0.00", "coin", "0",
                "voucher", "0", "vote", "0", "avatar", "img/avatar/1.png", "IM_identifier", "dyw_" + mobile));
        return mobile;
    }

    /** The account with this mobile sends a text to another account through the IM replacement. */
    private void send(String mobile, String toMobile, String text) throws Exception {
        Map<String, String> from = server.store().find("user", "mobile", mobile).get(0);
        TIMUser user = new TIMUser();
        user.setIdentifier(from.get("IM_identifier"));
        MyTCManager.getInstance().LoginTCIM(user, "", null);
        shadowOf(Looper.getMainLooper()).idle();
        String to = server.store().find("user", "mobile", toMobile).get(0).get("IM_identifier");
        MyTCManager.getInstance().sendTextMessage(TIMManager.getInstance().getConversation(TIMConversationType.C2C, to),
                new IMData("", from.get("id"), from.get("nickname"), "", "", ""), text, null);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1100); // the IM stamps messages in whole seconds
    }

    /** The launcher shows the version; signed out, the friends, find and me tabs lead to login; signed in, each tab shows its fragment. */
    @Test
    public void tabsSwitchWhenSignedInAndLeadToLoginWhenNot() throws Exception {
        start();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertTrue(AppStart.visibleTexts(logo.getWindow().getDecorView()).contains("v" + version));
        for (int tab : new int[]{R.id.linear_bottom_spokesman, R.id.linear_bottom_center, R.id.linear_bottom_user}) {
            tap(tab);
            assertEquals(LoginActivity.class.getName(), screen(started()));
            assertTrue(shown(ShowSpokesFragment.class) != null);
        }
        logIn("13800000001");
        tap(R.id.linear_bottom_spokesman);
        assertTrue(shown(ShowFriendFragment.class) != null);
        tap(R.id.linear_bottom_center);
        assertTrue(shown(FindFragment.class) != null);
        tap(R.id.linear_bottom_user);
        assertTrue(shown(MeFragment.class) != null);
        tap(R.id.linear_bottom_ranking);
        assertTrue(shown(ShowSpokesFragment.class) != null && shown(MeFragment.class) == null);
        assertNull(started());
    }

    /** Logging in from the friends tab sends the login broadcast, which fills the tab from the IM. */
    @Test
    public void loginBroadcastRefreshesTheFriendsTab() throws Exception {
        String me = newAccount();
        send("13800000002", me, "你好，我是子航");
        start();
        tap(R.id.linear_bottom_spokesman);
        Activity login = Robolectric.buildActivity(LoginActivity.class, started()).setup().get();
        ((EditText) login.findViewById(R.id.edit_input_number)).setText(me);
        ((EditText) login.findViewById(R.id.edit_input_pwd)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        tap(R.id.linear_bottom_spokesman);
        assertTrue(texts().containsAll(Arrays.asList("周子航", "你好，我是子航")));
    }

    /** Adds a running or ended show of a category (null: a charity show) to the server's data. */
    private String addShow(String title, String category, int votes, boolean ended) {
        return server.store().insert("show", Json.strings("title", title, "subtitle", title + "简介",
                "img", "img/show/1.jpg", "votes", String.valueOf(votes), "charity", category == null ? "1" : "0",
                "category", category == null ? "" : category, "recommend", "0", "start", "2016-01-01 00:00:00",
                "end", ended ? "2016-06-30 23:59:59" : "2030-12-31 23:59:59"));
    }

    private void assertDetailsOpened(String id, String isCharity) {
        Intent details = started();
        assertEquals(EventDetailsActivity.class.getName(), screen(details));
        assertEquals(id, details.getStringExtra("id"));
        assertEquals(isCharity, details.getStringExtra("isCharity"));
    }

    /** The list's rows, headers and footers left out. */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private void pull(ListView list) throws Exception {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 20) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        settle();
    }

    /** Featured shows the recommended and hot running shows; a show opens its details, the footer banner its page. */
    @Test
    public void featuredListsShowsAndOpensThem() throws Exception {
        start();
        assertTrue(texts().containsAll(Arrays.asList("推荐", "名媛风采大赛", "热门", "陪伴是最长情的告白")));
        assertFalse(texts().contains("追梦青年秀")); // recommended, fifth by votes
        FeaturedFragment featured = shown(FeaturedFragment.class);
        tapRow(featured, R.id.gridview, "名媛风采大赛");
        assertDetailsOpened("2", "0");
        tapRow(featured, R.id.xListView, "陪伴是最长情的告白");
        assertDetailsOpened("6", "1");
        featured.getView().findViewById(R.id.footer_featured_img).performClick();
        Intent rank = started();
        assertEquals(SpokeManActivity.class.getName(), screen(rank));
        assertEquals(6, rank.getIntExtra("type", 0));

        addShow("新晋人气王", "3", 9000, false);
        pull((ListView) featured.getView().findViewById(R.id.xListView));
        assertTrue(texts().contains("新晋人气王简介"));
    }

    /** The footer banner is the second homepage banner: with one, the page loads without an error and the footer does nothing. */
    @Test
    public void footerBannerNeedsTwoHomepageBanners() throws Exception {
        server.store().delete("banner", "2");
        start();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(texts().contains("名媛风采大赛"));
        shown(FeaturedFragment.class).getView().findViewById(R.id.footer_featured_img).performClick();
        assertNull(started());
    }

    /** A page per category from the server lists that category's running shows, ten at a time; a pull refreshes it. */
    @Test
    public void categoryPagesListTheirShowsAPageAtATime() throws Exception {
        for (int i = 1; i <= 11; i++) {
            addShow("梦想新秀" + i, "2", 600 - i, false);
        }
        addShow("往届梦想秀", "2", 700, true);
        start();
        page("梦想秀");
        HairdressingFragment dream = shown(HairdressingFragment.class);
        assertTrue(texts().containsAll(Arrays.asList("追梦青年秀", "梦想新秀1")));
        assertFalse(texts().contains("往届梦想秀") || texts().contains("才艺达人秀"));
        ListView list = (ListView) dream.getView().findViewById(R.id.xListView);
        assertEquals(10, rows(list));
        dream.getView().findViewById(R.id.footer_layout).performClick();
        settle();
        assertEquals(12, rows(list));
        assertFalse(dream.getView().findViewById(R.id.footer_layout).isShown());
        addShow("梦想新人王", "2", 9000, false);
        pull(list);
        assertEquals(10, rows(list)); // a refresh starts again from the first page
        assertTrue(texts().contains("梦想新人王简介"));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1)); // the banner above the rows is no show
        assertNull(started());
        tapRow(dream, R.id.xListView, "说出你的梦想");
        assertDetailsOpened("3", "0");
    }

    /** The charity page shows the love given to all charity shows and lists the running ones, on every start. */
    @Test
    public void charityPageListsCharityShows() throws Exception {
        String id = addShow("助残义卖", null, 100, false);
        start();
        page("公益秀");
        assertTrue(texts().containsAll(Arrays.asList("累计爱心", "7", "6", "2", "0", "助残义卖", "流浪动物救助")));
        assertFalse(texts().contains("冬日温暖包"));
        tapRow(shown(PublicBenefitFragment.class), R.id.xListView, "助残义卖简介");
        assertDetailsOpened(id, "1");

        // a later start shows the cached page at once, then what the server holds now
        server.store().update("show", "7", Json.strings("votes", "1530"));
        main.finish();
        start();
        page("公益秀");
        assertTrue(texts().containsAll(Arrays.asList("累计爱心", "8", "6", "2", "0")));
    }

    /** The history page lists the shows that have ended. */
    @Test
    public void historyPageListsEndedShows() throws Exception {
        addShow("往届梦想秀", "2", 700, true);
        start();
        page("选秀回顾");
        assertTrue(texts().containsAll(Arrays.asList("年度校园之星", "冬日温暖包", "往届梦想秀")));
        assertFalse(texts().contains("追梦青年秀"));
        tapRow(shown(HistoryDraftFragment.class), R.id.xListView, "冬日温暖包");
        assertDetailsOpened("9", "1");
    }

    /** The find tab counts the feeds others posted since the feed was last read; each entry opens its screen. */
    @Test
    public void findTabCountsNewFeedsAndOpensItsEntries() throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (String uid : new String[]{"2", "3", "1"}) {
            server.store().insert("feed", Json.strings("uid", uid, "permission", "3", "time", now));
        }
        logIn("13800000001");
        // the feed was last read a minute ago: the seeded feeds are older
        UtilSharedPreference.saveLong(app, "last_read_feed_timestamp",
                System.currentTimeMillis() - 60000);
        start();
        tap(R.id.linear_bottom_center);
        assertTrue(main.findViewById(R.id.find_tip_num).isShown());
        assertEquals("2", ((TextView) main.findViewById(R.id.find_tip_num)).getText().toString());
        String[] screens = {"ShowFeedActivity", "NearByActivity", "ZingCodeActivity", "WebActivity"};
        int[] entries = {R.id.rl_friend_circle, R.id.rl_friend_or_shop_nearby, R.id.rl_zing_code, R.id.rl_find_shopping};
        for (int i = 0; i < entries.length; i++) {
            tap(entries[i]);
            Intent next = started();
            assertEquals("com.pelriria.activity." + screens[i], screen(next));
            if (i == 0) {
                assertEquals(2, next.getIntExtra("count", 0));
                assertFalse(main.findViewById(R.id.find_tip_num).isShown());
            }
        }
    }

    /** The me tab shows the signed-in user's profile and balances from the server; each entry opens its screen. */
    @Test
    public void meTabShowsTheUsersAccountAndOpensItsEntries() throws Exception {
        server.store().update("user", "602", Json.strings("money", "256.00", "coin", "31"));
        logIn("13800000602");
        start();
        tap(R.id.linear_bottom_user);
        assertTrue(texts().containsAll(Arrays.asList("赵一一", "代言人", "45", "31", "1", "256.00")));
        int[] entries = {R.id.rl_user_info, R.id.ll_face_score, R.id.ll_face_money, R.id.ll_red_packets, R.id.ll_my_balance,
                R.id.rl_spokes_shop, R.id.rl_personal_dynamics, R.id.rl_my_show, R.id.rl_my_order, R.id.rl_setting};
        String[] screens = {"activity.WebActivity", "activity.MyRedPacketActivity", "activity.WebActivity",
                "activity.MyRedPacketActivity", "showActivity.ShowJoinTheSecurityKeyUseActivity",
                "showActivity.ShowMembershipPrivilegesActivity", "activity.PrivateDayFeedActivity",
                "activity.MyShowActivity", "activity.WebActivity", "activity.SettingsActivity"};
        for (int i = 0; i < entries.length; i++) {
            tap(entries[i]);
            assertEquals("com.pelriria." + screens[i], screen(started()));
        }
    }

    /** Signing in for the day adds its points once; a second sign-in that day is refused. */
    @Test
    public void dailySignInCountsOncePerDay() throws Exception {
        logIn("13800000001");
        start();
        tap(R.id.linear_bottom_user);
        tap(R.id.ll_sign);
        assertTrue(texts().contains("125"));
        assertEquals("125", server.store().row("user", "1").get("point"));
        tap(R.id.ll_sign);
        assertTrue(AppStart.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("今天已经签过到了"));
        assertEquals("125", server.store().row("user", "1").get("point"));
    }

    /** The names on the friends tab's conversation rows, top down. */
    private List<String> conversations(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View nick = list.getChildAt(i).findViewById(R.id.tv_slide_nick);
            if (nick != null) {
                names.add(((TextView) nick).getText().toString());
            }
        }
        return names;
    }

    /** The friends tab lists the IM's conversations newest first with their last message and unread count. */
    @Test
    public void friendsTabListsConversationsNewestFirst() throws Exception {
        String me = newAccount();
        send("13800000002", me, "你好，我是子航");
        send("13800000003", me, "明天见");
        send("13800000003", me, "别忘了投票");
        logIn(me);
        start();
        tap(R.id.linear_bottom_spokesman);
        ListView list = (ListView) shown(ShowFriendFragment.class).getView().findViewById(R.id.xListView);
        assertEquals(Arrays.asList("陈思思", "周子航"), conversations(list));
        assertTrue(texts().containsAll(Arrays.asList("别忘了投票", "2", "你好，我是子航", "1")));
        assertFalse(texts().contains("明天见"));
        assertEquals("3", ((TextView) main.findViewById(R.id.point)).getText().toString());

        list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.btn_slide_stick).performClick();
        settle();
        assertEquals(Arrays.asList("周子航", "陈思思"), conversations(list));
        assertEquals("取消置顶", ((Button) list.getChildAt(list.getHeaderViewsCount())
                .findViewById(R.id.btn_slide_stick)).getText().toString());
        list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.btn_slide_delete).performClick();
        settle();
        assertEquals(Arrays.asList("周子航"), conversations(list));
        assertEquals("1", ((TextView) main.findViewById(R.id.point)).getText().toString());
    }

    /** The friends tab's header entries and its add menu open their screens. */
    @Test
    public void friendsTabEntriesOpenTheirScreens() throws Exception {
        logIn("13800000001");
        start();
        tap(R.id.linear_bottom_spokesman);
        int[] entries = {R.id.linear_group, R.id.linear_friends, R.id.linear_fans};
        String[] screens = {"Show_GroupActivity", "Show_ShowFriendActivity", "Show_FollowAndFansActivity"};
        for (int i = 0; i < entries.length; i++) {
            tap(entries[i]);
            assertEquals("com.pelriria.showActivity." + screens[i], screen(started()));
        }
        int[] menu = {R.id.tv_create_group_chat, R.id.tv_find_friend, R.id.tv_scan};
        screens = new String[]{"showActivity.ShowChoseFriendsActivity", "showActivity.Show_FindFriendActivity", "activity.ZingCodeActivity"};
        for (int i = 0; i < menu.length; i++) {
            tap(R.id.img_add);
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            popup.getContentView().findViewById(menu[i]).performClick();
            assertFalse(popup.isShowing());
            assertEquals("com.pelriria." + screens[i], screen(started()));
        }
    }

    /** The start-a-show button: signed out it leads to login; organisers (role 2 and up) get the theme page, others a prompt to the create page. */
    @Test
    public void startShowButtonFollowsTheUsersRole() throws Exception {
        start();
        View add = shown(ShowSpokesFragment.class).getView().findViewById(R.id.add);
        add.performClick();
        assertEquals(LoginActivity.class.getName(), screen(started()));
        logIn("13800000003");
        tap(R.id.linear_bottom_user); // the me tab stores the user's role
        tap(R.id.linear_bottom_ranking);
        add.performClick();
        assertEquals("com.pelriria.activity.ThemeDraftStateActivity", screen(started()));
        logIn("13800000001");
        tap(R.id.linear_bottom_user);
        tap(R.id.linear_bottom_ranking);
        add.performClick();
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNull(started());
        clickText(prompt, "确定");
        Intent create = started();
        assertEquals(WebActivity.class.getName(), screen(create));
        assertEquals(H5URLConstant.H5_CREATE, create.getStringExtra(WebActivity.URL));
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
