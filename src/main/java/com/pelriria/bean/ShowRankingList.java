/*
 * Describes one spokesman in a show ranking and keeps every field, numbers included, as text.
 */
package com.pelriria.bean;

/**
 * A spokesman in a show ranking.
 */
public class ShowRankingList {

    private String avatar;
    private String manageStatus;
    /**
     * money, people and voteCount are Strings, so no sums or comparisons happen here; ordering
     * them as text would put "100" before "99", so parse them first.
     */
    private String money;
    private String name;
    private String people;
    private String slogan;
    private String uid;
    /**
     * voteCount is a String here, while ShowUserItem and Rank keep it as an int, so moving a value
     * between them needs parsing.
     */
    private String voteCount;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setManageStatus(String manageStatus) {
        this.manageStatus = manageStatus;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(String voteCount) {
        this.voteCount = voteCount;
    }
}
