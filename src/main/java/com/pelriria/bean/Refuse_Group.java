/*
 * Carries a group's icon, id and name plus the uid and nickname of the handling user, all as
 * strings matching the sample keys. It is built empty and filled by setters, or in one step by the
 * five-argument constructor. It is Serializable so it can be passed intact.
 */
package com.pelriria.bean;

import java.io.Serializable;

public class Refuse_Group implements Serializable {

	private static final long serialVersionUID = 2510571639691018854L;

	/**
	 * {"groupIcon" : "ios.jpg",
	 * 		"groupId" : "5208878",
	 * 		"groupName" : "...",
	 * 		"handleUid" : "28",
	 * 		"handleNickName" : "..."
	 * }
	 */

	private String groupIcon;
	/**
	 * groupId is a String even though the sample value is numeric, so it is stored as text and
	 * never converted.
	 */
	private String groupId;
	private String groupName;
	private String handleUid;
	private String handleNickName;

	public Refuse_Group() {
	}

	/**
	 * The parameter order is groupIcon, groupId, groupName, handleNickName, handleUid, so nickname
	 * comes before uid, the reverse of the field order. All are Strings, so swapping them compiles
	 * without error.
	 */
	public Refuse_Group(String groupIcon, String groupId, String groupName, String handleNickName, String handleUid) {
		this.groupIcon = groupIcon;
		this.groupId = groupId;
		this.groupName = groupName;
		this.handleNickName = handleNickName;
		this.handleUid = handleUid;
	}

	@Override
	public String toString() {
		return "Refuse_Group{" +
				"groupIcon='" + groupIcon + '\'' +
				", groupId='" + groupId + '\'' +
				", groupName='" + groupName + '\'' +
				", handleUid='" + handleUid + '\'' +
				", handleNickName='" + handleNickName + '\'' +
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
