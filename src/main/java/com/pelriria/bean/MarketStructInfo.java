/*
 * Holds a user's own profile text plus the list of members beneath them in the market structure,
 * as plain state with no logic: callers fill it through the setters and read it back through the
 * getters.
 */
package com.pelriria.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The market structure of the user.
 */
public class MarketStructInfo {

    private String avatar;
    private String current_avatar;
    private String current_realname;
    private String is_view;
    private String nickname;
    private String qrcode_url;
    private String realname;
    /**
     * Starts as an empty ArrayList, so getList returns a non-null list until setList is given
     * null. getList hands out this same list and setList keeps the caller's list itself, not a
     * copy, so edits made through either one show in the bean.
     */
    private List<MarketStructItem> list = new ArrayList<>();

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCurrent_avatar() {
        return current_avatar;
    }

    public void setCurrent_avatar(String current_avatar) {
        this.current_avatar = current_avatar;
    }

    public String getCurrent_realname() {
        return current_realname;
    }

    public void setCurrent_realname(String current_realname) {
        this.current_realname = current_realname;
    }

    public String getIs_view() {
        return is_view;
    }

    public void setIs_view(String is_view) {
        this.is_view = is_view;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public List<MarketStructItem> getList() {
        return list;
    }

    public void setList(List<MarketStructItem> list) {
        this.list = list;
    }
}
