/*
 * A Serializable profile of another user. It holds avatar, identity, nickname, two remarks, a shop
 * flag, a code, role, blacklist and relationship values, and lists of HotDraft entries and photo
 * strings. The full constructor fills every field except mall_url, which is reached only through
 * its getter and setter. Lists are stored by reference, so changes to a list passed in or returned
 * show up in this object. toString prints every field except mall_url.
 */
package com.pelriria.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 朋友详情
 */
public class FriendDetail implements Serializable {


    public FriendDetail() {
    }

    /**
     * Arguments follow alphabetical order rather than field order. This leaves mall_url null and
     * replaces the default role of 1 with the value passed in.
     */
    public FriendDetail(String avatar, int blacklist, String code, List<HotDraft> drafts, String indentify, String nickName, int open_shop, List<String> photoes, int relationship, String remark, String remarkForOther, int role) {

        this.avatar = avatar;
        this.blacklist = blacklist;
        this.code = code;
        this.drafts = drafts;
        this.indentify = indentify;
        this.nickName = nickName;
        this.open_shop = open_shop;
        this.photoes = photoes;
        this.relationship = relationship;
        this.remark = remark;
        this.remarkForOther = remarkForOther;
        this.role = role;
    }

    /**
     * Not set by any constructor and not printed by toString.
     */
    private String mall_url;

    public String getMall_url() {
        return mall_url;
    }

    public void setMall_url(String mall_url) {
        this.mall_url = mall_url;
    }

    /**
     * A fixed id, so serialized instances stay readable while this value is unchanged.
     */
    private static final long serialVersionUID = 3320509901995270626L;
    private String avatar;
    private String indentify;
    private String nickName;
    private String remark;
    private String remarkForOther;
    private int open_shop;
    private String code;
    /**
     * Only the no-argument constructor keeps this default of 1. The other int fields start at 0.
     */
    private int role = 1;
    private int blacklist;
    private int relationship;
    /**
     * The elements are HotDraft objects, which implement Serializable.
     */
    private List<HotDraft> drafts;
    private List<String> photoes;

    @Override
    public String toString() {
        return "FriendDetail{" +
                "avatar='" + avatar + '\'' +
                ", indentify='" + indentify + '\'' +
                ", nickName='" + nickName + '\'' +
                ", remark='" + remark + '\'' +
                ", remarkForOther='" + remarkForOther + '\'' +
                ", open_shop=" + open_shop +
                ", code='" + code + '\'' +
                ", role=" + role +
                ", blacklist=" + blacklist +
                ", relationship=" + relationship +
                ", drafts=" + drafts +
                ", photoes=" + photoes +
                '}';
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(int blacklist) {
        this.blacklist = blacklist;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<HotDraft> getDrafts() {
        return drafts;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list change this object.
     */
    public void setDrafts(List<HotDraft> drafts) {
        this.drafts = drafts;
    }

    public String getIndentify() {
        return indentify;
    }

    public void setIndentify(String indentify) {
        this.indentify = indentify;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getOpen_shop() {
        return open_shop;
    }

    public void setOpen_shop(int open_shop) {
        this.open_shop = open_shop;
    }

    /**
     * Returns the stored list itself, so edits through it change this object.
     */
    public List<String> getPhotoes() {
        return photoes;
    }

    public void setPhotoes(List<String> photoes) {
        this.photoes = photoes;
    }

    /**
     * Exposes the class's fixed serialization id through a static call.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
