package com.pelriria.net;

import android.content.Context;

import com.pelriria.interfaces.IResponseListener;

/**
 * Request builder for center-store shop lists and endorsement quota and payment endpoints. Each
 * method builds a new RequestConfig, so parameters never carry over from one call to the next. The
 * listener and the optional view config are handed to NetWork.
 */
public class CenterStoreNetWork extends NetWork {

    /**
     * Kept because every RequestConfig is built with the context. Both constructors set it.
     */
    private Context mContext;

    public CenterStoreNetWork(Context context, IResponseListener iResponseListener) {
        super(context, iResponseListener);
        mContext = context;
    }

    public CenterStoreNetWork(Context context, IResponseListener iResponseListener, TpisViewConfig vc) {
        super(context, iResponseListener, vc);
        mContext = context;
    }

    /**
     * 中心店附近店铺
     *
     * @param lat   纬度
     * @param lng   经度
     * @param page  页码
     * @param limit 每页个数
     */
    public void getShopList(String lat, String lng, String page, String limit) {
        // Location and paging strings go out exactly as the caller passes them. This list and the
        // two searches below send no uid or sign, unlike the account methods further down.
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_SHOP_LIST;
        requestConfig.params.put("lat", lat);
        requestConfig.params.put("lng", lng);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    /**
     * @param lat 纬度
     * @param lng 经度
     * @param title 店铺名称
     * @param page 页码
     * @param limit 每页数量
     */
    public void searchShopByTitle(String lat, String lng, String title, String page, String limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.SEARCH_SHOP_BY_TITLE;
        requestConfig.params.put("lat", lat);
        requestConfig.params.put("lng", lng);
        requestConfig.params.put("title", title);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    /**
     * @param lat 纬度
     * @param lng 经度
     * @param address 地址
     * @param page 页码
     * @param limit 每页数量
     */
    public void searchShopByAddress(String lat, String lng, String address, String page, String limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.SEARCH_SHOP_BY_ADDRESS;
        requestConfig.params.put("lat", lat);
        requestConfig.params.put("lng", lng);
        requestConfig.params.put("address", address);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    /**
     * 我的配额
     *
     * @param uid  用户ID
     * @param sign 签名
     */
    public void myQuota(String uid, String sign) {
        // myQuota and getQuota send the same uid and sign pair but use two separate URL constants
        // (MY_QUOTA and GET_QUOTA), so pick the constant, not the parameters, to choose the
        // endpoint.
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.MY_QUOTA;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * 微店铺代言缴费确认
     *
     * @param uid      用户ID
     * @param sign     签名
     * @param sid      店铺ID
     * @param order_id 订单ID
     * @param pay_type 缴费类型
     */
    public void endorsementPay(String uid, String sign, String sid, String order_id, String pay_type) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.ENDORSEMENT_PAY;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("sid", sid);
        requestConfig.params.put("order_id", order_id);
        requestConfig.params.put("pay_type", pay_type);
        request(requestConfig);
    }

    /**
     * 报名缴费(审核)记录
     *
     * @param uid 用户ID
     * @param sign 签名
     * @param page 页码
     * @param limit 每页数量
     * @param type 缴费类型
     */
    public void getPayRequestList(String uid, String sign, String page, String limit, String type) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_PAY_REQUEST_LIST;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        requestConfig.params.put("type", type);
        request(requestConfig);
    }

    /**
     * 拒绝缴费申请
     *
     * @param uid 用户ID
     * @param sign 签名
     * @param order_id 申请ID
     * @param sid 店铺ID
     */
    public void rejectPayRequest(String uid, String sign, String order_id, String sid) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.REJECT_PAY_REQUEST;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("order_id", order_id);
        requestConfig.params.put("sid", sid);
        request(requestConfig);
    }

    /**
     * 用余额购买推推乐子储值
     *
     * @param uid 用户ID
     * @param sign 签名
     * @param quantity 数量
     * @param password 支付密码
     */
    public void rechargeByBalance(String uid, String sign, String quantity, String password) {
        // The payment password goes out as one more form parameter of this same request, next to
        // quantity. Nothing here checks either value before sending.
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.RECHARGE_BY_BALANCE;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("quantity", quantity);
        requestConfig.params.put("password", password);
        request(requestConfig);
    }

    /**
     * 获取推推乐子购买单价
     *
     * @param uid 用户ID
     * @param sign 签名
     */
    public void getSpokesUnitPrice(String uid, String sign) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_SPOKES_UNIT_PRICE;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * 推推乐子提现获得最大金额
     *
     * @param uid 用户ID
     * @param sign 签名
     */
    public void getMaxWithdrawMoney(String uid, String sign) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_MAX_WITHDRAW_MONEY;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * 购买推推乐子支付
     *
     * @param uid 用户ID
     * @param sign 签名
     * @param quantity 数量
     * @param pay_method 支付方式
     */
    public void paySpokesquota(String uid, String sign, String quantity, String pay_method) {
        // quantity and pay_method are sent as strings with no range or format check, so an empty
        // or non-numeric value reaches the server unchanged.
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_PAYSPOKESQUOTA;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("quantity", quantity);
        requestConfig.params.put("pay_method", pay_method);
        request(requestConfig);
    }

    /**
     * 购买推推乐子次数记录
     *
     * @param uid 用户ID
     * @param sign 签名
     */
    public void getQuota(String uid, String sign) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_QUOTA;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }
}
