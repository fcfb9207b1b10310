/*
 * A Serializable record of a dissolved group: the group's icon, id and name, and the uid, nickname
 * and avatar of the user who handled it. It has getters, setters and a toString that prints all
 * six values. Every field is null until it is set by the full constructor or a setter.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * 解散群
 */

public class Dissolve_Group implements Serializable {

    /**
     * A fixed id, so stored or passed instances stay readable while this value is unchanged.
     */
    private static final long serialVersionUID = 7593925314917557906L;

    public  Dissolve_Group() {
    }
    /**
     * Arguments run alphabetically: groupIcon, groupId, groupName, handleAvatar, handleNickName,
     * handleUid. This differs from the field order below, so the handler's values must be passed
     * as avatar, nickname, uid.
     */
    public  Dissolve_Group(String groupIcon, String groupId, String groupName, String handleAvatar, String handleNickName, String handleUid) {

        this.groupIcon = groupIcon;
        this.groupId = groupId;
        this.groupName = groupName;
        this.handleAvatar = handleAvatar;
        this.handleNickName = handleNickName;
        this.handleUid = handleUid;
    }

    private String groupIcon;
    private String groupId;
    private String groupName;
    private String handleUid;
    private String handleNickName;
    private String handleAvatar;


    /**
     * Prints fields in declaration order, so handleUid comes before the nickname and the avatar.
     */
    @Override
    public String toString() {
        return "Dissolve_Group{" +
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
