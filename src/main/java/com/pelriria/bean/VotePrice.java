/*
 * Pairs a number of votes with its price, which is kept as a string so its text is shown exactly
 * as received.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * 投票价格信息
 */
public class VotePrice implements Serializable {

    private static final long serialVersionUID = 7956311363067668647L;
    private int vote_num;
    private String price;

    public VotePrice() {
    }

    /**
     * The price comes first here even though vote_num is declared first.
     */
    public VotePrice(String price, int vote_num) {
        this.price = price;
        this.vote_num = vote_num;
    }

    @Override
    public String toString() {
        // Unlike the other string fields in these beans, price prints without quotes.
        return "VotePrice{" +
                "price=" + price +
                ", vote_num=" + vote_num +
                '}';
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getVote_num() {
        return vote_num;
    }

    public void setVote_num(int vote_num) {
        this.vote_num = vote_num;
    }
}
