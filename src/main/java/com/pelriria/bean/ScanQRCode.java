/*
 * Describes the reaction to a QR scan: action picks the kind of reaction, type picks the specific
 * target, and data carries a JSONObject payload. The public constants name these codes as plain
 * ints, not an enum. Several values repeat across groups, so a type only has meaning together with
 * its action.
 */
package com.pelriria.bean;

import org.json.JSONObject;

public class ScanQRCode {

	public ScanQRCode() {
	}

	/**
	 * The parameter order is action, data, type; type comes last even though toString prints it
	 * before data.
	 */
	public ScanQRCode(int action, JSONObject data, int type) {

		this.action = action;
		this.data = data;
		this.type = type;
	}

	@Override
	public String toString() {
		return "ScanQRCode{" +
				"action=" + action +
				", type=" + type +
				", data=" + data +
				'}';
	}




	/**
	 *1:吐丝  2：跳转  3：原生
	 */
	private int action;

	/**
	 * 吐丝 对应各自的type
	 */
	private JSONObject data;

	/**
	 * 跳转与原生 对应的type
	 */
	private int type;

	/**
	 * 吐丝
	 */
	public static final int Toast = 1;


	/**
	 * 本地 跳转
	 */
	public static final int Jump = 2;

	/**
	 * 本地 原生  添加节点人
	 */
	public static final int Native = 3;


	/**
	 * 添加节点人
	 */
	public static final int AddNodePer = 4;

	/**
	 * 添加分享人
	 */
	public static final int AddSharePer = 5;

	/**
	 * 点餐 上菜
	 */
	public static final int GoodsPickUp = 6;

	/**
	 * 扫描计件码之后的跳转
	 */
	public static final int CanvassCode = 8;

	/**
	 * 扫描海报( 大))分享二维码
	 */
	public static final int PosterCode = 7;

	/**
	 * 扫描注册码跳转
	 */
	public static final int RegisterCode = 9;

	/**
	 * 扫描群聊二维码
	 */
	public static final int ShowGroupCode = 10;

	/**
	 * 扫描参加Show（加节点、加代言分享人、加代言负责人）二维码
	 */
	public static final int ShowAddPer = 11;

	/**
	 * 扫描扫描好友二维码
	 */
	public static final int ShowFriendCode = 12;

	/**
	 * 扫描群聊二维码
	 */
	public static final int ChatGroupCode = 13;

	/**
	 * 扫描活动二维码
	 */
	public static final int ActivityCode = 14;

	/**
	 * 弹吐丝 跳转
	 */
	public static final int Toast_JUmp = 12;

	/**
	 * 弹吐丝 原生
	 */
	public static final int Toast_Native = 13;

	/**
	 * 二维码跳转  个人版商家订单支付：
	 */
	public static final int ShopPay = 2;

	/**
	 * 二维码跳转  个人版商家登录：
	 */
	public static final int ShopLogin = 1;

	/**
	 * 二维码跳转 个人版商家入驻：
	 */
	public static final int ShopJoin = 3;



	/**
	 * Reads 0 on an empty-built instance, a value that none of the named constants use.
	 */
	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * Returns the stored JSONObject itself, so changes the caller makes to it show up in this
	 * object.
	 */
	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	/**
	 * Read a type together with the action: Toast_JUmp and ShowFriendCode are both 12, and ShopPay
	 * and Jump are both 2, so one number names different targets in different groups.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
