/*
 * Tests the wallet screens (balance, top-up, paying for places, bank cards, withdrawal, red
 * packets) and holds the static screen helpers that MoneyOrdersTest imports. The helpers find
 * views by their shown text, not by id: click walks the visible tree depth first and fires the
 * nearest clickable ancestor. texts and waitForTexts read what AppStart.visibleTexts collects from
 * the window. open builds a screen from an intent, while follow consumes the next started intent
 * and builds that screen, so a test needs one follow for each screen started. Pay-password checks
 * are steered by setting ShowJoinTheSecurityKeyUseActivity.checkedPwd before the key screen's
 * result is delivered.
 */
package com.pelriria;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelriria.activity.AddBankActivity;
import com.pelriria.activity.AmontActivity;
import com.pelriria.activity.BankMessageActivity;
import com.pelriria.activity.LogoActivity;
import com.pelriria.activity.MyRedPacketActivity;
import com.pelriria.activity.PayMentActivity;
import com.pelriria.activity.PaySuccessActivity;
import com.pelriria.activity.SelectBankcardActivity;
import com.pelriria.activity.TopUpActivity;
import com.pelriria.activity.kitingRecordActivity;
import com.pelriria.showActivity.ShowJoinTheSecurityKeyUseActivity;
import com.pelriria.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet jobs: balance and top-up, paying for places, bank cards, withdrawals, red packets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoneyTest extends AppTest {
    /**
     * Robolectric's application, used as the context for intents and strings and for inspecting
     * started screens.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The balance screen lists the balance's records; a top-up goes to WeChat, where it is cancelled. */
    @Test
    public void topUpIsLeftUnpaid() throws Exception {
        logIn("13800000001");
        MyRedPacketActivity balance = open(MyRedPacketActivity.class, extras("settings", 1));
        waitForTexts(balance, "128.50", "代言奖励", "+ 150.00", "付费投票", "- 21.50");

        click(balance, "充值");
        TopUpActivity topUp = follow(TopUpActivity.class);
        waitForTexts(topUp, "充值金额将存入账户余额 支付方式：微信支付 充值后不可提现至他人账户");
        click(topUp, "微信支付");
        // Tapping pay with no amount typed is refused at once with pay_balance_null.
        assertEquals(app().getString(R.string.pay_balance_null), ShadowToast.getTextOfLatestToast());
        type(topUp, R.id.search_edittext, "50");
        click(topUp, "微信支付");
        weChatAnswersPay();
        waitForToast("取消支付");

        // The typed 50 is stored as the trade amount "50.00"; the trade stays unpaid and the
        // 128.50 balance is untouched.
        Map<String, String> trade = server.store().rows("trade").get(0);
        assertEquals("50.00", trade.get("amount"));
        assertEquals("unpaid", trade.get("status"));
        assertEquals("128.50", server.store().row("user", "1").get("money"));
        assertFalse(topUp.isFinishing());
    }

    /**
     * Places bought with the balance after the pay-password screen: the price leaves the
     * balance, the places arrive and the success page says so. WeChat pay, cancelled there, leaves nothing paid.
     */
    @Test
    public void placesBoughtWithTheBalance() throws Exception {
        logIn("13800000041");
        // Two places at 1980.00 each give the payment of 3960.00 passed in.
        PayMentActivity payment = open(PayMentActivity.class, extras("num", 2, "payment", "3960.00"));
        waitForTexts(payment, "5000.00", "3960.00元");
        click(payment, "确认支付");
        clickDialog("确定");
        weChatAnswersPay();
        waitForToast("取消支付");
        // The cancelled WeChat payment starts no screen and leaves the money and quota as they
        // were.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertEquals("5000.00", server.store().row("user", "41").get("money"));
        assertEquals("2", server.store().row("user", "41").get("quota"));

        click(payment, "余额支付");
        click(payment, "确认支付");
        clickDialog("确定");
        // Balance pay first starts the pay-password screen; its intent is checked and then used to
        // deliver the result.
        Intent key = shadowOf(app()).getNextStartedActivity();
        assertEquals(ShowJoinTheSecurityKeyUseActivity.class.getName(), key.getComponent().getClassName());
        // The static password is set to what the key screen would have taken, then the result is
        // delivered to the payment screen.
        ShowJoinTheSecurityKeyUseActivity.checkedPwd = "666666";
        shadowOf(payment).receiveResult(key, Activity.RESULT_OK, new Intent());
        PaySuccessActivity done = follow(PaySuccessActivity.class);
        waitForTexts(done, "恭喜你已完成充值2个代言人", "￥3960.00");

        Map<String, String> dealer = server.store().row("user", "41");
        // The balance falls from 5000.00 to 1040.00 (5000.00 − 3960.00), and the quota rises from
        // 2 to 4.
        assertEquals("1040.00", dealer.get("money"));
        assertEquals("4", dealer.get("quota"));
        // The earlier cancelled WeChat trade is still the first trade row, and it stays unpaid.
        assertEquals("unpaid", server.store().rows("trade").get(0).get("status"));
    }

    /** Balance pay is refused for a short balance (before any dialog) and a wrong pay password. */
    @Test
    public void balancePayRefusals() throws Exception {
        logIn("13800000001");
        PayMentActivity payment = open(PayMentActivity.class, extras("num", 2, "payment", "3960.00"));
        waitForTexts(payment, "128.50");
        click(payment, "余额支付");
        click(payment, "确认支付");
        // 128.50 is short of 3960.00, so the refusal comes before any dialog is shown.
        assertEquals(app().getString(R.string.payment_balance_lack), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        logIn("13800000041");
        payment = open(PayMentActivity.class, extras("num", 1, "payment", "1980.00"));
        waitForTexts(payment, "5000.00");
        click(payment, "余额支付");
        click(payment, "确认支付");
        clickDialog("确定");
        // A wrong password leaves the 5000.00 balance and the quota of 2 unchanged.
        ShowJoinTheSecurityKeyUseActivity.checkedPwd = "111111";
        shadowOf(payment).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        waitForToast("支付密码错误");
        assertEquals("5000.00", server.store().row("user", "41").get("money"));
        assertEquals("2", server.store().row("user", "41").get("quota"));
    }

    /**
     * The card list; a card added with a bank from the system configuration joins it (after
     * the form refuses an empty holder); unbinding takes one away.
     */
    @Test
    public void bankCards() throws Exception {
        // Runs the launch screen first and waits until it starts its next screen, then clears that
        // start so follow below does not pick it up.
        Robolectric.buildActivity(LogoActivity.class).setup();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        shadowOf(app()).clearNextStartedActivities();
        logIn("13800000001");
        BankMessageActivity cards = open(BankMessageActivity.class, null);
        waitForTexts(cards, "中国工商银行", "3446", "中国建设银行", "3669");

        click(cards, "+ 添加银行卡");
        AddBankActivity add = follow(AddBankActivity.class);
        click(add, "绑定");
        // An empty holder is refused with account_man before any other field is checked.
        assertEquals(app().getString(R.string.account_man), ShadowToast.getTextOfLatestToast());
        type(add, R.id.account_holder, "林雨");
        add.findViewById(R.id.our_bank).performClick();
        SelectBankcardActivity banks = follow(SelectBankcardActivity.class);
        assertTrue(texts(banks).contains("中国农业银行"));
        // Confirming without tapping a bank leaves the form showing the first bank in the list.
        click(banks, "完成");
        assertTrue(texts(add).contains("中国工商银行"));
        type(add, R.id.account_opening_branch, "上海浦东支行");
        type(add, R.id.card_no, "6212260200009876547");
        type(add, R.id.id_card, "11010519491231002X");
        click(add, "绑定");
        waitFor(() -> add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The add screen's result is delivered by hand, and the list then reloads to show the new
        // card ending in 6547.
        shadowOf(cards).receiveResult(new Intent(app(), AddBankActivity.class), Activity.RESULT_OK, new Intent());
        waitForTexts(cards, "6547");
        assertEquals("上海浦东支行", server.store().find("card", "card_number", "6212260200009876547").get(0).get("bank_subname"));

        // The first "解除绑定" belongs to the first card, ending 3446, which is the one expected to
        // disappear.
        click(cards, "解除绑定");
        clickDialog("确定");
        waitForToast("解绑成功");
        waitFor(() -> !texts(cards).contains("3446"));
        // User 1 had two cards, gained one and lost one, so two remain.
        assertEquals(2, server.store().find("card", "uid", "1").size());
    }

    /** At most the server's maximum is withdrawn; the record then heads the withdrawal list. */
    @Test
    public void withdrawal() throws Exception {
        logIn("13800000001");
        // The pay password is set before the screen opens, because this test never delivers a
        // key-screen result itself.
        ShowJoinTheSecurityKeyUseActivity.checkedPwd = "123123";
        AmontActivity amont = open(AmontActivity.class, null);
        waitForTexts(amont, "账户余额：128.50", "可提现金额：100.00");
        amont.findViewById(R.id.uncheck_rule).performClick();
        amont.findViewById(R.id.select_amount).performClick();
        SelectBankcardActivity picker = follow(SelectBankcardActivity.class);
        click(picker, "完成");
        waitForTexts(amont, "中国工商银行");
        click(amont, "确认提交");
        // An empty amount and a lone "." are both refused with import_text_money.
        assertEquals(app().getString(R.string.import_text_money), ShadowToast.getTextOfLatestToast());
        type(amont, R.id.text_money, ".");
        click(amont, "确认提交");
        assertEquals(app().getString(R.string.import_text_money), ShadowToast.getTextOfLatestToast());
        type(amont, R.id.text_money, "100.01");
        click(amont, "确认提交");
        // 100.01 is above the 100.00 that may be withdrawn, so it is refused with
        // cash_balance_lack, while exactly 100 passes.
        assertEquals(app().getString(R.string.cash_balance_lack), ShadowToast.getTextOfLatestToast());
        type(amont, R.id.text_money, "100");
        click(amont, "确认提交");
        kitingRecordActivity records = follow(kitingRecordActivity.class);
        // The new 100.00 record heads the list above the older 50.00 one, and the balance drops
        // from 128.50 to 28.50.
        waitForTexts(records, "100.00", "已申请", "50.00", "已提现");
        assertEquals("28.50", server.store().row("user", "1").get("money"));
    }

    /** Red packets and the nice score: each total with its records, newest first. */
    @Test
    public void redPacketsAndNiceScore() throws Exception {
        logIn("13800000001");
        MyRedPacketActivity packets = open(MyRedPacketActivity.class, extras("settings", 0));
        // With settings 0 the screen shows the red-packet total, 5, as the sum of its records, 2 +
        // 3.
        waitForTexts(packets, "我的红包", "5", "投票红包", "+ 2", "签到红包", "+ 3");
        MyRedPacketActivity score = open(MyRedPacketActivity.class, extras("settings", 2, "user_level", "2"));
        // With settings 2 it shows the nice score, 120, as the sum of its records, 20 + 100.
        waitForTexts(score, "累计颜值分:120", "分享奖励", "+ 20", "颜值评分", "+ 100");
    }

    // ---- helpers ----

    static Bundle extras(Object... keysAndValues) {
        // Takes arguments as key-value pairs: keys must be Strings and values Integer or String.
        // Any other value is cast to String and throws, and an odd count runs past the array.
        Bundle b = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            if (v instanceof Integer) {
                b.putInt((String) keysAndValues[i], (Integer) v);
            } else {
                b.putString((String) keysAndValues[i], (String) v);
            }
        }
        return b;
    }

    /**
     * setup() takes the screen through create, start and resume, so it is visible and laid out
     * when returned; extras, if any, ride on the intent.
     */
    static <T extends Activity> T open(Class<T> type, Bundle extras) {
        Intent intent = new Intent(app(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen the app asked for last, which must be of this type. */
    static <T extends Activity> T follow(Class<T> type) throws Exception {
        // Waits for a start, then consumes it, so each started screen can be followed only once;
        // the same intent builds the screen, so its extras reach it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Reads from the window's decor view, so dialogs in other windows are not included.
     */
    static Set<String> texts(Activity a) {
        return AppStart.visibleTexts(a.getWindow().getDecorView());
    }

    /** Waits until the screen shows these texts, drawing it as a display would (scrolls end). */
    static void waitForTexts(Activity a, String... expected) throws Exception {
        View root = a.getWindow().getDecorView();
        // The bitmap is at least 1×1 because the root may not be measured yet, and
        // Bitmap.createBitmap rejects a zero size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            // The root is redrawn on every poll so that views updated while drawing show their
            // current text.
            root.draw(canvas);
            return texts(a).containsAll(java.util.Arrays.asList(expected));
        });
    }

    /**
     * Compares only the latest toast, so an older toast with the same text does not count once
     * another has appeared.
     */
    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Sets the text directly with no key events; the id must belong to an EditText, or the cast
     * fails.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the visible view that shows this text. */
    static void click(Activity a, String text) {
        // Fails the test with the missing label if no visible view matched or the click found no
        // handler.
        assertTrue("no " + text, click(a.getWindow().getDecorView(), text));
    }

    static void clickDialog(String text) {
        // Runs pending main-thread work first so that a dialog posted by the last tap is shown
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no " + text, click(dialog.getWindow().getDecorView(), text));
    }

    /**
     * Returns performClick's result for the first match in depth-first child order, or false if
     * none is found.
     */
    static boolean click(View v, String text) {
        // A hidden view, and with it its whole subtree, is skipped, so labels on hidden pages
        // cannot be clicked.
        if (!v.isShown()) {
            return false;
        }
        // The match is on the trimmed text and must be exact; a label inside a longer text does
        // not match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            // Climbs from the label to the first view with a click listener, so tapping the text
            // of a row fires the row or button that owns it.
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    return p.performClick();
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
