/*
 * Exercises the place-related screens end to end under Robolectric: the nearby shops and people
 * lists, the service centre list and its area pickers, the search screen with its history, the
 * shake lottery, and a test fragment's paged list. Before each test, newProcess resets the static
 * state of the location service and the area data. Shared helpers drive the screens: texts draws a
 * screen and reads its visible texts, and inOrder checks their order. placeDevice writes
 * coordinates into the stub_location preferences, and search and type open and feed the search
 * screen. Most tests act, then waitFor a condition on the drawn texts or on the test server's
 * store.
 */
package com.pelriria;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvoria.XListView;
import com.pelriria.activity.ChoseSingleActivity;
import com.pelriria.activity.ErnieActivity;
import com.pelriria.activity.MyRedPacketActivity;
import com.pelriria.activity.TestActivity;
import com.pelriria.fragment.TestFragment;
import com.pelriria.activity.ChoseSingleAreaActivity;
import com.pelriria.activity.NearByActivity;
import com.pelriria.activity.PrivateChoseActivity;
import com.pelriria.activity.SearchActivity;
import com.pelriria.customview.WheelScrollView;
import com.pelriria.customview.WheelView;
import com.pelriria.service.LocationService;
import com.pelriria.showActivity.ShowServiceCenterActivity;
import com.pelriria.start.AppStart;
import com.pelriria.stubserver.Json;
import com.pelriria.utils.AreaUtils;
import com.pelriria.utils.UtilSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby people and shops, the service centre's lists and the area pickers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlacesTest extends AppTest {

    /**
     * Robolectric keeps static fields from test to test: the location service and the area lists
     * start again as in a new process, the service as DYWApplication starts it.
     */
    @Before
    public void newProcess() throws Exception {
        // Runs before every test; without it the location service and the AreaUtils context left
        // by an earlier test would carry into this one.
        newLocationService();
        // Clears the private mContext of the AreaUtils singleton through reflection.
        Field context = AreaUtils.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(AreaUtils.getInstance(), null);
    }

    /** The location service starts again, as DYWApplication starts it in a new process. */
    static void newLocationService() throws Exception {
        // Empties the private static locationService field and the last fix in mLocation, so the
        // getInstance call below works from an empty singleton and no earlier location is seen.
        Field service = LocationService.class.getDeclaredField("locationService");
        service.setAccessible(true);
        service.set(null, null);
        LocationService.mLocation = null;
        LocationService.getInstance(RuntimeEnvironment.getApplication()).start();
    }

    /** The texts the screen shows, in drawing order, once drawn (a drawing moves a pager on). */
    static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap is at least 1 × 1 because a view that has no size yet would give zero width
        // or height, which createBitmap rejects; drawing also lets a pager move on before the
        // texts are read.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        // Copied into a new list, so callers get a snapshot they can search with indexOf and
        // contains.
        return new ArrayList<>(AppStart.visibleTexts(root));
    }

    /** Each text shows, in this order. */
    static boolean inOrder(List<String> texts, String... wanted) {
        // Each wanted text must sit at an index strictly after the previous one. indexOf gives -1
        // for a missing text, which is never above last, so a missing text fails, and only a
        // text's first occurrence counts. Example: for texts [A, B, C], wanted (A, C) passes at 0
        // then 2; wanted (C, A) fails because 0 <= 2.
        int last = -1;
        for (String text : wanted) {
            int at = texts.indexOf(text);
            if (at <= last) {
                return false;
            }
            last = at;
        }
        return true;
    }

    /** Sets the device's place, as the location stand-in reads it. */
    static void placeDevice(String latitude, String longitude) {
        // commit writes synchronously, so the next location read already sees the new coordinates.
        RuntimeEnvironment.getApplication().getSharedPreferences("stub_location", Context.MODE_PRIVATE).edit()
                .putString("latitude", latitude).putString("longitude", longitude).commit();
    }

    @Test
    public void nearbyListsShopsThenPeopleNearestFirst() throws Exception {
        logIn("13800000001");
        final NearByActivity screen = Robolectric.buildActivity(NearByActivity.class).setup().get();
        // The shop names must appear nearest first; the distance text then checks that one row
        // shows its km value.
        waitFor(() -> inOrder(texts(screen), "东城美发中心", "朝阳形象馆", "黄浦造型工作室", "天河美妆店"));
        assertTrue(texts(screen).contains("距离0.61km"));

        screen.findViewById(R.id.tv_find_nearby_friend).performClick();
        waitFor(() -> inOrder(texts(screen), "陈思思", "1.26km", "周子航", "2.16km"));
        // The people list must leave out the signed-in account itself.
        assertFalse("the user is not near herself", texts(screen).contains("林小雨"));
    }

    /** Opened before the device's first fix, the shop list offers a reload, which lists the shops once it comes. */
    @Test
    public void nearbyShopsReloadAfterTheFirstFix() throws Exception {
        logIn("13800000001");
        // Reads the service's private client field so the test can stop location updates and open
        // the screen before any fix.
        com.baidu.location.LocationClient device = ReflectionHelpers.getField(
                LocationService.getInstance(RuntimeEnvironment.getApplication()), "client");
        device.stop();
        final NearByActivity screen = Robolectric.buildActivity(NearByActivity.class).setup().get();
        String reload = RuntimeEnvironment.getApplication().getString(R.string.logo_reload);
        // Waits for the R.string.logo_reload text, which the shop list shows instead of shops
        // while it has no location.
        waitFor(() -> texts(screen).contains(reload));
        device.start();
        // Idling the main looper delivers the fix that the restarted client produces, before the
        // reload is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tapReload(screen);
        waitFor(() -> inOrder(texts(screen), "东城美发中心", "朝阳形象馆"));
    }

    /** A refresh that fails keeps the shop list's pages: the next load-more adds only new shops. */
    @Test
    public void nearbyShopsKeepTheirPagesWhenARefreshFails() throws Exception {
        // Adds 19 more shops so the list spans more than one page; their latitudes run from
        // "45.10" for i = 0 to "45.28" for i = 18, each a distinct place.
        for (int i = 0; i < 19; i++) {
            server.store().insert("shop", Json.strings("uid", "1", "title", "远方小店" + i, "logo", "img/shop/1.png",
                    "latitude", "45." + (10 + i), "longitude", "120.0", "open_mall", "0"));
        }
        logIn("13800000001");
        final NearByActivity screen = Robolectric.buildActivity(NearByActivity.class).setup().get();
        keepsItsPagesWhenARefreshFails(screen.findViewById(R.id.lv_nearby_store), 10, 23);
    }

    @Test
    public void nearbyFollowsTheDeviceAndFiltersBySex() throws Exception {
        logIn("13800000001");
        final NearByActivity screen = Robolectric.buildActivity(NearByActivity.class).setup().get();
        waitFor(() -> inOrder(texts(screen), "东城美发中心", "黄浦造型工作室"));

        // The device moves to Shanghai; its next fix comes within 5 s, and a pull reloads.
        placeDevice("31.230", "121.474");
        // Advancing the looper by 5 s lets the next fix pick up the new place; the autoRefresh
        // pull then reloads the list with it.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        ((XListView) screen.findViewById(R.id.lv_nearby_store)).autoRefresh();
        // From Shanghai the order flips, so 黄浦造型工作室 now comes before 东城美发中心.
        waitFor(() -> inOrder(texts(screen), "黄浦造型工作室", "东城美发中心"));

        screen.findViewById(R.id.tv_find_nearby_friend).performClick();
        waitFor(() -> texts(screen).contains("周子航") && texts(screen).contains("陈思思"));
        screen.findViewById(R.id.tv_right).performClick();
        // The filter opens as a popup window that is not in the activity's view tree, so its list
        // is reached through the application's shadow.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_menu_list);
        menu.performItemClick(null, 1, 1); // 只看男生
        // Waits for 陈思思 to drop out rather than checking at once, then confirms that 周子航 remains.
        waitFor(() -> !texts(screen).contains("陈思思"));
        assertTrue(texts(screen).contains("周子航"));
    }

    @Test
    public void serviceCentreListsCentresNearbyAndByChosenArea() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final ShowServiceCenterActivity screen = Robolectric.buildActivity(ShowServiceCenterActivity.class).setup().get();
        // Before any area is chosen, the centres are listed nearest first, Beijing and Shanghai
        // alike.
        waitFor(() -> inOrder(texts(screen), "东城美发中心", "朝阳形象馆", "黄浦造型工作室"));

        screen.findViewById(R.id.area_search_tv).performClick();
        // After the area tap the screen shows the province 北京市 with city and district unset, and
        // only the Beijing centres remain.
        waitFor(() -> inOrder(texts(screen), "北京市", "请选择城市", "请选择区县", "东城美发中心", "朝阳形象馆"));
        assertFalse(texts(screen).contains("黄浦造型工作室"));

        // A district before a city is refused.
        screen.findViewById(R.id.ll_select_district).performClick();
        assertEquals("请选择市", ShadowToast.getTextOfLatestToast());
        // The refused tap must not start a picker screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        screen.findViewById(R.id.ll_select_city).performClick();
        // On a phone the extras cross to the picker as a copy.
        Parcel parcel = Parcel.obtain();
        // writeToParcel followed by createFromParcel rebuilds an equal Intent; setDataPosition(0)
        // rewinds the parcel first, because otherwise the read would start at the end of what was
        // written.
        shadowOf(app).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final ChoseSingleAreaActivity picker = Robolectric.buildActivity(ChoseSingleAreaActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        turn(picker, 1); // 北京市, after 请选择城市
        // image_right moves the picker from its city level to its district level.
        picker.findViewById(R.id.image_right).performClick();
        waitFor(() -> texts(picker).contains("请选择区县"));
        turn(picker, 3); // 朝阳区, after 请选择区县, 东城区 and 西城区
        picker.findViewById(R.id.tv_finish).performClick();

        // Choosing 朝阳区 narrows the list to that district, so the 东城 centre drops out while 朝阳形象馆
        // stays.
        waitFor(() -> texts(screen).contains("朝阳区") && !texts(screen).contains("东城美发中心"));
        assertTrue(texts(screen).contains("朝阳形象馆"));
    }

    /** Drags the picker's wheel to the item at index and lets go. */
    private static void turn(ChoseSingleAreaActivity picker, int index) throws Exception {
        WheelScrollView wheel = picker.findViewById(R.id.wheelscrollview);
        // Draws the picker before the offset is set, as texts does for every screen.
        texts(picker);
        // The offset is index rows down, measured by the height of the wheel's first row; for
        // example, index 3 with 40-px rows scrolls to y = 120. This relies on all rows having the
        // same height.
        wheel.scrollTo(0, index * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        // The release makes the wheel treat the drag as finished and settle on a row; 200 ms of
        // looper time lets that settling run.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void threeWheelPickerReturnsTheChosenPlace() {
        // The first district turn is made under the starting province; the province and city
        // turned afterwards must leave a result that reflects only the later choices, 广东省, city
        // index 1 and district index 2.
        PrivateChoseActivity picker = Robolectric.buildActivity(PrivateChoseActivity.class).setup().get();
        ((WheelView) picker.findViewById(R.id.id_district)).setCurrentItem(3); // 海淀区
        ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(2); // 广东省: 广州市 has 3 districts
        ((WheelView) picker.findViewById(R.id.id_city)).setCurrentItem(1);
        ((WheelView) picker.findViewById(R.id.id_district)).setCurrentItem(2);
        picker.findViewById(R.id.btn_complete).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Bundle area = shadowOf(picker).getResultIntent().getBundleExtra(PrivateChoseActivity.AREA_EXTRAS);
        // Names and codes are joined with spaces so that a single assertion compares all five
        // values.
        assertEquals("广东省 深圳市 南山区 440300 440305", area.getString("province") + " " + area.getString("city")
                + " " + area.getString("district") + " " + area.getString("city_code") + " " + area.getString("district_code"));
    }

    @Test
    public void singleWheelPickerReturnsOneLevel() {
        Bundle extras = new Bundle();
        // These extras make the picker a single city wheel for the province given.
        extras.putBoolean("select_city", true);
        extras.putString("province", "广东省");
        ChoseSingleActivity picker = Robolectric.buildActivity(ChoseSingleActivity.class, new Intent().putExtras(extras)).setup().get();
        ((WheelView) picker.findViewById(R.id.id_city)).setCurrentItem(2); // after 请选择城市 and 广州市
        picker.findViewById(R.id.btn_complete).performClick();

        Bundle area = shadowOf(picker).getResultIntent().getBundleExtra(ChoseSingleActivity.AREA_EXTRAS);
        assertEquals("深圳市 440300", area.getString(ChoseSingleActivity.SHOW_CITY) + " " + area.getString(ChoseSingleActivity.CITY_CODE));
    }

    /** Opens the search screen as its callers do, with the mode under "search". */
    static SearchActivity search(int mode, Bundle extras) {
        // Adds the mode to the caller's own Bundle, and putExtras then copies it into the Intent.
        extras.putInt("search", mode);
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    /** Types words into the search field and taps the button beside it. */
    static void type(SearchActivity screen, String words) {
        ((EditText) screen.findViewById(R.id.search_edittext)).setText(words);
        // search_cancel is the button beside the field; with words typed it searches, and with
        // only blanks it closes the screen, as blankWordsSearchNothing shows.
        screen.findViewById(R.id.search_cancel).performClick();
    }

    @Test
    public void searchFindsShowsAndKeepsTheWordsThatFound() throws Exception {
        final SearchActivity screen = search(1008, new Bundle());
        type(screen, "秀");
        waitFor(() -> inOrder(texts(screen), "春季梦想秀", "追梦青年秀", "才艺达人秀"));
        type(screen, "名媛");
        waitFor(() -> texts(screen).contains("名媛风采大赛") && !texts(screen).contains("追梦青年秀"));
        type(screen, "没有这样的秀");
        waitFor(() -> texts(screen).contains("暂无数据，点击刷新"));
        // A search that finds nothing also raises this toast.
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        // The next visit offers the words that found something; a tap searches again.
        final SearchActivity again = search(1008, new Bundle());
        List<String> history = texts(again);
        // Only the words whose search found something are kept, oldest first and followed by the
        // clear row; the failed search is left out.
        assertTrue(inOrder(history, "秀", "名媛", "清除搜索记录"));
        assertFalse(history.contains("没有这样的秀"));
        // Clicking the row's R.id.linear child searches that word again.
        historyRow(again, "名媛").findViewById(R.id.linear).performClick();
        waitFor(() -> texts(again).contains("名媛风采大赛"));
    }

    /** The row of the search history that shows word. */
    private static View historyRow(SearchActivity screen, String word) {
        ListView list = screen.findViewById(R.id.search_hislist);
        // Only the rows the ListView currently has as children are looked at, so a word scrolled
        // out of view is not found and the helper throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.history_text);
            if (text != null && word.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no history row " + word);
    }

    @Test
    public void searchHistoryDropsOneWordOrAll() throws Exception {
        // Seeds the search_key_center history in preferences, so mode 1002 opens with three words.
        UtilSharedPreference.setList(RuntimeEnvironment.getApplication(), Arrays.asList("秀", "名媛", "梦想"), "search_key_center");
        SearchActivity screen = search(1002, new Bundle());
        historyRow(screen, "名媛").findViewById(R.id.history_image).performClick();
        // Reopening reads the history again, which shows the removal was stored and not only
        // hidden.
        screen = search(1002, new Bundle());
        assertTrue(inOrder(texts(screen), "秀", "梦想"));
        assertFalse(texts(screen).contains("名媛"));

        // history_footer is the clear-all row; a fresh screen afterwards shows none of the seeded
        // words.
        screen.findViewById(R.id.history_footer).performClick();
        List<String> cleared = texts(search(1002, new Bundle()));
        assertFalse(cleared.contains("秀") || cleared.contains("梦想"));
    }

    @Test
    public void blankWordsSearchNothing() {
        SearchActivity screen = search(1008, new Bundle());
        ((EditText) screen.findViewById(R.id.search_edittext)).setText("   ");
        screen.findViewById(R.id.search_click).performClick();
        // A second of looper time gives any search the chance to run; the history must still show
        // and the result list stay hidden.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_hislist).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.search_listview).getVisibility());
        // The button beside the field then closes the screen.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.search_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Each caller's mode searches its own things. */
    @Test
    public void searchModesAnswerFromTheServer() throws Exception {
        logIn("13800000001");
        Bundle show = new Bundle();
        show.putString("id", "1");
        show.putString("isCharity", "0");
        Bundle category = new Bundle();
        category.putInt("type", 3);
        // Each row holds the mode, its extras, the typed words, a text that must appear and a text
        // that must not; the second text checks that the mode searches only its own kind of thing.
        Object[][] modes = {
                {1001, new Bundle(), "林", "林雨", "周子航"},        // SpokeManActivity: spokesmen
                {1003, new Bundle(), "李", "待返现", "陈思思"},      // SpokeBackActivity: cash-backs
                {1005, show, "王", "12票", "林小雨"},               // ShowRankingActivity: a show's entrants
                {1006, new Bundle(), "爱", "关爱孤寡老人", "才艺达人秀"}, // PublicBenefitFragment: charity shows
                {1007, category, "秀", "才艺达人秀", "追梦青年秀"},   // HairdressingFragment: one category
                {1002, new Bundle(), "美", "东城美发中心", "朝阳形象馆"}, // CenterFragment: centres by title
        };
        for (final Object[] mode : modes) {
            final SearchActivity screen = search((Integer) mode[0], (Bundle) mode[1]);
            type(screen, (String) mode[2]);
            waitFor(() -> texts(screen).contains(mode[3]));
            // The mode and the unwanted text go into the failure message, so a failing row names
            // itself.
            assertFalse(mode[0] + " " + mode[4], texts(screen).contains(mode[4]));
        }
        // Mode 1005 needs a show id in its extras; without one, the screen finishes at once.
        assertTrue("1005 without its show closes", search(1005, new Bundle()).isFinishing());
    }

    /** Opens the lottery as the personal page does, on a phone whose ringer is on normal, so that it beeps. */
    private static ErnieActivity lottery() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager has no accelerometer until one is added, so it is added
        // before the screen is built and asks for it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return Robolectric.buildActivity(ErnieActivity.class).setup().get();
    }

    /** The accelerometer reads x, y and z (m/s², gravity included). */
    private static void move(float x, float y, float z) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The event is built for the default accelerometer so that it reaches the listeners the
        // screen registered on that sensor.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{x, y, z}).build());
    }

    @Test
    public void shakeDrawsAPrizeAndShowsIt() throws Exception {
        Map<String, String> user = logIn("13800000001");
        final ErnieActivity screen = lottery();
        // The chance count 2 comes first, then the wheel's places in drawing order.
        waitFor(() -> inOrder(texts(screen), "2", "1元红包", "谢谢参与", "5元红包", "50积分", "开始抽奖", "10积分", "20元红包", "再来一次", "2元红包"));

        // An x reading of 20 is a hard shake; onlyAHardShakeWithChancesLeftDraws shows that
        // readings of 3 and 2 do not draw.
        move(20f, 3f, 9.8f);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && AppStart.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("恭喜您"));
        List<Map<String, String>> draws = server.store().rows("draw");
        // Exactly one draw row is stored, so the shake counted once.
        assertEquals(1, draws.size());
        String prize = server.store().row("prize", draws.get(0).get("prize")).get("name");
        assertTrue(AppStart.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(prize));
        // The count on screen drops from 2 to 1.
        assertTrue(texts(screen).contains("1"));
        // the draw took one of the two chances; 再来一次 gives it back
        assertEquals("再来一次".equals(prize) ? "2" : "1", server.store().row("user", user.get("id")).get("draw_chance"));
    }

    /**
     * Every place of the wheel holds the prize of these fields; 林小雨 (two draws) opens the
     * lottery and shakes once. Answers the prize dialog's view once it shows.
     */
    private View drawWhereEveryPrizeIs(String... fields) throws Exception {
        // Every prize row gets the same fields, so wherever the wheel stops, the prize is the one
        // under test.
        for (Map<String, String> prize : server.store().rows("prize")) {
            server.store().update("prize", prize.get("id"), Json.strings(fields));
        }
        logIn("13800000001");
        final ErnieActivity screen = lottery();
        // fields alternates keys and values, so fields[1] is the prize name, which the wheel must
        // show before the shake.
        waitFor(() -> texts(screen).contains(fields[1]));
        move(20f, 3f, 9.8f);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && AppStart.visibleTexts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(List.of("恭喜您", "查看红包")));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A red packet won joins the user's red packets, which the prize's 查看红包 lists with the new total. */
    @Test
    public void wonRedPacketJoinsTheRedPackets() throws Exception {
        View prize = drawWhereEveryPrizeIs("name", "5元红包", "value", "5");
        ArrayList<View> view = new ArrayList<>();
        // findViewsWithText collects the views whose text matches; the first one found is the
        // button that gets clicked.
        prize.findViewsWithText(view, "查看红包", View.FIND_VIEWS_WITH_TEXT);
        view.get(0).performClick();
        Intent packets = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final Activity list = Robolectric.buildActivity(MyRedPacketActivity.class, packets).setup().get();
        // The list shows the total, then the new lottery record of + 5.00 above the vote record.
        waitFor(() -> inOrder(texts(list), "我的红包", "10.00", "抽奖红包", "+ 5.00", "投票红包"));
    }

    /** A points prize adds its whole points, which the nice score list shows with the prize's record. */
    @Test
    public void wonPointsJoinThePoints() throws Exception {
        drawWhereEveryPrizeIs("name", "50积分", "value", "0", "point", "50");
        final Activity list = Robolectric.buildActivity(MyRedPacketActivity.class,
                new Intent().putExtra("settings", 2)).setup().get();
        // 170 is the points total shown with the 50 just won, and the new lottery record comes
        // before the share reward.
        waitFor(() -> inOrder(texts(list), "170", "抽奖积分", "+ 50", "分享奖励"));
    }

    /** 再来一次 gives its draw back: the lottery opened next loads the count from before the draw. */
    @Test
    public void anotherGoGivesTheDrawBack() throws Exception {
        drawWhereEveryPrizeIs("name", "再来一次", "value", "0", "chance", "1");
        final TextView count = lottery().findViewById(R.id.tv_chance);
        waitFor(() -> "2".equals(count.getText().toString()));
    }

    @Test
    public void onlyAHardShakeWithChancesLeftDraws() throws Exception {
        logIn("13800000002"); // no draws left
        final ErnieActivity screen = lottery();
        waitFor(() -> texts(screen).contains("20元红包"));
        // A light tilt of (3, 2) draws nothing and shows no toast; y = 18 counts as a shake, but
        // this account has no chances, so only the toast shows.
        move(3f, 2f, 9.8f);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());
        move(3f, 18f, 9.8f);
        assertEquals("您没有抽奖次数了", ShadowToast.getTextOfLatestToast());
        // Six seconds of looper time let any delayed draw run; still no draw row may be stored.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertTrue(server.store().rows("draw").isEmpty());
    }

    @Test
    public void testScreenClosesAtOnceAndItsFragmentListsRows() {
        assertTrue(Robolectric.buildActivity(TestActivity.class).setup().get().isFinishing());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TestFragment.createFeagment(null)).commitNow();
        XListView list = host.findViewById(R.id.xListView);
        // XListView wraps its adapter with its header and footer; the wrapped adapter counts only
        // the data rows.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(15, rows.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(host).contains("王尼玛0"));
        host.findViewById(R.id.footer_layout).performClick(); // load more
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // Loading more appends a second page of 15 rows, 30 in all; the refresh below goes back to
        // one page of 15.
        assertEquals(30, rows.getCount());
        list.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(15, rows.getCount());
    }
}
