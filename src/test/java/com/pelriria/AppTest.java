package com.pelriria;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvoria.XListView;
import com.bumptech.glide.request.Request;
import com.pelriria.activity.ZingCodeActivity;
import com.pelriria.app.ActivityManager;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.User;
import com.pelriria.start.AppStart;
import com.pelriria.stubserver.StubServer;
import com.pelriria.stubserver.Users;
import com.pelriria.wxapi.WXPayEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import org.junit.After;
import org.junit.Before;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that talk to the stub back end: it runs on the port of the app's URL setting.
 * The host plays the app's sounds, as the start has it do.
 */
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // a new process: the app's list of open screens starts empty, and its WeChat API is made anew
        Field screens = ActivityManager.class.getDeclaredField("instance");
        screens.setAccessible(true);
        screens.set(null, null);
        Field wechat = DYWApplication.class.getDeclaredField("api");
        wechat.setAccessible(true);
        wechat.set(null, null);
        AppStart.hostSounds(RuntimeEnvironment.getApplication());
        server = new StubServer();
        server.start();
    }

    @After
    public void stopServer() {
        // the process ends: a request still running answers no screen of the next test
        DYWApplication.getInstance().getNoHttpRequest().stop();
        DYWApplication.getInstance().getNoHttpDownLoad().stop();
        // and its windows close, so a picture that comes back later lays out no screen of it
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View root : new ArrayList<View>(ReflectionHelpers.getField(windows, "mViews"))) {
            windows.removeView(root, true);
        }
        server.stop();
    }

    /**
     * Signs the app in as the account with this mobile, as LoginActivity stores a login's answer
     * (its own job is tested through the screen); the IM login is left to tests that need it.
     */
    protected Map<String, String> logIn(String mobile) {
        Map<String, String> u = Users.logIn(server.store(), Users.byAccount(server.store(), mobile));
        User.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), u.get("id"), u.get("role"),
                u.get("mobile"), u.get("sign"), u.get("sign"), "token", "", u.get("IM_sign"),
                u.get("IM_identifier"), u.get("number"));
        return u;
    }

    /** Runs the main looper (its clock too) until the condition holds, while requests come back. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", condition.call());
    }

    /** Taps the reload button that the screen shows where a list failed to load. */
    protected static void tapReload(Activity screen) {
        ArrayList<View> reloads = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(reloads,
                RuntimeEnvironment.getApplication().getString(R.string.logo_reload), View.FIND_VIEWS_WITH_TEXT);
        for (View shown : reloads) {
            if (shown.isShown()) {
                ((View) shown.getParent()).performClick();
            }
        }
    }

    /**
     * Loads the list's first two pages of size rows, then a pull to refresh fails while the server
     * is out of reach; the next load-more brings the rest, so all rows show once.
     */
    protected void keepsItsPagesWhenARefreshFails(XListView list, int size, int all) throws Exception {
        XListView.IXListViewListener pages = ReflectionHelpers.getField(list, "mListener");
        Callable<Integer> shown = () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
        waitFor(() -> shown.call() == size);
        pages.onLoadMore();
        waitFor(() -> shown.call() == 2 * size);
        server.stop();
        list.autoRefresh();
        waitFor(() -> !(boolean) ReflectionHelpers.getField(list, "mPullRefreshing"));
        server.start();
        pages.onLoadMore();
        waitFor(() -> shown.call() != 2 * size);
        assertEquals(all, (int) shown.call());
    }

    /**
     * WeChat's answer to the app's pay request reaches the app's pay result screen, started as
     * WeChat starts it (the system's part); the screen hands it to the pay listener and closes.
     */
    protected static void weChatAnswersPay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
    }

    private static int pictures;

    /**
     * Picks picture in the phone's gallery on the scan screen, as the signed-in user. Only what is
     * due runs meanwhile (the clock stays, so other screens' polling waits) until the scan is
     * answered: a toast, a screen opened, or the scan screen's word that the picture holds no code.
     */
    protected static void scan(ZingCodeActivity zing, byte[] picture) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        zing.findViewById(R.id.btn_zing_pick).performClick();
        Intent gallery = shadowOf(zing).getNextStartedActivityForResult().intent;
        shadowOf(app).getNextStartedActivity();
        Uri uri = Uri.parse("content://media/external/images/media/" + ++pictures);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(picture));
        int toasts = ShadowToast.shownToastCount();
        shadowOf(zing).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        TextView result = zing.findViewById(R.id.tv_zing_result);
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() == toasts && shadowOf(app).peekNextStartedActivity() == null
                && !result.getText().toString().equals(app.getString(R.string.zing_code_not_found)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A picture of the QR code of text, as the server draws it. */
    protected static byte[] picture(String text) throws Exception {
        return download("http://127.0.0.1:" + StubServer.PORT + StubServer.API + "qrcode?text=" + URLEncoder.encode(text, "UTF-8"));
    }

    /** A picture of the first image the view shows (a QR code that the app drew). */
    protected static byte[] picture(View shown) {
        for (int i = 0; shown instanceof ViewGroup && i < ((ViewGroup) shown).getChildCount(); i++) {
            byte[] found = picture(((ViewGroup) shown).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        if (!(shown instanceof ImageView) || !(((ImageView) shown).getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ((BitmapDrawable) ((ImageView) shown).getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** The picture that image loaded from the server, once loaded. */
    protected static byte[] loaded(ImageView image) throws Exception {
        waitFor(() -> image.getTag() instanceof Request && ((Request) image.getTag()).isComplete());
        return download((String) ReflectionHelpers.getField(image.getTag(), "model"));
    }

    private static byte[] download(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            return in.readAllBytes();
        }
    }
}
