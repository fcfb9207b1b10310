/*
 * A Serializable set of province, city and district indexes, all starting at 0. isChangeCondition
 * compares them with another instance.
 */
package com.pelriria.bean;

import java.io.Serializable;

public class ChoseMessageArea implements Serializable {
    private static final long serialVersionUID = 6176607576136952544L;

    private int indexProvince = 0;//省 下标
    private int indexCity = 0;//市 下标
    private int indexDir = 0;//区 下标

    /**
     * True if any of the three indexes differs, for example city 3 against city 4. False only when
     * all three match. A null argument throws NullPointerException.
     */
    public boolean isChangeCondition(ChoseMessageArea s) {
        return (s.getIndexCity() != indexCity || s.getIndexProvince() != indexProvince || s.getIndexDir() != indexDir);
    }

    public int getIndexProvince() {
        return indexProvince;
    }

    public void setIndexProvince(int indexProvince) {
        this.indexProvince = indexProvince;
    }

    public int getIndexDir() {
        return indexDir;
    }

    public void setIndexDir(int indexDir) {
        this.indexDir = indexDir;
    }

    public int getIndexCity() {
        return indexCity;
    }

    public void setIndexCity(int indexCity) {
        this.indexCity = indexCity;
    }
}
