/*
 * Holds the data for a private chat header: the other user's nickname, an int relationship code,
 * and two remark strings, one being remarkForOther. It is Serializable, and toString prints all
 * four values.
 */
package com.pelriria.bean;

import java.io.Serializable;

public class ShowPrivateChat implements Serializable {
    private static final long serialVersionUID = 7806185703986783268L;
    private String nickname;
    /**
     * An int code whose meaning lies with the caller; it is 0 when the no-arg constructor is used.
     */
    private int relationship;
    private String remark;
    private String remarkForOther;

    public ShowPrivateChat() {
    }

    /**
     * Arguments are stored as given, with no null or range checks.
     */
    public ShowPrivateChat(String nickname, int relationship, String remark, String remarkForOther) {
        this.nickname = nickname;
        this.relationship = relationship;
        this.remark = remark;
        this.remarkForOther = remarkForOther;
    }

    @Override
    public String toString() {
        // String fields are quoted, so an unset value prints as 'null'; relationship prints
        // unquoted.
        return "ShowPrivateChat{" +
                "nickname='" + nickname + '\'' +
                ", remark='" + remark + '\'' +
                ", remarkForOther='" + remarkForOther + '\'' +
                ", relationship=" + relationship +
                '}';
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getRemarkForOther() {
        return remarkForOther;
    }

    public void setRemarkForOther(String remarkForOther) {
        this.remarkForOther = remarkForOther;
    }
}
