/*
 * Describes one followed user or fan for a list: uid, nickname, avatar, a description and a
 * relationship code.
 */
package com.pelriria.bean;

/**
 * A followed user or a fan.
 */
public class ShowFollowAndFan {

    private String avatar;
    private String des;
    private String nickName;
    /**
     * relationship is a bare int with no named values here; it reads 0 until setRelationship is
     * called, and this class gives its numbers no meaning.
     */
    private int relationship;
    private String uid;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
