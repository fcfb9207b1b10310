/*
 * A Serializable draft card that holds id, image, title, subtitle, vote count, charity flag and
 * expired flag, all as strings, plus a Rank. The six-argument constructor fills only the display
 * strings. id and rank stay null until their setters run. toString labels its output
 * "ReferralsDraft" and prints neither id nor rank.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * 代言首页的 草稿
 */

public class HotDraft implements Serializable {

    /**
     * A fixed id, so serialized drafts stay readable while this value is unchanged.
     */
    private static final long serialVersionUID = 8432801839480563140L;

    private String id;
    private String img;
    private String title;
    private String subTitle;
    private String voteCount;//投票数
    private String isCharity;//是否公益
    private String isExpired;//是否过期
    /**
     * Only setRank assigns it; neither constructor touches it.
     */
    private Rank rank;

    /**
     * The output covers the six display strings only, under the label "ReferralsDraft".
     */
    @Override
    public String toString() {
        return "ReferralsDraft{" +
                "img='" + img + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", voteCount='" + voteCount + '\'' +
                ", isCharity='" + isCharity + '\'' +
                ", isExpired='" + isExpired + '\'' +
                '}';
    }

    public Rank getRank() {
        return rank;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }

    public HotDraft() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(String voteCount) {
        this.voteCount = voteCount;
    }

    public String getIsCharity() {
        return isCharity;
    }

    public void setIsCharity(String isCharity) {
        this.isCharity = isCharity;
    }

    public String getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired = isExpired;
    }

    /**
     * Sets the six display strings in field order, starting from img, and leaves id and rank null.
     */
    public HotDraft(String img, String title, String subTitle, String voteCount, String isCharity, String isExpired) {

        this.img = img;
        this.title = title;
        this.subTitle = subTitle;
        this.voteCount = voteCount;
        this.isCharity = isCharity;
        this.isExpired = isExpired;
    }
}
