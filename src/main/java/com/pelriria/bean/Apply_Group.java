/*
 * Holds the sender and the target group of a join request as plain string fields, filled through
 * setters and read through getters. It implements Serializable, so an instance can travel inside
 * an Intent extra or a Bundle.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * A request to join a group, carried by a system message.
 */
public class Apply_Group implements Serializable {

    /**
     * Pinned explicitly so the serialization id does not shift when the class is recompiled or its
     * members change. Fields added since then are read back as their defaults, and fields that
     * were dropped are skipped.
     */
    private static final long serialVersionUID = 1L;

    private String fromAvatar;
    private String fromNickName;
    private String fromUid;
    private String groupIcon;
    private String groupId;
    private String groupName;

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
}
