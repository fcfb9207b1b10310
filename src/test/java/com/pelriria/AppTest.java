package com.pelriria;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pelriria.app.ActivityManager;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.User;
import com.pelriria.start.AppStart;
import com.pelriria.stubserver.StubServer;
import com.pelriria.stubserver.Users;
import com.pelriria.wxapi.WXPayEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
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
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", condition.call());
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
}
