/*
 * Holds a group chat as the server reports it: id, number, name, icon, a remark, a role code and a
 * tips text.
 */
package com.pelriria.bean;

/**
 * A group chat as the server knows it.
 */
public class ShowPrivateGroup {

    private String groupIcon;
    /**
     * groupId and groupNum are both Strings, so leading zeros survive; for example, "007" stays
     * "007" rather than becoming 7.
     */
    private String groupId;
    private String groupName;
    private String groupNum;
    private String remark;
    /**
     * role is a bare int with no named values here and reads 0 until setRole runs.
     */
    private int role;
    private String tips;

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

    public String getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(String groupNum) {
        this.groupNum = groupNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
