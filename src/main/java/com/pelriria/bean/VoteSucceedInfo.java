/*
 * Holds what a vote-succeeded screen shows: an int chance count, an avatar and a name, and the
 * vote's date and text. It is a plain serializable bean with a getter and setter for each field
 * and a toString that prints every field. Nothing checks or converts values, so any of the four
 * strings may be null.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * 投票成功界面bean
 */
public class VoteSucceedInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized instances be read back while the fields stay
     * compatible. Changing it makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 2239252522545615080L;
    /**
     * This is a primitive, so it defaults to 0 and is never null, unlike the String fields below.
     */
    private int chance;
    private String spokesAvatar;
    private String spokesName;
    private String voteDate;
    private String voteText;

    @Override
    public String toString() {
        return "VoteSucceedInfo{" +
                "chance=" + chance +
                ", spokesAvatar='" + spokesAvatar + '\'' +
                ", spokesName='" + spokesName + '\'' +
                ", voteDate='" + voteDate + '\'' +
                ", voteText='" + voteText + '\'' +
                '}';
    }

    public int getChance() {
        return chance;
    }

    public void setChance(int chance) {
        this.chance = chance;
    }

    public String getSpokesAvatar() {
        return spokesAvatar;
    }

    public void setSpokesAvatar(String spokesAvatar) {
        this.spokesAvatar = spokesAvatar;
    }

    public String getSpokesName() {
        return spokesName;
    }

    public void setSpokesName(String spokesName) {
        this.spokesName = spokesName;
    }

    public String getVoteDate() {
        return voteDate;
    }

    public void setVoteDate(String voteDate) {
        this.voteDate = voteDate;
    }

    public String getVoteText() {
        return voteText;
    }

    public void setVoteText(String voteText) {
        this.voteText = voteText;
    }
}
