/*
 * Describes one show found by a search: id, title, subtitle, image, vote count and two int codes,
 * charity and expired.
 */
package com.pelriria.bean;

/**
 * A show found by a search.
 */
public class ShowItem {

    /**
     * charity and expired are ints rather than booleans, so any integer can be stored; each reads
     * 0 until set.
     */
    private int charity;
    private int expired;
    private int id;
    private String img;
    private String subTitle;
    private String title;
    /**
     * voteCount is an int, so it tops out at 2147483647, and adding past that wraps to a negative
     * value.
     */
    private int voteCount;

    public int getCharity() {
        return charity;
    }

    public void setCharity(int charity) {
        this.charity = charity;
    }

    public int getExpired() {
        return expired;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }
}
