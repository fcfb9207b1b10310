/*
 * Holds a group's id, name and icon as strings with getters and setters. It is Serializable so it
 * can be put into an Intent or a Bundle.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * The group side of a chat.
 */
public class GroupUserInfo implements Serializable {

    /**
     * The explicit id keeps serialized copies compatible across rebuilds.
     */
    private static final long serialVersionUID = 1L;

    private String groupIcon;
    private String groupId;
    private String groupName;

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
