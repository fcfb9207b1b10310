// Stands in for the app's back end: money (top-up, balance, bank cards, withdrawals, red packets,
// spokesman places) and spokesman orders (paying, paying for others, delivery).
package com.pelriria.stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Balances live in the user table (money, voucher, point; quota and quota_stocked are spokesman
 * places, safe_password the pay password). Tables: card, withdraw, money_log, trade (WeChat
 * orders, which stay unpaid: nothing here takes a payment that WeChat did not confirm) and order
 * (the spokesman applications that SpokesmanEndpoints stores, with their gift's delivery).
 */
final class MoneyEndpoints {
    /**
     * The order statuses for which SpokesmanFragment opens a screen that leads to the choice of
     * delivery (SelectDistributionModeActivity): the gift's (101, 202, 205; 104, 208), the
     * postage's (PayThePostageActivity: 105, 209) and the pick-up code's (102, 203, 206).
     */
    private static final String DELIVERY_CHOICE = "101 102 104 105 202 203 205 206 208 209";

    private MoneyEndpoints() {
    }

    /** An endpoint for the signed-in user (its row read afresh while it holds the store); others get failCode. */
    private static void signed(StubServer server, String path, String failCode, final Users.Signed body) {
        server.register(path, Users.signed(failCode, (request, store, user) -> {
            synchronized (store) {
                return body.answer(request, store, store.row("user", user.get("id")));
            }
        }));
    }

    static void register(StubServer server) {
        // TopUpActivity (JsonParseUtils.payRecharge): an unpaid WeChat order for amount;
        // data.parameters for WeChat and trade_no. The balance stays: no WeChat confirmation comes.
        signed(server, "payRecharge", "6051601", (request, store, user) -> {
            BigDecimal amount = amount(request.param("amount"));
            if (amount == null) {
                return Json.fail("6051602", "充值金额有误");
            }
            return Json.ok(wechat(request, store, user, "recharge", amount, ""));
        });
        // MyRedPacketActivity (JsonParseUtils.getUserVoucher, getUserPoint, userBalance): the
        // balance and a page of its records (history: amount, datetime, action, type).
        signed(server, "getUserVoucher", "6050501", history("voucher"));
        signed(server, "getUserPoint", "6050601", history("point"));
        signed(server, "userBalance", "6050401", history("money"));

        // AddBankActivity (JsonParseUtils.getBankCard): data, the banks of the bank table (id, name, icon).
        signed(server, "getBankCard", "6051301", (request, store, user) -> {
            List<Object> banks = new ArrayList<>();
            for (Map<String, String> bank : store.rows("bank")) {
                banks.add(Json.object("id", bank.get("id"), "name", bank.get("name"), "icon", request.baseUrl() + bank.get("icon")));
            }
            return Json.ok(banks);
        });
        // AddBankActivity (JsonParseUtils.bindBankCard): bank_name is a bank id, bank_subname
        // the branch; a card is bound once.
        signed(server, "bindBankCard", "6050801", (request, store, user) -> {
            String number = request.param("card_number", "").trim();
            if (store.row("bank", request.param("bank_name", "")) == null || number.isEmpty()) {
                return Json.fail("6050802", "请选择银行并填写卡号");
            }
            if (!store.find("card", "card_number", number).isEmpty()) {
                return Json.fail("6050802", "该银行卡已绑定");
            }
            store.insert("card", Json.strings("uid", user.get("id"), "owner", request.param("owner", ""),
                    "bank", request.param("bank_name"), "bank_subname", request.param("bank_subname", ""),
                    "card_number", number, "id_number", request.param("id_number", "")));
            return done("绑定成功");
        });
        // BankMessageActivity, AmontActivity (JsonParseUtils.getUserBankList): data, the user's
        // cards (id, card_number, bank_name, bank_subname, icon).
        signed(server, "getUserBankList", "6050701", (request, store, user) -> {
            List<Object> cards = new ArrayList<>();
            for (Map<String, String> card : store.find("card", "uid", user.get("id"))) {
                Map<String, String> bank = store.row("bank", card.get("bank"));
                cards.add(Json.object("id", card.get("id"), "card_number", card.get("card_number"),
                        "bank_name", bank.get("name"), "bank_subname", card.get("bank_subname"),
                        "icon", request.baseUrl() + bank.get("icon")));
            }
            return Json.ok(cards);
        });
        // BankMessageActivity (JsonParseUtils.bindBankCard): unbinds the user's card card_id.
        signed(server, "unbindBankCard", "6050901", (request, store, user) -> {
            Map<String, String> card = own(store, "card", request.param("card_id"), user);
            if (card == null) {
                return Json.fail("6050902", "银行卡不存在");
            }
            store.delete("card", card.get("id"));
            return done("解绑成功");
        });
        // AmontActivity (getMaxWithdrawMoney: money and max_money as numbers), PayMentActivity
        // (getWithdrawMoney: money as text): the balance and the most one withdrawal may take.
        signed(server, "getMaxWithdrawMoney", "6051201", (request, store, user) ->
                Json.ok(Json.object("money", text(decimal(user.get("money"))), "max_money", text(maxWithdraw(store, user)))));
        // AmontActivity (JsonParseUtils.requestWithdraw): takes amount (at most max_money) from
        // the balance to the card card_id, checked by the pay password; the record is listed by
        // getRequestHistory.
        signed(server, "requestWithdraw", "6051001", (request, store, user) -> {
            Map<String, String> card = own(store, "card", request.param("card_id"), user);
            BigDecimal amount = amount(request.param("amount"));
            if (card == null || amount == null) {
                return Json.fail("6051002", card == null ? "银行卡不存在" : "提现金额有误");
            }
            if (amount.compareTo(maxWithdraw(store, user)) > 0) {
                return Json.fail("6051002", "超出可提现金额");
            }
            if (!request.param("password", "").equals(user.get("safe_password"))) {
                return Json.fail("6051002", "支付密码错误");
            }
            pay(store, user, "money", amount.negate(), "提现");
            store.insert("withdraw", Json.strings("uid", user.get("id"), "owner", card.get("owner"),
                    "bank_name", store.row("bank", card.get("bank")).get("name"), "card_number", card.get("card_number"),
                    "amount", text(amount), "status", "1", "datetime", String.valueOf(System.currentTimeMillis())));
            return done("提现申请已提交");
        });
        // kitingRecordActivity (JsonParseUtils.getWithdrawHistory): data, a page of the user's
        // withdrawals, newest first (owner, bank_name, card_number, datetime, status, amount).
        signed(server, "getRequestHistory", "6051101", (request, store, user) -> {
            List<Map<String, String>> rows = store.find("withdraw", "uid", user.get("id"));
            Collections.reverse(rows);
            List<Object> list = new ArrayList<>();
            for (Map<String, String> row : ShowEndpoints.page(request, rows)) {
                list.add(Json.object("owner", row.get("owner"), "bank_name", row.get("bank_name"),
                        "card_number", row.get("card_number"), "datetime", row.get("datetime"),
                        "status", row.get("status"), "amount", row.get("amount")));
            }
            return Json.ok(list);
        });

        // PayMentActivity, from SpokesManRechargeActivity (JsonParseUtils.paySpokesquota): an
        // unpaid WeChat order for quantity places at config.spokesman.unit_price; data.parameters,
        // trade_no, orderFee.
        signed(server, "paySpokesquota", "6021101", (request, store, user) -> {
            BigDecimal quantity = quantity(request.param("quantity"));
            if (quantity == null) {
                return Json.fail("6021102", "购买数量有误");
            }
            BigDecimal fee = quantity.multiply(decimal(store.row("config", "spokesman").get("unit_price")));
            Map<String, Object> data = wechat(request, store, user, "quota", fee, "");
            data.put("orderFee", text(fee));
            return Json.ok(data);
        });
        // PayMentActivity (JsonParseUtils.rechargeByBalance): buys quantity places with the
        // balance, checked by the pay password; data.money paid and data.num places.
        signed(server, "rechargeByBalance", "6020901", (request, store, user) -> {
            BigDecimal quantity = quantity(request.param("quantity"));
            if (!request.param("password", "").equals(user.get("safe_password"))) {
                return Json.fail("6020902", "支付密码错误");
            }
            if (quantity == null) {
                return Json.fail("6020903", "购买数量有误");
            }
            BigDecimal fee = quantity.multiply(decimal(store.row("config", "spokesman").get("unit_price")));
            if (decimal(user.get("money")).compareTo(fee) < 0) {
                return Json.fail("6020904", "余额不足");
            }
            pay(store, user, "money", fee.negate(), "购买代言人名额");
            store.update("user", user.get("id"), Json.strings("quota", quantity.add(decimal(user.get("quota"))).toBigInteger().toString()));
            return Json.ok(Json.object("money", text(fee), "num", quantity.intValue()));
        });
        // SelectPayforTypeActivity (JsonParseUtils.getQuota): the user's places, stocked
        // (supply) and not (reserve).
        signed(server, "getQuota", "6021001", (request, store, user) -> Json.ok(Json.object(
                "supply", ShowEndpoints.number(user.get("quota_stocked")), "reserve", ShowEndpoints.number(user.get("quota")))));
        // PaidForActivity, CheckedPaidFragment, CheckedCancelFragment, MySpokesManPlaces (type 3,
        // counted) (JsonParseUtils.getCheckedPayRequest): data, a page of the orders the user was
        // asked to pay for (payer): type 3 waiting, 1 paid, 2 declined (name, mobile, order_id, uid).
        signed(server, "getPayRequestList", "6020701", (request, store, user) -> {
            String type = request.param("type", "");
            if (!Arrays.asList("1", "2", "3").contains(type)) {
                return Json.fail("6020702", "类型有误");
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> order : store.find("order", "payer", user.get("id"))) {
                String status = order.get("status");
                if (type.equals(status.equals("200") ? "3" : status.equals("201") ? "2" : "1")) {
                    rows.add(order);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, String> order : ShowEndpoints.page(request, rows)) {
                list.add(Json.object("name", order.get("realname"), "mobile", order.get("mobile"),
                        "order_id", order.get("id"), "uid", order.get("uid")));
            }
            return Json.ok(list);
        });
        // PaidForActivity, SelectPayforTypeActivity (JsonParseUtils.requestWithdraw): pays the
        // waiting order order_id of applicant sid with one place, stocked for pay_type 2.
        signed(server, "endorsementPay", "6020501", (request, store, user) -> {
            Map<String, String> order = asked(store, request, user);
            if (order == null) {
                return Json.fail("6020503", "代付申请不存在");
            }
            String field = "2".equals(request.param("pay_type")) ? "quota_stocked" : "quota";
            long places = ShowEndpoints.number(user.get(field));
            if (places < 1) {
                return Json.fail("6020502", "代言人名额不足");
            }
            store.update("user", user.get("id"), Json.strings(field, String.valueOf(places - 1)));
            store.update("order", order.get("id"), Json.strings("status", "205", "pay_time", String.valueOf(seconds())));
            return done("代付成功");
        });
        // PaidForActivity (JsonParseUtils.requestWithdraw): declines the waiting order order_id.
        signed(server, "rejectPayRequest", "6020801", (request, store, user) -> {
            Map<String, String> order = asked(store, request, user);
            if (order == null) {
                return Json.fail("6020802", "代付申请不存在");
            }
            store.update("order", order.get("id"), Json.strings("status", "201"));
            return done("已拒绝代付");
        });

        registerOrders(server);
    }

    /** The order screens read error as text ("0" is success) and show message otherwise. */
    private static void registerOrders(StubServer server) {
        // SpokesmanFragment, WaitPayingAgentPayActivity, SweepYardsReceivingActivity: data.status
        // and data.order_id of the user's latest order, the application submitSpokesManApplicion
        // stored (a declined one, 201, too; status 0 without one).
        signed(server, "getUserEntryStatus", "6090101", (request, store, user) -> {
            Map<String, String> order = latest(store, user);
            return Json.ok(Json.object("status", order == null ? "0" : order.get("status"), "order_id", order == null ? "0" : order.get("id")));
        });
        // SubmitToPayActivity: the unpaid order the user pays (data read: none).
        order(server, "getSelfPayInfo", "100", (request, store, user, order) -> Json.ok(Json.object("order_id", order.get("id"),
                "amount", store.row("config", "spokesman").get("unit_price"))));
        // SubmitToPayActivity: an unpaid WeChat order for the application (data.parameters).
        order(server, "self_pay_spokes", "100", (request, store, user, order) -> Json.ok(wechat(request, store, user, "spokes",
                decimal(store.row("config", "spokesman").get("unit_price")), order.get("id"))));
        // SubmitToPayActivity, WaitPayingAgentPayActivity: withdraws the unpaid application.
        order(server, "applyCancel", "100 200", (request, store, user, order) -> {
            store.delete("order", order.get("id"));
            return done("申请已撤销，请重新提交");
        });
        // WaitPayingAgentPayActivity: who was asked to pay (data read: none).
        order(server, "getSpokesManDealerPayInfo", "200", (request, store, user, order) -> {
            Map<String, String> dealer = store.row("user", order.get("payer"));
            return Json.ok(Json.object("order_id", order.get("id"), "dealer", dealer.get("nickname"), "mobile", dealer.get("mobile")));
        });
        // ExpressDeliveryActivity: the address the gift goes to; the postage is then due.
        order(server, "submitSaveShippingAddress", DELIVERY_CHOICE, (request, store, user, order) -> {
            store.update("order", order.get("id"), Json.strings("consignee", request.param("consignee", ""),
                    "mobile", request.param("mobile", ""), "zipcode", request.param("zipcode", ""),
                    "area_id", request.param("area_id", ""), "area", request.param("area", ""),
                    "address", request.param("area", "") + request.param("address", ""),
                    "ship_price", store.row("config", "shipping").get("price"), "ship_type", "1", "status", next(order, "105", "209")));
            return done("收货地址已保存");
        });
        // FreeSelfExtractionAreaActivity: the gift is picked up at centre ship_bid.
        order(server, "save_shop_info", DELIVERY_CHOICE, (request, store, user, order) -> {
            if (request.param("ship_bid", "").isEmpty()) {
                return Json.fail("6090502", "请选择自提中心");
            }
            store.update("order", order.get("id"), Json.strings("ship_bid", request.param("ship_bid"), "ship_type", "2",
                    "status", next(order, "102", "203")));
            return done("已选择自提");
        });
        // PayThePostageActivity: data.ship_price.
        order(server, "getOrderPostage", "105 209", (request, store, user, order) -> Json.ok(Json.object("ship_price", order.get("ship_price"))));
        // PayThePostageActivity: an unpaid WeChat order for the postage (data.parameters).
        order(server, "pay_shipping", "105 209", (request, store, user, order) -> Json.ok(wechat(request, store, user, "shipping",
                decimal(order.get("ship_price")), order.get("id"))));
        // SweepYardsReceivingActivity: data.url, the image of the code the centre scans.
        signed(server, "selfReceived", "6090801", (request, store, user) -> {
            Map<String, String> order = latest(store, user);
            if (order == null || order.get("ship_bid") == null) {
                return Json.fail("6090802", "没有待自提的礼包");
            }
            return Json.ok(Json.object("url", request.baseUrl() + "qrcode/receive/" + order.get("id") + ".png"));
        });
        // That image: the QR code of "receive/<order id>", which the centre scans (ScanEndpoints).
        server.register((path, store) -> {
            Map<String, String> order = path.startsWith("qrcode/receive/") && path.endsWith(".png")
                    ? store.row("order", path.substring("qrcode/receive/".length(), path.length() - ".png".length())) : null;
            return order == null || order.get("ship_bid") == null ? null : SpokesmanEndpoints.png("receive/" + order.get("id"));
        });
        // WaitingForReceivingActivity: the parcel (order_id, create_time, goods_pay_time,
        // express, express_no, address, consignee, goods_title, goods_price of its gift). Its
        // goods_img comes from getSpokesManPackageInfo (SpokesmanEndpoints).
        order(server, "getUserDeliveryInfo", "106 107 108 210 211 212", (request, store, user, order) -> {
            Map<String, String> gift = store.row("gift", order.get("gift"));
            return Json.ok(Json.object("order_id", order.get("id"), "create_time", order.get("create_time"),
                    "goods_pay_time", order.get("pay_time"), "express", order.get("express"), "express_no", order.get("express_no"),
                    "address", order.get("address"), "consignee", order.get("consignee"),
                    "goods_title", gift.get("title"), "goods_price", gift.get("price")));
        });
        // WaitingForReceivingActivity: the user signs for the parcel.
        order(server, "userConfirmDelivery", "106 107 210 211", (request, store, user, order) -> {
            store.update("order", order.get("id"), Json.strings("status", next(order, "108", "212")));
            return done("已确认收货");
        });
    }

    private interface OrderBody {
        String answer(StubRequest request, Store store, Map<String, String> user, Map<String, String> order) throws Exception;
    }

    /** An endpoint for the user's own order order_id while its status is one of statuses. */
    private static void order(StubServer server, String path, final String statuses, final OrderBody body) {
        signed(server, path, "6090201", (request, store, user) -> {
            Map<String, String> order = own(store, "order", request.param("order_id"), user);
            if (order == null || !Arrays.asList(statuses.split(" ")).contains(order.get("status"))) {
                return Json.fail("6090202", "订单状态已变化，请刷新");
            }
            return body.answer(request, store, user, order);
        });
    }

    /** Paid by the applicant (1xx) or by another (2xx): the next status of each kind. */
    private static String next(Map<String, String> order, String self, String other) {
        return order.get("status").startsWith("1") ? self : other;
    }

    private static Map<String, String> latest(Store store, Map<String, String> user) {
        List<Map<String, String>> orders = store.find("order", "uid", user.get("id"));
        return orders.isEmpty() ? null : orders.get(orders.size() - 1);
    }

    /** The waiting order order_id that applicant sid asked the user to pay. */
    private static Map<String, String> asked(Store store, StubRequest request, Map<String, String> user) {
        Map<String, String> order = store.row("order", request.param("order_id", ""));
        return order != null && user.get("id").equals(order.get("payer")) && "200".equals(order.get("status"))
                && order.get("uid").equals(request.param("sid")) ? order : null;
    }

    private static Map<String, String> own(Store store, String table, String id, Map<String, String> user) {
        Map<String, String> row = store.row(table, id == null ? "" : id);
        return row != null && user.get("id").equals(row.get("uid")) ? row : null;
    }

    private static Users.Signed history(final String kind) {
        return (request, store, user) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> row : store.find("money_log", "uid", user.get("id"))) {
                if (kind.equals(row.get("kind"))) {
                    rows.add(0, row);
                }
            }
            List<Object> history = new ArrayList<>();
            for (Map<String, String> row : ShowEndpoints.page(request, rows)) {
                history.add(Json.object("amount", row.get("amount"), "datetime", row.get("datetime"),
                        "action", row.get("action"), "type", row.get("type")));
            }
            return Json.ok(Json.object(kind, user.get(kind), "history", history));
        };
    }

    /** A success without data: {"error":"0","message":message}. */
    private static String done(String message) {
        return Json.fail("0", message);
    }

    /** Changes the balance field by amount and records it. */
    static void pay(Store store, Map<String, String> user, String kind, BigDecimal amount, String action) {
        int scale = "point".equals(kind) ? 0 : 2; // points are whole
        store.update("user", user.get("id"), Json.strings(kind,
                decimal(user.get(kind)).add(amount).setScale(scale, RoundingMode.HALF_UP).toPlainString()));
        store.insert("money_log", Json.strings("uid", user.get("id"), "kind", kind,
                "amount", amount.abs().setScale(scale, RoundingMode.HALF_UP).toPlainString(),
                "action", action, "type", amount.signum() < 0 ? "0" : "1", "datetime", String.valueOf(seconds())));
    }

    /**
     * Opens an unpaid WeChat order (table trade) and answers what the app hands to WeChat:
     * parameters (appid, partnerid, prepayid, package, noncestr, timestamp, sign) and trade_no.
     */
    private static Map<String, Object> wechat(StubRequest request, Store store, Map<String, String> user,
                                              String kind, BigDecimal amount, String orderId) throws Exception {
        String tradeNo = "T" + System.currentTimeMillis() + store.rows("trade").size();
        store.insert("trade", Json.strings("uid", user.get("id"), "kind", kind, "amount", text(amount),
                "order_id", orderId, "trade_no", tradeNo, "status", "unpaid"));
        Map<String, String> merchant = store.row("config", "wechat");
        Map<String, Object> parameters = Json.object("appid", merchant.get("appid"), "partnerid", merchant.get("partnerid"),
                "prepayid", "wx" + tradeNo, "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", String.valueOf(seconds()));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, Object> field : parameters.entrySet()) {
            signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8));
        parameters.put("sign", String.format("%032X", new java.math.BigInteger(1, digest)));
        return Json.object("parameters", parameters, "trade_no", tradeNo);
    }

    private static BigDecimal maxWithdraw(Store store, Map<String, String> user) {
        return decimal(user.get("money")).min(decimal(store.row("config", "withdraw").get("max"))).max(BigDecimal.ZERO);
    }

    /** A positive amount of money (two decimals at most), or null. */
    private static BigDecimal amount(String text) {
        BigDecimal amount = decimal(text);
        return amount.signum() > 0 && amount.scale() <= 2 ? amount : null;
    }

    /** A positive whole number, or null. */
    private static BigDecimal quantity(String text) {
        BigDecimal quantity = decimal(text);
        return quantity.signum() > 0 && quantity.stripTrailingZeros().scale() <= 0 ? quantity : null;
    }

    private static BigDecimal decimal(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String text(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static long seconds() {
        return System.currentTimeMillis() / 1000;
    }
}
