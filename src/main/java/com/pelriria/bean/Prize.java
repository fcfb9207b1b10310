/*
 * Holds one lottery prize's id, image, name and value.
 */
package com.pelriria.bean;

/**
 * A prize of the lottery.
 */
public class Prize {

    private int id;
    private String img;
    private String name;
    /**
     * value is a double, so amounts such as 0.1 are stored as binary approximations; round or
     * format the value before display.
     */
    private double value;

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
