/*
 * Wraps each server endpoint in one method that fills a fresh RequestConfig and hands it to the
 * inherited request. Three helpers compose them: config sets the url, userConfig adds the uid and
 * sign keys on top, and page adds the paging keys and sends, so it must come after every other
 * key. Responses of all methods reach the same IResponseListener, which can tell them apart by the
 * returned config's url.
 */
package com.pelriria.net;

import android.content.Context;

import com.pelriria.interfaces.IResponseListener;

/**
 * 代言人投票、排行、返现、抽奖与搜索的网络请求
 * Every method builds a new RequestConfig for one endpoint of URLConstant and sends it through
 * NetWork.request; a null argument leaves its key out of the request.
 */
public class EventNetWork extends NetWork {
    /**
     * Kept here because the base class's context field is private; every RequestConfig is built
     * with it.
     */
    private Context mContext;

    public EventNetWork(Context context, IResponseListener listener) {
        super(context, listener);
        mContext = context;
    }

    public EventNetWork(Context context, IResponseListener listener, TpisViewConfig viewConfig) {
        super(context, listener, viewConfig);
        mContext = context;
    }

    /**
     * A new config per call, so parameters of one request never leak into the next.
     */
    private RequestConfig config(String url) {
        RequestConfig config = new RequestConfig(mContext);
        config.url = url;
        return config;
    }

    /**
     * Base for the endpoints that identify a user by uid and sign.
     */
    private RequestConfig userConfig(String url, String uid, String sign) {
        RequestConfig config = config(url);
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        return config;
    }

    /**
     * Ends a paged request by adding page and limit and sending it; keys put on the config after
     * this call are not sent.
     */
    private void page(RequestConfig config, String page, String limit) {
        config.params.put("page", page);
        config.params.put("limit", limit);
        request(config);
    }

    /** 获取首页信息 */
    public void getHomepage() {
        // Adds no keys of its own before sending.
        request(config(URLConstant.GET_HOME_PAGE));
    }

    /** 获取身份信息 */
    public void getConfigdentity() {
        request(config(URLConstant.GET_CONFIG_IDENTUTY));
    }

    /** 获取投票的单票价格 */
    public void getVotePrice() {
        request(config(URLConstant.GET_VOTE_PRICE));
    }

    /** 获取返现历史和余额 */
    public void getCashbackOverview() {
        request(config(URLConstant.GET_CASHBACK_OVERVIEW));
    }

    /**
     * 获取投票排行榜
     *
     * @param identity_id 身份ID
     * @param period      周期 (6日 1周 2月 3季 4年 5总)
     * @param sex         性别, null 为不限
     * @param area_id     城市代码, null 为不限
     */
    public void getVoteRank(String identity_id, String period, String sex, String area_id, String page, String limit) {
        // The four filter keys go in first because page sends the request. For example, period 2
        // with page 1 and limit 20 asks for the first 20 of the monthly ranking.
        RequestConfig config = config(URLConstant.GET_VOTE_RANK);
        config.params.put("identity_id", identity_id);
        config.params.put("period", period);
        config.params.put("sex", sex);
        config.params.put("area_id", area_id);
        page(config, page, limit);
    }

    /** 获取新增人数信息 */
    public void getNewJoinInfo(String identity_id) {
        RequestConfig config = config(URLConstant.GET_NEW_JOININFO);
        config.params.put("identity_id", identity_id);
        request(config);
    }

    /**
     * 获取返现列表
     *
     * @param type 列表类型, null 为全部
     */
    public void getCashBackList(String type, String page, String limit) {
        RequestConfig config = config(URLConstant.GET_CASH_BACK_LIST);
        config.params.put("type", type);
        page(config, page, limit);
    }

    /** 获取我的投票信息 */
    public void getMyVoteInfo(String uid, String sign, String period) {
        // period is added on top of the uid and sign keys from userConfig.
        RequestConfig config = userConfig(URLConstant.GET_MY_VOTE_INFO, uid, sign);
        config.params.put("period", period);
        request(config);
    }

    /** 距离下个位置的最少票数 */
    public void getMyPosition(String uid, String sign, String period) {
        RequestConfig config = userConfig(URLConstant.GET_MY_POSITION, uid, sign);
        config.params.put("period", period);
        request(config);
    }

    /** 获取投票的二维码 */
    public void getMyQrCode(String uid, String sign) {
        // Only the user keys are sent.
        request(userConfig(URLConstant.GET_VOTE_QRCODE, uid, sign));
    }

    /** 获取我的返现信息 */
    public void getMyCashBankInfo(String uid, String sign) {
        request(userConfig(URLConstant.GET_MY_CASH_BANK_INFO, uid, sign));
    }

    /**
     * 获取代言人信息
     *
     * @param period     排行周期
     * @param spokes_uid 代言人的用户ID
     */
    public void getSpokesManUserInfo(String uid, String period, String sign, String spokes_uid) {
        // Besides uid and sign, sends the ranking period and the spokes_uid of the person whose
        // data is asked for.
        RequestConfig config = userConfig(URLConstant.GET_SPOKES_MAN_USER_INFO, uid, sign);
        config.params.put("period", period);
        config.params.put("spokes_uid", spokes_uid);
        request(config);
    }

    /** 每日免费给代言人投票 */
    public void fieeVote(String uid, String sign, String spokes_uid) {
        // Only spokes_uid is added beyond the user keys.
        RequestConfig config = userConfig(URLConstant.FIEE_VOTE, uid, sign);
        config.params.put("spokes_uid", spokes_uid);
        request(config);
    }

    /**
     * 投票支付
     *
     * @param pay_type 支付方式
     * @param sid      代言人ID
     * @param vote_num 票数
     */
    public void getWXPayInfo(String uid, String sign, String pay_type, String sid, String vote_num) {
        // All three payment values are passed as strings as given, for example vote_num "10".
        RequestConfig config = userConfig(URLConstant.PAY_VOTE, uid, sign);
        config.params.put("pay_type", pay_type);
        config.params.put("sid", sid);
        config.params.put("vote_num", vote_num);
        request(config);
    }

    /** 获取用户目前抽奖次数 */
    public void getUserDrawNum(String uid, String sign) {
        // The three draw endpoints send only uid and sign.
        request(userConfig(URLConstant.GET_USER_DRAW_NUM, uid, sign));
    }

    /** 获取奖品列表 */
    public void getPrize(String uid, String sign) {
        request(userConfig(URLConstant.GET_PRIZE, uid, sign));
    }

    /** 用户进行抽奖 */
    public void userErnieDraw(String uid, String sign) {
        request(userConfig(URLConstant.USER_ERNIE_DRAW, uid, sign));
    }

    /** 查询已经审核的代言人 */
    public void searchSpokesMan(String keyword, String page, String limit) {
        // Same shape as the other keyword searches: keyword, then page and limit.
        RequestConfig config = config(URLConstant.SEARCH_SPOKES_MAN);
        config.params.put("keyword", keyword);
        page(config, page, limit);
    }

    /** 模糊查询返现用户 */
    public void searchCashBankUser(String keyword, String page, String limit) {
        RequestConfig config = config(URLConstant.SEARCH_CASH_BANK_USER);
        config.params.put("keyword", keyword);
        page(config, page, limit);
    }

    /** 按店铺名称查询商铺 (same keys as CenterStoreNetWork.searchShopByTitle) */
    public void searchShopByTitle(String lat, String lng, String title, String page, String limit) {
        // Location and title keys, then paging.
        RequestConfig config = config(URLConstant.SEARCH_SHOP_BY_TITLE);
        config.params.put("lat", lat);
        config.params.put("lng", lng);
        config.params.put("title", title);
        page(config, page, limit);
    }

    /**
     * 查询活动的参与用户
     *
     * @param id 活动ID
     */
    public void searchAllActivitiesUser(int id, String keyword, String page, String limit) {
        RequestConfig config = config(URLConstant.SEARCH_ALL_SHOW_ACTIVITY_USER);
        // The activity id goes in as an int, since params holds Objects.
        config.params.put("id", id);
        config.params.put("keyword", keyword);
        page(config, page, limit);
    }

    /**
     * 查询活动
     *
     * @param url SEARCH_ALL_SHOW_CHARITY_ACTIVITY or SEARCH_ALL_SHOW_ORDINARY_ACTIVITY
     */
    public void searchCharityActivities(String url, String keyword, String page, String limit) {
        // The endpoint comes from the caller, so one method serves both activity searches named
        // above, and the listener tells them apart by config.url.
        RequestConfig config = config(url);
        config.params.put("keyword", keyword);
        page(config, page, limit);
    }

    /** 查询非公益活动 */
    public void searchNonCharityActivities(String keyword, String page, String limit, int type) {
        RequestConfig config = config(URLConstant.SEARCH_ALL_SHOW_NON_CHARITY_ACTIVITY);
        config.params.put("keyword", keyword);
        // type is put as an int, like id in searchAllActivitiesUser.
        config.params.put("type", type);
        page(config, page, limit);
    }
}
