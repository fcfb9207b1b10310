/*
 * Carries one friend's settings as five values: four plain ints (allow, blacklist, relationship,
 * view) and a free-text remark. It is Serializable so it can be passed as a whole, and toString
 * lists every field for logging.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * 显示好友设置
 */
public class ShowFriendSetting implements Serializable {

    private static final long serialVersionUID = -7790705552718086561L;
    /**
     * The int flags hold whatever codes the caller supplies. With the no-arg constructor they
     * start at 0, and remark starts as null.
     */
    private int allow;
    private int blacklist;
    private int relationship;
    private String remark;
    private int view;


    public ShowFriendSetting() {
    }


    /**
     * Parameters come in the same order as the fields. No value is checked, so any int is
     * accepted.
     */
    public ShowFriendSetting(int allow, int blacklist, int relationship, String remark, int view) {
        this.allow = allow;
        this.blacklist = blacklist;
        this.relationship = relationship;
        this.remark = remark;
        this.view = view;
    }

    @Override
    public String toString() {
        // The fields print in a different order from their declaration; remark is quoted and
        // prints as 'null' when unset.
        return "ShowFriendSetting{" +
                "allow=" + allow +
                ", remark='" + remark + '\'' +
                ", view=" + view +
                ", blacklist=" + blacklist +
                ", relationship=" + relationship +
                '}';
    }

    public int getAllow() {
        return allow;
    }

    public void setAllow(int allow) {
        this.allow = allow;
    }

    public int getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(int blacklist) {
        this.blacklist = blacklist;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }
}
