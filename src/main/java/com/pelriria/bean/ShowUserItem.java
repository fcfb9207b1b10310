/*
 * Describes one spokesman found by a search: avatar, name, uid and vote count.
 */
package com.pelriria.bean;

/**
 * A spokesman found by a search.
 */
public class ShowUserItem {

    private String avatar;
    private String name;
    /**
     * uid and voteCount are ints, so both read 0 until set and cannot hold a missing value
     * distinct from 0.
     */
    private int uid;
    private int voteCount;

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

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }
}
