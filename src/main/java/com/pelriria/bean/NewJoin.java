/*
 * Counts of joins over four spans: all time, month, season and year. Each is an independent int
 * that reads 0 until set, and none is derived from another, so the class keeps no relation between
 * them.
 */
package com.pelriria.bean;

/**
 * How many joined in all, this month, this season and this year.
 */
public class NewJoin {

    private int all;
    private int month;
    private int season;
    private int year;

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
