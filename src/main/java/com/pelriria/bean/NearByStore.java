/*
 * Describes one nearby store with its contact, place and display fields; the setters store values
 * as given and the getters return them unchanged.
 */
package com.pelriria.bean;

/**
 * A store near the user.
 */
public class NearByStore {

    private String address;
    private String avatar;
    /**
     * distance is text, not a number, so ordering stores by it as a String would put "10" before
     * "9"; convert it before comparing.
     */
    private String distance;
    private String logo;
    private String mobile;
    private String nickname;
    /**
     * openMall is a bare int whose values are not defined here; it reads 0 until setOpenMall is
     * called.
     */
    private int openMall;
    private String sid;
    private String title;
    /**
     * uid is an int while sid is a String, so the two ids cannot be swapped for each other without
     * conversion.
     */
    private int uid;
    private String url;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getOpenMall() {
        return openMall;
    }

    public void setOpenMall(int openMall) {
        this.openMall = openMall;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
