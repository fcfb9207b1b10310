/*
 * Describes one nearby user for display: avatar, distance, nickname, sex, uid and signature, held
 * as plain fields. uid is an int here and reads 0 until set.
 */
package com.pelriria.bean;

/**
 * A user near the user.
 */
public class NearByUserInfo {

    private String avatar;
    /**
     * distance is kept as the text received; compare it numerically only after parsing, since
     * String order puts "10" before "9".
     */
    private String distance;
    private String nickname;
    private int sex;
    private int uid;
    private String signature;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSignature() {
        return signature;
    }
}
