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
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelriria.activity.LogoActivity;
import com.pelriria.activity.MainActivity;
import com.pelriria.app.MyTCManager;
import com.pelriria.base.IMData;
import com.pelriria.base.User;
import com.pelriria.bean.ShowConversation;
import com.pelriria.database.ChatMessageDao;
import com.pelriria.showActivity.ShowChatActivity;
import com.pelriria.showActivity.ShowDetailsInfo;
import com.pelriria.showActivity.ShowPhotoPreviewActivity;
import com.pelriria.showActivity.Show_ShowFriendActivity;
import com.pelriria.start.AppStart;
import com.pelriria.stubserver.Users;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUser;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest extends AppTest {

    /** Signs in, starts the app from its launcher and opens the friends tab. */
    private MainActivity friendsTab(String mobile) throws Exception {
        logIn(mobile);
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        opened.put(logo.get(), logo);
        MainActivity main = next(MainActivity.class);
        main.findViewById(R.id.linear_bottom_spokesman).performClick();
        return main;
    }

    private final Map<Activity, ActivityController<?>> opened = new HashMap<>();

    /** Builds the activity the app started last, which must be of this class. */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.put(controller.get(), controller);
        return controller.get();
    }

    /** Leaves the screen as the back key does. */
    private void close(Activity activity) {
        opened.remove(activity).pause().stop().destroy();
    }

    /** The phone's gallery: it holds one picture, at photo. */
    public static class Gallery extends ContentProvider {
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

    /** The intent the activity started for a result last. */
    private static Intent startedForResult(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static Set<String> texts(Activity activity) {
        return AppStart.visibleTexts(activity.getWindow().getDecorView());
    }

    /** Clicks the nearest clickable view around the text the screen shows. */
    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no " + text + " in " + texts(activity), view != null);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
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
        waitFor(() -> texts(activity).contains(text));
    }

    private ShowDetailsInfo details;

    /** Opens the chat with the friend 周子航 (remark 航哥): friends tab, 秀友, the friend's page, 发消息. */
    private ShowChatActivity chatWithZhou() throws Exception {
        MainActivity main = friendsTab("13800000001");
        main.findViewById(R.id.linear_friends).performClick();
        Show_ShowFriendActivity friends = next(Show_ShowFriendActivity.class);
        shows(friends, "周子航");
        click(friends, "周子航");
        details = next(ShowDetailsInfo.class);
        shows(details, "发消息");
        click(details, "发消息");
        ShowChatActivity chat = next(ShowChatActivity.class);
        shows(chat, "航哥");
        return chat;
    }

    /** The chat's rows, each message's content element type and status, in the list's order. */
    private static List<String> rows(ShowChatActivity chat) {
        ListAdapter adapter = ((ListView) chat.findViewById(R.id.listView)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ShowConversation) {
                TIMMessage msg = ((ShowConversation) item).getMessage();
                rows.add(msg.getElement((int) msg.getElementCount() - 1).getType() + " " + msg.status());
            }
        }
        return rows;
    }

    /** Chat: text (not an empty one), a face and a picture are sent, listed with their status and seen again. */
    @Test
    public void chatWithAFriend() throws Exception {
        final ShowChatActivity chat = chatWithZhou();
        chat.findViewById(R.id.tvSend).performClick();
        assertEquals("不能发空消息", ShadowToast.getTextOfLatestToast());

        ((EditText) chat.findViewById(R.id.editText)).setText("周末去打球吗");
        chat.findViewById(R.id.tvSend).performClick();
        shows(chat, "周末去打球吗");

        chat.findViewById(R.id.imgFace).performClick();
        final ViewPager faces = chat.findViewById(R.id.vPagerEmoji);
        waitFor(() -> faces.getChildCount() > 0 && ((ViewGroup) faces.getChildAt(0)).getChildCount() > 0);
        ((ViewGroup) faces.getChildAt(0)).getChildAt(0).performClick();

        chat.findViewById(R.id.imgFile).performClick();
        chat.findViewById(R.id.btn_send_photo).performClick();
        Intent pick = startedForResult(chat);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.photo = photo.getPath();
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent previewIntent = startedForResult(chat);
        ShowPhotoPreviewActivity preview = Robolectric.buildActivity(ShowPhotoPreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.btn_photo_send).performClick();
        shadowOf(chat).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        final List<String> sent = Arrays.asList("Text SendSucc", "Face SendSucc", "Image SendSucc");
        waitFor(() -> rows(chat).containsAll(sent));
        assertEquals("航哥", ChatMessageDao.getChatMessageDao("1").getChatInfoByIdentify("dyw_10000002").getRemark());

        close(chat);
        click(details, "发消息");
        final ShowChatActivity again = next(ShowChatActivity.class);
        waitFor(() -> rows(again).containsAll(sent));
        shows(again, "周末去打球吗");
    }

    /** Signs the IM in as the account with this identifier, as a phone of its own would. */
    private static void imLogIn(String identifier) throws Exception {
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
        String me = User.getInstance().getImIdentifier();
        Map<String, String> other = Users.byAccount(server.store(), mobile);
        imLogIn(other.get("IM_identifier"));
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, me);
        MyTCManager.getInstance().sendTextMessage(conversation,
                new IMData("", other.get("id"), other.get("nickname"), "", "", ""), text, null);
        shadowOf(Looper.getMainLooper()).idle();
        imLogIn(me);
    }

    /** A message from the friend shows in the open chat; with the app in the background it is notified. */
    @Test
    public void incomingMessage() throws Exception {
        ShowChatActivity chat = chatWithZhou();
        sendAs("13800000002", "好啊，几点？");
        shows(chat, "好啊，几点？");

        for (ActivityController<?> controller : opened.values()) {
            controller.pause();
        }
        sendAs("13800000002", "三点见");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("您收到了一条秀友消息", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        opened.get(chat).resume();
        shows(chat, "三点见");
    }
}
