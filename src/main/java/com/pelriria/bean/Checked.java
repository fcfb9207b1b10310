/*
 * Holds a person's name, mobile, uid and order id as strings. It does not implement Serializable,
 * so it cannot be passed as a Serializable extra.
 */
package com.pelriria.bean;

/**
 * A spokesman whose place was paid for or checked.
 */
public class Checked {

    private String mobile;
    private String name;
    /**
     * An opaque string id; no parsing or validation is done here.
     */
    private String order_id;
    private String uid;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
