/*
 * Holds the same group and handler fields as Refuse_Group and adds the handler's avatar, all as
 * strings. It is filled by setters after the empty constructor or by the six-argument constructor,
 * and is Serializable.
 */
package com.pelriria.bean;

import java.io.Serializable;

public class Remove_Group implements Serializable {

	private static final long serialVersionUID = 8747899992584585840L;

	/**
	 * {"groupIcon" : "ios.jpg",
	 * 		"groupId" : "5208878",
	 * 		"groupName" : "...",
	 * 		"handleUid" : "28",
	 * 		"handleAvatar" : "ios.jpg",
	 * 		"handleNickName" : "..."
	 * }
	 */
	private String groupIcon;
	private String groupId;
	private String groupName;
	private String handleUid;
	private String handleNickName;
	/**
	 * handleAvatar is the field that Refuse_Group lacks; it stays null unless it is set.
	 */
	private String handleAvatar;

	public Remove_Group() {
	}

	/**
	 * The handler arguments come in alphabetical order (avatar, nickname, uid), not field order.
	 * All are Strings, so a swapped pair compiles and silently stores the wrong values.
	 */
	public Remove_Group(String groupIcon, String groupId, String groupName, String handleAvatar, String handleNickName, String handleUid) {
		this.groupIcon = groupIcon;
		this.groupId = groupId;
		this.groupName = groupName;
		this.handleAvatar = handleAvatar;
		this.handleNickName = handleNickName;
		this.handleUid = handleUid;
	}

	/**
	 * Prints handleAvatar last, following the declaration order rather than the constructor order.
	 */
	@Override
	public String toString() {
		return "Remove_Group{" +
				"groupIcon='" + groupIcon + '\'' +
				", groupId='" + groupId + '\'' +
				", groupName='" + groupName + '\'' +
				", handleUid='" + handleUid + '\'' +
				", handleNickName='" + handleNickName + '\'' +
				", handleAvatar='" + handleAvatar + '\'' +
				'}';
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getHandleAvatar() {
		return handleAvatar;
	}

	public void setHandleAvatar(String handleAvatar) {
		this.handleAvatar = handleAvatar;
	}

	public String getHandleNickName() {
		return handleNickName;
	}

	public void setHandleNickName(String handleNickName) {
		this.handleNickName = handleNickName;
	}

	public String getHandleUid() {
		return handleUid;
	}

	public void setHandleUid(String handleUid) {
		this.handleUid = handleUid;
	}
}
