/*
 * Holds two int totals, a count and an amount. It has getters, setters and a toString that prints
 * both. The no-argument constructor leaves both at zero.
 */
package com.pelriria.bean;

public class CashBack {

    private int countCashash;    // 总待返现总个数
    private int totalCash;   //总待返金额

    public CashBack() {}

    @Override
    public String toString() {
        return "CashBack{" +
                "countCashash=" + countCashash +
                ", totalCash=" + totalCash +
                '}';
    }

    public int getCountCashash() {
        return countCashash;
    }

    public void setCountCashash(int countCashash) {
        this.countCashash = countCashash;
    }

    public int getTotalCash() {
        return totalCash;
    }

    public void setTotalCash(int totalCash) {
        this.totalCash = totalCash;
    }

    /**
     * Sets both fields at once; the count comes first and the amount second.
     */
    public CashBack(int countCashash, int totalCash) {
        this.countCashash = countCashash;
        this.totalCash = totalCash;
    }
}
