/*
 * Drives the spokesman-order screens from start to finish under Robolectric, against the test
 * server's store. Each test logs in, opens a screen, taps views by their label and follows each
 * screen the app starts. It then checks both the visible texts and the stored rows. A screen
 * started for a result is built on its own, so its result intent is handed back to the caller by
 * hand with receiveResult. The order comes from the static ApplySpokeManActivity.order_id and the
 * role from the User singleton, and both are set before the screen opens.
 */
package com.pelriria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.pelriria.activity.ApplySpokeManActivity;
import com.pelriria.activity.CheckedActivity;
import com.pelriria.activity.ExpressDeliveryActivity;
import com.pelriria.activity.FreeSelfExtractionAreaActivity;
import com.pelriria.activity.PaidForActivity;
import com.pelriria.activity.PayOfAnotherCancelActivity;
import com.pelriria.activity.PayThePostageActivity;
import com.pelriria.activity.PrivateChoseActivity;
import com.pelriria.activity.SelectDistributionModeActivity;
import com.pelriria.activity.SelectPayforTypeActivity;
import com.pelriria.activity.SubmitToPayActivity;
import com.pelriria.activity.SweepYardsReceivingActivity;
import com.pelriria.activity.WaitPayingAgentPayActivity;
import com.pelriria.activity.WaitingForReceivingActivity;
import com.pelriria.activity.ZingCodeActivity;
import com.pelriria.base.User;
import com.pelriria.start.AppStart;
import com.pelriria.stubserver.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.pelriria.MoneyTest.app;
import static com.pelriria.MoneyTest.click;
import static com.pelriria.MoneyTest.clickDialog;
import static com.pelriria.MoneyTest.follow;
import static com.pelriria.MoneyTest.open;
import static com.pelriria.MoneyTest.texts;
import static com.pelriria.MoneyTest.type;
import static com.pelriria.MoneyTest.waitForTexts;
import static com.pelriria.MoneyTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Spokesman orders: paying for others, the applicant's payment screens, delivery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoneyOrdersTest extends AppTest {

    /**
     * A dealer's pay requests: one declined, one paid with a place of the chosen kind; both
     * then show among the checked ones.
     */
    @Test
    public void payRequests() throws Exception {
        // The returned map is the logged-in user's row; its role is copied into the shared User
        // singleton before the screen is built, so the screen reads this role.
        Map<String, String> dealer = logIn("13800000041");
        User.getInstance().userInfo.setRole(Integer.parseInt(dealer.get("role")));
        PaidForActivity requests = open(PaidForActivity.class, null);
        waitForTexts(requests, "赵敏", "13800000042", "孙浩然", "13800000043");

        // click takes the first match in depth-first order, so this declines the top row; the next
        // line waits for that requester's name to leave the list.
        click(requests, "不代付");
        waitForToast("已拒绝代付");
        waitFor(() -> !texts(requests).contains("赵敏"));
        // With the declined row gone, the first "代付" now belongs to the remaining request.
        click(requests, "代付");
        SelectPayforTypeActivity type = follow(SelectPayforTypeActivity.class);
        waitForTexts(type, "可备货名额", "1", "未备货名额", "2");
        click(type, "确认代付");
        clickDialog("确定");
        waitFor(type::isFinishing);
        // The result carries the list index of the paid row: after the decline it moved up to
        // index 0.
        assertEquals(0, shadowOf(type).getResultIntent().getIntExtra("position", -1));
        // Robolectric does not pass results between separately built activities, so the type
        // screen's result intent is delivered to the list by hand.
        shadowOf(requests).receiveResult(type.getIntent(), Activity.RESULT_OK,
                shadowOf(type).getResultIntent());

        // After the result the list screen starts the checked screen, which shows paid requests
        // before the cancelled tab is chosen.
        CheckedActivity checked = follow(CheckedActivity.class);
        waitForTexts(checked, "李萌", "孙浩然", "已代付");
        click(checked, "已取消");
        waitForTexts(checked, "陈思", "13800000003", "赵敏");
        // The dealer's quota ends at 1 after paying for one request; order 1 (the declined one)
        // ends at 201, and order 2 (the paid one) at 205.
        assertEquals("1", server.store().row("user", "41").get("quota"));
        assertEquals("201", server.store().row("order", "1").get("status"));
        assertEquals("205", server.store().row("order", "2").get("status"));
    }

    /** Paying for the first request after declining the second takes out the one paid for. */
    @Test
    public void payingAfterDecliningALaterRequest() throws Exception {
        Map<String, String> dealer = logIn("13800000041");
        User.getInstance().userInfo.setRole(Integer.parseInt(dealer.get("role")));
        PaidForActivity requests = open(PaidForActivity.class, null);
        waitForTexts(requests, "赵敏", "孙浩然");
        // Walks the list's rows so that the decline is tapped inside the second requester's row,
        // not the first.
        ViewGroup rows = (ViewGroup) requests.findViewById(R.id.xListView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppStart.visibleTexts(rows.getChildAt(i)).contains("孙浩然")) {
                click(rows.getChildAt(i), "不代付");
            }
        }
        waitFor(() -> !texts(requests).contains("孙浩然"));
        // The first "代付" is now the first row's, which keeps index 0 before and after the decline,
        // so the assertion below checks that the paid row, not a neighbour, is removed.
        click(requests, "代付");
        SelectPayforTypeActivity type = follow(SelectPayforTypeActivity.class);
        waitForTexts(type, "可备货名额");
        click(type, "确认代付");
        clickDialog("确定");
        waitFor(type::isFinishing);
        shadowOf(requests).receiveResult(type.getIntent(), Activity.RESULT_OK,
                shadowOf(type).getResultIntent());
        assertFalse(texts(requests).contains("赵敏"));
    }

    /** Paying for someone takes a place: without one the request stays waiting. */
    @Test
    public void payingNeedsAPlace() throws Exception {
        // Makes user 3 the payer of order 1, so that order appears in that user's request list.
        server.store().update("order", "1", Json.strings("payer", "3"));
        logIn("13800000003");
        // With role 2 the pay tap goes straight to a confirmation dialog instead of the type
        // screen.
        User.getInstance().userInfo.setRole(2);
        PaidForActivity requests = open(PaidForActivity.class, null);
        waitForTexts(requests, "赵敏");
        click(requests, "代付");
        clickDialog("确定");
        waitForToast("代言人名额不足");
        // The refused payment leaves order 1 at status 200.
        assertEquals("200", server.store().row("order", "1").get("status"));
        // filter narrows the screen's texts to the two names, so other labels do not matter; only
        // the first requester is still listed.
        assertEquals(java.util.Collections.singleton("赵敏"), filter(texts(requests), "赵敏", "孙浩然"));
    }

    /**
     * Delivery by express of a paid application's gift (as the spokesman page leads to it): the
     * form refuses a wrong name, then stores the address; the postage goes to WeChat, where it is
     * cancelled and left unpaid; once shipped, the parcel is signed for.
     */
    @Test
    public void expressDelivery() throws Exception {
        logIn("13800000003");
        // The screens below read the order from this static field, so it must be set before they
        // open.
        ApplySpokeManActivity.order_id = "6";
        SelectDistributionModeActivity mode = open(SelectDistributionModeActivity.class, null);
        waitForTexts(mode, "订单号：", "6");
        // The mode image has no label for click to match, so it is clicked by id.
        mode.findViewById(R.id.delivery_area_img).performClick();
        ExpressDeliveryActivity express = follow(ExpressDeliveryActivity.class);
        click(express, "提交");
        // An empty form is refused at once, so the toast is read without waiting.
        assertEquals(app().getString(R.string.please_input_correct_name), ShadowToast.getTextOfLatestToast());
        type(express, R.id.edit_input_name, "陈思");
        type(express, R.id.edit_input_number, "13800000003");
        express.findViewById(R.id.rl_province_city_area).performClick();
        PrivateChoseActivity area = follow(PrivateChoseActivity.class);
        area.findViewById(R.id.btn_complete).performClick();
        // The area screen was started by the form but built on its own; its result code and intent
        // are handed back so the form fills in the chosen area.
        shadowOf(express).receiveResult(new Intent(app(), PrivateChoseActivity.class), shadowOf(area).getResultCode(),
                shadowOf(area).getResultIntent());
        // The chosen area is kept because the parcel screen later shows it joined to the detail
        // address.
        String place = ((android.widget.TextView) express.findViewById(R.id.tv_province_city_area)).getText().toString();
        type(express, R.id.edit_input_postcode, "100020");
        type(express, R.id.edit_receiving_detail_address, "建国路88号");
        click(express, "提交");

        PayThePostageActivity postage = follow(PayThePostageActivity.class);
        waitForTexts(postage, "12.00");
        click(postage, "立即支付");
        weChatAnswersPay();
        waitForToast("取消支付");
        assertFalse(postage.isFinishing());
        // After the cancelled payment the order stays at 105 and the first trade row stays unpaid.
        assertEquals("105", server.store().row("order", "6").get("status"));
        assertEquals("unpaid", server.store().rows("trade").get(0).get("status"));

        // Marks the order as shipped (status 107) with a carrier and tracking number, so the
        // parcel screen has something to show.
        server.store().update("order", "6", Json.strings("status", "107", "express", "顺丰速运", "express_no", "SF1029384756"));
        WaitingForReceivingActivity parcel = open(WaitingForReceivingActivity.class, null);
        waitForTexts(parcel, "6", "顺丰速运", "SF1029384756", "陈思", place + "建国路88号", "代言人礼包", "1980.00");
        click(parcel, "确认收货");
        // The confirmation's positive button is pressed by its role, not by label.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(parcel::isFinishing);
        // Signing for the parcel moves order 6 to 108.
        assertEquals("108", server.store().row("order", "6").get("status"));
    }

    /**
     * Pick-up at a centre, chosen again on the postage screen of an express delivery: none chosen
     * is refused; the code screen closes once the centre scans its code, which no one else can.
     */
    @Test
    public void pickUpAtACentre() throws Exception {
        PlacesTest.newLocationService();
        logIn("13800000001");
        // Puts order 5 on the postage step (105) with ship type 1 and a 12.00 price, which the
        // postage screen shows.
        server.store().update("order", "5", Json.strings("status", "105", "ship_type", "1", "ship_price", "12.00"));
        ApplySpokeManActivity.order_id = "5";
        PayThePostageActivity postage = open(PayThePostageActivity.class, null);
        waitForTexts(postage, "12.00");
        click(postage, "重新选择配送方式");
        SelectDistributionModeActivity mode = follow(SelectDistributionModeActivity.class);
        mode.findViewById(R.id.free_delivery_area_myself_img).performClick();
        FreeSelfExtractionAreaActivity centres = follow(FreeSelfExtractionAreaActivity.class);
        // Confirming before any centre is picked is refused at once; the list is then waited for.
        click(centres, "确定自提");
        assertEquals(app().getString(R.string.no_selected), ShadowToast.getTextOfLatestToast());
        waitForTexts(centres, "东城美发中心");
        click(centres, "东城美发中心");
        click(centres, "确定自提");

        SweepYardsReceivingActivity code = follow(SweepYardsReceivingActivity.class);
        waitForTexts(code, "请出示二维码，扫码收货");
        Map<String, String> order = server.store().row("order", "5");
        // Choosing the centre moves the order to 102 with ship_type 2 and ship_bid 3, the centre
        // tied to user 3, who scans successfully below.
        assertEquals(List.of("102", "2", "3"), List.of(order.get("status"), order.get("ship_type"), order.get("ship_bid")));
        // The bytes of the shown code image are scanned twice, first by the applicant and then by
        // the centre's user.
        byte[] shown = loaded(code.findViewById(R.id.self_receiving_img));
        ZingCodeActivity zing = open(ZingCodeActivity.class, null);
        scan(zing, shown);
        // Scanned by the logged-in applicant the code is refused and the code screen stays open.
        assertEquals("该礼包不在你的自提中心领取", ShadowToast.getTextOfLatestToast());
        assertFalse(code.isFinishing());
        // 陈思, at whose centre the gift waits, scans it on her phone
        logIn("13800000003");
        scan(zing, shown);
        assertEquals("林雨已领取代言人礼包", ShadowToast.getTextOfLatestToast());
        // The applicant logs back in before the wait, and the code screen then closes with the
        // order at 103.
        logIn("13800000001");
        waitFor(code::isFinishing);
        assertEquals("103", server.store().row("order", "5").get("status"));
    }

    /**
     * The applicant's side: waiting for the dealer, who declines; paying oneself goes to WeChat,
     * where it is cancelled and left unpaid; withdrawing the application leads back to the form.
     */
    @Test
    public void applicantPayment() throws Exception {
        logIn("13800000042");
        ApplySpokeManActivity.order_id = "1";
        WaitPayingAgentPayActivity waiting = open(WaitPayingAgentPayActivity.class, null);
        waitForTexts(waiting, "已提交申请，等待经销商为您代付");
        // Order 1 is moved to 201 while the waiting screen is open; follow then waits for the
        // screen to react by starting the cancelled screen.
        server.store().update("order", "1", Json.strings("status", "201"));
        PayOfAnotherCancelActivity cancelled = follow(PayOfAnotherCancelActivity.class);
        assertEquals(true, waiting.isFinishing());
        click(cancelled, "重新申请");
        // getNextStartedActivity consumes the intent, so a later check sees only newer starts.
        assertEquals(ApplySpokeManActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // A fresh order at status 100 is inserted for the self-pay path, and the generated id is
        // used from here on.
        String id = server.store().insert("order", Json.strings("uid", "42", "status", "100", "realname", "赵敏", "mobile", "13800000042"));
        ApplySpokeManActivity.order_id = id;
        SubmitToPayActivity submit = open(SubmitToPayActivity.class, null);
        waitForTexts(submit, "申请已提交，请支付代言人费用");
        click(submit, "立即支付");
        weChatAnswersPay();
        waitForToast("取消支付");
        assertFalse(submit.isFinishing());
        assertEquals("100", server.store().row("order", id).get("status"));
        click(submit, "重新填写申请");
        waitForToast("申请已撤销，请重新提交");
        assertEquals(ApplySpokeManActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Withdrawing the application deletes the order row itself.
        assertNull(server.store().row("order", id));
    }

    /**
     * Works on a copy, so the caller's set is left unchanged; names absent from the screen simply
     * drop out.
     */
    private static java.util.Set<String> filter(java.util.Set<String> texts, String... keep) {
        java.util.Set<String> kept = new java.util.HashSet<>(texts);
        kept.retainAll(java.util.Arrays.asList(keep));
        return kept;
    }
}
