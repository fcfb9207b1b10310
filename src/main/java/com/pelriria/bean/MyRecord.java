/*
 * Holds one application record as five text fields with accessors and no checks.
 */
package com.pelriria.bean;

/**
 * An application record.
 */
public class MyRecord {

    /**
     * create_time and status are Strings, so a time or status code stays exactly as given; for
     * example "0" and "00" are different values, and callers must parse them if they need numbers.
     */
    private String create_time;
    private String id;
    private String img;
    private String name;
    private String status;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
