/*
 * Holds the card a user presents to others: avatar, dyCode, names, number, sex and uid, each set
 * on its own with no validation.
 */
package com.pelriria.bean;

/**
 * The user's own card as others find it.
 */
public class MyUserInfo {

    private String avatar;
    private String dyCode;
    private String nickName;
    /**
     * number and sex are ints, so both read 0 until set, and this class attaches no meaning to
     * their values.
     */
    private int number;
    private String realname;
    private int sex;
    private String uid;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDyCode() {
        return dyCode;
    }

    public void setDyCode(String dyCode) {
        this.dyCode = dyCode;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
