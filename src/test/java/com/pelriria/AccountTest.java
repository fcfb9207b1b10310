/*
 * Drives the account features end to end under Robolectric: each test opens screens with open or
 * next, fills fields and taps buttons by view id, then checks toasts, result codes, the User
 * singleton, preferences and rows in the server's store. Every controller built is kept in screens
 * so a test can pause them all. started holds the intent next consumed; tests pass it to
 * receiveResult to hand a child screen's result back by hand. next clears the queue of started
 * activities after reading it, so each call sees only what the app starts afterwards. server,
 * waitFor and logIn come from AppTest.
 */
package com.pelriria;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelriria.activity.BindPhoneNumberActivity;
import com.pelriria.activity.BindWeChatActivity;
import com.pelriria.activity.EnsurePhoneActivity;
import com.pelriria.activity.JoinIPeopledentityActivity;
import com.pelriria.activity.LoginActivity;
import com.pelriria.activity.LogoActivity;
import com.pelriria.activity.MainActivity;
import com.pelriria.activity.MessageListActivity;
import com.pelriria.activity.NotifySettingActivity;
import com.pelriria.activity.PermissionSelectActivity;
import com.pelriria.activity.RegisterActivity;
import com.pelriria.activity.SetNewPwdActivity;
import com.pelriria.activity.SettingsActivity;
import com.pelriria.activity.ShowFeedDetailActivity;
import com.pelriria.activity.ThemeDraftStateActivity;
import com.pelriria.activity.UpdateActivity;
import com.pelriria.activity.WebActivity;
import com.pelriria.base.DYWJavaScriptObject;
import com.pelriria.base.User;
import com.pelriria.bean.ManageShow;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.RequestConfig;
import com.pelriria.showActivity.TMLoginActivity;
import com.pelriria.start.AppStart;
import com.pelriria.stubserver.Json;
import com.pelriria.utils.UtilSharedPreference;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, each from the launcher through the app's own screens, with the stub back end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest extends AppTest {
    /**
     * The Robolectric application; the start queue, preferences, string resources and system
     * services all come from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller that open builds, so notifySwitchesAreKeptAndObeyed can pause all screens
     * at once.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** The intent next() built its activity from. */
    private Intent started;

    // ---- helpers ----

    /** The launcher's screen, then the main screen it opens. */
    private MainActivity mainScreen() throws Exception {
        // Uses the package's own launch intent, so the app starts the way a tap on its icon would.
        open(LogoActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The logo screen must start MainActivity; next fails if it opens some other screen.
        return next(MainActivity.class);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity from create through to visible before it is returned, so its
        // views can be tapped at once.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Builds the activity the app started last, which must be of this class. */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        // peek only looks, so the intent is still queued for the line below.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Takes one queued intent, then drops any others, so a later next sees only starts made
        // after this call.
        started = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        // Fails when the app opened another screen, with both class names in the message.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The activity is built from the very intent the app sent, so its extras arrive as they
        // would in the app.
        return open(type, started);
    }

    /** The main screen's "我的" tab opens the login screen while nobody is logged in. */
    private LoginActivity loginScreen(MainActivity main) throws Exception {
        // While nobody is logged in, this tab starts LoginActivity instead of showing the profile.
        tap(main, R.id.linear_bottom_user);
        return next(LoginActivity.class);
    }

    private void logInThere(LoginActivity login, String account, String password) throws Exception {
        // Text is set straight on the EditText; no key events are sent.
        type(login, R.id.edit_input_number, account);
        type(login, R.id.edit_input_pwd, password);
        tap(login, R.id.login_btn);
        // isFinishing is taken as the sign that the login went through, since a refused login
        // leaves the screen open.
        waitFor(login::isFinishing);
    }

    /** Logged in as mobile: the main screen's "我的" tab, then its settings. */
    private SettingsActivity settings(MainActivity main, String nickname) throws Exception {
        tap(main, R.id.linear_bottom_user);
        // The profile tab fills in from the server; the nickname appearing shows it has arrived,
        // and only then is the settings row tapped.
        waitFor(() -> texts(main).contains(nickname));
        tap(main, R.id.rl_setting);
        return next(SettingsActivity.class);
    }

    /** The phone's WeChat account, held in the sign-in stand-in's settings. */
    private void phoneWeChat(String unionid, String openid) {
        // The stub_wechat preferences choose the WeChat identity the sign-in will report; commit
        // writes them before any screen reads them.
        app.getSharedPreferences("stub_wechat", Context.MODE_PRIVATE).edit()
                .putString("unionid", unionid).putString("openid", openid).commit();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        // performClick runs the click listener on this thread, so anything it does at once, such
        // as a local toast, is there on return.
        a.findViewById(id).performClick();
    }

    private static Set<String> texts(Activity a) {
        // Collects texts over the whole window, so checks don't depend on which view holds a
        // string.
        return AppStart.visibleTexts(a.getWindow().getDecorView());
    }

    private static void settle() {
        // Runs the main looper's due tasks, for callbacks posted there that a test reads right
        // after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // valueOf turns a missing toast into the text "null", so comparisons never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private void toastIs(String text) throws Exception {
        // Waits for the toast rather than reading it once, for messages that appear only after a
        // server reply.
        waitFor(() -> text.equals(toast()));
    }

    private String text(int id) {
        // Compares with the app's own string resources instead of copied wording.
        return app.getString(id);
    }

    /** The code the stub server issued to mobile (it also writes it to its log). */
    private String code(String mobile, String purpose) {
        // Several sms rows may exist per mobile; the first one with the wanted purpose wins.
        for (Map<String, String> row : server.store().find("sms", "mobile", mobile)) {
            if (purpose.equals(row.get("purpose"))) {
                return row.get("code");
            }
        }
        // Null when none was issued or the server has removed it, as after a registration.
        return null;
    }

    private Map<String, String> account(String field, String value) {
        List<Map<String, String>> rows = server.store().find("user", field, value);
        // Null rather than an exception, so tests can assert that no account exists yet.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Sends a text to oneself through the IM replacement; the message names who is logged in there. */
    private static TIMMessage sendToSelf() {
        // The sender of this message shows which identity the IM layer is logged in as; it is
        // empty after logout.
        TIMMessage message = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("你好");
        message.addElement(text);
        // The user's own IM identifier names the conversation partner, so the message goes to
        // oneself.
        String self = User.getInstance().getImIdentifier();
        // Both callbacks are empty: tests read the sender from the returned message and look at
        // notifications, not at the send result.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, self).sendMessage(message,
                new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(TIMMessage sent) {
                    }
                });
        // Returned at once, without waiting for the send to finish.
        return message;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text, for an option that
     * has no id to look up.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- jobs ----

    /** Log in: empty fields and a wrong password get the code's messages; then the user is saved and shown. */
    @Test
    public void logInSavesTheUserAndTheMainScreenShowsIt() throws Exception {
        MainActivity main = mainScreen();
        LoginActivity login = loginScreen(main);
        // With both fields empty the account check comes first, so its message is the one shown.
        tap(login, R.id.login_btn);
        assertEquals(text(R.string.account_can_not_be_empty), toast());
        type(login, R.id.edit_input_number, "13800000001");
        tap(login, R.id.login_btn);
        assertEquals(text(R.string.password_can_not_be_empty), toast());
        // Seven characters pass the local checks; the server refuses the password, so the screen
        // stays open and no uid is set.
        type(login, R.id.edit_input_pwd, "1234567");
        tap(login, R.id.login_btn);
        toastIs("密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", User.getInstance().getUid());

        // Account 1's right password.
        logInThere(login, "13800000001", "123456");
        assertEquals(text(R.string.login_success), toast());
        // The caller gets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1", User.getInstance().getUid());
        // The saved sign equals the server row's sign field, so the login stored what the server
        // returned.
        assertEquals(account("mobile", "13800000001").get("sign"), User.getInstance().getSign());
        // The IM layer is now logged in as account 1's identifier.
        assertEquals("dyw_10000001", sendToSelf().getSender());
        tap(main, R.id.linear_bottom_user);
        // The tab now shows the account's nickname and a figure from its data instead of opening
        // login.
        waitFor(() -> texts(main).contains("林小雨") && texts(main).contains("128.50"));
    }

    /** The account is a mobile (11) or a spokesman number (6 to 11), the password 6 to 16; unknown ones get their own message. */
    @Test
    public void logInChecksTheAccountKind() throws Exception {
        LoginActivity login = loginScreen(mainScreen());
        // Five characters fit neither account kind, so the length message comes before any
        // request.
        type(login, R.id.edit_input_number, "12345");
        type(login, R.id.edit_input_pwd, "123456");
        tap(login, R.id.login_btn);
        assertEquals(text(R.string.input_length_error), toast());
        // An eight-digit spokesman number passes, so the five-character password is the first
        // thing refused.
        type(login, R.id.edit_input_number, "10000002");
        type(login, R.id.edit_input_pwd, "12345");
        tap(login, R.id.login_btn);
        assertEquals(text(R.string.only_input_6_interval_16_chars), toast());
        // A well-formed mobile the server doesn't know gets the phone register prompt.
        type(login, R.id.edit_input_number, "13811112222");
        type(login, R.id.edit_input_pwd, "123456");
        tap(login, R.id.login_btn);
        toastIs(text(R.string.this_phone_number_input_error_please_register));
        // A well-formed spokesman number the server doesn't know gets its own prompt.
        type(login, R.id.edit_input_number, "10009999");
        tap(login, R.id.login_btn);
        toastIs(text(R.string.this_spokes_number_input_error_please_register));
        // Logging in by spokesman number reaches user 2, whose mobile is then known.
        logInThere(login, "10000002", "654321");
        assertEquals("2", User.getInstance().getUid());
        assertEquals("13800000002", User.getInstance().getMobile());
    }

    /**
     * Register: a code for a new mobile, checked by the server, then WeChat authorization with the
     * phone's WeChat; the server stores the account bound to it and the login screen logs it in.
     */
    @Test
    public void registerChecksTheCodeAndStoresTheUserWithWeChat() throws Exception {
        // Chosen before any screen runs, for the authorization step later.
        phoneWeChat("union-9", "open-9");
        LoginActivity login = loginScreen(mainScreen());
        tap(login, R.id.register_btn);
        RegisterActivity register = next(RegisterActivity.class);
        // Kept because results are delivered by hand here: receiveResult needs the intent that
        // started the child screen.
        Intent registerIntent = started;
        tap(register, R.id.get_verification_code_btn);
        // An empty mobile is refused before any request.
        assertEquals(text(R.string.account_can_not_be_empty), toast());
        type(register, R.id.edit_input_number, "13800000001");
        tap(register, R.id.get_verification_code_btn);
        // The server refuses a code for a mobile that already has an account.
        toastIs("该手机号已注册过，请重新输入手机号");
        type(register, R.id.edit_input_number, "13900000009");
        tap(register, R.id.get_verification_code_btn);
        toastIs("验证码已发送");
        // After sending, the button counts down: its text ends with the resend suffix and it is
        // disabled.
        TextView again = register.findViewById(R.id.get_verification_code_btn);
        assertTrue(again.getText().toString().endsWith(text(R.string.after_second_to_resend)));
        assertFalse(again.isEnabled());
        String code = code("13900000009", "register");

        // The wrong code is whichever of 000000 and 111111 differs from the real one, so it never
        // matches by chance.
        type(register, R.id.edit_input_verification_code, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.edit_input_pwd, "pass1234");
        tap(register, R.id.register_btn);
        toastIs("验证码错误");
        type(register, R.id.edit_input_verification_code, code);
        // The agreement box starts checked: this tap unchecks it and registering is refused; the
        // next tap checks it again.
        tap(register, R.id.checkbox);
        tap(register, R.id.register_btn);
        assertEquals(text(R.string.please_consent_registration_agreement), toast());
        tap(register, R.id.checkbox);
        tap(register, R.id.register_btn);
        BindWeChatActivity bind = next(BindWeChatActivity.class);
        Intent wechatIntent = started;
        // Registration goes on to WeChat binding before anything is stored, so no account row
        // exists yet.
        assertNull(account("mobile", "13900000009"));
        tap(bind, R.id.authorization_btn);
        waitFor(bind::isFinishing);
        // Authorization finishes the bind screen with RESULT_CODE.
        assertEquals(BindWeChatActivity.RESULT_CODE, shadowOf(bind).getResultCode());
        // The bind result goes to register by hand, with the intent that started the bind screen.
        shadowOf(register).receiveResult(wechatIntent, BindWeChatActivity.RESULT_CODE, shadowOf(bind).getResultIntent());
        waitFor(register::isFinishing);
        // Only now is the account stored, with the typed password and the WeChat ids set by
        // phoneWeChat.
        Map<String, String> stored = account("mobile", "13900000009");
        assertEquals("pass1234", stored.get("password"));
        assertEquals("union-9", stored.get("unionid"));
        assertEquals("open-9", stored.get("openid"));
        // The used register code is gone from the store.
        assertNull(code("13900000009", "register"));

        // Register's OK result makes the login screen log the new account in.
        shadowOf(login).receiveResult(registerIntent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        waitFor(login::isFinishing);
        assertEquals(stored.get("id"), User.getInstance().getUid());
        // The IM identity is the one stored with the new row.
        assertEquals(stored.get("IM_identifier"), sendToSelf().getSender());
    }

    /** Forgotten password: a code to the account's mobile, a new password twice; the old one stops working. */
    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        LoginActivity login = loginScreen(mainScreen());
        tap(login, R.id.forget_pwd);
        EnsurePhoneActivity ensure = next(EnsurePhoneActivity.class);
        type(ensure, R.id.edit_input_number, "13900000009");
        tap(ensure, R.id.get_verification_code_btn);
        // The server refuses a code for a mobile with no account.
        toastIs("该手机号未注册");
        type(ensure, R.id.edit_input_number, "13800000002");
        tap(ensure, R.id.submit_btn);
        // Submitting before a code is typed is refused locally.
        assertEquals(text(R.string.verification_code_can_not_be_empty), toast());
        tap(ensure, R.id.get_verification_code_btn);
        toastIs("验证码已发送");
        // The code with purpose password, not register.
        type(ensure, R.id.edit_input_verification_code, code("13800000002", "password"));
        tap(ensure, R.id.submit_btn);
        SetNewPwdActivity set = next(SetNewPwdActivity.class);
        type(set, R.id.edit_input_pwd, "newpass1");
        type(set, R.id.edit_input_pwd_ensure, "newpass2");
        tap(set, R.id.ensure_revise_btn);
        // Two different passwords are refused before any request.
        assertEquals(text(R.string.ensure_pwd_must_be_same), toast());
        type(set, R.id.edit_input_pwd_ensure, "newpass1");
        tap(set, R.id.ensure_revise_btn);
        waitFor(set::isFinishing);
        assertEquals("密码修改成功", toast());
        // Success finishes both the new-password screen and the code screen behind it.
        assertTrue(ensure.isFinishing());

        type(login, R.id.edit_input_number, "13800000002");
        type(login, R.id.edit_input_pwd, "654321");
        tap(login, R.id.login_btn);
        // The old password is now refused by the server.
        toastIs("密码错误");
        logInThere(login, "13800000002", "newpass1");
        assertEquals("2", User.getInstance().getUid());
    }

    /** WeChat sign-in with the phone's WeChat, which 周子航 has bound: the login screen logs him in. */
    @Test
    public void weChatSignInLogsInTheBoundAccount() throws Exception {
        // This WeChat is bound to user 2 in the store, so sign-in needs no further screen.
        phoneWeChat("wx-union-2", "wx-open-2");
        MainActivity main = mainScreen();
        LoginActivity login = loginScreen(main);
        tap(login, R.id.wechat_login);
        waitFor(login::isFinishing);
        assertEquals(text(R.string.login_success), toast());
        assertEquals("2", User.getInstance().getUid());
        // The IM layer follows the same account.
        assertEquals("dyw_10000002", sendToSelf().getSender());
        tap(main, R.id.linear_bottom_user);
        waitFor(() -> texts(main).contains("周子航"));
    }

    /**
     * WeChat sign-in with an account that lacks a mobile (6010606) opens the bind screen: a wrong
     * code is refused, the right one binds the mobile and the login goes on as that account. A
     * WeChat the server doesn't know (6010603) gets an account there, with mobile and password.
     */
    @Test
    public void weChatSignInBindsAPhoneNumber() throws Exception {
        // The WeChat of user 12, whose row has no mobile.
        phoneWeChat("wx-union-12", "wx-open-12");
        LoginActivity login = loginScreen(mainScreen());
        tap(login, R.id.wechat_login);
        BindPhoneNumberActivity bind = next(BindPhoneNumberActivity.class);
        Intent bindIntent = started;
        // For an account that exists the bind screen shows no password field, so its hint text is
        // absent.
        assertFalse(texts(bind).contains(text(R.string.register_input_pwd_hint)));
        type(bind, R.id.edit_input_number, "13900000007");
        tap(bind, R.id.get_verification_code_btn);
        toastIs("验证码已发送");
        String code = code("13900000007", "register");
        // Same wrong-code choice as in the register test.
        type(bind, R.id.edit_input_verification_code, code.equals("000000") ? "111111" : "000000");
        tap(bind, R.id.bind_phonenumber_btn);
        toastIs("验证码错误");
        type(bind, R.id.edit_input_verification_code, code);
        tap(bind, R.id.bind_phonenumber_btn);
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", toast());
        // The mobile is written onto user 12's row.
        assertEquals("13900000007", server.store().row("user", "12").get("mobile"));
        // The bind screen's own result code and intent go to login by hand.
        shadowOf(login).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        waitFor(login::isFinishing);
        assertEquals("12", User.getInstance().getUid());

        // A WeChat the server doesn't know; a fresh login screen is built, since the first has
        // finished.
        phoneWeChat("union-8", "open-8");
        LoginActivity again = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        tap(again, R.id.wechat_login);
        bind = next(BindPhoneNumberActivity.class);
        type(bind, R.id.edit_input_number, "13900000008");
        tap(bind, R.id.get_verification_code_btn);
        toastIs("验证码已发送");
        type(bind, R.id.edit_input_verification_code, code("13900000008", "register"));
        tap(bind, R.id.bind_phonenumber_btn);
        // For an unknown WeChat a password is needed too, so the right code alone is refused.
        assertEquals(text(R.string.password_can_not_be_empty), toast());
        type(bind, R.id.edit_input_pwd, "wx123456");
        tap(bind, R.id.bind_phonenumber_btn);
        waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The new row carries this WeChat's union id.
        assertEquals("union-8", account("mobile", "13900000008").get("unionid"));
    }

    /**
     * The IM login screen: the sign-in service refuses an empty password, and the screen says so;
     * an identifier and its password sign in, log into IM with the service's signature and open
     * the main screen.
     */
    @Test
    public void imLoginScreenOpensTheMainScreen() throws Exception {
        // Built directly, not through the launcher.
        TMLoginActivity tm = open(TMLoginActivity.class, new Intent(app, TMLoginActivity.class));
        type(tm, R.id.userName, "dyw_10000003");
        // Only the user name is typed.
        tap(tm, R.id.btnLogin);
        // The refusal toast comes from a posted callback, so the looper runs before the toast is
        // read.
        settle();
        assertEquals("登录失败:-1:identifier and password are required", toast());
        assertFalse(tm.isFinishing());
        // Nothing was started after the failure.
        assertNull(shadowOf(app).peekNextStartedActivity());
        type(tm, R.id.passWord, "abc12345");
        tap(tm, R.id.btnLogin);
        // Success starts MainActivity and finishes the IM login screen.
        next(MainActivity.class);
        assertTrue(tm.isFinishing());
        // The identifier is saved under the key Identify.
        assertEquals("dyw_10000003", UtilSharedPreference.getStringValue(app, "Identify"));
        assertEquals("dyw_10000003", sendToSelf().getSender());
    }

    /** Log out from the settings: the user and the IM login are gone, and the login screen opens. */
    @Test
    public void logOutEndsBothLogins() throws Exception {
        logIn("13800000001");
        MainActivity main = mainScreen();
        SettingsActivity settings = settings(main, "林小雨");
        assertEquals("dyw_10000001", sendToSelf().getSender());
        // tap returns only after the click listener has run, so the checks below see its effect.
        tap(settings, R.id.settings_exit);
        assertTrue(settings.isFinishing());
        assertEquals("", User.getInstance().getUid());
        // The User is cleared at once: empty uid and ISLOGIN false right after the tap.
        assertFalse(User.getInstance().ISLOGIN);
        // Drains every queued start, since logout may start more than one screen; LoginActivity
        // must be among them.
        List<String> opened = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(i.getComponent().getClassName());
        }
        assertTrue(opened.toString(), opened.contains(LoginActivity.class.getName()));
        // The IM logout ends later, so the sender is awaited until it is empty.
        waitFor(() -> "".equals(sendToSelf().getSender()));
    }

    /** The notification switches are kept in preferences; with the chat switch off no chat message is notified. */
    @Test
    public void notifySwitchesAreKeptAndObeyed() throws Exception {
        logIn("13800000001");
        SettingsActivity settings = settings(mainScreen(), "林小雨");
        tap(settings, R.id.rela_notify);
        NotifySettingActivity notify = next(NotifySettingActivity.class);
        tap(notify, R.id.rela2);
        // The default passed is the opposite of the expected value, so the check proves a value
        // was written.
        assertFalse(UtilSharedPreference.getBooleanValue(app, "show_message_notify", true));
        // Every screen is paused so the app is not in front, the case where a message may be
        // notified.
        for (ActivityController<?> c : screens) {
            c.pause();
        }
        sendToSelf();
        // Runs the looper so any notification the message would cause is already posted before the
        // check.
        settle();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        tap(notify, R.id.rela2);
        // Toggled back on; again the default is the opposite of what is expected.
        assertTrue(UtilSharedPreference.getBooleanValue(app, "show_message_notify", false));
        sendToSelf();
        waitFor(() -> !shadowOf(notifications()).getAllNotifications().isEmpty());

        // rela1 turns off message_notify as a whole and hides the block of finer switches.
        tap(notify, R.id.rela1);
        assertFalse(UtilSharedPreference.getBooleanValue(app, "message_notify", true));
        assertEquals(View.GONE, notify.findViewById(R.id.linearNotify).getVisibility());
    }

    /**
     * Check for update: up to date first; once the server has a newer version, its package downloads
     * through the notification and reaches the install step, whose package check refuses this
     * unsigned file (it is deleted and the notification says so).
     */
    @Test
    public void updateDownloadsTheNewVersionToTheInstallStep() throws Exception {
        logIn("13800000001");
        SettingsActivity settings = settings(mainScreen(), "林小雨");
        tap(settings, R.id.rela_update);
        // At first the server's latest version is no newer than the app.
        toastIs("当前已是最新");

        // A newer latest version with a notice makes the next check open UpdateActivity.
        server.store().update("version", "latest", Json.strings("name", "1.2.0", "url", "apk/1.2.0dyw.apk",
                "notice", "新增消息通知设置"));
        tap(settings, R.id.rela_update);
        UpdateActivity update = next(UpdateActivity.class);
        assertTrue(texts(update).contains("新增消息通知设置"));
        // A package left by an earlier download: the new download replaces it.
        File apk = new File(RequestConfig.DEFAULT_SAVE_FILE_PATH, "1.1.2dyw.apk");
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        // Confirming finishes the update screen and starts the download.
        tap(update, R.id.umeng_update_id_ok);
        assertTrue(update.isFinishing());
        Notification started = shadowOf(notifications()).getNotification(UpdateActivity.notification_id);
        assertEquals("开始下载", started.tickerText);
        // The notification's remote view is inflated to read its progress text, which starts at
        // 0%.
        View progress = started.contentView.apply(app, new FrameLayout(app));
        assertEquals("0%", ((TextView) progress.findViewById(R.id.down_tv_process)).getText().toString());
        // The install step's package check refuses the file and the notification's ticker turns to
        // the error text.
        waitFor(() -> "下载错误".equals(String.valueOf(
                shadowOf(notifications()).getNotification(UpdateActivity.notification_id).tickerText)));
        // Neither the old package nor a .part file remains.
        assertFalse(apk.exists());
        assertFalse(new File(apk.getPath() + ".part").exists());
    }

    /**
     * Web pages open the H5 address H5URLConstant holds, under its title; a page's login link opens
     * the login screen, and its auto-login bridge gets the token once the user has logged in.
     */
    @Test
    public void webPagesOpenTheirAddressesAndTheBridgeLogsIn() throws Exception {
        MainActivity main = mainScreen();
        // Logged in as account 3 first.
        logInThere(loginScreen(main), "13800000003", "abc12345");
        tap(main, R.id.add);
        next(ThemeDraftStateActivity.class);
        // The add button passes the statement page as ThemeDraftStateActivity's URL extra.
        assertEquals(H5URLConstant.H5_THEMESHOW_STATEMENT, started.getStringExtra(ThemeDraftStateActivity.URL));
        assertTrue(H5URLConstant.H5_THEMESHOW_STATEMENT.endsWith("/h5/themeshow_statement.html"));

        SettingsActivity settings = settings(main, "陈思思");
        tap(settings, R.id.settings_about);
        WebActivity web = next(WebActivity.class);
        WebView page = web.findViewById(R.id.webview);
        // The about row opens WebActivity, which loads the user agreement.
        assertEquals(H5URLConstant.H5_USER_AGREEMENT, shadowOf(page).getLastLoadedUrl());
        assertTrue(H5URLConstant.H5_USER_AGREEMENT.endsWith("/h5/user_agreement.html"));
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "agreement");
        // After a page title arrives, the screen shows H5_USER_AGREEMENT_TITLE.
        waitFor(() -> texts(web).contains(H5URLConstant.H5_USER_AGREEMENT_TITLE));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "dyw://login"));
        next(LoginActivity.class);

        // The bridge registered as webviewHandlers is called as a page would, naming onAppLogin as
        // the callback.
        DYWJavaScriptObject bridge = (DYWJavaScriptObject) shadowOf(page).getJavascriptInterface("webviewHandlers");
        bridge.DYW_autoLogin("{\"callback\":\"onAppLogin\"}");
        // The bridge opens a login screen; logging in there as account 1 lets it answer the page.
        logInThere(next(LoginActivity.class), "13800000001", "123456");
        waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        String call = shadowOf(page).getLastLoadedUrl();
        // The answer is a javascript: URL calling the named callback with the token as its first
        // argument.
        assertTrue(call, call.startsWith("javascript:onAppLogin('" + User.getInstance().getToken() + "','"));
        // The token is the server row's sign.
        assertEquals(account("mobile", "13800000001").get("sign"), User.getInstance().getToken());
    }

    /** The message list shows the comments and likes on one's moments, opens a moment, and clears them. */
    @Test
    public void messageListShowsOpensAndClears() throws Exception {
        logIn("13800000001");
        MessageListActivity list = open(MessageListActivity.class, new Intent(app, MessageListActivity.class));
        waitFor(() -> texts(list).contains("好美的晚霞！"));
        assertTrue(texts(list).contains("陈思思"));
        assertTrue(texts(list).contains("周子航"));
        // A comment that is not on one of the user's moments is not listed.
        assertFalse(texts(list).contains("这是哪座山？"));

        ListView rows = list.findViewById(R.id.lv_message_list);
        // Adapter positions count header views, so the first real row is at the header count.
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getChildAt(first), first, rows.getAdapter().getItemId(first));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowFeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row belongs to feed 2, passed as feedId.
        assertEquals(2, detail.getIntExtra("feedId", 0));

        // tv_right brings up the clear option, found by its text and clicked.
        tap(list, R.id.tv_right);
        waitFor(() -> withText(list.getWindow().getDecorView(), text(R.string.clear_all_messages)) != null);
        withText(list.getWindow().getDecorView(), text(R.string.clear_all_messages)).performClick();
        waitFor(() -> !texts(list).contains("好美的晚霞！"));
        // A one-second pause keeps the new comment's time, written to the second, apart from the
        // moment of clearing.
        Thread.sleep(1000);
        // A new comment on feed 2 from user 3, made after clearing.
        server.store().insert("feed_comment", Json.strings("feed", "2", "uid", "3", "content", "再来一张",
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        MessageListActivity again = open(MessageListActivity.class, new Intent(app, MessageListActivity.class));
        waitFor(() -> texts(again).contains("再来一张"));
        // A fresh list shows only what came after the clear.
        assertFalse(texts(again).contains("好美的晚霞！"));
    }

    /** Choosing the roles that may join a show: the sum of the chosen roles is kept with the show. */
    @Test
    public void joinIdentityKeepsTheChosenRoles() throws Exception {
        logIn("13800000003");
        ArrayList<ManageShow.AllowedRoles> roles = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            ManageShow.AllowedRoles role = new ManageShow().new AllowedRoles();
            role.setName(server.store().row("role", String.valueOf(i)).get("name"));
            // Role i gets value 1 << (i - 1): 1, 2 and 4, one bit each.
            role.setRole(1 << (i - 1));
            roles.add(role);
        }
        Intent intent = new Intent(app, JoinIPeopledentityActivity.class);
        intent.putExtra("showId", "2");
        intent.putExtra("list", roles);
        JoinIPeopledentityActivity join = open(JoinIPeopledentityActivity.class, intent);
        ViewGroup choices = join.findViewById(R.id.sort_lin);
        // Children 1 and 2 are chosen, values 2 and 4.
        choices.getChildAt(1).findViewById(R.id.sort_show_lin).performClick();
        choices.getChildAt(2).findViewById(R.id.sort_show_lin).performClick();
        tap(join, R.id.right_text);
        waitFor(join::isFinishing);
        // 6 = 2 + 4, the sum of the chosen roles' values.
        assertEquals("6", server.store().row("show", "2").get("roles"));
        assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());
        // The chosen names come back joined by commas.
        assertEquals("管理员,志愿者", shadowOf(join).getResultIntent().getStringExtra("roles"));
    }

    /** Who may see a post: public is checked at first; the row tapped is handed back and remembered. */
    @Test
    public void permissionChoiceIsHandedBack() throws Exception {
        PermissionSelectActivity select = open(PermissionSelectActivity.class, new Intent(app, PermissionSelectActivity.class));
        // The public row is shown.
        assertTrue(texts(select).contains("公开"));
        ListView rows = select.findViewById(R.id.lv_permission);
        // The second row, position 1, is chosen.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        tap(select, R.id.tv_right);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The right button hands the position back as permission_selected.
        assertEquals(1, shadowOf(select).getResultIntent().getIntExtra("permission_selected", -1));
        // The same position is saved under permissionPosition.
        assertEquals(1, UtilSharedPreference.getIntValue(app, "permissionPosition"));
    }
}
