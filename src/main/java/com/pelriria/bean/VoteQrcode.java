/*
 * Holds the data for a vote QR code card: avatar, name, QR code URL, slogan and text, all as
 * strings. It is Serializable, and toString prints each field quoted.
 */
package com.pelriria.bean;

import java.io.Serializable;

public class VoteQrcode implements Serializable {

    private static final long serialVersionUID = -7731757468049660175L;
    private String avatar;
    private String name;
    /**
     * Stored as given; no method here checks or loads it.
     */
    private String qrcode_url;
    private String slogan;
    private String text;

    public VoteQrcode() {
    }

    /**
     * The five arguments follow field declaration order and are stored without checks, so null is
     * accepted for any of them.
     */
    public VoteQrcode(String avatar, String name, String qrcode_url, String slogan, String text) {
        this.avatar = avatar;
        this.name = name;
        this.qrcode_url = qrcode_url;
        this.slogan = slogan;
        this.text = text;
    }

    @Override
    public String toString() {
        return "VoteQrcode{" +
                "avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", qrcode_url='" + qrcode_url + '\'' +
                ", slogan='" + slogan + '\'' +
                ", text='" + text + '\'' +
                '}';
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
