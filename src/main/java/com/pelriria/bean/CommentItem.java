/*
 * Stores one comment's text, its author (uid, nickname, avatar), id, type and time, plus a second
 * nickname field, with plain accessors. It is Serializable so that the comment list inside a
 * FeedItem, which is itself Serializable, can be written out with it.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * A comment on a feed item; nid is the user it answers (0 for none).
 */
public class CommentItem implements Serializable {

    /**
     * The explicit id keeps serialized comments readable across rebuilds.
     */
    private static final long serialVersionUID = 1L;

    private String avatar;
    private String content;
    private int id;
    private String nickname;
    /**
     * A second display name held alongside nickname; nothing in this class ties it to nid.
     */
    private String nickname_n;
    private int type;
    private int uid;
    private int nid;
    /**
     * A long, so values such as millisecond epoch timestamps fit without overflowing an int.
     */
    private long time;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname_n() {
        return nickname_n;
    }

    public void setNickname_n(String nickname_n) {
        this.nickname_n = nickname_n;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
