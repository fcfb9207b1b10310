/*
 * Runs the show features through real screens under Robolectric against the test server. It covers
 * browsing shows and rankings, QR codes, votes for entries and spokesmen, donation votes,
 * sponsoring a draft through four steps and payment, managing and joining shows, and the key-word
 * wheel. Screens chain through open, which takes the next Intent the application's shadow recorded
 * and builds that activity, so every click that starts a screen is followed by open before the
 * next one. settle, shows and dialog all wait through waitFor. signIn goes through the login
 * screen, and Pictures is registered as the media provider that the picture picker queries.
 */
package com.pelriria;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelriria.activity.ChoseKeyWordActivity;
import com.pelriria.activity.LoginActivity;
import com.pelriria.activity.LogoActivity;
import com.pelriria.activity.MainActivity;
import com.pelriria.activity.SponsorDraftActivity;
import com.pelriria.activity.SponsorDraftFourActivity;
import com.pelriria.activity.SponsorDraftThreeActivity;
import com.pelriria.activity.VoteSucceedActivity;
import com.pelriria.activity.WebActivity;
import com.pelriria.activity.ZingCodeActivity;
import com.pelriria.bean.ChoseMessage;
import com.pelriria.customview.WheelScrollView;
import com.pelriria.utils.AreaUtils;
import com.pelriria.bean.HotDraft;
import com.pelriria.bean.SponsorDraft;
import com.pelriria.bean.ShowRankingList;
import com.pelriria.fragment.RankingFragment;
import com.pelriria.start.AppStart;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The show jobs, each run from the screen the app opens it from, against the stub back end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowsTest extends AppTest {
    /**
     * The Robolectric application; its shadow records the started activities and popup windows
     * that the helpers read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * All running shows, one show's details, its QR image, its ranking of entries and one entry's
     * page.
     */
    @Test
    public void detailsRankingAndEntry() throws Exception {
        logIn("13800000001");
        // start goes through the launcher screen, so main is the screen that screen opens.
        Activity main = start();
        click(main, R.id.hot_all);
        Activity all = open(main);
        shows(all, "全部选秀", "山区儿童助学行动", "2350", "流浪动物救助");
        AdapterView<?> list = (AdapterView<?>) all.findViewById(R.id.xListView);
        // Show 8 must not be among the running shows; it appears later as an ended show.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            assertFalse(item instanceof HotDraft && ((HotDraft) item).getId().equals("8"));
        }
        clickItem(all, R.id.xListView, "1");
        Activity details = open(all);
        shows(details, "城市之星代言人评选", "1286", "共 2  位梦想代言人和 2  位支持者");

        click(details, R.id.event_detail_qrcode);
        // decode reads the QR bitmap in the dialog back to the show's web address.
        assertEquals("http://127.0.0.1:18080/h5/show.html?id=1", decode(ShadowDialog.getLatestDialog()));

        click(details, R.id.next_rigt);
        Activity ranking = open(details);
        shows(ranking, "王小明", "12票", "林小雨", "2票");
        clickItem(ranking, R.id.xListView, "1");
        shows(open(ranking), "林小雨   为梦想代言", "为梦想发声", "周子航", "陈思思");
    }

    /** A show's QR code, scanned by another user, opens the show's page. */
    @Test
    public void scannedShowCodeOpensTheShow() throws Exception {
        logIn("13800000001");
        Activity details = fromMain("1");
        click(details, R.id.event_detail_qrcode);
        byte[] code = picture(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Signing in as another account before scanning checks that the code works for a user
        // other than the one who showed it.
        logIn("13800000002");
        scan(Robolectric.buildActivity(ZingCodeActivity.class).setup().get(), code);
        Intent page = shadowOf(app).getNextStartedActivity();
        // The scan must open the web page with the show's address and its title.
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/h5/show.html?id=1", page.getStringExtra(WebActivity.URL));
        assertEquals("城市之星代言人评选", page.getStringExtra(WebActivity.TITLE_TEXT));
    }

    /**
     * A free vote for an entry counts once a day and raises the entry's and the show's votes; a
     * paid vote goes to WeChat, where it is cancelled, and counts nothing.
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
        clickText(dialog("免费投票"), "免费投票");
        // The first free vote raises the entry from 12 to 13 votes; the second on the same day is
        // refused.
        shows(entry, "13位票");
        assertEquals("每日免费为TA投票成功!", ShadowToast.getTextOfLatestToast());
        click(entry, R.id.btn_entry_left);
        clickText(dialog("已免费投票"), "已免费投票");
        assertEquals("您已经免费为TA投过票了!", ShadowToast.getTextOfLatestToast());

        click(entry, R.id.btn_entry_left);
        clickText(dialog("付费投票"), "付费投票");
        // The pay step answers as cancelled, so no screen may start, and the show's votes stay at
        // 1287: the 1286 shown earlier plus the one free vote.
        weChatAnswersPay();
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        assertEquals("1287", server.store().row("show", "1").get("votes"));

        // Reopening from the main screen loads from the server again, so the counts and the
        // already-voted state must have been stored, not only shown.
        Activity again = fromMain("1");
        shows(again, "1287");
        click(again, R.id.next_rigt);
        Activity ranking2 = open(again);
        shows(ranking2, "13票");
        clickItem(ranking2, R.id.xListView, "601");
        Activity entry2 = open(ranking2);
        click(entry2, R.id.btn_entry_left);
        clickText(dialog("已免费投票"), "已免费投票");
        assertEquals("您已经免费为TA投过票了!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * From the rankings, a free vote for a spokesman counts once a day; the paid vote offered
     * next goes to WeChat, where it is cancelled and counts nothing; the success screen shows what
     * the order answered.
     */
    @Test
    public void votesForASpokesman() throws Exception {
        signIn("13800000001", "123456");
        // RankingFragment is hosted in a plain FragmentActivity, and commitNow attaches it at
        // once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RankingFragment.createFeagment(null)).commitNow();
        shows(host, "王明");
        clickText(host.getWindow().getDecorView(), "王明");
        Activity vote = open(host);
        shows(vote, "王明", "年", "名");
        // The current count is read from the screen so the free vote's +1 can be checked whatever
        // the seed holds; for example, 40 must become 41.
        long votes = Long.parseLong(((TextView) vote.findViewById(R.id.tv_current_vote)).getText().toString());

        click(vote, R.id.img_vote);
        clickText(dialog("每日免费为TA投票成功!"), "×");
        shows(vote, String.valueOf(votes + 1));
        click(vote, R.id.img_vote);
        // The second free vote is refused with this toast, after which a dialog offers a paid
        // vote.
        waitFor(() -> "用户已经为代言人投过票".equals(ShadowToast.getTextOfLatestToast()));
        clickText(dialog("去投票"), "去投票");
        Activity byMoney = open(vote);
        // The paid screen offers 10 votes for ￥1.00.
        shows(byMoney, "王明", "10票", "￥1.00");
        // The spokes_vote rows are counted before paying, and the count must be unchanged after
        // the cancel.
        int counted = server.store().rows("spokes_vote").size();
        click(byMoney, R.id.tv_pay);
        weChatAnswersPay();
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        assertEquals(counted, server.store().rows("spokes_vote").size());

        // The success screen is built from the pay screen's private voteSucceedInfo, read by
        // reflection, since the cancelled payment never opens it.
        Intent succeed = new Intent(app, VoteSucceedActivity.class)
                .putExtra("info", (java.io.Serializable) field(byMoney, "voteSucceedInfo"));
        shows(Robolectric.buildActivity(VoteSucceedActivity.class, succeed).setup().get(), "王小明", "为王小明投了10票");
    }

    /**
     * A donation vote for an entry of a charity show: the amount sets the votes, more than 2000
     * yuan is refused, and the order goes to WeChat, where it is cancelled, so nothing counts.
     */
    @Test
    public void donationVoteForACharityEntry() throws Exception {
        logIn("13800000002");
        Activity details = fromMain("5");
        // Charity show 5 opens with its donated amount of 3520.00.
        shows(details, "公益选秀", "3520.00");
        click(details, R.id.next_rigt);
        Activity ranking = open(details);
        clickItem(ranking, R.id.xListView, "1");
        Activity entry = open(ranking);
        shows(entry, "林小雨   为慈善代言", "5.00元");
        click(entry, R.id.btn_entry_left);
        clickText(dialog("捐款投票"), "捐款投票");
        Activity donation = open(entry);
        shows(donation, "我为林小雨投票", "投 9 票");

        // The votes shown follow the amount: ￥5 gives 13 and ￥20 gives 28.
        clickText(donation.getWindow().getDecorView(), "5元");
        shows(donation, "投 13 票", "￥5 元");
        ((TextView) donation.findViewById(R.id.max_monery)).setText("2001");
        // max_monery is set to 2001, one yuan over the limit, so confirming is refused.
        click(donation, R.id.confirm_button);
        assertEquals("投票的金额上限为2000元,请重新输入!", ShadowToast.getTextOfLatestToast());
        ((TextView) donation.findViewById(R.id.max_monery)).setText("20");
        shows(donation, "投 28 票", "￥20 元");
        click(donation, R.id.confirm_button);
        weChatAnswersPay();
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        // The cancelled order leaves show 5's votes at 2350, while an unpaid vote row for 20 stays
        // in the store.
        assertEquals("2350", server.store().row("show", "5").get("votes"));
        assertEquals("20", server.store().find("vote", "paid", "0").get(0).get("money"));
    }

    /**
     * Sponsoring a show: the four steps (a picture picked and cropped, the category and times
     * picked), the draft stored with its picture, WeChat pay cancelled there and leaving the fee
     * unpaid, the fee paid from the balance with the safe password, and the draft listed in the
     * application records as awaiting review.
     */
    @Test
    public void sponsorsADraft() throws Exception {
        signIn("13800000003", "abc12345");
        Activity main = start();
        click(main, R.id.add);
        Activity theme = open(main);
        click(theme, R.id.btn_next);
        Activity one = open(theme);
        click(one, R.id.btn_next);
        assertEquals("活动名称不能为空！", ShadowToast.getTextOfLatestToast());

        File picture = new File(app.getCacheDir(), "beach.jpg");
        write(picture);
        // Creating the provider under the authority media and setting its path makes the picker's
        // query answer with that one JPEG.
        Robolectric.buildContentProvider(Pictures.class).create("media").get().path = picture.getPath();
        click(one, R.id.update_image);
        Intent pick = shadowOf(app).peekNextStartedActivity();
        Activity picker = open(one);
        ((AdapterView<?>) picker.findViewById(R.id.gv_pick_images)).performItemClick(null, 1, 1);
        // The picker's result is handed to step one by hand, because Robolectric does not deliver
        // results between activities built separately.
        shadowOf(one).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A JPEG is written where the crop request asked for its output, so step one finds a
        // cropped picture.
        write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(one).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload button hides once the cropped picture is shown.
        assertEquals(View.GONE, one.findViewById(R.id.update_image).getVisibility());
        type(one, R.id.event_name, "夏日街舞大赛");
        type(one, R.id.slogan, "街舞达人奖杯");
        click(one, R.id.btn_next);
        Activity two = open(one);
        type(two, R.id.slogan, "展示你的街舞");
        type(two, R.id.event_name, "一起来跳舞");
        click(two, R.id.btn_next);
        Activity three = open(two);
        shows(three, "梦想秀");
        clickText(three.getWindow().getDecorView(), "梦想秀");
        pickTime(three, R.id.lin_start_time, 1);
        pickTime(three, R.id.lin_end_time, 20);
        type(three, R.id.verify, "60");
        click(three, R.id.btn_next);
        Activity four = open(three);
        type(four, R.id.event_name, "陈思思");
        type(four, R.id.iphone, "13800000003");
        click(four, R.id.btn_next);
        Activity pay = open(four);
        // The fee is 99.0 and account 3's balance is 1024.0.
        shows(pay, "99.0", "可用余额￥1024.0");
        click(pay, R.id.weixin_pay);
        click(pay, R.id.btn_next);
        clickText(dialog("确定"), "确定");
        weChatAnswersPay();
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // After the cancel, the balance is still 1024.00 and the draft is stored with status 0.
        assertEquals("1024.00", server.store().row("user", "3").get("money"));
        assertEquals("0", server.store().find("draft", "name", "夏日街舞大赛").get(0).get("status"));

        click(pay, R.id.balance_pay);
        click(pay, R.id.btn_next);
        clickText(dialog("确定"), "确定");
        // The safe password is typed on a separate screen whose result, carrying the password, is
        // handed back by hand.
        Intent key = shadowOf(app).getNextStartedActivity();
        shadowOf(pay).receiveResult(key, Activity.RESULT_OK, new Intent().putExtra("password", "135790"));
        settle();
        clickText(dialog("确定"), "确定");
        Intent home = shadowOf(app).getNextStartedActivity();
        // The home Intent targets a singleTask activity, so it is delivered to the existing main
        // screen through onNewIntent instead of building a new one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, home);
        // open then builds whichever screen the main screen starts in answer.
        Activity mine = open(main);
        mine.findViewById(R.id.right_img).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.app_record).performClick();
        shows(open(mine), "夏日街舞大赛", "等待审核", "春季校园歌手大赛", "未通过");
        Map<String, String> draft = server.store().find("draft", "name", "夏日街舞大赛").get(0);
        assertEquals("2", draft.get("type"));
        assertTrue(Long.parseLong(draft.get("image_bytes")) > 0);
        // The balance of 1024.00 less the 99 fee leaves 925.00; the draft also keeps type 2 and a
        // picture of more than zero bytes.
        assertEquals("925.00", server.store().row("user", "3").get("money"));
    }

    /** The device's pictures: one, at path. */
    public static class Pictures extends ContentProvider {
        /**
         * The single file path the query answers; while it is null the cursor is empty.
         */
        String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row carries one value, so the caller must ask for a single column, because
            // MatrixCursor needs a row as long as its projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /** Scanning a file (which starting the camera asks for) answers the file itself. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // The answer's EXTRA_STREAM is the file Uri of arg itself.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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

    private static void write(File file) throws Exception {
        // Parent folders are made first, since camera and crop outputs can point into a folder
        // that does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A small 40 × 20 JPEG at quality 90 is enough for the screens to read a picture.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Picks, through the view's date and time dialogs, the time days from now. */
    private static Calendar pickTime(Activity activity, int id, int days) throws Exception {
        // The target is now plus days, keeping the current hour and minute; negative days give a
        // past time, which the screens refuse.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, days);
        click(activity, id);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        // Confirming the date dialog opens the time dialog, which then becomes the latest dialog.
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        settle();
        // Returned so that a caller can format the picked time and look for it on screen.
        return at;
    }

    /**
     * My shows: the shows I manage, one show's management (QR image, when sign-up closes, taking
     * part as an entry) and the shows that have ended.
     */
    @Test
    public void managesMyShows() throws Exception {
        signIn("13800000003", "abc12345");
        Activity main = start();
        click(main, R.id.linear_bottom_user);
        click(main, R.id.rl_my_show);
        Activity mine = open(main);
        click(mine, R.id.has_been_cancel);
        shows(mine, "城市之星代言人评选", "1286", "山区儿童助学行动", "2350");
        clickItem(mine, R.id.xListView, "1");
        Activity manage = open(mine);
        shows(manage, "城市之星代言人评选", "100", "志愿者,成员", "(3)", "2030-06-30 23:59");

        click(manage, R.id.ll_richscan);
        assertEquals("http://127.0.0.1:18080/h5/show.html?id=1", decode(ShadowDialog.getLatestDialog()));
        // A time one day in the past is refused, and the earlier close time stays shown.
        pickTime(manage, R.id.ll_richscan2, -1);
        waitFor(() -> "报名截止时间须在现在与选秀结束之间".equals(ShadowToast.getTextOfLatestToast()));
        shows(manage, "2030-06-30 23:59");
        Calendar at = pickTime(manage, R.id.ll_richscan2, 3);
        // The new close time must show in the same yyyy-MM-dd HH:mm form.
        shows(manage, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(at.getTime()));

        click(manage, R.id.non_joinevent);
        Activity details = fromMain("1");
        // Taking part as an entry raises the show's spokesmen from 2 to 3.
        shows(details, "共 3  位梦想代言人");

        mine.findViewById(R.id.right_img).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.old_show).performClick();
        shows(open(mine), "年度校园之星", "5120");
    }

    /**
     * Joining a show that a manager must agree to: the rules, the request, the creator agreeing
     * in the show's messages, and the new member made an admin in the member list.
     */
    @Test
    public void joinsAShowAndIsAgreed() throws Exception {
        signIn("13800000602", "602602");
        Activity details = fromMain("1");
        click(details, R.id.btn_event);
        Activity join = open(details);
        shows(join, "参赛规则：", "2. 每位用户每天可为同一参赛者免费投票一次；");
        type(join, R.id.slogan, "跳出我的城市");
        type(join, R.id.verify, "我是赵一一");
        click(join, R.id.btn_entry_left);
        assertEquals("请同意上述规则！", ShadowToast.getTextOfLatestToast());
        click(join, R.id.join_select_lin);
        click(join, R.id.btn_entry_left);
        // The join screen finishes with a result; details started it for a result, so that result
        // is handed to details by hand.
        waitFor(join::isFinishing);
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent,
                shadowOf(join).getResultCode(), null);
        dialog("申请已提交，请等待审核");
        click(details, R.id.btn_event);
        Activity again = open(details);
        type(again, R.id.slogan, "跳出我的城市");
        type(again, R.id.verify, "再申请一次");
        click(again, R.id.join_select_lin);
        click(again, R.id.btn_entry_left);
        // A second request while the first is still pending is refused.
        waitFor(() -> "您的申请正在审核中".equals(ShadowToast.getTextOfLatestToast()));

        signIn("13800000003", "abc12345");
        Activity show = fromMain("1");
        click(show, R.id.manage_event);
        Activity manage = open(show);
        shows(manage, "(3)");
        click(manage, R.id.right_img);
        Activity messages = open(manage);
        shows(messages, "申请人:赵一一", "申请人:周子航", "王小明", "加入了选秀");
        // rowOf climbs to 赵一一's list row, so the 处理 clicked is that applicant's and not another's.
        clickText(rowOf(findText(messages.getWindow().getDecorView(), "申请人:赵一一")), "处理");
        Activity request = open(messages);
        shows(request, "赵一一", "我申请加入城市之星代言人评选!");
        click(request, R.id.confirm_tv);
        // The agreement is handed back to the messages screen, which then marks the request as
        // agreed.
        shadowOf(messages).receiveResult(shadowOf(messages).getNextStartedActivityForResult().intent,
                shadowOf(request).getResultCode(), null);
        shows(messages, "已同意");

        click(manage, R.id.rl_all_group_member);
        Activity members = open(manage);
        shows(members, "赵一一", "陈思思(创建者)", "王小明(管理员)");
        clickText(members.getWindow().getDecorView(), "赵一一");
        click(members, R.id.setting_admin);
        clickText(dialog("确定"), "确定");
        // Setting the admin adds the (管理员) mark to the new member.
        shows(members, "赵一一(管理员)");
    }

    /**
     * The wheel that the spokesman search opens: the first page can't go back, and the province
     * turned to on the wheel comes back with the finish.
     */
    @Test
    public void picksOnTheKeyWordWheel() throws Exception {
        Intent intent = new Intent(app, ChoseKeyWordActivity.class).putExtra("type", ChoseKeyWordActivity.City)
                .putExtra("message", new ChoseMessage(0, 0, 0));
        Activity wheel = Robolectric.buildActivity(ChoseKeyWordActivity.class, intent).setup().get();
        shows(wheel, "全国");
        // On the wheel's first page, going left is refused.
        click(wheel, R.id.image_left);
        assertEquals("到顶部了", ShadowToast.getTextOfLatestToast());

        WheelScrollView scroll = (WheelScrollView) wheel.findViewById(R.id.wheelscrollview);
        ViewGroup items = (ViewGroup) scroll.getChildAt(0);
        // Item 3 must match province index 2, as the last assertion checks, so the wheel holds one
        // row before the provinces.
        String third = ((TextView) items.getChildAt(3)).getText().toString();
        // Scrolls two rows down, measured by the first row's height, and the release lets the
        // wheel settle there.
        scroll.scrollTo(0, 2 * items.getChildAt(0).getHeight());
        long t = SystemClock.uptimeMillis();
        scroll.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        click(wheel, R.id.tv_finish);
        assertEquals(16, shadowOf(wheel).getResultCode());
        ChoseMessage chosen = (ChoseMessage) shadowOf(wheel).getResultIntent().getSerializableExtra("message");
        // The finish reports index 2, the row the wheel settled on.
        assertEquals(2, chosen.getIndexCity());
        assertEquals(third, ((String[]) AreaUtils.getAllProvinceParserToArray(wheel).get("name"))[2]);
    }

    /** Votes need the show to be running and the voter signed in. */
    @Test
    public void voteNeedsARunningShowAndASignIn() throws Exception {
        Activity details = fromMain("1");
        click(details, R.id.next_rigt);
        Activity ranking = open(details);
        clickItem(ranking, R.id.xListView, "601");
        Activity entry = open(ranking);
        click(entry, R.id.btn_entry_left);
        clickText(dialog("免费投票"), "免费投票");
        // Without a sign-in the free vote is refused and the login screen starts.
        assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        logIn("13800000003");
        Activity main = start();
        click(main, R.id.linear_bottom_user);
        click(main, R.id.rl_my_show);
        Activity mine = open(main);
        mine.findViewById(R.id.right_img).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.old_show).performClick();
        Activity passed = open(mine);
        // Ended show 8 refuses votes, and its 5120 votes stay unchanged.
        clickItem(passed, R.id.xListView, "8");
        Activity ended = open(passed);
        shows(ended, "年度校园之星");
        click(ended, R.id.next_rigt);
        Activity endedRanking = open(ended);
        clickItem(endedRanking, R.id.xListView, "3");
        Activity endedEntry = open(endedRanking);
        shows(endedEntry, "陈思思");
        click(endedEntry, R.id.btn_entry_left);
        assertEquals("活动已经结束", ShadowToast.getTextOfLatestToast());
        assertEquals("5120", server.store().row("show", "8").get("votes"));
    }

    /**
     * Steps three and four check what is typed and picked before the draft goes on; the fee is
     * refused with a wrong safe password and when the balance is short.
     */
    @Test
    public void draftChecksAndRefusedPayments() throws Exception {
        signIn("13800000003", "abc12345");
        // A draft carrying the fields of steps one and two lets step three open directly.
        SponsorDraft draft = new SponsorDraft();
        draft.setName("秋季诗词大会");
        draft.setPrize("诗词奖杯");
        draft.setDescription("以诗会友");
        draft.setSummary("诗词");
        Activity three = Robolectric.buildActivity(SponsorDraftThreeActivity.class,
                new Intent(app, SponsorDraftThreeActivity.class).putExtra("sponsorDraft", draft)).setup().get();
        shows(three, "各种秀");
        click(three, R.id.btn_next);
        assertEquals("请选择选秀分类！", ShadowToast.getTextOfLatestToast());
        clickText(three.getWindow().getDecorView(), "各种秀");
        click(three, R.id.btn_next);
        assertEquals("请设置选秀开始时间！", ShadowToast.getTextOfLatestToast());
        pickTime(three, R.id.lin_start_time, -1);
        assertEquals("开始时间不能小于现在", ShadowToast.getTextOfLatestToast());
        pickTime(three, R.id.lin_start_time, 2);
        // 200 days is more than six months ahead and is refused; 30 days is accepted.
        pickTime(three, R.id.lin_end_time, 200);
        assertEquals("结束时间不能大于当前6个月", ShadowToast.getTextOfLatestToast());
        pickTime(three, R.id.lin_end_time, 30);
        // 501 is one over the limit of 500.
        type(three, R.id.verify, "501");
        click(three, R.id.btn_next);
        assertEquals("人数不能为0，且上限为500，请重新输入！", ShadowToast.getTextOfLatestToast());
        type(three, R.id.verify, "500");
        click(three, R.id.btn_next);
        Activity four = open(three);
        // A Latin name is refused; the name must be Chinese.
        type(four, R.id.event_name, "Chen");
        type(four, R.id.iphone, "13800000003");
        click(four, R.id.btn_next);
        assertEquals("请输入正确的中文姓名", ShadowToast.getTextOfLatestToast());
        type(four, R.id.event_name, "陈思思");
        // A seven-digit number is refused as a phone number.
        type(four, R.id.iphone, "1380000");
        click(four, R.id.btn_next);
        assertEquals("请输入您正确的电话！", ShadowToast.getTextOfLatestToast());
        type(four, R.id.iphone, "13800000003");
        click(four, R.id.btn_next);
        Activity pay = open(four);
        shows(pay, "99.0");
        click(pay, R.id.btn_next);
        clickText(dialog("确定"), "确定");
        shadowOf(pay).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("password", "000000"));
        // 000000 is the wrong password, so nothing is paid and the balance stays 1024.00.
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1024.00", server.store().row("user", "3").get("money"));

        // Account 601 has a zero balance, so the fee cannot come from it.
        signIn("13800000601", "601601");
        Activity four601 = Robolectric.buildActivity(SponsorDraftFourActivity.class,
                new Intent(app, SponsorDraftFourActivity.class).putExtra("sponsorDraft", draft)).setup().get();
        type(four601, R.id.event_name, "王明");
        type(four601, R.id.iphone, "13800000601");
        click(four601, R.id.btn_next);
        Activity pay601 = open(four601);
        shows(pay601, "可用余额￥0.0");
        click(pay601, R.id.btn_next);
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Joining needs the spokesman role; the shows I take part in open my own entry; leaving a
     * show that doesn't verify takes me out at once.
     */
    @Test
    public void joiningNeedsTheRoleAndLeavingTakesOut() throws Exception {
        signIn("13800000002", "654321");
        Activity details = fromMain("1");
        click(details, R.id.btn_event);
        dialog("只有代言人及以上身份才能参与，快去成为代言人吧");
        // Only the dialog shows; no screen starts.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        signIn("13800000001", "123456");
        Activity main = start();
        click(main, R.id.linear_bottom_user);
        click(main, R.id.rl_my_show);
        Activity mine = open(main);
        shows(mine, "城市之星代言人评选", "山区儿童助学行动");
        clickItem(mine, R.id.xListView, "5");
        // Show 5 opens this account's own entry.
        shows(open(mine), "林小雨   为慈善代言", "5.00元");

        Activity charity = fromMain("5");
        shows(charity, "感谢 1  位爱心传播者", "退出选秀");
        click(charity, R.id.exit_event);
        clickText(dialog("确定要退出该选秀吗？"), "确定");
        waitFor(() -> "退出申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        Activity after = fromMain("5");
        // Leaving takes the account out at once: the count drops from 1 to 0, and the button
        // offers joining again.
        shows(after, "感谢 0  位爱心传播者", "参与选秀");
    }

    /** A photo taken from the picker's camera cell is cropped to the draft's banner shape and shown. */
    @Test
    public void takesAPhotoForTheDraft() throws Exception {
        // The provider is created without a path, so only the camera cell is used.
        Robolectric.buildContentProvider(Pictures.class).create("media");
        Activity one = Robolectric.buildActivity(SponsorDraftActivity.class).setup().get();
        click(one, R.id.update_image);
        Activity picker = open(one);
        ((AdapterView<?>) picker.findViewById(R.id.gv_pick_images)).performItemClick(null, 0, 0);
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // Once the photo is taken, the picker finishes and the crop request follows.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals(75, crop.getIntExtra("aspectX", 0));
        assertEquals(35, crop.getIntExtra("aspectY", 0));
        write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(one).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(View.GONE, one.findViewById(R.id.update_image).getVisibility());
    }

    /** Signs in through the login screen, which also keeps the user's information (role, identity). */
    private void signIn(String account, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edit_input_number)).setText(account);
        ((TextView) login.findViewById(R.id.edit_input_pwd)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // The login screen finishes once the user is stored; the activities it started are cleared
        // so that open does not pick them up.
        waitFor(login::isFinishing);
        shadowOf(app).clearNextStartedActivities();
    }

    /** The app's start: the launcher fetches the configuration and opens the main screen. */
    private Activity start() throws Exception {
        // This is the same launch Intent a launcher would send, from the package manager.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(Robolectric.buildActivity(LogoActivity.class, launch).setup().get());
    }

    /** Opens show id from the main screen's recommended grid. */
    private Activity fromMain(final String id) throws Exception {
        final Activity main = start();
        final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridview);
        waitFor(() -> grid.getCount() > 0);
        // Every row whose id matches is clicked; if none matches, nothing is clicked and open
        // fails while waiting.
        for (int i = 0; i < grid.getCount(); i++) {
            if (((HotDraft) grid.getItemAtPosition(i)).getId().equals(id)) {
                grid.performItemClick(null, i, grid.getItemIdAtPosition(i));
            }
        }
        return open(main);
    }

    /** Starts the activity that from started last, as the system would, and lets it load. */
    private Activity open(Activity from) throws Exception {
        // Waits until an Intent is recorded, then takes it off the list, so the next open sees the
        // one after it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The class named by the Intent's component is built with that same Intent, so the new
        // screen reads the caller's extras.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper while answers come back. */
    private static void settle() throws Exception {
        // Polls through waitFor until 600 ms of wall-clock time have passed, which gives the
        // looper that long to run replies.
        final long until = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** Waits until the screen shows every text (each as part of one of its texts). */
    private static void shows(final Activity activity, final String... texts) throws Exception {
        final View root = activity.getWindow().getDecorView();
        final Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
        try {
            // Drawing lets scrolling views (a pager turning its page) finish, as a display would.
            waitFor(() -> {
                root.draw(canvas);
                // Non-breaking spaces become plain spaces, so texts such as 共 2  位 match what the
                // screen shows.
                return contains(AppStart.visibleTexts(root).toString().replace('\u00a0', ' '), texts);
            });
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
        // performClick returns false when the view has no listener, so the assert fails at once
        // instead of waiting for nothing.
        assertTrue(activity.findViewById(id).performClick());
        settle();
    }

    /** Clicks the row of the shown list whose item names id (its getUid, or else its getId). */
    private static void clickItem(Activity activity, int listId, String id) throws Exception {
        AdapterView<?> list = (AdapterView<?>) shown(activity.getWindow().getDecorView(), listId);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Ranking rows are matched by getUid and any other item by a getId found reflectively;
            // the name is compared with equals, so it must be a String equal to id.
            Object name = item == null ? null : item instanceof ShowRankingList ? ((ShowRankingList) item).getUid()
                    : item.getClass().getMethod("getId").invoke(item);
            if (id.equals(name)) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** The list row that holds view. */
    private static View rowOf(View view) {
        // Climbs parents until one is an AdapterView; a view outside any list reaches a parent
        // that is not a View, and the cast then fails.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The showing dialog that shows text. */
    private static View dialog(final String text) throws Exception {
        final View[] found = new View[1];
        waitFor(() -> {
            // Every shown dialog is checked, and the last showing one in the list that holds the
            // text wins.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null) {
                    found[0] = dialog.getWindow().getDecorView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Clicks the text shown under root (or the nearest clickable view around it). */
    private static void clickText(View root, String text) throws Exception {
        // An exact match is tried first, so 确定 clicks that button rather than a longer text
        // containing it, such as 确定要退出该选秀吗？.
        View view = findText(root, text, true);
        view = view != null ? view : findText(root, text);
        // Climbs to the nearest ancestor with a click listener, since the text view itself may
        // have none.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no " + text + " in " + AppStart.visibleTexts(root));
        }
        view.performClick();
        settle();
    }

    private static View findText(View view, String text) {
        return findText(view, text, false);
    }

    /** The first text view under view that shows text (all of its text, when whole). */
    private static View findText(View view, String text, boolean whole) {
        String shown = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        // A whole match needs equal text; otherwise, containing the text is enough.
        if (shown != null && (whole ? shown.equals(text) : shown.contains(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The value of the object's field (a private one too). */
    private static Object field(Object object, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, not in its superclasses.
        java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** The text of the QR image the dialog shows. */
    private static String decode(Dialog dialog) throws Exception {
        // The first ImageView in the dialog is taken as the QR image, and its pixels are decoded
        // with the ZXing reader.
        Bitmap bitmap = ((BitmapDrawable) find(dialog.getWindow().getDecorView(), ImageView.class).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** The view with id that is on the screen. */
    private static View shown(View view, int id) {
        // A view counts only if part of it is on screen, so a hidden view with the same id, on
        // another page for instance, is passed over.
        if (view.getId() == id && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth first: the view itself is tested before its children, and the first match is returned.
     */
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
