/*
 * A stored group record keyed by groupId that holds a user remark alongside the group's name and
 * icon. Build it empty and fill it by setters, or pass all four values to the constructor.
 */
package com.pelriria.bean;

/**
 * The stored remark, name and icon of a group chat.
 */
public class DBGroupinfo {

    private String groupId;
    private String remark;
    private String groupName;
    private String groupIcon;

    public DBGroupinfo() {
    }

    /**
     * Argument order matters: remark comes before groupName, and both are Strings, so swapping
     * them still compiles without error.
     */
    public DBGroupinfo(String groupId, String remark, String groupName, String groupIcon) {
        this.groupId = groupId;
        this.remark = remark;
        this.groupName = groupName;
        this.groupIcon = groupIcon;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }
}
