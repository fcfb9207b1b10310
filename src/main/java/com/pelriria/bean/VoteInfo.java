/*
 * Holds one person's voting standing: avatar, rank, vote count, gap, real name and identity. It is
 * Serializable, and toString prints every field.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * 投票详细信息
 */
public class VoteInfo implements Serializable {

    private static final long serialVersionUID = 2393793774371083240L;
    private String avatar;
    /**
     * Plain ints that no method here computes or checks. rank, vote_count and gap all start at 0
     * with the no-arg constructor.
     */
    private int rank;
    private int vote_count;
    private int gap;
    private String realname;
    private String identity;

    public VoteInfo() {
    }

    @Override
    public String toString() {
        return "VoteInfo{" +
                "avatar='" + avatar + '\'' +
                ", rank=" + rank +
                ", vote_count=" + vote_count +
                ", gap=" + gap +
                ", realname='" + realname + '\'' +
                ", identity='" + identity + '\'' +
                '}';
    }

    /**
     * Parameters run in alphabetical order (avatar, gap, identity, rank, realname, vote_count),
     * not in field order. A call such as new VoteInfo(a, 5, id, 2, name, 40) sets gap to 5, rank
     * to 2 and vote_count to 40.
     */
    public VoteInfo(String avatar, int gap, String identity, int rank, String realname, int vote_count) {
        this.avatar = avatar;
        this.gap = gap;
        this.identity = identity;
        this.rank = rank;
        this.realname = realname;
        this.vote_count = vote_count;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getVote_count() {
        return vote_count;
    }

    public void setVote_count(int vote_count) {
        this.vote_count = vote_count;
    }
}
