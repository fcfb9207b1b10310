/*
 * Holds a feed page owner's avatar, cover picture, nickname and int uid, with accessors. It is
 * Serializable so it can be passed between screens.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * The owner of a feed page.
 */
public class FeedInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String avatar;
    /**
     * A cover picture string, kept separate from the avatar.
     */
    private String cover;
    private String nickname;
    /**
     * An int uid that is 0 until set.
     */
    private int uid;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
