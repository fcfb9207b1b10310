/*
 * Wraps the spokesman endpoints: application, package and payment info, shipping address and
 * postage, delivery, received records, cancellation and the market-structure pages. Every request
 * method follows one pattern: build a fresh RequestConfig from the stored context, point it at one
 * URLConstant entry, put the arguments under fixed parameter keys, and pass it to the inherited
 * request method. The listener and the optional TpisViewConfig go only to the superclass
 * constructor. The methods here share nothing but mContext, so the shown code needs no call order
 * among them.
 */
package com.pelriria.net;

import android.content.Context;

import com.pelriria.interfaces.IResponseListener;

public class SpokesManNetWork extends NetWork {
	/**
	 * Kept so each method can build its own RequestConfig; both constructors set it and nothing
	 * here changes it afterward.
	 */
	private Context mContext;

	public SpokesManNetWork(Context context, IResponseListener listener) {
		super(context, listener);
		this.mContext = context;
	}

	/**
	 * Same as the two-argument form, but it also hands the TpisViewConfig to the superclass, so a
	 * caller can supply its own loading and tip settings for these requests.
	 */
	public SpokesManNetWork(Context context, IResponseListener listener,
			TpisViewConfig tpisViewConfig) {
		super(context, listener, tpisViewConfig);
		this.mContext = context;
	}

	/**
	 * Sends only the uid and sign pair that nearly every method here carries; each call builds a
	 * new RequestConfig, so parameters from one request never carry over into the next.
	 */
	public void getUserEntryStatus(String uid, String sign) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.GET_USER_ENTRY_STATUS;
		// The quoted keys are the names sent to the server, so renaming a Java argument changes
		// nothing on the wire, but editing a key string changes what the endpoint receives.
		config.params.put("uid", uid);
		config.params.put("sign", sign);
		request(config);
	}

	/**
	 * 提交报名
	 * 
	 * @param uid
	 * @param sign
	 * @param payment
	 *            1=信用付 2=微信 3=支付宝
	 * @param realname
	 *            *报名用
	 * @param mobile
	 *            *报名用
	 * @param sid
	 *            推荐人ID
	 */
	public void submitSpokesManApplicion(String uid, String sign,
			String payment, String realname, String mobile, String sid) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.SUBMIT_SPOKESMAN_APPLY;
		config.params.put("uid", uid);
		config.params.put("sign", sign);
		config.params.put("payment", payment);
		config.params.put("realname", realname);
		config.params.put("mobile", mobile);
		config.params.put("sid", sid);
		request(config);
	}

	/**
	 * 推广二维码页面
	 * 
	 * @param uid 访问用户id
	 * @param sign
	 * @param code
	 */
	public void getUserShareAndDealerInfo(String uid, String sign, String code) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.GET_USER_SHARE_AND_DEALER_INFO;
		config.params.put("uid", uid);
		config.params.put("sign", sign);
		config.params.put("code", code);
		request(config);
	}

	/**
	 * 获取报名支付信息
	 */
	public void getSpokesManPackageInfo(String uid, String sign, String orderId) {
		// The orderId argument goes out under the key order_id, the same key the order-based
		// methods below use.
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.GET_SPOKES_MAN_PACKAGE_INFO;
		config.params.put("uid", uid);
		config.params.put("sign", sign);
		config.params.put("order_id", orderId);
		request(config);
	}

	public void submitSaveShippingAddress(String uid, String sign,
			String order_id, String consignee, String mobile, String zipcode,
			String area_id, String address, String area) {
		// Nine values go into one request. area_id and area are separate keys, so the caller fills
		// both; neither is derived from the other here.
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.SUBMIT_SAVE_SHIPPING_ADDRESS;
		config.params.put("uid", uid);
		config.params.put("sign", sign);
		config.params.put("order_id", order_id);
		config.params.put("consignee", consignee);
		config.params.put("mobile", mobile);
		config.params.put("zipcode", zipcode);
		config.params.put("area_id", area_id);
		config.params.put("address", address);
		config.params.put("area", area);
		request(config);
	}

	public void getOrderPostage(String uid, String sign, String order_id) {
		// getOrderPostage, getSelfPayInfo, getSpokesManDealerPayInfo, getUserDeliveryInfo,
		// userConfirmDelivery and applyCancel all send the identical uid, sign and order_id triple
		// and differ only in the URLConstant chosen. A wrong constant therefore reaches another
		// endpoint with parameters that look valid.
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.GET_ORDER_POSTAGE;
		config.params.put("uid", uid);
		config.params.put("sign", sign);
		config.params.put("order_id", order_id);
		request(config);
	}

	public void getSelfPayInfo(String uid, String sign, String order_id) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.GET_SELF_PAY_INFO;
		config.params.put("uid", uid);
		config.params.put("sign", sign);
		config.params.put("order_id", order_id);
		request(config);
	}

	public void getSpokesManDealerPayInfo(String uid, String sign,
			String order_id) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.GET_SPOKESMAN_DEALER_PAY_INFO;
		config.params.put("uid", uid);
		config.params.put("sign", sign);
		config.params.put("order_id", order_id);
		request(config);
	}

	public void getUserDeliveryInfo(String uid, String sign, String order_id) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.GET_USER_DELIVERY_INFO;
		config.params.put("uid", uid);
		config.params.put("sign", sign);
		config.params.put("order_id", order_id);
		request(config);
	}

	public void userConfirmDelivery(String uid, String sign, String order_id) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.USER_CONFIRM_DELIVERY;
		config.params.put("uid", uid);
		config.params.put("sign", sign);
		config.params.put("order_id", order_id);
		request(config);
	}

	/** 报名配送的领取记录 * */
	public void getSelfReceived(String uid, String sign) {
		// Sends no order id; this call and getShareReceived send only uid and sign.
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.GET_SELF_RECEIVED;
		config.params.put("uid", uid);
		config.params.put("sign", sign);
		request(config);
	}

	public void getShareReceived(String uid, String sign) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.GET_SHARE_ERECEIVED;
		config.params.put("uid", uid);
		config.params.put("sign", sign);
		request(config);
	}

	public void getCenterShopReceived(String uid, String sign, String order_id,
			String ship_bid) {
		RequestConfig config = new RequestConfig(this.mContext);
		// Adds ship_bid on top of the usual uid, sign and order_id triple.
		config.url = URLConstant.GET_CENTER_SHOP_RECEIVED;
		config.params.put("uid", uid);
		config.params.put("sign", sign);
		config.params.put("order_id", order_id);
		config.params.put("ship_bid", ship_bid);
		request(config);
	}

	public void paySpokes(String uid, String sign, String order_id,
			String pay_method) {
		RequestConfig config = new RequestConfig(this.mContext);
		// paySpokes and payShipping have the same parameter shape, uid, sign, order_id and
		// pay_method; only the URL differs.
		config.url = URLConstant.PAY_SPOKES_MYSELF;
		config.params.put("uid", uid);
		config.params.put("sign", sign);
		config.params.put("order_id", order_id);
		config.params.put("pay_method", pay_method);
		request(config);
	}

	public void payShipping(String uid, String sign, String order_id,
			String pay_method) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.PAY_SHIPPING;
		config.params.put("uid", uid);
		config.params.put("sign", sign);
		config.params.put("order_id", order_id);
		config.params.put("pay_method", pay_method);
		request(config);
	}

	public void applyCancel(String uid, String sign, String order_id) {
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.APPLY_CANCEL;
		config.params.put("uid", uid);
		config.params.put("sign", sign);
		config.params.put("order_id", order_id);
		request(config);
	}

	/** 二级架构下级报名人员看到的市场架构图 * */
	public void getMarketStructure(String uid, String nid, String sign,
			int page, int limit) {
		// The signature takes nid between uid and sign, while the puts run uid, sign, nid. Callers
		// must follow the signature, for example getMarketStructure(uid, nid, sign, 1, 20) for
		// page 1 with 20 rows. page and limit are put as ints.
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.GET_MARKET_STRUCTURE;
		config.params.put("uid", uid);
		config.params.put("sign", sign);
		config.params.put("nid", nid);
		config.params.put("page", page);
		config.params.put("limit", limit);
		request(config);
	}

	/** 二级架构中分享人员看到的市场架构图 * */
	public void getShareManStructure(String uid, String mid, String sign,
			int role, int level, int page, int limit) {
		// As in getMarketStructure, mid sits second in the signature. The role, level, page and
		// limit values are all put as ints, unconverted.
		RequestConfig config = new RequestConfig(this.mContext);
		config.url = URLConstant.GET_SHARE_MAN_STRUCTURE;
		config.params.put("uid", uid);
		config.params.put("mid", mid);
		config.params.put("sign", sign);
		config.params.put("role", role);
		config.params.put("level", level);
		config.params.put("page", page);
		config.params.put("limit", limit);
		request(config);
	}
}
