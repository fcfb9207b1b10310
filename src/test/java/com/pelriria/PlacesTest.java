package com.pelriria;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvoria.XListView;
import com.pelriria.activity.ChoseSingleActivity;
import com.pelriria.activity.ChoseSingleAreaActivity;
import com.pelriria.activity.NearByActivity;
import com.pelriria.activity.PrivateChoseActivity;
import com.pelriria.customview.WheelScrollView;
import com.pelriria.customview.WheelView;
import com.pelriria.service.LocationService;
import com.pelriria.showActivity.ShowServiceCenterActivity;
import com.pelriria.start.AppStart;
import com.pelriria.utils.AreaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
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
        Field service = LocationService.class.getDeclaredField("locationService");
        service.setAccessible(true);
        service.set(null, null);
        LocationService.mLocation = null;
        LocationService.getInstance(RuntimeEnvironment.getApplication()).start();
        Field context = AreaUtils.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(AreaUtils.getInstance(), null);
    }

    /** The texts the screen shows, in drawing order, once drawn (a drawing moves a pager on). */
    static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        return new ArrayList<>(AppStart.visibleTexts(root));
    }

    /** Each text shows, in this order. */
    static boolean inOrder(List<String> texts, String... wanted) {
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
    static void placeDevice(String latitude, String longitude, String province, String city, String district) {
        RuntimeEnvironment.getApplication().getSharedPreferences("stub_location", Context.MODE_PRIVATE).edit()
                .putString("latitude", latitude).putString("longitude", longitude).putString("province", province)
                .putString("city", city).putString("district", district).commit();
    }

    @Test
    public void nearbyListsShopsThenPeopleNearestFirst() throws Exception {
        logIn("13800000001");
        final NearByActivity screen = Robolectric.buildActivity(NearByActivity.class).setup().get();
        waitFor(() -> inOrder(texts(screen), "东城美发中心", "朝阳形象馆", "黄浦造型工作室", "天河美妆店"));
        assertTrue(texts(screen).contains("距离0.61km"));

        screen.findViewById(R.id.tv_find_nearby_friend).performClick();
        waitFor(() -> inOrder(texts(screen), "陈思思", "1.26km", "周子航", "2.16km"));
        assertFalse("the user is not near herself", texts(screen).contains("林小雨"));
    }

    @Test
    public void nearbyFollowsTheDeviceAndFiltersBySex() throws Exception {
        logIn("13800000001");
        final NearByActivity screen = Robolectric.buildActivity(NearByActivity.class).setup().get();
        waitFor(() -> inOrder(texts(screen), "东城美发中心", "黄浦造型工作室"));

        // The device moves to Shanghai; its next fix comes within 5 s, and a pull reloads.
        placeDevice("31.230", "121.474", "上海市", "上海市", "黄浦区");
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        ((XListView) screen.findViewById(R.id.lv_nearby_store)).autoRefresh();
        waitFor(() -> inOrder(texts(screen), "黄浦造型工作室", "东城美发中心"));

        screen.findViewById(R.id.tv_find_nearby_friend).performClick();
        waitFor(() -> texts(screen).contains("周子航") && texts(screen).contains("陈思思"));
        screen.findViewById(R.id.tv_right).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_menu_list);
        menu.performItemClick(null, 1, 1); // 只看男生
        waitFor(() -> !texts(screen).contains("陈思思"));
        assertTrue(texts(screen).contains("周子航"));
    }

    @Test
    public void serviceCentreListsCentresNearbyAndByChosenArea() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final ShowServiceCenterActivity screen = Robolectric.buildActivity(ShowServiceCenterActivity.class).setup().get();
        waitFor(() -> inOrder(texts(screen), "东城美发中心", "朝阳形象馆", "黄浦造型工作室"));

        screen.findViewById(R.id.area_search_tv).performClick();
        waitFor(() -> inOrder(texts(screen), "北京市", "请选择城市", "请选择区县", "东城美发中心", "朝阳形象馆"));
        assertFalse(texts(screen).contains("黄浦造型工作室"));

        // A district before a city is refused.
        screen.findViewById(R.id.ll_select_district).performClick();
        assertEquals("请选择市", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        screen.findViewById(R.id.ll_select_city).performClick();
        // On a phone the extras cross to the picker as a copy.
        Parcel parcel = Parcel.obtain();
        shadowOf(app).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final ChoseSingleAreaActivity picker = Robolectric.buildActivity(ChoseSingleAreaActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        turn(picker, 1); // 北京市, after 请选择城市
        picker.findViewById(R.id.image_right).performClick();
        waitFor(() -> texts(picker).contains("请选择区县"));
        turn(picker, 3); // 朝阳区, after 请选择区县, 东城区 and 西城区
        picker.findViewById(R.id.tv_finish).performClick();

        waitFor(() -> texts(screen).contains("朝阳区") && !texts(screen).contains("东城美发中心"));
        assertTrue(texts(screen).contains("朝阳形象馆"));
    }

    /** Drags the picker's wheel to the item at index and lets go. */
    private static void turn(ChoseSingleAreaActivity picker, int index) throws Exception {
        WheelScrollView wheel = picker.findViewById(R.id.wheelscrollview);
        texts(picker);
        wheel.scrollTo(0, index * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void threeWheelPickerReturnsTheChosenPlace() {
        PrivateChoseActivity picker = Robolectric.buildActivity(PrivateChoseActivity.class).setup().get();
        ((WheelView) picker.findViewById(R.id.id_district)).setCurrentItem(3); // 海淀区
        ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(2); // 广东省: 广州市 has 3 districts
        ((WheelView) picker.findViewById(R.id.id_city)).setCurrentItem(1);
        ((WheelView) picker.findViewById(R.id.id_district)).setCurrentItem(2);
        picker.findViewById(R.id.btn_complete).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Bundle area = shadowOf(picker).getResultIntent().getBundleExtra(PrivateChoseActivity.AREA_EXTRAS);
        assertEquals("广东省 深圳市 南山区 440300 440305", area.getString("province") + " " + area.getString("city")
                + " " + area.getString("district") + " " + area.getString("city_code") + " " + area.getString("district_code"));
    }

    @Test
    public void singleWheelPickerReturnsOneLevel() {
        Bundle extras = new Bundle();
        extras.putBoolean("select_city", true);
        extras.putString("province", "广东省");
        ChoseSingleActivity picker = Robolectric.buildActivity(ChoseSingleActivity.class, new Intent().putExtras(extras)).setup().get();
        ((WheelView) picker.findViewById(R.id.id_city)).setCurrentItem(2); // after 请选择城市 and 广州市
        picker.findViewById(R.id.btn_complete).performClick();

        Bundle area = shadowOf(picker).getResultIntent().getBundleExtra(ChoseSingleActivity.AREA_EXTRAS);
        assertEquals("深圳市 440300", area.getString(ChoseSingleActivity.SHOW_CITY) + " " + area.getString(ChoseSingleActivity.CITY_CODE));
    }
}
