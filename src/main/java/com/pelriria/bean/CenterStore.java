/*
 * A plain, non-serializable holder for one store result: name, title, address, phone, uid and
 * distance, all strings that are set and read through accessors.
 */
package com.pelriria.bean;

/**
 * A service centre store found by a search.
 */
public class CenterStore {

    private String address;
    /**
     * Kept as text, so it holds whatever unit or formatting the source supplies and cannot be
     * sorted numerically without parsing.
     */
    private String distance;
    private String name;
    /**
     * A String rather than a number, so prefixes and separators survive.
     */
    private String phone;
    private String title;
    private String uid;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
