/*
 * Carries a sender's avatar, uid and nickname as strings, using the same keys as the sample
 * payload. It can be filled by setters after the empty constructor or all at once by the
 * three-argument constructor. It is Serializable so it can be stored or passed intact.
 */
package com.pelriria.bean;

import java.io.Serializable;

public class Invite_Group_OK implements Serializable {

	private static final long serialVersionUID = 6470143066854891239L;

	/**
	 * {"fromAvatar" : "ios.jpg",
	 * 		"fromUid" : "28",
	 * 		"fromNickName" : "..."
	 * }
	 */

	private String fromAvatar;
	private String fromUid;
	private String fromNickName;
	
	public Invite_Group_OK() {
	}

	/**
	 * The parameter order is avatar, nickname, uid, which is not the field order, so positional
	 * callers must follow this signature.
	 */
	public Invite_Group_OK(String fromAvatar, String fromNickName, String fromUid) {
		this.fromAvatar = fromAvatar;
		this.fromNickName = fromNickName;
		this.fromUid = fromUid;
	}

	@Override
	public String toString() {
		return "Invite_Group_OK{" +
				"fromAvatar='" + fromAvatar + '\'' +
				", fromUid='" + fromUid + '\'' +
				", fromNickName='" + fromNickName + '\'' +
				'}';
	}

	public String getFromAvatar() {
		return fromAvatar;
	}

	public void setFromAvatar(String fromAvatar) {
		this.fromAvatar = fromAvatar;
	}

	public String getFromNickName() {
		return fromNickName;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}

	public String getFromUid() {
		return fromUid;
	}

	public void setFromUid(String fromUid) {
		this.fromUid = fromUid;
	}
}
