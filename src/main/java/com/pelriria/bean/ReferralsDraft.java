/*
 * Holds one draft list row as six strings: image path, title, subtitle, vote count and two flags.
 * It is not Serializable and has no logic, so it is filled by setters or the six-argument
 * constructor and then read back.
 */
package com.pelriria.bean;

/* * @描述 列表草稿箱	 */

public class ReferralsDraft {
	
	private String img;
	private String title;
	private String subTitle;
	private String voteCount;
	/**
	 * isCharity and isExpired are string flags, so callers compare text values rather than
	 * booleans.
	 */
	private String isCharity;
	private String isExpired;
	
	public ReferralsDraft() {
	}
	
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getVoteCount() {
		return voteCount;
	}
	public void setVoteCount(String voteCount) {
		this.voteCount = voteCount;
	}
	public String getIsCharity() {
		return isCharity;
	}
	public void setIsCharity(String isCharity) {
		this.isCharity = isCharity;
	}
	
	public String getIsExpired() {
		return isExpired;
	}
	public void setIsExpired(String isExpired) {
		this.isExpired = isExpired;
	}
	
	/**
	 * The arguments follow the field declaration order, which is also the order toString prints
	 * them in.
	 */
	public ReferralsDraft(String img, String title, String subTitle, String voteCount, String isCharity,
			String isExpired) {
		this.img = img;
		this.title = title;
		this.subTitle = subTitle;
		this.voteCount = voteCount;
		this.isCharity = isCharity;
		this.isExpired = isExpired;
	}
	@Override
	public String toString() {
		return "ReferralsDraft{" +
				"img='" + img + '\'' +
				", title='" + title + '\'' +
				", subTitle='" + subTitle + '\'' +
				", voteCount='" + voteCount + '\'' +
				", isCharity='" + isCharity + '\'' +
				", isExpired='" + isExpired + '\'' +
				'}';
	}
}
