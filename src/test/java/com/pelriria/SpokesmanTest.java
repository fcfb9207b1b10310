package com.pelriria;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvoria.XListView;
import com.bumptech.glide.request.Request;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelriria.activity.ApplySpokeManActivity;
import com.pelriria.activity.ClickFindMeActivity;
import com.pelriria.activity.GiftReceiveActivity;
import com.pelriria.activity.LoginActivity;
import com.pelriria.activity.LogoActivity;
import com.pelriria.activity.MainActivity;
import com.pelriria.activity.MarketStructureActivity;
import com.pelriria.activity.MyQrCodeActivity;
import com.pelriria.activity.MySpokesManPlaces;
import com.pelriria.activity.PayMentActivity;
import com.pelriria.activity.ShareManStructureActivity;
import com.pelriria.activity.SpokeBackActivity;
import com.pelriria.activity.SpokeManActivity;
import com.pelriria.activity.SpokeManGiftActivity;
import com.pelriria.activity.SpokesManRechargeActivity;
import com.pelriria.activity.SubmitToPayActivity;
import com.pelriria.activity.WaitPayingAgentPayActivity;
import com.pelriria.activity.WebActivity;
import com.pelriria.activity.ZingCodeActivity;
import com.pelriria.bean.ChoseMessage;
import com.pelriria.bean.MarketStructItem;
import com.pelriria.fragment.SpokesmanFragment;
import com.pelriria.showActivity.ShowDetailsInfo;
import com.pelriria.showActivity.ShowMembershipPrivilegesActivity;
import com.pelriria.showActivity.ShowServiceCenterActivity;
import com.pelriria.start.AppStart;
import com.pelriria.stubserver.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The spokesman jobs: applying, the spokesman page, cashback, gifts, slots, structures, QR codes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpokesmanTest extends AppTest {
    private static final String ADDRESS = "http://127.0.0.1:18080/";

    /** From the start: the home tab's ranking banner opens the spokesman page of the user's identity. */
    @Test
    public void spokesmanPageRanksTheIdentitysSpokesmen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LogoActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = shadowOf(app).getNextStartedActivity();
        signIn("13800000003", "abc12345");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // the list's footer, below the featured shows: the second home banner, the yearly ranking
        waitFor(() -> {
            home.findViewById(R.id.footer_featured_img).performClick();
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        SpokeManActivity page = next(SpokeManActivity.class);
        // the day's ranking of 公益代言人 (identity 2): 陈思 10 votes today, 孙晓 none
        waitFor(() -> rows(page).equals(List.of("1 陈思 10", "2 孙晓 0")));
        // header: two spokesmen, one joined within the month
        waitFor(() -> "2".equals(text(page, R.id.tv_total_add)));
        assertEquals("1", text(page, R.id.tv_month_add));
        assertTrue(texts(page).contains("公益代言人"));
        // the week's ranking puts 孙晓 (25 votes three days ago) first
        page.findViewById(R.id.tv_weake).performClick();
        waitFor(() -> rows(page).equals(List.of("1 孙晓 25", "2 陈思 10")));
    }

    /** The page's own panel: rank, votes and gap of the period, the QR dialog and "find me". */
    @Test
    public void myRankPanelLeadsToQrCodeAndFindMe() throws Exception {
        signIn("13800000003", "abc12345");
        SpokeManActivity page = spokesmanPage(2);
        waitFor(() -> rows(page).equals(List.of("1 陈思 10", "2 孙晓 0")));
        page.findViewById(R.id.tv_weake).performClick();
        waitFor(() -> rows(page).equals(List.of("1 孙晓 25", "2 陈思 10")));
        page.findViewById(R.id.img_head).performClick();
        View panel = page.findViewById(R.id.linear_dialog);
        waitFor(panel::isShown);
        // week: second, 10 votes, 15 behind 孙晓
        assertTrue(AppStart.visibleTexts(panel).containsAll(List.of("陈思", "公益代言人", "2", "10", "15")));

        click(panel, "我的二维码");
        Dialog qr = ShadowDialog.getLatestDialog();
        settle();
        assertTrue(AppStart.visibleTexts(qr.getWindow().getDecorView()).containsAll(List.of("陈思", "扫一扫二维码为我投票")));
        String image = decode(bitmapIn(qr.getWindow().getDecorView()));
        assertEquals(ADDRESS + "api/qrcode?text=" + java.net.URLEncoder.encode(ADDRESS + "h5/qrcode.html?type=vote&uid=3", "UTF-8"), image);

        click(qr.getWindow().getDecorView(), "×");
        waitFor(panel::isShown);
        click(panel, "找到我");
        ClickFindMeActivity findMe = next(ClickFindMeActivity.class);
        waitFor(() -> texts(findMe).contains("孙晓"));
        assertTrue(texts(findMe).contains("我的排行(周)"));
        assertEquals(List.of("1 孙晓 25", "2 陈思 10"), rows(findMe));
    }

    /** A refresh that fails keeps the ranking's pages: the next load-more adds only new spokesmen. */
    @Test
    public void rankingKeepsItsPagesWhenARefreshFails() throws Exception {
        for (int i = 0; i < 17; i++) {
            server.store().insert("user", Json.strings("identity_id", "1", "sex", "1", "nickname", "新人" + i,
                    "realname", "新人" + i, "avatar", "img/avatar/1.png", "join_time", "0"));
        }
        signIn("13800000001", "123456");
        SpokeManActivity page = spokesmanPage(1);
        waitFor(() -> shownList(page.getWindow().getDecorView()) != null);
        keepsItsPagesWhenARefreshFails((XListView) shownList(page.getWindow().getDecorView()), 10, 23);
    }

    /** A filter chosen on ChoseKeyWordActivity comes back and the ranking shows only that sex, after a reload if it failed. */
    @Test
    public void rankingFollowsTheChosenSex() throws Exception {
        signIn("13800000001", "123456");
        SpokeManActivity page = spokesmanPage(1);
        waitFor(() -> texts(page).contains("林雨"));
        // 梦想代言人, all time
        page.findViewById(R.id.tv_ranks).performClick();
        waitFor(() -> rows(page).equals(List.of("1 王海 33", "2 王明 30", "3 赵鸣 20", "4 林雨 12", "5 赵一 10", "6 李萌 8")));
        // ChoseKeyWordActivity (the filter wheels) answers with the chosen indices: women only
        page.findViewById(R.id.tv_chose_status).performClick();
        Intent asked = shadowOf(page).getNextStartedActivityForResult().intent;
        // the server is out of reach at first: the ranking offers a reload, which then filters
        server.stop();
        shadowOf(page).receiveResult(asked, SpokeManActivity.RCode, new Intent().putExtra("message", new ChoseMessage(0, 0, 2)));
        String reload = RuntimeEnvironment.getApplication().getString(R.string.logo_reload);
        waitFor(() -> texts(page).contains(reload));
        server.start();
        tapReload(page);
        waitFor(() -> rows(page).equals(List.of("1 林雨 12", "2 李萌 8")));
    }

    /** Applying: a wrong name is refused on the screen; the application is stored and the pay screen opens. */
    @Test
    public void applyingStoresTheApplication() throws Exception {
        signIn("13800000002", "654321");
        ApplySpokeManActivity apply = open(ApplySpokeManActivity.class, null);
        waitFor(() -> texts(apply).contains("暂无推荐人"));
        // no referrer, so no dealer who could pay
        assertFalse(apply.findViewById(R.id.rl_others_pay).isShown());
        apply.findViewById(R.id.commit_apply_btn).performClick();
        assertEquals("请输入正确的中文姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().find("order", "uid", "2").isEmpty());

        ((EditText) apply.findViewById(R.id.edit_input_name)).setText("周航");
        ((EditText) apply.findViewById(R.id.edit_input_number)).setText("13800000002");
        apply.findViewById(R.id.commit_apply_btn).performClick();
        next(SubmitToPayActivity.class);
        Map<String, String> order = server.store().find("order", "uid", "2").get(0);
        assertEquals("周航", order.get("realname"));
        assertEquals("100", order.get("status"));
        assertEquals(order.get("id"), ApplySpokeManActivity.order_id);

        // the spokesman page now offers the payment; a second application is refused
        FragmentActivity host = hostSpokesmanPage();
        host.findViewById(R.id.jump_img).performClick();
        assertEquals(SubmitToPayActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        ApplySpokeManActivity again = open(ApplySpokeManActivity.class, null);
        ((EditText) again.findViewById(R.id.edit_input_name)).setText("周航");
        ((EditText) again.findViewById(R.id.edit_input_number)).setText("13800000002");
        again.findViewById(R.id.commit_apply_btn).performClick();
        waitFor(() -> "您已提交过申请".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store().find("order", "uid", "2").size());
    }

    /**
     * The referrer's QR code: the applicant can't scan his own; once 陈思 scans it, the referrer and
     * the dealer show, and the dealer can pay.
     */
    @Test
    public void scannedReferrerLetsTheDealerPay() throws Exception {
        signIn("13800000002", "654321");
        ApplySpokeManActivity apply = open(ApplySpokeManActivity.class, null);
        waitFor(() -> texts(apply).contains("暂无推荐人"));
        apply.findViewById(R.id.add_share_man_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        byte[] code = loaded(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_man_img));
        ZingCodeActivity zing = open(ZingCodeActivity.class, null);
        scan(zing, code);
        assertEquals("不能成为自己或自己推荐人的推荐人", ShadowToast.getTextOfLatestToast());
        // 陈思 scans the code on her phone; the screen's polling finds her
        logIn("13800000003");
        scan(zing, code);
        assertEquals("你已成为周航的推荐人", ShadowToast.getTextOfLatestToast());
        logIn("13800000002");
        waitFor(() -> texts(apply).containsAll(List.of("陈思", "王海")));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        ((EditText) apply.findViewById(R.id.edit_input_name)).setText("周航");
        ((EditText) apply.findViewById(R.id.edit_input_number)).setText("13800000002");
        apply.findViewById(R.id.rl_others_pay).performClick();
        apply.findViewById(R.id.commit_apply_btn).performClick();
        next(WaitPayingAgentPayActivity.class);
        Map<String, String> order = server.store().find("order", "uid", "2").get(0);
        assertEquals(List.of("200", "21", "3"), List.of(order.get("status"), order.get("payer"), order.get("sid")));

        // the dealer's slots screen counts the new pay request
        signIn("13800000021", "dealer21");
        MySpokesManPlaces places = open(MySpokesManPlaces.class, null);
        waitFor(() -> "2".equals(text(places, R.id.paidfor_size)));
    }

    /**
     * The QR pages' codes, scanned: the poster opens the user's page, the vote code (here as the
     * spokesman page's dialog draws it, its image's address) the vote page, the sign-up code the
     * sign-up page; the vote code of one who is no spokesman is refused.
     */
    @Test
    public void scannedQrPagesLeadToTheirPages() throws Exception {
        logIn("13800000002");
        ZingCodeActivity zing = open(ZingCodeActivity.class, null);
        scan(zing, picture(ADDRESS + "h5/qrcode.html?type=poster&uid=3"));
        assertEquals("3", started(ShowDetailsInfo.class).getStringExtra("uid"));
        scan(zing, picture(ADDRESS + "api/qrcode?text=" + java.net.URLEncoder.encode(ADDRESS + "h5/qrcode.html?type=vote&uid=3", "UTF-8")));
        Intent page = started(WebActivity.class);
        assertEquals(List.of(ADDRESS + "h5/spokes_explain.html?uid=3", "为陈思投票"),
                List.of(page.getStringExtra(WebActivity.URL), page.getStringExtra(WebActivity.TITLE_TEXT)));
        scan(zing, picture(ADDRESS + "h5/qrcode.html?type=sign&uid=3"));
        page = started(WebActivity.class);
        assertEquals(List.of(ADDRESS + "h5/share_chose_identity.html?sid=3", "选择身份"),
                List.of(page.getStringExtra(WebActivity.URL), page.getStringExtra(WebActivity.TITLE_TEXT)));
        scan(zing, picture(ADDRESS + "h5/qrcode.html?type=vote&uid=2"));
        assertEquals("周航还不是代言人", ShadowToast.getTextOfLatestToast());
    }

    /** The market code: a member who scans it becomes a business under the dealer, whose list then holds him; a business is refused. */
    @Test
    public void scannedMarketCodeMakesABusiness() throws Exception {
        signIn("13800000021", "dealer21");
        MarketStructureActivity market = open(MarketStructureActivity.class, null);
        waitFor(() -> texts(market).contains("陈思"));
        market.findViewById(R.id.add_node_people).performClick();
        settle();
        byte[] code = picture(ShadowDialog.getLatestDialog().getWindow().getDecorView());

        logIn("13800000025");
        ZingCodeActivity zing = open(ZingCodeActivity.class, null);
        scan(zing, code);
        assertEquals("已升级为商家，上级：王海", ShadowToast.getTextOfLatestToast());
        Map<String, String> member = server.store().row("user", "25");
        assertEquals(List.of("3", "21"), List.of(member.get("role"), member.get("parent")));
        scan(zing, code);
        assertEquals("你已经是商家", ShadowToast.getTextOfLatestToast());

        logIn("13800000021");
        market.onRefresh();
        AdapterView<?> list = market.findViewById(R.id.country_lvcountry);
        waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i) instanceof MarketStructItem && "25".equals(((MarketStructItem) list.getItemAtPosition(i)).getUid())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The spokesman page (hosted here, as nothing in the app hosts it) follows the application's state. */
    @Test
    public void paidApplicationLeadsToTheGift() throws Exception {
        FragmentActivity signedOut = hostSpokesmanPage();
        assertEquals(R.mipmap.login_spoke_man, shadowOf(signedOut.findViewById(R.id.jump_img).getBackground()).getCreatedFromResId());
        signedOut.findViewById(R.id.jump_img).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        signIn("13800000003", "abc12345");
        FragmentActivity host = hostSpokesmanPage();
        View jump = host.findViewById(R.id.jump_img);
        waitFor(() -> "6".equals(ApplySpokeManActivity.order_id));
        assertEquals(R.mipmap.receive_gift_package, shadowOf(jump.getBackground()).getCreatedFromResId());
        jump.performClick();
        GiftReceiveActivity receive = next(GiftReceiveActivity.class);
        receive.findViewById(R.id.btn_gift_receive).performClick();
        SpokeManGiftActivity gift = next(SpokeManGiftActivity.class);
        waitFor(() -> texts(gift).containsAll(List.of("代言人礼包", "已支付", "未选择", "1980.00")));
        assertEquals("6", text(gift, R.id.order_number_value_tv));
    }

    /** Cashback ranking: the new joiners and the returned, the totals due and the user's own place. */
    @Test
    public void cashbackListsAndMyPlace() throws Exception {
        signIn("13800000003", "abc12345");
        SpokeBackActivity back = open(SpokeBackActivity.class, null);
        waitFor(() -> texts(back).contains("李萌"));
        // newest spokesman first; four wait for 2800 in all
        assertEquals(List.of("3 李萌 待返现", "4 孙晓 待返现", "601 王明 已返现", "602 赵一 待返现", "2 陈思 待返现", "1 王海 已返现"),
                undated(rows(page(back, 0))));
        waitFor(() -> texts(back).containsAll(List.of("4", "2800")));
        back.findViewById(R.id.tv_back).performClick();
        waitFor(() -> undated(rows(page(draw(back), 1))).equals(List.of("1 王海 已返现", "601 王明 已返现")));
        back.findViewById(R.id.img_head).performClick();
        View panel = back.findViewById(R.id.linear_dialog);
        waitFor(panel::isShown);
        assertEquals(List.of("1", "400", "1000", "600"), List.of(text(panel, R.id.tv_rank), text(panel, R.id.tv_spoke_back),
                text(panel, R.id.tv_total_num), text(panel, R.id.tv_due_num)));

        // a spokesman without a cashback entry is told so, and from then on without asking
        signIn("13800000023", "spokes23");
        SpokeBackActivity other = open(SpokeBackActivity.class, null);
        other.findViewById(R.id.img_head).performClick();
        waitFor(() -> "您不是全返用户".equals(ShadowToast.getTextOfLatestToast()));
        int toasts = ShadowToast.shownToastCount();
        other.findViewById(R.id.img_head).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(other.findViewById(R.id.linear_dialog).isShown());
    }

    /** Slots: the price comes from the server, 1 to 5 slots, and WeChat pay, cancelled there, leaves it unpaid. */
    @Test
    public void rechargeStaysUnpaidWhenWeChatPayIsCancelled() throws Exception {
        signIn("13800000021", "dealer21");
        MySpokesManPlaces places = open(MySpokesManPlaces.class, null);
        waitFor(() -> texts(places).contains("可提代言人数:5"));
        assertTrue(texts(places).contains("已提代言人数:0"));
        places.findViewById(R.id.topup_spokesman).performClick();
        SpokesManRechargeActivity recharge = next(SpokesManRechargeActivity.class);
        waitFor(() -> "1980.00".equals(text(recharge, R.id.recharge_monery)));
        recharge.findViewById(R.id.btn_minus).performClick();
        assertEquals("1", text(recharge, R.id.tv_recharge_number));
        for (int i = 0; i < 5; i++) {
            recharge.findViewById(R.id.btn_plus).performClick();
        }
        assertEquals("5", text(recharge, R.id.tv_recharge_number));
        assertEquals("9900.00", text(recharge, R.id.recharge_monery));
        recharge.findViewById(R.id.next_step).performClick();
        PayMentActivity pay = next(PayMentActivity.class);
        waitFor(() -> texts(pay).contains("3600.00"));
        assertTrue(texts(pay).containsAll(List.of("5", "9900.00")));
        pay.findViewById(R.id.btn_paid).performClick();
        settle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        weChatAnswersPay();
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals("3600.00", server.store().row("user", "21").get("money"));
        Map<String, String> trade = server.store().find("trade", "uid", "21").get(0);
        assertEquals(List.of("quota", "9900.00", "unpaid"), List.of(trade.get("kind"), trade.get("amount"), trade.get("status")));
        assertEquals("5", server.store().row("user", "21").get("quota"));
    }

    /** The personal centre (Me tab, then privileges) shows the entries of the user's role, each opening its screen. */
    @Test
    public void personalCentreOpensTheSpokesmanScreens() throws Exception {
        signIn("13800000021", "dealer21");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linear_bottom_user).performClick();
        settle();
        main.findViewById(R.id.rl_spokes_shop).performClick();
        ShowMembershipPrivilegesActivity centre = next(ShowMembershipPrivilegesActivity.class);
        waitFor(() -> texts(centre).containsAll(List.of("市场结构", "王大海", "33  总票数", "我的二维码", "代言人排行", "代言人名额", "分享人结构", "我的奖励", "服务中心")));
        Object[][] entries = {{"我的二维码", MyQrCodeActivity.class}, {"代言人名额", MySpokesManPlaces.class},
                {"代言人排行", SpokeManActivity.class}, {"市场结构", MarketStructureActivity.class},
                {"分享人结构", ShareManStructureActivity.class}, {"服务中心", ShowServiceCenterActivity.class}};
        for (Object[] entry : entries) {
            click(centre.getWindow().getDecorView(), (String) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        }

        // after logging out (which drops the cached entries), a member (role 1) sees neither slots nor structures
        com.pelriria.base.User.getInstance().Logout(centre);
        signIn("13800000001", "123456");
        ShowMembershipPrivilegesActivity member = open(ShowMembershipPrivilegesActivity.class, null);
        waitFor(() -> texts(member).contains("代言人排行"));
        assertFalse(texts(member).contains("代言人名额") || texts(member).contains("市场结构") || texts(member).contains("分享人结构")
                || texts(member).contains("服务中心"));
    }

    /** Back from the slots screen, the personal centre asks for the user's information again. */
    @Test
    public void backFromSlotsRefreshesTheCentre() throws Exception {
        signIn("13800000021", "dealer21");
        ShowMembershipPrivilegesActivity centre = open(ShowMembershipPrivilegesActivity.class, null);
        waitFor(() -> texts(centre).contains("代言人名额"));
        click(centre.getWindow().getDecorView(), "代言人名额");
        Intent started = shadowOf(centre).getNextStartedActivityForResult().intent;
        MySpokesManPlaces places = Robolectric.buildActivity(MySpokesManPlaces.class, started).setup().get();
        server.store().update("user", "21", Collections.singletonMap("vote", "34"));
        places.findViewById(R.id.img_back).performClick();
        shadowOf(centre).receiveResult(started, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        waitFor(() -> texts(centre).contains("34  总票数"));
    }

    /** The market structure lists who the node referred; only the user's own node opens one level further. */
    @Test
    public void marketStructureOpensOneLevel() throws Exception {
        signIn("13800000021", "dealer21");
        MarketStructureActivity market = open(MarketStructureActivity.class, null);
        waitFor(() -> texts(market).contains("陈思"));
        assertTrue(texts(market).containsAll(List.of("王海", "李萌", "孙晓", "吴店")));
        View point = rowOf(market, "陈思").findViewById(R.id.img_point);
        assertTrue(point.isShown());
        point.performClick();
        MarketStructureActivity level = next(MarketStructureActivity.class);
        waitFor(() -> texts(level).contains("林雨"));
        assertTrue(texts(level).containsAll(List.of("陈思", "赵鸣", "钱多")));
        assertFalse(rowOf(level, "林雨").findViewById(R.id.img_point).isShown());
        // the node's join code as a QR image
        level.findViewById(R.id.add_node_people).performClick();
        settle();
        assertEquals(ADDRESS + "h5/share_chose_identity.html?sid=3", decode(bitmapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView())));
    }

    /** The share structure shows one role at a time, chosen in its pop-up. */
    @Test
    public void shareStructureSwitchesRoles() throws Exception {
        signIn("13800000003", "abc12345");
        ShareManStructureActivity share = open(ShareManStructureActivity.class, null);
        waitFor(() -> texts(share).contains("林小雨"));
        assertTrue(texts(share).contains("钱多多"));
        chooseRole(share, "代言人");
        waitFor(() -> texts(share).contains("赵一鸣"));
        assertFalse(texts(share).contains("林小雨"));
        // a refresh of 代言人 that answers after 代言粉 is chosen again stays with its own role
        XListView rows = share.findViewById(R.id.country_lvcountry);
        synchronized (server.store()) { // the server answers once the role is switched
            rows.autoRefresh();
            shadowOf(Looper.getMainLooper()).idle();
            chooseRole(share, "代言粉");
        }
        waitFor(() -> !(boolean) ReflectionHelpers.getField(rows, "mPullRefreshing") && texts(share).contains("林小雨"));
        assertFalse(texts(share).contains("赵一鸣"));
        chooseRole(share, "代言商");
        waitFor(() -> share.findViewById(R.id.image_empty).isShown());
    }

    /** A refresh that fails keeps the share structure's pages: the next load-more adds only new members. */
    @Test
    public void shareStructureKeepsItsPagesWhenARefreshFails() throws Exception {
        for (int i = 0; i < 41; i++) {
            server.store().insert("user", Json.strings("parent", "3", "role", "1", "nickname", "粉丝" + i,
                    "realname", "粉丝" + i, "avatar", "img/avatar/1.png", "join_time", "0"));
        }
        signIn("13800000003", "abc12345");
        ShareManStructureActivity share = open(ShareManStructureActivity.class, null);
        keepsItsPagesWhenARefreshFails(share.findViewById(R.id.country_lvcountry), 20, 43);
    }

    /** The share structure shows the day each member joined. */
    @Test
    public void shareStructureShowsWhenMembersJoined() throws Exception {
        signIn("13800000041", "dealer41");
        ShareManStructureActivity share = open(ShareManStructureActivity.class, null);
        waitFor(() -> texts(share).contains("孙浩"));
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        assertTrue(texts(share).containsAll(List.of("加入时间：" + day.format(now - 15 * 86400000L),
                "加入时间：" + day.format(now - 12 * 86400000L))));
    }

    /** My QR codes: each page shows the user's name and the server's QR image of its page for this user. */
    @Test
    public void myQrCodesShowTheUsersPages() throws Exception {
        signIn("13800000003", "abc12345");
        MyQrCodeActivity codes = open(MyQrCodeActivity.class, null);
        int[] images = {R.id.poster_qrcode_image, R.id.qrcode_enroll, R.id.qrcode_enroll};
        String[] types = {"poster", "vote", "sign"};
        android.support.v4.view.ViewPager pager = codes.findViewById(R.id.vp_rank);
        for (int index = 0; index < 3; index++) {
            pager.setCurrentItem(index, false);
            final View shown = page(codes, index);
            final ImageView image = shown.findViewById(images[index]);
            // the image Glide loaded into the view, fetched again here to read its code
            waitFor(() -> image.getTag() instanceof Request && ((Request) image.getTag()).isComplete()
                    && AppStart.visibleTexts(shown).contains("陈思"));
            java.net.URL address = new java.net.URL((String) ReflectionHelpers.getField(image.getTag(), "model"));
            java.awt.image.BufferedImage png = javax.imageio.ImageIO.read(address);
            int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
            assertEquals(ADDRESS + "h5/qrcode.html?type=" + types[index] + "&uid=3", decode(png.getWidth(), png.getHeight(), pixels));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in through the login screen, as the app does (its answer fills the user's information). */
    private void signIn(String mobile, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_input_number)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_input_pwd)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private SpokeManActivity spokesmanPage(int identity) {
        Bundle extras = new Bundle();
        extras.putInt("type", 6);
        extras.putInt("identify", identity);
        return open(SpokeManActivity.class, extras);
    }

    private FragmentActivity hostSpokesmanPage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SpokesmanFragment.createFeagment(null)).commitNow();
        settle();
        return host;
    }

    private <T extends Activity> T open(Class<T> type, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity the app asked for last, which must be of this type. */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the app asked for last, which must be of this type. */
    private static Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void chooseRole(ShareManStructureActivity share, String role) {
        share.findViewById(R.id.ll_id_check).performClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), role);
    }

    private static void settle() throws Exception {
        final int[] n = {0};
        waitFor(() -> ++n[0] > 10);
    }

    private static Set<String> texts(Activity activity) {
        return AppStart.visibleTexts(activity.getWindow().getDecorView());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The data rows of the list shown on the screen, each as its visible texts joined by spaces. */
    private static List<String> rows(Activity activity) {
        return rows(activity.getWindow().getDecorView());
    }

    private static List<String> rows(View root) {
        AbsListView list = shownList(root);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) != null && list.getChildAt(i).isShown()) {
                rows.add(String.join(" ", AppStart.visibleTexts(list.getChildAt(i))));
            }
        }
        return rows;
    }

    private static AbsListView shownList(View view) {
        if (view instanceof AbsListView && view.isShown()) {
            return (AbsListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AbsListView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Draws the screen as a display would, so that scrolling views move on. */
    private static Activity draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return activity;
    }

    /** The view of page index of the screen's view pager. */
    private static View page(Activity activity, int index) {
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.vp_rank);
        return ((com.pelriria.adapter.ViewPagerFragementAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The rows without their dates, which follow the day the server starts. */
    private static List<String> undated(List<String> rows) {
        List<String> undated = new ArrayList<>();
        for (String row : rows) {
            undated.add(row.replaceAll(" \\d{4}-\\d\\d-\\d\\d", ""));
        }
        return undated;
    }

    /** The list row that shows the text. */
    private static View rowOf(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!(view.getParent() instanceof android.widget.AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Clicks the view that shows the text, as a finger would: its clickable parent or its list item. */
    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                for (View target = view; target.getParent() instanceof View; target = (View) target.getParent()) {
                    if (target.hasOnClickListeners()) {
                        target.performClick();
                        return;
                    }
                    if (target.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) target.getParent();
                        int position = list.getPositionForView(target);
                        list.performItemClick(target, position, list.getItemIdAtPosition(position));
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no " + text + " in " + AppStart.visibleTexts(root));
    }

    /** The bitmap of the first image view under root that shows one. */
    private static Bitmap bitmapIn(View root) {
        if (root instanceof ImageView && bitmap(((ImageView) root).getDrawable()) != null) {
            return bitmap(((ImageView) root).getDrawable());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Bitmap found = bitmapIn(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Bitmap bitmap(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return decode(bitmap.getWidth(), bitmap.getHeight(), pixels);
    }

    private static String decode(int width, int height, int[] pixels) throws Exception {
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }
}
