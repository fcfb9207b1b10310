/*
 * Holds one ranking entry: avatar, name, rank position, uid and vote count. It implements
 * Serializable, so instances can be written out and restored with Java serialization.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * A spokesman in a ranking list.
 */
public class Rank implements Serializable {

    /**
     * Kept at 1L. Default serialization matches fields by name, so if a field is renamed while
     * this id stays the same, older serialized data restores that field at its default value.
     */
    private static final long serialVersionUID = 1L;

    private String avatar;
    private String name;
    private int rank;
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

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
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
