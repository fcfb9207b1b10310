/*
 * Robolectric tests that drive the chat, friends, groups and notices screens through their views
 * against the local server and the IM SDK, then compare what is shown with the rows server.store()
 * holds. Screens the app opens are built by next, which takes the app's next started intent,
 * checks its class, sets the activity up and records its controller in opened, the map that back
 * and close later drive. Text helpers walk the decor view tree and match only shown views. Other
 * users act over HTTP through as, or in the IM by switching its session to them and back.
 */
package com.pelriria;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelriria.activity.LoginActivity;
import com.pelriria.activity.LogoActivity;
import com.pelriria.activity.EventDetailsActivity;
import com.pelriria.activity.MainActivity;
import com.pelriria.activity.WebActivity;
import com.pelriria.activity.ZingCodeActivity;
import com.pelriria.notify.MyXGNotification;
import com.pelriria.activity.MyRedPacketActivity;
import com.pelriria.app.MyTCManager;
import com.pelriria.app.TMMessageManager;
import com.pelriria.base.IMData;
import com.pelriria.base.User;
import com.pelriria.bean.ShowConversation;
import com.pelriria.bean.UserInfo;
import com.pelriria.customview.sortlistview.SideBar;
import com.pelriria.database.ChatMessageDao;
import com.pelriria.showActivity.ShowBalanceActivity;
import com.pelriria.showActivity.ShowChatActivity;
import com.pelriria.showActivity.ShowDisplayOrgPicActivity;
import com.pelriria.showActivity.ShowFaceScoreActivity;
import com.pelriria.showActivity.ShowMembershipPrivilegesActivity;
import com.pelriria.showActivity.ShowServiceCenterActivity;
import com.pelriria.showActivity.ShowSettingReceiveNewMessageActivity;
import com.pelriria.showActivity.Show_SelectedShowGroupInfoActivity;
import com.pelriria.showActivity.ShowClearAllActivity;
import com.pelriria.showActivity.ShowChoseFriendsActivity;
import com.pelriria.showActivity.ShowJoinTheSecurityKeyUseActivity;
import com.pelriria.showActivity.ShowModifyNameActivty;
import com.pelriria.showActivity.ShowPendingActivity;
import com.pelriria.showActivity.ShowSearchFollowOrFansActivity;
import com.pelriria.showActivity.Show_AllGroupMemberActivity;
import com.pelriria.showActivity.Show_ContactsActivity;
import com.pelriria.showActivity.Show_FindFriendActivity;
import com.pelriria.showActivity.Show_FollowAndFansActivity;
import com.pelriria.showActivity.Show_SearchActivity;
import com.pelriria.showActivity.Show_SystemMessageActivity;
import com.pelriria.showActivity.TaParticipationActivity;
import com.pelriria.utils.UtilSharedPreference;
import com.pelriria.showActivity.Show_GroupActivity;
import com.pelriria.showActivity.Show_GroupInfoActivity;
import com.pelriria.showActivity.ShowDetailsInfo;
import com.pelriria.showActivity.ShowGroupListActivity;
import com.pelriria.showActivity.ShowDetailsInfoSetting;
import com.pelriria.showActivity.ShowPhotoPreviewActivity;
import com.pelriria.showActivity.Show_ShowFriendActivity;
import com.pelriria.start.AppStart;
import com.pelriria.stubserver.StubServer;
import com.pelriria.stubserver.Users;
import com.tencent.TIMCallBack;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fixed 360x640 dp xhdpi screen gives every view a real size, which touch and settle compute
 * positions from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest extends AppTest {

    /** Signs in with the user's information kept as LoginActivity keeps it, as logIn leaves it out. */
    private void signIn(String mobile) {
        Map<String, String> user = logIn(mobile);
        UserInfo info = new UserInfo();
        info.setNickname(user.get("nickname"));
        info.setRealname(user.get("realname"));
        // The stored avatar is a path, so it is prefixed with the local server's address and port
        // to give the URL kept with the user settings.
        info.setAvatar("http://127.0.0.1:" + StubServer.PORT + "/" + user.get("avatar"));
        User.getInstance().saveUserSettings(RuntimeEnvironment.getApplication(), info);
    }

    /** Signs in, starts the app from its launcher and opens the friends tab. */
    private MainActivity friendsTab(String mobile) throws Exception {
        signIn(mobile);
        Application app = RuntimeEnvironment.getApplication();
        // Starting from the package's launch intent runs the same first screen a real start does;
        // its controller is put in opened by hand because next did not build it.
        ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        opened.put(logo.get(), logo);
        // LogoActivity starts MainActivity by itself, so next waits for that start instead of the
        // test building MainActivity directly.
        MainActivity main = next(MainActivity.class);
        main.findViewById(R.id.linear_bottom_spokesman).performClick();
        return main;
    }

    /** Opens the friends tab as friendsTab does and picks this entry of its add menu. */
    private void addMenu(String mobile, int entry) throws Exception {
        friendsTab(mobile).findViewById(R.id.img_add).performClick();
        // The add menu is a PopupWindow, so the entry is looked up in the content view of the
        // latest popup the application shadow saw, the one img_add just opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    /**
     * Controller of each activity built through next or friendsTab, keyed by the activity so back,
     * close and the lifecycle loops in the tests can reach it. Activities built directly with
     * Robolectric.buildActivity are not in it, and close removes its entry.
     */
    private final Map<Activity, ActivityController<?>> opened = new HashMap<>();

    /** Builds the activity the app started last, which must be of this class. */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The condition only peeks, so nothing is used up while waiting; the following
        // getNextStartedActivity takes the intent off the queue, and a later next sees only the
        // starts after it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A start of any other class fails here with both class names, which catches a screen that
        // opened the wrong page.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // laid out and its views can be clicked.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.put(controller.get(), controller);
        return controller.get();
    }

    /** Comes back to the screen from the one above it. */
    private void back(Activity activity) {
        // Pause, stop, restart, resume is what an activity goes through when the screen above it
        // finishes, so its onRestart and onResume code runs again. The activity must be in opened,
        // otherwise the get returns null and the call throws.
        opened.get(activity).pause().stop().restart().resume();
    }

    /** Leaves the screen as the back key does. */
    private void close(Activity activity) {
        // remove takes the controller out of opened before destroying, so a second close of the
        // same activity, or closing one never recorded, throws a NullPointerException.
        opened.remove(activity).pause().stop().destroy();
    }

    /** The phone's gallery: it holds one picture, at photo. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set the path on the class before Robolectric creates the provider
         * instance.
         */
        static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photo});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's contacts: a name and a number each. */
    public static class PhoneBook extends Gallery {
        /**
         * Each entry's index is also its contact id, which ties the two queries together; the
         * numbers come written with dashes, with +86 and plain.
         */
        static final String[][] CONTACTS = {{"阿航", "138-0000-0002"}, {"糖糖", "+8613800000083"}, {"王阿姨", "13900000000"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The contacts uri is answered with one row per entry; any other uri is taken as a
            // phone lookup for a single contact.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                for (int i = 0; i < CONTACTS.length; i++) {
                    cursor.addRow(new Object[]{i, CONTACTS[i][0]});
                }
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The index is read from the selection by dropping every non-digit: a selection such
            // as contact_id = 1 becomes 1 and returns +8613800000083.
            cursor.addRow(new Object[]{CONTACTS[Integer.parseInt(selection.replaceAll("\\D", ""))][1]});
            return cursor;
        }
    }

    /** The intent the activity started for a result last. */
    private static Intent startedForResult(Activity activity) {
        // Takes the next recorded start-for-result off the activity's shadow; when none was
        // recorded the result is null and reading intent throws.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static Set<String> texts(Activity activity) {
        // The set AppStart.visibleTexts collects from the window's decor view; tests only check
        // membership, so order and repeats do not count.
        return AppStart.visibleTexts(activity.getWindow().getDecorView());
    }

    /** Clicks the nearest clickable view around the text the screen shows. */
    private static void click(Activity activity, String text) {
        // The text view is rarely the clickable one, so the walk goes up its parents until one has
        // a click listener, reaching the row, cell or button that holds the text. The assertion
        // message lists the visible texts to show what the screen held instead.
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no " + text + " in " + texts(activity), view != null);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Clicks the text in the dialog shown last. */
    private static void clickInDialog(final String text) throws Exception {
        // Both a dialog and the text inside it are waited for, since the dialog may appear only
        // after a server reply; find runs again after the wait because the condition's match is
        // not kept.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /** The shown views with this id, in drawing order. */
    private static List<View> views(View view, int id, List<View> found) {
        // Pre-order depth-first walk, a parent before its children and children by index, which is
        // drawing order. Children of a hidden view are not shown either, so they add nothing, and
        // found is filled and returned so callers can pass a fresh list.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }

    private static View find(View view, String text) {
        // Exact match only: contentEquals compares the characters whatever CharSequence the
        // TextView holds, so styled text still matches, but 航 will not match 备注:航哥. The first
        // shown match in depth-first order wins.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void shows(final Activity activity, final String text) throws Exception {
        // Holds once the text is among the visible ones; used before clicks because most lists
        // fill only after a server or IM reply.
        waitFor(() -> texts(activity).contains(text));
    }

    /**
     * The friend's page from the last chatWithZhou call; it stays open under the chat, so tests
     * click it again or check that it updates once the chat or settings close.
     */
    private ShowDetailsInfo details;

    /** Opens the chat with the friend 周子航 (remark 航哥): friends tab, 秀友, the friend's page, 发消息. */
    private ShowChatActivity chatWithZhou() throws Exception {
        // The signed-in user here is the one the later server checks call uid 1.
        MainActivity main = friendsTab("13800000001");
        main.findViewById(R.id.linear_friends).performClick();
        Show_ShowFriendActivity friends = next(Show_ShowFriendActivity.class);
        shows(friends, "周子航");
        click(friends, "周子航");
        details = next(ShowDetailsInfo.class);
        shows(details, "发消息");
        click(details, "发消息");
        ShowChatActivity chat = next(ShowChatActivity.class);
        // The chat's title shows the friend's remark, not the nickname clicked in the list.
        shows(chat, "航哥");
        return chat;
    }

    /** The chat's rows, each message's content element type and status, in the list's order. */
    private static List<String> rows(ShowChatActivity chat) {
        // Items that are not ShowConversation are skipped. The last element is taken as the
        // content, and its type plus the status gives entries such as Text SendSucc or Image
        // SendFail.
        ListAdapter adapter = ((ListView) chat.findViewById(R.id.listView)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ShowConversation) {
                TIMMessage msg = ((ShowConversation) item).getMessage();
                // getElementCount returns a long, hence the cast to index with it.
                rows.add(msg.getElement((int) msg.getElementCount() - 1).getType() + " " + msg.status());
            }
        }
        return rows;
    }

    /** Chat: text (not an empty one), a face and a picture are sent, listed with their status and seen again. */
    @Test
    public void chatWithAFriend() throws Exception {
        final ShowChatActivity chat = chatWithZhou();
        // An empty input is refused before sending: only a toast, no row.
        chat.findViewById(R.id.tvSend).performClick();
        assertEquals("不能发空消息", ShadowToast.getTextOfLatestToast());

        ((EditText) chat.findViewById(R.id.editText)).setText("周末去打球吗");
        chat.findViewById(R.id.tvSend).performClick();
        shows(chat, "周末去打球吗");

        chat.findViewById(R.id.imgFace).performClick();
        final ViewPager faces = chat.findViewById(R.id.vPagerEmoji);
        // The face pages fill after the click, so the wait needs the pager's first page and a face
        // on it; the first face of that page is then sent.
        waitFor(() -> faces.getChildCount() > 0 && ((ViewGroup) faces.getChildAt(0)).getChildCount() > 0);
        ((ViewGroup) faces.getChildAt(0)).getChildAt(0).performClick();

        chat.findViewById(R.id.imgFile).performClick();
        chat.findViewById(R.id.btn_send_photo).performClick();
        // The photo button asks for a picture with ACTION_PICK, and its result is fed back by hand
        // below.
        Intent pick = startedForResult(chat);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 40x30 PNG in the cache dir, so the path the gallery returns names a file that
        // decodes.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.photo = photo.getPath();
        // Registered under the MediaStore authority before the result arrives, so the app's query
        // of the returned content uri reaches Gallery and gets photo's path.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The picture leads to a preview started for a result; it is built directly, not through
        // next, and its result code and intent are handed to the chat by hand.
        Intent previewIntent = startedForResult(chat);
        ShowPhotoPreviewActivity preview = Robolectric.buildActivity(ShowPhotoPreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.btn_photo_send).performClick();
        shadowOf(chat).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        final List<String> sent = Arrays.asList("Text SendSucc", "Face SendSucc", "Image SendSucc");
        // containsAll ignores order and other rows, so each of the three kinds just has to reach
        // SendSucc.
        waitFor(() -> rows(chat).containsAll(sent));
        // The remark is also kept in the local chat database, read here for uid 1 and the friend's
        // IM identifier.
        assertEquals("航哥", ChatMessageDao.getChatMessageDao("1").getChatInfoByIdentify("dyw_10000002").getRemark());

        // Closing the chat and opening it again from the friend's page checks that the three
        // messages come back from history and not from the closed activity.
        close(chat);
        click(details, "发消息");
        final ShowChatActivity again = next(ShowChatActivity.class);
        waitFor(() -> rows(again).containsAll(sent));
        shows(again, "周末去打球吗");
    }

    /** Signs the IM in as the account with this identifier, as a phone of its own would. */
    private static void imLogIn(String identifier) throws Exception {
        // done is a one-slot array so the callback can set it. The SDK is logged in with app id 0
        // and an empty signature; onError does nothing, so a failed login leaves done false and
        // the wait's condition never holds.
        final boolean[] done = {false};
        TIMUser user = new TIMUser();
        user.setIdentifier(identifier);
        TIMManager.getInstance().login(0, user, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    /** The user with this mobile sends text to the signed-in user from a phone of their own. */
    private void sendAs(String mobile, String text) throws Exception {
        // The app's own IM identifier is kept first, because the session is switched to the sender
        // and has to be switched back.
        String me = User.getInstance().getImIdentifier();
        Map<String, String> other = Users.byAccount(server.store(), mobile);
        imLogIn(other.get("IM_identifier"));
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, me);
        // Sent through MyTCManager with an IMData naming the sender's id and nickname, so the
        // message is built as the app builds its own.
        MyTCManager.getInstance().sendTextMessage(conversation,
                new IMData("", other.get("id"), other.get("nickname"), "", "", ""), text, null);
        // Idling the main looper runs the callbacks the send posted before the session changes
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        // Signing back in as the app's user restores its session for the steps after.
        imLogIn(me);
    }

    /** A message from the friend shows in the open chat; with the app in the background it is notified. */
    @Test
    public void incomingMessage() throws Exception {
        ShowChatActivity chat = chatWithZhou();
        sendAs("13800000002", "好啊，几点？");
        shows(chat, "好啊，几点？");

        // Pausing every recorded screen puts the app in the background, where an incoming message
        // is notified instead of shown.
        for (ActivityController<?> controller : opened.values()) {
            controller.pause();
        }
        sendAs("13800000002", "三点见");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification: the first message arrived while the chat was open and posted
        // none.
        assertEquals(1, posted.size());
        assertEquals("您收到了一条秀友消息", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Resuming the chat shows the message that arrived while it was paused.
        opened.get(chat).resume();
        shows(chat, "三点见");
    }

    /**
     * Messages that waited for the user reach the friends tab at login: a conversation's row shows
     * its last message and the newer conversation comes first, also within the IM's whole second.
     */
    @Test
    public void waitingMessagesAtLogin() throws Exception {
        // For example, at 12.300 s the sleep lasts 700 ms, so the sends start just after a second
        // begins.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000); // the three are sent within one second
        // Two messages come from 13800000002 and the last from 13800000003, so the second
        // conversation is the newer one though all share a second, and the first conversation's
        // row must show its later message.
        for (String[] sent : new String[][]{{"13800000002", "你好，我是周子航"}, {"13800000002", "明天见"}, {"13800000003", "晚上一起吃饭"}}) {
            Map<String, String> from = Users.byAccount(server.store(), sent[0]);
            imLogIn(from.get("IM_identifier"));
            // Addressed to dyw_10000001 by identifier, since the app's user is not signed in yet.
            MyTCManager.getInstance().sendTextMessage(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "dyw_10000001"),
                    new IMData("", from.get("id"), from.get("nickname"), "", "", ""), sent[1], null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Application app = RuntimeEnvironment.getApplication();
        // Started signed out: the friends tab leads to LoginActivity, and the login through its
        // form is when the waiting messages arrive.
        Robolectric.buildActivity(LogoActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainActivity main = next(MainActivity.class);
        main.findViewById(R.id.linear_bottom_spokesman).performClick();
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_input_number)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edit_input_pwd)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // The login page finishes once the login is done; clicking the tab again then shows the
        // conversations.
        waitFor(login::isFinishing);
        main.findViewById(R.id.linear_bottom_spokesman).performClick();
        shows(main, "晚上一起吃饭");
        List<String> rows = new ArrayList<>();
        // The conversation rows' texts in list order; subList needs at least two rows.
        for (View text : views(main.getWindow().getDecorView(), R.id.tv_slide_text, new ArrayList<View>())) {
            rows.add(((TextView) text).getText().toString());
        }
        assertEquals(Arrays.asList("晚上一起吃饭", "明天见"), rows.subList(0, 2));
    }

    /** Groups: one made of chosen friends (none chosen is refused), its members, a new name, dissolved. */
    @Test
    public void createRenameAndDissolveAGroup() throws Exception {
        // Opens the create-group entry of the add menu as user 13800000001.
        addMenu("13800000001", R.id.tv_create_group_chat);
        ShowChoseFriendsActivity choose = next(ShowChoseFriendsActivity.class);
        shows(choose, "陈思思");
        // Confirming with nobody chosen only shows a toast and starts nothing.
        choose.findViewById(R.id.tvRight).performClick();
        assertEquals("请选择用户", ShadowToast.getTextOfLatestToast());
        click(choose, "陈思思");
        click(choose, "周子航");
        choose.findViewById(R.id.tvRight).performClick();

        ShowChatActivity chat = next(ShowChatActivity.class);
        // The new group's title joins the signed-in user's and the chosen friends' nicknames with
        // 、 and adds the member count, 3 here; the server keeps the name without the count.
        shows(chat, "林小雨、陈思思、周子航(3)");
        ((EditText) chat.findViewById(R.id.editText)).setText("大家好");
        chat.findViewById(R.id.tvSend).performClick();
        shows(chat, "大家好");
        // The chat intent's peer extra is the group's id, the key of its chat_group row.
        String groupId = chat.getIntent().getStringExtra("peer");
        assertEquals("林小雨、陈思思、周子航", server.store().row("chat_group", groupId).get("name"));

        chat.findViewById(R.id.image).performClick();
        Show_GroupInfoActivity info = next(Show_GroupInfoActivity.class);
        shows(info, "( 3 )");
        info.findViewById(R.id.rl_modify_group_name).performClick();
        // The rename page is started for a result: its intent is taken from info's queue and the
        // modify page's result handed back by hand, so info applies the new name.
        Intent rename = startedForResult(info);
        ShowModifyNameActivty modify = next(ShowModifyNameActivty.class);
        ((EditText) modify.findViewById(R.id.edit)).setText("球友会");
        modify.findViewById(R.id.tvRight).performClick();
        waitFor(modify::isFinishing);
        shadowOf(info).receiveResult(rename, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        shows(info, "球友会");
        assertEquals("球友会", server.store().row("chat_group", groupId).get("name"));

        info.findViewById(R.id.rl_all_group_member).performClick();
        Show_AllGroupMemberActivity members = next(Show_AllGroupMemberActivity.class);
        shows(members, "周子航");
        assertTrue(texts(members).containsAll(Arrays.asList("林小雨", "陈思思")));

        // As owner, delete and exit dissolves the group: once the exit string is confirmed, the
        // chat_group row is gone.
        info.findViewById(R.id.btn_delete_and_exit).performClick();
        clickInDialog(RuntimeEnvironment.getApplication().getString(R.string.exit));
        waitFor(info::isFinishing);
        assertEquals(null, server.store().row("chat_group", groupId));
    }

    /** Groups as a member: the groups list, inviting a friend (the owner decides), leaving. */
    @Test
    public void inviteToAndLeaveAGroup() throws Exception {
        MainActivity main = friendsTab("13800000001");
        main.findViewById(R.id.linear_group).performClick();
        Show_GroupActivity groups = next(Show_GroupActivity.class);
        shows(groups, "摄影爱好者");
        assertTrue(texts(groups).contains("周末羽毛球"));
        click(groups, "摄影爱好者");
        ShowChatActivity chat = next(ShowChatActivity.class);
        shows(chat, "摄影爱好者(3)");
        ((EditText) chat.findViewById(R.id.editText)).setText("新作品");
        chat.findViewById(R.id.tvSend).performClick();
        // Waiting for the group list to fill means the sent message reached the IM's group
        // conversations before the screens are left.
        waitFor(() -> !TMMessageManager.groupList.isEmpty());
        close(chat);
        close(groups);
        // Closing the chat and the list and coming back to main makes the friends tab reload,
        // where the group row shows the group, sender and text.
        back(main);
        shows(main, "[摄影爱好者] 林小雨: 新作品");
        click(main, "[摄影爱好者] 林小雨: 新作品");
        // A group row opens ShowGroupListActivity first, and the group's chat from there.
        ShowGroupListActivity conversations = next(ShowGroupListActivity.class);
        shows(conversations, "摄影爱好者");
        click(conversations, "摄影爱好者");
        chat = next(ShowChatActivity.class);
        shows(chat, "新作品");
        shows(chat, "摄影爱好者(3)");

        chat.findViewById(R.id.image).performClick();
        final Show_GroupInfoActivity info = next(Show_GroupInfoActivity.class);
        shows(info, "( 3 )");
        // The signed-in user does not own this group, so the transfer entry is absent.
        assertFalse(texts(info).contains("群主管理权转让"));
        List<View> cells = views(info.getWindow().getDecorView(), R.id.linear, new ArrayList<View>());
        // Four cells: the three members and the invite cell at index 3; on the owner's page in
        // ownerManagesMembers there is one more.
        assertEquals(4, cells.size());
        cells.get(3).performClick();
        ShowChoseFriendsActivity choose = next(ShowChoseFriendsActivity.class);
        shows(choose, "杨帆");
        click(choose, "杨帆");
        choose.findViewById(R.id.tvRight).performClick();
        waitFor(choose::isFinishing);
        assertEquals("邀请已发送，等待群主同意", ShadowToast.getTextOfLatestToast());
        // A member's invitation is not applied at once: a join_request row from 81 in state 0
        // waits, and user 2 gets a notice of type 2.
        Map<String, String> request = server.store().find("join_request", "group", "3").get(0);
        assertEquals(Arrays.asList("81", "0"), Arrays.asList(request.get("from"), request.get("state")));
        assertTrue(server.store().find("notice", "uid", "2").get(0).get("body").contains("\"type\":2"));

        info.findViewById(R.id.btn_delete_and_exit).performClick();
        clickInDialog(RuntimeEnvironment.getApplication().getString(R.string.exit));
        waitFor(info::isFinishing);
        assertFalse(texts(groups).contains("摄影爱好者"));
        // Leaving removes uid 1 from every member row of group 3.
        for (Map<String, String> member : server.store().find("group_member", "group", "3")) {
            assertFalse(member.get("uid").equals("1"));
        }
    }

    /** Runs the pager's page scroll to its end, as the frames on screen would. */
    private static void settle(final ViewPager pager) throws Exception {
        // Each poll runs computeScroll once, one frame of the scroll, and ends when scrollX is
        // currentItem times the width: a full-width pager at 360 dp xhdpi is 720 px, so page 1
        // settles at 720.
        waitFor(() -> {
            pager.computeScroll();
            return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        });
    }

    /** 1 when uid follows other, 2 when other follows uid, 3 both, as the server holds it. */
    private int relationship(String uid, String other) {
        // Each follow row adds 1 for uid following other and 2 for other following uid, so both
        // rows give 3 and none gives 0; rows between other users add nothing.
        int relationship = 0;
        for (Map<String, String> follow : server.store().rows("follow")) {
            if (follow.get("uid").equals(uid) && follow.get("friend").equals(other)) {
                relationship += 1;
            } else if (follow.get("uid").equals(other) && follow.get("friend").equals(uid)) {
                relationship += 2;
            }
        }
        return relationship;
    }

    /** Touches the side bar's letter, as a finger would. */
    private static void touch(SideBar bar, String letter) {
        // y is the middle of the letter's slot: the padded height split into LETTERS.length equal
        // slots, plus half a slot. With no padding, a 520 px bar and 26 letters, index 25 gives
        // 520 × 25.5 / 26 = 510.
        float y = bar.getPaddingTop() + (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom())
                * (Arrays.asList(SideBar.LETTERS).indexOf(letter) + 0.5f) / SideBar.LETTERS.length;
        // Only ACTION_DOWN is sent, at x 1, and the test then reads the letter from tvChar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
    }

    /** Friends, follows and fans from the server; following a fan and unfollowing change the lists. */
    @Test
    public void friendsFollowsAndFans() throws Exception {
        MainActivity main = friendsTab("13800000001");
        main.findViewById(R.id.linear_friends).performClick();
        final Show_ShowFriendActivity friends = next(Show_ShowFriendActivity.class);
        shows(friends, "周子航");
        // The list carries section letters, and a friend with a remark shows it after 备注:.
        assertTrue(texts(friends).containsAll(Arrays.asList("C", "陈思思", "Y", "杨帆", "Z", "备注:航哥")));
        touch((SideBar) friends.findViewById(R.id.sidrbar), "Z");
        assertTrue(friends.findViewById(R.id.tvChar).isShown());
        assertEquals("Z", ((TextView) friends.findViewById(R.id.tvChar)).getText().toString());
        ((EditText) friends.findViewById(R.id.filter_edit)).setText("航");
        waitFor(() -> !texts(friends).contains("陈思思"));
        assertTrue(texts(friends).contains("周子航"));
        ((EditText) friends.findViewById(R.id.filter_edit)).setText("无此人");
        assertTrue(friends.findViewById(R.id.tv_no_result).isShown());
        close(friends);

        main.findViewById(R.id.linear_fans).performClick();
        final Show_FollowAndFansActivity follows = next(Show_FollowAndFansActivity.class);
        shows(follows, "唐糖");
        // (4) is the count of follows, and each row shows whether the follow is one-way or mutual.
        assertTrue(texts(follows).containsAll(Arrays.asList("(4)", "已关注", "互相关注")));
        click(follows, "搜索");
        ShowSearchFollowOrFansActivity search = next(ShowSearchFollowOrFansActivity.class);
        EditText keyword = search.findViewById(R.id.search_edittext);
        keyword.setText("无此人");
        // The search runs on the IME search action, not on typing.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.tv_no_result).isShown());
        keyword.setText("航");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(search, "周子航");
        assertFalse(texts(search).contains("陈思思"));
        close(search);
        // Unfollowing asks for confirmation; afterwards uid 1 and user 83 follow each other in
        // neither direction, relationship 0.
        click(follows, "已关注");
        clickInDialog("确定");
        waitFor(() -> !texts(follows).contains("唐糖"));
        assertEquals(0, relationship("1", "83"));

        // The header switches the pager to the fans page, and settle finishes its scroll so that
        // page's rows are shown.
        follows.findViewById(R.id.rl_select_show_group).performClick();
        settle((ViewPager) follows.findViewById(R.id.viewPager));
        shows(follows, "Bella");
        click(follows, "加关注");
        waitFor(() -> !texts(follows).contains("加关注"));
        // Following back user 82, who already follows uid 1, makes the follow mutual: 3.
        assertEquals(3, relationship("1", "82"));
        close(follows);

        // After the mutual follow, user 82 shows in the friends list when it opens again.
        main.findViewById(R.id.linear_friends).performClick();
        Show_ShowFriendActivity again = next(Show_ShowFriendActivity.class);
        shows(again, "Bella");
    }

    /** Adding friends: the user's own number, search by number (an unknown one finds nobody), contacts. */
    @Test
    public void findPeopleAndContacts() throws Exception {
        addMenu("13800000001", R.id.tv_find_friend);
        Show_FindFriendActivity find = next(Show_FindFriendActivity.class);
        // The find page shows the user's own account number.
        shows(find, "10000001");

        find.findViewById(R.id.search_edit).performClick();
        Show_SearchActivity search = next(Show_SearchActivity.class);
        EditText keyword = search.findViewById(R.id.search_edittext);
        // Typing alone searches nothing; ll_search_result starts the search for the typed number.
        keyword.setText("10000099");
        search.findViewById(R.id.ll_search_result).performClick();
        shows(search, "没有找到相关用户");
        keyword.setText("10000082");
        search.findViewById(R.id.ll_search_result).performClick();
        ShowDetailsInfo bella = next(ShowDetailsInfo.class);
        shows(bella, "关注");
        click(bella, "关注");
        // User 82 already followed uid 1, so following from the page makes them mutual and the
        // button turns to 发消息.
        shows(bella, "发消息");
        assertEquals(3, relationship("1", "82"));
        // another user's follow notice leaves Bella's buttons as they are
        as("13800000041", "attention_friend", "friendId", "1");
        deliverNotices();
        assertTrue(texts(bella).contains("发消息"));

        // Registered before the contacts page opens, so its queries of the contacts uris reach
        // PhoneBook.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        find.findViewById(R.id.rl_phone_contact).performClick();
        final Show_ContactsActivity contacts = next(Show_ContactsActivity.class);
        shows(contacts, "秀友昵称:唐糖");
        // The first two contacts match accounts though their numbers carry dashes and +86; the
        // third matches none and is left out.
        assertTrue(texts(contacts).containsAll(Arrays.asList("阿航", "秀友昵称:周子航", "互相关注", "糖糖", "已关注")));
        assertFalse(texts(contacts).contains("王阿姨"));
        // Unfollowing from the contacts list also needs confirmation; the row then offers 加关注 and
        // the server keeps no follow in either direction.
        click(contacts, "已关注");
        clickInDialog("确定");
        waitFor(() -> !texts(contacts).contains("已关注"));
        assertTrue(texts(contacts).contains("加关注"));
        assertEquals(0, relationship("1", "83"));
    }

    /** 周子航 shows his own code (找秀友); 林小雨 scans a photo of it (扫一扫) and his page opens. */
    @Test
    public void scanningAFriendsCodeOpensHisPage() throws Exception {
        addMenu("13800000002", R.id.tv_find_friend);
        Show_FindFriendActivity card = next(Show_FindFriendActivity.class);
        shows(card, "10000002");
        card.findViewById(R.id.scan_qr_code_img).performClick();
        // photo holds the code as the dialog draws it, turned into image bytes by picture.
        byte[] photo = picture(ShadowDialog.getLatestDialog().getWindow().getDecorView());

        // Another user, 13800000001, scans it on their own scan screen.
        scan(scanScreen("13800000001"), photo);
        ShowDetailsInfo page;
        synchronized (server.store()) { // the server answers once the page is open: till then nothing on it can be tapped
            page = next(ShowDetailsInfo.class);
            assertFalse(page.findViewById(R.id.imageIcon).isShown());
        }
        // The page opened is for uid 2, the user whose code was scanned.
        assertEquals("2", page.getIntent().getStringExtra("uid"));
        shows(page, "周子航");
    }

    /** A picture without a code says so on the scan screen; a code that no one here made is refused. */
    @Test
    public void scanningOtherPictures() throws Exception {
        ZingCodeActivity zing = scanScreen("13800000001");
        // A blank 320x240 PNG holds no code at all.
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        scan(zing, photo.toByteArray());
        assertEquals("图片中没有识别到二维码", ((TextView) zing.findViewById(R.id.tv_zing_result)).getText().toString());
        // A code made from a URL outside the app's own forms is refused with a toast, and no
        // screen starts.
        scan(zing, picture("https://example.com/join?id=1"));
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Signs in, starts the app and opens the scan screen from the friends tab's add menu. */
    private ZingCodeActivity scanScreen(String mobile) throws Exception {
        addMenu(mobile, R.id.tv_scan);
        return next(ZingCodeActivity.class);
    }

    /** What the signed-in user 1 set for friend, as the server holds it. */
    private String setting(String friend, String field) {
        for (Map<String, String> set : server.store().find("friend_set", "uid", "1")) {
            if (set.get("friend").equals(friend)) {
                return set.get(field);
            }
        }
        return null;
    }

    /** A friend's settings: permissions, a new remark (an unchanged one is refused), blacklist, delete. */
    @Test
    public void friendSettings() throws Exception {
        chatWithZhou();
        details.findViewById(R.id.image).performClick();
        final ShowDetailsInfoSetting settings = next(ShowDetailsInfoSetting.class);
        shows(settings, "航哥");
        settings.findViewById(R.id.rela1).performClick();
        // The permission switch toggles: the first click stores allow 1, the second 0.
        waitFor(() -> "权限设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", setting("2", "allow"));
        // Resetting makes the second wait need a new toast, not the one already there.
        ShadowToast.reset();
        settings.findViewById(R.id.rela1).performClick();
        waitFor(() -> "权限设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", setting("2", "allow"));

        settings.findViewById(R.id.linearEdit).performClick();
        Intent edit = startedForResult(settings);
        ShowModifyNameActivty modify = next(ShowModifyNameActivty.class);
        // Saving the remark unchanged is refused with a toast and the page stays open.
        modify.findViewById(R.id.tvRight).performClick();
        assertEquals("重复的昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.edit)).setText("阿航");
        modify.findViewById(R.id.tvRight).performClick();
        waitFor(modify::isFinishing);
        // Once the result is handed back, the new remark shows on the settings page, the friend's
        // page, the server row and the local chat database.
        shadowOf(settings).receiveResult(edit, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        shows(settings, "阿航");
        shows(details, "备注:阿航");
        assertEquals("阿航", setting("2", "remark"));
        assertEquals("阿航", ChatMessageDao.getChatMessageDao("1").getChatInfoByIdentify("dyw_10000002").getRemark());

        // Deleting the friend drops only uid 1's follow: relationship 2, since the friend still
        // follows.
        settings.findViewById(R.id.tvDelete).performClick();
        clickInDialog("确定");
        waitFor(settings::isFinishing);
        assertEquals(2, relationship("1", "2"));
        // The friend's page offers 关注 again.
        shows(details, "关注");

        details.findViewById(R.id.image).performClick();
        ShowDetailsInfoSetting again = next(ShowDetailsInfoSetting.class);
        shows(again, "阿航");
        // Blacklisting sets black 1, removes the follows in both directions and hides the friend
        // page's buttons; a second click sets black 0 and shows them again.
        again.findViewById(R.id.rela3).performClick();
        waitFor(() -> !details.findViewById(R.id.linear_btns).isShown());
        // The list mixes a String and an int so both values are compared in one assertion.
        assertEquals(Arrays.asList("1", 0), Arrays.asList(setting("2", "black"), relationship("1", "2")));
        again.findViewById(R.id.rela3).performClick();
        waitFor(() -> details.findViewById(R.id.linear_btns).isShown());
        assertEquals("0", setting("2", "black"));
    }

    /** The clear-all screen empties the friends tab's conversations; as a cancel-follow prompt it answers its code. */
    @Test
    public void clearAllMessages() throws Exception {
        ShowChatActivity chat = chatWithZhou();
        ((EditText) chat.findViewById(R.id.editText)).setText("在吗");
        chat.findViewById(R.id.tvSend).performClick();
        // Waiting for the single-chat list to fill makes sure there is something to clear.
        waitFor(() -> !TMMessageManager.singleList.isEmpty());
        close(chat);

        // Built directly with only the OK_TEXT label, so it runs as the clear-all prompt.
        ShowClearAllActivity clear = Robolectric.buildActivity(ShowClearAllActivity.class,
                new Intent().putExtra(ShowClearAllActivity.OK_TEXT, "清空消息")).setup().get();
        click(clear, "清空消息");
        assertTrue(clear.isFinishing());
        assertTrue(TMMessageManager.singleList.isEmpty());
        // No conversation with the friend's IM identifier is left in the SDK's list.
        for (TIMConversation listed : MyTCManager.getInstance().getConversation(TIMManager.getInstance())) {
            assertFalse(listed.getPeer().equals("dyw_10000002"));
        }

        // With TYPE set to CancelAttention the same screen is a cancel-follow prompt, and clicking
        // its label sets ActivityResultCode as its result.
        ShowClearAllActivity cancel = Robolectric.buildActivity(ShowClearAllActivity.class,
                new Intent().putExtra(ShowClearAllActivity.OK_TEXT, "不再关注").putExtra(ShowClearAllActivity.TYPE,
                        ShowClearAllActivity.CancelAttention)).setup().get();
        click(cancel, "不再关注");
        assertEquals(ShowClearAllActivity.ActivityResultCode, shadowOf(cancel).getResultCode());
    }

    /** Calls the server as the user with this mobile does from a phone of their own. */
    private void as(String mobile, String path, String... fields) throws Exception {
        // The user is logged in on the store directly to get a uid and sign, as their own app
        // would hold them.
        Map<String, String> user = Users.logIn(server.store(), Users.byAccount(server.store(), mobile));
        StringBuilder form = new StringBuilder("uid=" + user.get("id") + "&sign=" + user.get("sign"));
        // Fields come as name and value pairs, each value URL-encoded: as("13800000083",
        // "attention_friend", "friendId", "1") posts uid and sign, then &friendId=1. An odd count
        // makes fields[i + 1] throw.
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // Posts to the server's API base plus path; any answer but 200 fails the test, and closing
        // the input stream ends the exchange.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + StubServer.API + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    /**
     * Hands the server's notices for the signed-in user to the IM service, as the back end does:
     * from the system account DYW_SYSTEM.
     */
    private void deliverNotices() throws Exception {
        // The app's identifier is read before the session moves to the system account.
        String me = User.getInstance().getImIdentifier();
        imLogIn("DYW_SYSTEM");
        // Notices are looked up by the uid that User holds, which the IM switch does not change.
        for (Map<String, String> notice : server.store().find("notice", "uid", User.getInstance().getUid())) {
            // Only notices still marked sent 0 go out, and each is marked 1 right after, so a
            // second call resends none.
            if ("0".equals(notice.get("sent"))) {
                TIMTextElem text = new TIMTextElem();
                text.setText(notice.get("body"));
                TIMMessage msg = new TIMMessage();
                msg.addElement(text);
                // The send's outcome is not checked; idling the main looper afterwards runs its
                // callbacks before the session switches back.
                TIMManager.getInstance().getConversation(TIMConversationType.C2C, me).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(TIMMessage sent) {
                    }
                });
                server.store().update("notice", notice.get("id"), Collections.singletonMap("sent", "1"));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        imLogIn(me);
    }

    /** System messages: a follow notice, an invitation to follow, join requests agreed to and refused. */
    @Test
    public void systemMessages() throws Exception {
        MainActivity main = friendsTab("13800000001");
        // Three server calls as other users: user 82 invites uid 1 to follow, user 83 follows uid
        // 1, and user 2 invites 81 and 82 to group 1, which uid 1 owns and must decide on.
        as("13800000082", "invite_attention_me", "invite_uid", "1");
        as("13800000083", "attention_friend", "friendId", "1");
        as("13800000002", "group_member_invite_to_join_group", "groupId", "1", "memberList", "81,82");
        deliverNotices();
        shows(main, "系统消息");
        click(main, "系统消息");
        Show_SystemMessageActivity system = next(Show_SystemMessageActivity.class);
        // The list holds one entry per notice, the join requests with their applicants.
        shows(system, "唐糖关注了你");
        assertTrue(texts(system).containsAll(Arrays.asList("周末羽毛球", "周子航邀请杨帆加入群聊", "申请人:杨帆",
                "周子航邀请Bella加入群聊", "申请人:Bella", "Bella邀请你关注TA")));

        // click takes the first 处理 in tree order, here the request for user 82, which is refused;
        // the next 处理 is the one for 81, which is agreed to.
        click(system, "处理");
        ShowPendingActivity pending = next(ShowPendingActivity.class);
        shows(pending, "Bella");
        pending.findViewById(R.id.tvRefused).performClick();
        waitFor(pending::isFinishing);
        // back resumes the list so it reloads the handled states.
        back(system);
        shows(system, "已拒绝");
        click(system, "处理");
        pending = next(ShowPendingActivity.class);
        shows(pending, "杨帆");
        pending.findViewById(R.id.tvOK).performClick();
        waitFor(pending::isFinishing);
        back(system);
        shows(system, "已同意");
        assertFalse(texts(system).contains("处理"));
        List<String> members = new ArrayList<>();
        for (Map<String, String> member : server.store().find("group_member", "group", "1")) {
            members.add(member.get("uid"));
        }
        // Only 81 joined; the refused 82 is not among group 1's members.
        assertEquals(Arrays.asList("1", "2", "3", "81"), members);
        // The refusal also goes as a notice to user 2, who sent the invitation.
        assertTrue(server.store().find("notice", "uid", "2").get(0).get("body").contains("群主拒绝了你的邀请"));

        // The follow notice opens the follower's page.
        click(system, "唐糖关注了你");
        shows(next(ShowDetailsInfo.class), "唐糖");
    }

    /** The wallet's security key from the me tab: too short does nothing, a wrong one is refused. */
    @Test
    public void securityKey() throws Exception {
        MainActivity main = friendsTab("13800000001");
        main.findViewById(R.id.linear_bottom_user).performClick();
        // The me tab's layout comes later, so the balance row is waited for before clicking.
        waitFor(() -> main.findViewById(R.id.ll_my_balance) != null);
        main.findViewById(R.id.ll_my_balance).performClick();
        ShowJoinTheSecurityKeyUseActivity key = next(ShowJoinTheSecurityKeyUseActivity.class);
        EditText password = key.findViewById(R.id.editText);
        // Four digits are too short: submitting starts nothing.
        password.setText("1357");
        key.findViewById(R.id.tv_submit).performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // A wrong six-digit key gets a toast and the field is emptied.
        password.setText("000000");
        key.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "安全密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", password.getText().toString());
        // The right key opens the red packet page and this one finishes.
        password.setText("123123");
        key.findViewById(R.id.tv_submit).performClick();
        next(MyRedPacketActivity.class);
        assertTrue(key.isFinishing());
        // the checked password is kept for the payments in memory, not in the app's files
        assertEquals("123123", ShowJoinTheSecurityKeyUseActivity.checkedPwd);
        assertEquals("", UtilSharedPreference.getStringValue(key, ShowJoinTheSecurityKeyUseActivity.CHECK_PWD));
    }

    /** The shows a friend stands in, from the friend's page, with their votes. */
    @Test
    public void friendsShows() throws Exception {
        MainActivity main = friendsTab("13800000003");
        main.findViewById(R.id.linear_friends).performClick();
        Show_ShowFriendActivity friends = next(Show_ShowFriendActivity.class);
        shows(friends, "林小雨");
        click(friends, "林小雨");
        ShowDetailsInfo lin = next(ShowDetailsInfo.class);
        shows(lin, "TA参与的活动");
        click(lin, "TA参与的活动");
        TaParticipationActivity shows = next(TaParticipationActivity.class);
        shows(shows, "城市之星代言人评选");
        assertTrue(texts(shows).containsAll(Arrays.asList("共\u00a02\u00a0票", "山区儿童助学行动", "共\u00a013\u00a0票")));
    }

    /** Push: the account number is sent for the push registration; a tapped push opens its page. */
    @Test
    public void pushRegistrationAndTaps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The push account is saved before the app starts, so the start sends it to the server,
        // where it lands in user 1's xg_account.
        UtilSharedPreference.saveString(app, MyXGNotification.KEY, "10000001");
        friendsTab("13800000001");
        waitFor(() -> "10000001".equals(server.store().row("user", "1").get("xg_account")));

        String url = "http://127.0.0.1:18080/h5/about_us.html";
        // A tapped push reaches WebActivity as an XGPushClickedResult under tag.tpush.NOTIFIC, and
        // the url in its JSON is the page loaded.
        Intent tapped = new Intent(app, WebActivity.class).putExtra("tag.tpush.NOTIFIC",
                new XGPushClickedResult("{\"url\":\"" + url + "\",\"title_text\":\"关于我们\"}"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, tapped).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // The custom field is JSON inside a string, escaped twice: type 1, action 2 and event id
        // 1, which the notification's intent carries to EventDetailsActivity as its id extra.
        MyXGNotification.showXGNotify(app, "代言秀", "城市之星开始投票",
                "{\"custom\":\"{\\\"type\\\":1,\\\"action\\\":2,\\\"isActive\\\":{\\\"id\\\":\\\"1\\\",\\\"isCharity\\\":\\\"0\\\"}}\"}");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification push = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("城市之星开始投票", push.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(push.contentIntent).getSavedIntents()[0];
        assertEquals(EventDetailsActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("1", opens.getStringExtra("id"));
    }

    /** The show pages that only show themselves, run from their hosts. */
    @Test
    public void otherShowPages() throws Exception {
        signIn("13800000001");
        // Each page is built directly and checked for its own title.
        assertTrue(texts(Robolectric.buildActivity(ShowBalanceActivity.class).setup().get()).contains("我的余额"));
        assertTrue(texts(Robolectric.buildActivity(ShowFaceScoreActivity.class).setup().get()).contains("我的颜值"));
        assertTrue(texts(Robolectric.buildActivity(ShowSettingReceiveNewMessageActivity.class).setup().get()).contains("设置"));
        shows(Robolectric.buildActivity(ShowMembershipPrivilegesActivity.class).setup().get(), "林小雨");
        assertTrue(texts(Robolectric.buildActivity(ShowServiceCenterActivity.class).setup().get()).contains("服务中心"));

        // Without a filePath extra the original-picture page finishes at once; given a real file
        // it shows it, and a tap on the image closes it.
        assertTrue(Robolectric.buildActivity(ShowDisplayOrgPicActivity.class).setup().get().isFinishing());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "original.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShowDisplayOrgPicActivity original = Robolectric.buildActivity(ShowDisplayOrgPicActivity.class,
                new Intent().putExtra("filePath", photo.getPath())).setup().get();
        original.findViewById(R.id.iv_org_pic).performClick();
        assertTrue(original.isFinishing());

        // The selected group page shows 222, and its scan row opens a dialog.
        Show_SelectedShowGroupInfoActivity group = Robolectric.buildActivity(Show_SelectedShowGroupInfoActivity.class).setup().get();
        assertTrue(texts(group).contains("222"));
        group.findViewById(R.id.ll_richscan).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Sending rests on the friendship and the membership; the server's notices end them while a chat is open. */
    @Test
    public void noSendingOnceNoLongerFriendsOrMembers() throws Exception {
        ShowChatActivity chat = chatWithZhou();
        // User 2 stops following uid 1, and the notice reaches the app while the chat is open.
        as("13800000002", "cancel_attention", "friendId", "1");
        deliverNotices();
        int before = rows(chat).size();
        ((EditText) chat.findViewById(R.id.editText)).setText("还在吗");
        chat.findViewById(R.id.tvSend).performClick();
        assertEquals("你们已经不是好友关系了", ShadowToast.getTextOfLatestToast());
        // The refused message adds no row.
        assertEquals(before, rows(chat).size());

        // The MainActivity is the one friendsTab recorded in opened.
        MainActivity main = opened.keySet().stream().filter(a -> a instanceof MainActivity).map(a -> (MainActivity) a).findFirst().get();
        main.findViewById(R.id.linear_group).performClick();
        Show_GroupActivity groups = next(Show_GroupActivity.class);
        shows(groups, "摄影爱好者");
        click(groups, "摄影爱好者");
        final ShowChatActivity group = next(ShowChatActivity.class);
        shows(group, "摄影爱好者(3)");
        // User 2 removes uid 1 from group 3 and the notice arrives; sending is then refused and
        // asks to confirm, and confirming closes the chat.
        as("13800000002", "admin_kick_out_group", "groupId", "3", "memberList", "1");
        deliverNotices();
        ((EditText) group.findViewById(R.id.editText)).setText("大家好");
        group.findViewById(R.id.tvSend).performClick();
        assertEquals("你们已经不是群成员了", ShadowToast.getTextOfLatestToast());
        clickInDialog("确认");
        assertTrue(group.isFinishing());
    }

    /** The owner's part: adds a friend, removes a member, takes a group nickname and hands the group over. */
    @Test
    public void ownerManagesMembers() throws Exception {
        MainActivity main = friendsTab("13800000001");
        main.findViewById(R.id.linear_group).performClick();
        Show_GroupActivity groups = next(Show_GroupActivity.class);
        shows(groups, "周末羽毛球");
        click(groups, "周末羽毛球");
        ShowChatActivity chat = next(ShowChatActivity.class);
        // uid 1 owns this group; the text waited for next is a member's group nickname.
        shows(chat, "周末羽毛球(3)");
        chat.findViewById(R.id.image).performClick();
        final Show_GroupInfoActivity info = next(Show_GroupInfoActivity.class);
        shows(info, "小航");
        List<View> cells = views(info.getWindow().getDecorView(), R.id.linear, new ArrayList<View>());
        // Five cells: three members, then add at index 3 and remove at index 4.
        assertEquals(5, cells.size());

        // Adding from the owner's page applies at once, without a join request: the count goes to
        // 4.
        cells.get(3).performClick();
        ShowChoseFriendsActivity add = next(ShowChoseFriendsActivity.class);
        shows(add, "杨帆");
        click(add, "杨帆");
        add.findViewById(R.id.tvRight).performClick();
        shows(info, "( 4 )");
        assertTrue(texts(info).contains("杨帆"));

        // The cells are read again since the list grew: four members put remove at index 5.
        cells = views(info.getWindow().getDecorView(), R.id.linear, new ArrayList<View>());
        cells.get(5).performClick();
        Intent remove = startedForResult(info);
        ShowChoseFriendsActivity kick = next(ShowChoseFriendsActivity.class);
        shows(kick, "陈思思");
        click(kick, "陈思思");
        kick.findViewById(R.id.tvRight).performClick();
        waitFor(kick::isFinishing);
        shadowOf(info).receiveResult(remove, shadowOf(kick).getResultCode(), shadowOf(kick).getResultIntent());
        shows(info, "( 3 )");
        waitFor(() -> !texts(info).contains("陈思思"));
        assertTrue(texts(info).containsAll(Arrays.asList("周子航", "杨帆")));

        // The group nickname set here then shows on the info page.
        info.findViewById(R.id.rl_my_nick_name_in_group).performClick();
        Intent nickname = startedForResult(info);
        ShowModifyNameActivty modify = next(ShowModifyNameActivty.class);
        ((EditText) modify.findViewById(R.id.edit)).setText("队长");
        modify.findViewById(R.id.tvRight).performClick();
        waitFor(modify::isFinishing);
        shadowOf(info).receiveResult(nickname, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        shows(info, "队长");

        info.findViewById(R.id.rl_transfer_of_manage).performClick();
        Intent transfer = startedForResult(info);
        Show_AllGroupMemberActivity members = next(Show_AllGroupMemberActivity.class);
        shows(members, "小航");
        // The owner's own nickname is not in the transfer list; choosing the member and confirming
        // makes user 2 owner and hides the transfer entry.
        assertFalse(texts(members).contains("队长"));
        click(members, "小航");
        clickInDialog(RuntimeEnvironment.getApplication().getString(R.string.confirm));
        waitFor(members::isFinishing);
        shadowOf(info).receiveResult(transfer, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        waitFor(() -> !texts(info).contains("群主管理权转让"));
        assertEquals("2", server.store().row("chat_group", "1").get("owner"));
    }

    /** A message the IM could not take is shown failed; tapping its mark sends it again. */
    @Test
    public void failedMessageIsSentAgain() throws Exception {
        final ShowChatActivity chat = chatWithZhou();
        final boolean[] out = {false};
        // Logging the IM out makes the next send fail.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                out[0] = true;
            }
        });
        waitFor(() -> out[0]);
        ((EditText) chat.findViewById(R.id.editText)).setText("收到请回复");
        chat.findViewById(R.id.tvSend).performClick();
        waitFor(() -> "消息发送失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed message stays in the list with status SendFail.
        assertTrue(rows(chat).contains("Text SendFail"));

        // Back in as the app's user, the one visible status mark belongs to the failed message;
        // tapping it resends, and the row reaches SendSucc with no SendFail row left.
        imLogIn("dyw_10000001");
        List<View> marks = views(chat.getWindow().getDecorView(), R.id.iv_msg_status, new ArrayList<View>());
        assertEquals(1, marks.size());
        marks.get(0).performClick();
        waitFor(() -> rows(chat).contains("Text SendSucc") && !rows(chat).contains("Text SendFail"));
        shows(chat, "收到请回复");
    }
}
