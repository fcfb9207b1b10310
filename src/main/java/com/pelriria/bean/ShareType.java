/*
 * Holds share details: sid and show ids, title, image path, a charity flag, the recommender's
 * VoteUserInfo, a permission value and a period. It is built empty and filled by setters, and no
 * method combines or checks the fields.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * @描述 分享的类型
 * RN调用原生分享所返回的信息
 */

public class ShareType implements Serializable{

	/*{"sid":"94"
					"show_id":"98"
					"share_title":"我们是靓丽的天使红的", 
					"is_charity":"0" 
					"share_image":"Uploads/show/16/12/0161209120856.jpg",
					"voteInfo":{...}
				}*/
	
	private String sid;
	/**
	 * The ids are Strings here, while LinkExtraType holds show_id and sid as ints, so moving
	 * values between the two needs conversion.
	 */
	private String show_id;
	private String share_title;
	private String is_charity;		//1公益，0商业
	private String share_image;
	/**
	 * Serializing this object also writes voteInfo, so when it is set, VoteUserInfo must be
	 * Serializable for writing to succeed.
	 */
	private VoteUserInfo voteInfo;	//推荐人的个人信息
	/**
	 * permission defaults to 0 and is stored and returned unchanged; nothing here interprets the
	 * value.
	 */
	private int permission;			//例如 7    状态是否登录 是否达标
	private int period;

	public int getPermission() {

		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getShow_id() {
		return show_id;
	}
	public void setShow_id(String show_id) {
		this.show_id = show_id;
	}
	public String getShare_title() {
		return share_title;
	}
	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}
	public String getIs_charity() {
		return is_charity;
	}
	public void setIs_charity(String is_charity) {
		this.is_charity = is_charity;
	}
	public String getShare_image() {
		return share_image;
	}
	public void setShare_image(String share_image) {
		this.share_image = share_image;
	}
	public VoteUserInfo getVoteInfo() {
		return voteInfo;
	}
	public void setVoteInfo(VoteUserInfo voteInfo) {
		this.voteInfo = voteInfo;
	}
	public int getPeriod() {
		return period;
	}
	public void setPeriod(int period) {
		this.period = period;
	}
}
