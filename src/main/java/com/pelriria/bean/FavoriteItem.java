/*
 * One liker's uid, nickname and avatar. It is Serializable because FeedItem keeps a list of these
 * and is serialized as a whole.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * A like on a feed item.
 */
public class FavoriteItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String avatar;
    private String nickname;
    /**
     * An int, so FeedItem.isFavorite turns it into a String before comparing it with a string uid.
     */
    private int uid;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
