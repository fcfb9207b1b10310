/*
 * Bundles a ChatUserInfo and a GroupUserInfo, matching the chatInfo and groupInfo keys of the
 * sample payload. Both parts can be set together by the constructor or one at a time by setters,
 * and either may be null.
 */
package com.pelriria.bean;

import java.io.Serializable;

public class SendUserInfo implements Serializable{

	private static final long serialVersionUID = -806663847279336511L;

	/**
	 * {"chatInfo" : {"userId" : "28","nickName" : "...","status" : "3","avatar" : "ios.jpg"},
	 * "groupInfo" : {"cardName":"...","friend":"1",
	 * 		"user":{"friend":"1","realname":"","avatar":"ios.jpg","signature":"","msg_for_me":"0",
	 * 		"mobile":"...","cardname":"...","isDisturb":"0","nickname":"...",
	 * 		"uid":"28","status":"3","set_to_top":"1507085786031"}}}
	 */

	private ChatUserInfo chatInfo;
	/**
	 * Java serialization of this object also writes both parts, so each must be Serializable, or
	 * null, for writing to succeed.
	 */
	private GroupUserInfo groupInfo;


	public SendUserInfo() {
	}
	public SendUserInfo(ChatUserInfo chatInfo, GroupUserInfo groupInfo) {
		this.chatInfo = chatInfo;
		this.groupInfo = groupInfo;
	}

	public ChatUserInfo getChatInfo() {
		return chatInfo;
	}
	public void setChatInfo(ChatUserInfo chatInfo) {
		this.chatInfo = chatInfo;
	}
	public GroupUserInfo getGroupInfo() {
		return groupInfo;
	}
	public void setGroupInfo(GroupUserInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	/**
	 * Uses each part's own toString; a part that is not set prints as null.
	 */
	@Override
	public String toString() {
		return "SendUserInfo{" +
				"chatInfo=" + chatInfo +
				", groupInfo=" + groupInfo +
				'}';
	}
}
