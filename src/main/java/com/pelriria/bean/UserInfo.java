/*
 * Holds the signed-in user's profile and balances: names, avatar, identity, role, level and
 * several amounts. It implements Serializable with a fixed serialVersionUID, so it can be written
 * out and restored whole with Java serialization.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * The signed-in user's details.
 */
public class UserInfo implements Serializable {

    /**
     * Kept at 1L. Default serialization matches fields by name, so a renamed field comes back at
     * its default when reading data written before the rename.
     */
    private static final long serialVersionUID = 1L;

    private String avatar;
    /**
     * coin, money, point and voucher are Strings, so amounts keep their given text; for example,
     * "5.00" does not equal "5.0", and any arithmetic needs parsing first.
     */
    private String coin;
    private String identity;
    /**
     * identity and identity_id are set independently, so nothing in this class keeps the text and
     * the int consistent with each other.
     */
    private int identity_id;
    private String money;
    private String nickname;
    private String point;
    private String realname;
    private int role;
    private int vote;
    private String voucher;
    private int level;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public int getIdentity_id() {
        return identity_id;
    }

    public void setIdentity_id(int identity_id) {
        this.identity_id = identity_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
