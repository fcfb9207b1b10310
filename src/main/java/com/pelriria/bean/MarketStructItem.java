/*
 * Describes one member of the market structure by avatar, nickname, real name and uid, all kept as
 * text with getter and setter pairs and no checks, so each field reads null until its setter runs.
 */
package com.pelriria.bean;

/**
 * A member of the market structure.
 */
public class MarketStructItem {

    private String avatar;
    private String nickName;
    private String realName;
    private String uid;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
