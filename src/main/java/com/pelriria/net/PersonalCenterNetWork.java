/*
 * Wraps each personal-center server call in one method that builds a fresh RequestConfig, sets its
 * url from a URLConstant entry, fills its params map with the caller's strings under fixed keys,
 * and hands it to the inherited request method. The context and listener given to a constructor go
 * to the NetWork superclass. The context is also kept here because every RequestConfig is built
 * from it. No method keeps state between calls, so calls may come in any order, and each one sends
 * only the parameters named in its signature.
 */
package com.pelriria.net;

import android.content.Context;

import com.pelriria.interfaces.IResponseListener;

/**
 * @Title: PersonalCenterNetWork
 * @Package com.pelriria.net
 * @Description: 个人中心与“我”的界面有关的网络请求.
 */
public class PersonalCenterNetWork extends NetWork{

    /**
     * Used to build each RequestConfig, whose constructor reads the HTTP method from this
     * context's string resources; a null context fails there with a NullPointerException on the
     * first request, not here.
     */
    private Context mContext;

    /**
     * Same as the three-argument form but without a TpisViewConfig, leaving that choice to the
     * NetWork superclass.
     */
    public PersonalCenterNetWork(Context context, IResponseListener onResponseListener) {
        super(context, onResponseListener);
        mContext = context;
    }

    /**
     * viewConfig is only passed through to the superclass; this class never reads it.
     */
    public PersonalCenterNetWork(Context context, IResponseListener onResponseListener, TpisViewConfig viewConfig) {
        super(context, onResponseListener, viewConfig);
        mContext = context;
    }

    //获取用户的基础信息
    public void getUserInfo(String uid, String sign) {
        // A new config per call keeps params from one request out of the next, since params is a
        // mutable map owned by its config.
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.GET_USER_INFO;
        // Values are stored as given; a null uid becomes a null map value rather than being
        // rejected, because HashMap accepts null values.
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        request(config);
    }

    //获取我的邀请码
    public void getMyCode(String uid) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.GET_MY_CODE;
        // Only uid is sent here, with no sign, unlike the other per-user calls in this class.
        config.params.put("uid", uid);
        request(config);
    }

    //获取个人中心的数据
    public void getUserCenterList(String uid, String sign) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.GET_USER_CENTER_LIST;
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        request(config);
    }

    //检查用户签到情况 & 签到
    public void userSign(String uid, String sign) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.USER_SIGN;
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        request(config);
    }

    //获取用户充值、提现记录
    public void userBalance(String uid, String sign, String page, String limit) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.USER_BALANCE;
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        // page and limit are strings and are not checked; for example page "2" and limit "10" go
        // out as page=2 and limit=10, and any paging meaning is left to the endpoint.
        config.params.put("page", page);
        config.params.put("limit", limit);
        request(config);
    }

    //获取用户抵用券列表
    public void getUserVoucher(String uid, String sign, String page, String limit) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.GET_USER_VOUCHER;
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        // Same four keys as userBalance (uid, sign, page, limit); only the url differs.
        config.params.put("page", page);
        config.params.put("limit", limit);
        request(config);
    }

    //获取用户积分列表
    public void getUserPoint(String uid, String sign, String page, String limit) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.GET_USER_POINT;
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        // Same four-key shape as userBalance and getUserVoucher.
        config.params.put("page", page);
        config.params.put("limit", limit);
        request(config);
    }

    //获取用户绑定的银行卡列表
    public void getUserBankList(String uid, String sign) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.GET_USER_BANK_LIST;
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        request(config);
    }

    //添加银行卡绑定
    public void bindBankCard(String uid, String sign,  String owner,
                               String bank_name, String bank_subname, String card_number,
                               String id_number) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.BIND_BANK_CARD;
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        // The string keys, not the Java parameter names, are what go into params, so renaming a
        // parameter changes nothing sent while editing a key string changes the request.
        config.params.put("owner", owner);
        config.params.put("bank_name", bank_name);
        config.params.put("bank_subname", bank_subname);
        config.params.put("card_number", card_number);
        config.params.put("id_number", id_number);
        request(config);
    }

    //解绑用户银行卡
    public void unbindBankCard(String uid, String sign, String card_id) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.UNBIND_BANK_CARD;
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        // card_id uses the same key as in requestWithdraw.
        config.params.put("card_id", card_id);
        request(config);
    }

    //用户提现申请
    public void requestWithdraw(String uid, String sign, String card_id,
                                    String amount, String password) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.REQUEST_WITHDRAW;
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        config.params.put("card_id", card_id);
        // amount is a string, so its format, such as "100.00" versus "100", is whatever the caller
        // passes.
        config.params.put("amount", amount);
        config.params.put("password", password);
        request(config);
    }

    //获取用户提现历史
    public void getWithdrawHistory(String uid, String sign, String page, String limit) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.GET_WITHDRAW_HISTORY;
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        // Paged like userBalance; page and limit are forwarded untouched.
        config.params.put("page", page);
        config.params.put("limit", limit);
        request(config);
    }

    //获取最大的提现金额
    public void getMaxWithdrawMoney(String uid, String sign) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.GET_MAX_WITHDRAW_MONEY;
        config.params.put("uid", uid);
        // Sends only the identity pair uid and sign; the amount comes back through the response,
        // not from this call.
        config.params.put("sign", sign);
        request(config);
    }

    //获取二维码海报
    public void getPosterQrcode(String uid, String sign) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.GET_POSTER_QRCODE;
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        request(config);
    }

    //获取邀请函二维码
    public void getVoteQrcode(String uid, String sign) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.GET_VOTE_QRCODE;
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        request(config);
    }

    //获取签约二维码
    public void getSignQrcode(String uid, String sign) {
        // Identical to getPosterQrcode and getVoteQrcode apart from the URLConstant entry used.
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.GET_SIGN_QRCODE;
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        request(config);
    }

    //获取用户银行卡信息
    public void getBankCard(String uid, String sign) {
        RequestConfig config = new RequestConfig(mContext);
        // Unlike getUserBankList, this uses GET_BANKCARD; both send only uid and sign.
        config.url = URLConstant.GET_BANKCARD;
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        request(config);
    }

    // 充值支付
    public void payRecharge(String uid, String sign, String amount, String pay_method) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.GET_PAYRECHARGE;
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        config.params.put("amount", amount);
        // pay_method is passed through without checking which values are accepted.
        config.params.put("pay_method", pay_method);
        request(config);
    }

    //按类型获取文本数据
    public void getText(String uid, String sign, String type) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.GET_TEXT;
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        // The text is chosen by type, which this method forwards without checking.
        config.params.put("type", type);
        request(config);
    }

    // 验证安全码
    public void checkSafeCode(String uid, String sign, String password) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.CHECK_SAFE_CODE;
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        // password is sent under the same key that requestWithdraw uses.
        config.params.put("password", password);
        request(config);
    }

    //用户申请代言码
    public void userApplySpokesCode(String uid, String sign) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.USER_APPLY_SPOKES_CODE;
        config.params.put("uid", uid);
        // Sends only uid and sign; there is no argument for which code is requested.
        config.params.put("sign", sign);
        request(config);
    }

    //判断app是否有新版本
    public void getNewVersionInfo() {
        RequestConfig config = new RequestConfig(mContext);
        // No params are put, so the params map stays empty and this call needs no uid or sign.
        config.url = URLConstant.GET_NEW_VERSION_INFO;
        request(config);
    }
}
