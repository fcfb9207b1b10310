/*
 * A Serializable set of three selected list indexes (city, identity, sex), all starting at 0.
 * isChangeCondition tells whether another selection differs from this one.
 */
package com.pelriria.bean;

import java.io.Serializable;

public class ChoseMessage implements Serializable {
    private static final long serialVersionUID = -6127810687499911455L;

    private int indexCity = 0;//城市
    private int indexIdentity = 0;//身份
    private int indexSex = 0;//性别

    public ChoseMessage() {
    }

    public ChoseMessage(int indexCity, int indexIdentity, int indexSex) {
        this.indexCity = indexCity;
        this.indexIdentity = indexIdentity;
        this.indexSex = indexSex;
    }

    /**
     * Returns true when any one of the three indexes differs. For example, this (2,0,1) against an
     * argument of (2,0,0) gives true, and identical values give false. A null argument throws
     * NullPointerException.
     */
    public boolean isChangeCondition(ChoseMessage messageChose) {
        return (messageChose.getIndexCity() != indexCity || messageChose.getIndexIdentity() != indexIdentity || messageChose.getIndexSex() != indexSex);
    }

    public int getIndexCity() {
        return indexCity;
    }

    public void setIndexCity(int indexCity) {
        this.indexCity = indexCity;
    }

    public int getIndexIdentity() {
        return indexIdentity;
    }

    public void setIndexIdentity(int indexIdentity) {
        this.indexIdentity = indexIdentity;
    }

    public int getIndexSex() {
        return indexSex;
    }

    public void setIndexSex(int indexSex) {
        this.indexSex = indexSex;
    }

    @Override
    public String toString() {
        return "ChoseMessage{" +
                "indexCity=" + indexCity +
                ", indexIdentity=" + indexIdentity +
                ", indexSex=" + indexSex +
                '}';
    }
}
