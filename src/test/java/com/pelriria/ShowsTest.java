package com.pelriria;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelriria.activity.LoginActivity;
import com.pelriria.activity.MainActivity;
import com.pelriria.activity.VoteSucceedActivity;
import com.pelriria.bean.EventDetails;
import com.pelriria.bean.HotDraft;
import com.pelriria.bean.ShowRankingList;
import com.pelriria.fragment.RankingFragment;
import com.pelriria.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The show jobs, each run from the screen the app opens it from, against the stub back end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A show's details, its QR image, its ranking of entries and one entry's page. */
    @Test
    public void detailsRankingAndEntry() throws Exception {
        logIn("13800000001");
        Activity details = fromMain("1");
        shows(details, "城市之星代言人评选", "1286", "共 2  位梦想代言人和 2  位支持者");

        click(details, R.id.event_detail_qrcode);
        assertEquals("http://127.0.0.1:18080/h5/show.html?id=1", decode(ShadowDialog.getLatestDialog()));

        click(details, R.id.next_rigt);
        Activity ranking = open(details);
        shows(ranking, "王小明", "12票", "林小雨", "2票");
        clickItem(ranking, R.id.xListView, "1");
        shows(open(ranking), "林小雨   为梦想代言", "为梦想发声", "周子航", "陈思思");
    }

    /**
     * A free vote for an entry counts once a day and raises the entry's and the show's votes; a
     * paid vote goes to WeChat, which isn't there, and counts nothing.
     */
    @Test
    public void votesForAnEntry() throws Exception {
        logIn("13800000002");
        Activity details = fromMain("1");
        click(details, R.id.next_rigt);
        Activity ranking = open(details);
        clickItem(ranking, R.id.xListView, "601");
        Activity entry = open(ranking);
        shows(entry, "王小明   为梦想代言", "12位票");

        click(entry, R.id.btn_entry_left);
        clickText(dialog(), "免费投票");
        shows(entry, "13位票");
        assertEquals("每日免费为TA投票成功!", ShadowToast.getTextOfLatestToast());
        click(entry, R.id.btn_entry_left);
        clickText(dialog(), "已免费投票");
        assertEquals("您已经免费为TA投过票了!", ShadowToast.getTextOfLatestToast());

        click(entry, R.id.btn_entry_left);
        clickText(dialog(), "付费投票");
        waitFor(() -> "没安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1287", server.store().row("show", "1").get("votes"));

        Activity again = fromMain("1");
        shows(again, "1287");
        click(again, R.id.next_rigt);
        Activity ranking2 = open(again);
        shows(ranking2, "13票");
        clickItem(ranking2, R.id.xListView, "601");
        Activity entry2 = open(ranking2);
        click(entry2, R.id.btn_entry_left);
        clickText(dialog(), "已免费投票");
        assertEquals("您已经免费为TA投过票了!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * From the rankings, a free vote for a spokesman counts once a day; the paid vote offered
     * next goes to WeChat, which isn't there; the success screen shows what the order answered.
     */
    @Test
    public void votesForASpokesman() throws Exception {
        signIn("13800000001", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RankingFragment.createFeagment(null)).commitNow();
        shows(host, "王明", "30", "林雨", "18", "赵一");
        clickText(host.getWindow().getDecorView(), "王明");
        Activity vote = open(host);
        shows(vote, "王明", "第1名", "30", "年");

        click(vote, R.id.img_vote);
        clickText(dialog(), "×");
        shows(vote, "31");
        click(vote, R.id.img_vote);
        waitFor(() -> "用户已经为代言人投过票".equals(ShadowToast.getTextOfLatestToast()));
        clickText(dialog(), "去投票");
        Activity byMoney = open(vote);
        shows(byMoney, "王明", "10票", "￥1.00");
        click(byMoney, R.id.tv_pay);
        waitFor(() -> "没安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        Intent succeed = new Intent(app, VoteSucceedActivity.class)
                .putExtra("info", (java.io.Serializable) field(byMoney, "voteSucceedInfo"));
        shows(Robolectric.buildActivity(VoteSucceedActivity.class, succeed).setup().get(), "王小明", "为王小明投了10票");
    }

    /**
     * A donation vote for an entry of a charity show: the amount sets the votes, more than 2000
     * yuan is refused, and the order goes to WeChat, which isn't there, so nothing counts.
     */
    @Test
    public void donationVoteForACharityEntry() throws Exception {
        logIn("13800000002");
        Activity details = fromMain("5");
        shows(details, "公益选秀", "3520.00");
        click(details, R.id.next_rigt);
        Activity ranking = open(details);
        clickItem(ranking, R.id.xListView, "1");
        Activity entry = open(ranking);
        shows(entry, "林小雨   为慈善代言", "5.00元");
        click(entry, R.id.btn_entry_left);
        clickText(dialog(), "捐款投票");
        Activity donation = open(entry);
        shows(donation, "我为林小雨投票", "投 9 票");

        clickText(donation.getWindow().getDecorView(), "5元");
        shows(donation, "投 13 票", "￥5 元");
        ((TextView) donation.findViewById(R.id.max_monery)).setText("2001");
        click(donation, R.id.confirm_button);
        assertEquals("投票的金额上限为2000元,请重新输入!", ShadowToast.getTextOfLatestToast());
        ((TextView) donation.findViewById(R.id.max_monery)).setText("20");
        shows(donation, "投 28 票", "￥20 元");
        click(donation, R.id.confirm_button);
        waitFor(() -> "没安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2350", server.store().row("show", "5").get("votes"));
        assertEquals("20", server.store().find("vote", "paid", "0").get(0).get("money"));
    }

    /** Signs in through the login screen, which also keeps the user's information (role, identity). */
    private void signIn(String account, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edit_input_number)).setText(account);
        ((TextView) login.findViewById(R.id.edit_input_pwd)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        shadowOf(app).clearNextStartedActivities();
    }

    /** Opens show id from the main screen's recommended grid. */
    private Activity fromMain(final String id) throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridview);
        waitFor(() -> grid.getCount() > 0);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((HotDraft) grid.getItemAtPosition(i)).getId().equals(id)) {
                grid.performItemClick(null, i, grid.getItemIdAtPosition(i));
            }
        }
        return open(main);
    }

    /** Starts the activity that from started last, as the system would, and lets it load. */
    private Activity open(Activity from) throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper while answers come back. */
    private static void settle() throws Exception {
        final long until = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** Waits until the screen shows every text (each as part of one of its texts). */
    private static void shows(final Activity activity, final String... texts) throws Exception {
        final View root = activity.getWindow().getDecorView();
        try {
            waitFor(() -> contains(AppStart.visibleTexts(root).toString().replace('\u00a0', ' '), texts));
        } catch (AssertionError e) {
            throw new AssertionError("screen shows " + AppStart.visibleTexts(root));
        }
    }

    private static boolean contains(String screen, String... texts) {
        for (String text : texts) {
            if (!screen.contains(text)) {
                return false;
            }
        }
        return true;
    }

    private static void click(Activity activity, int id) throws Exception {
        assertTrue(activity.findViewById(id).performClick());
        settle();
    }

    /** Clicks the row of the list whose item names id (its getId or getUid). */
    private static void clickItem(Activity activity, int listId, String id) throws Exception {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ShowRankingList && id.equals(((ShowRankingList) item).getUid())) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** The dialog shown last. */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks the text shown under root (or the nearest clickable view around it). */
    private static void clickText(View root, String text) throws Exception {
        View view = findText(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError("no " + text + " in " + AppStart.visibleTexts(root));
        }
        view.performClick();
        settle();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The value of the object's field (a private one too). */
    private static Object field(Object object, String name) throws Exception {
        java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** The text of the QR image the dialog shows. */
    private static String decode(Dialog dialog) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) find(dialog.getWindow().getDecorView(), ImageView.class).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
