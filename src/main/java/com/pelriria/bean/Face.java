package com.pelriria.bean;

/**
 * One chat face: its index, its text and its picture.
 */
public class Face {

    private int id;
    private String des;
    private int resource;

    public Face(int id, String des, int resource) {
        this.id = id;
        this.des = des;
        this.resource = resource;
    }

    public String getDes() {
        return des;
    }

    public int getResource() {
        return resource;
    }
}
