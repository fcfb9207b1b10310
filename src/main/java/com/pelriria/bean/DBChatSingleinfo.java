/*
 * A non-serializable row of stored chat info keyed by uid and identify, holding a remark and an
 * icon. It can be built empty and filled by setters, or given all four values at once.
 */
package com.pelriria.bean;

/**
 * The stored remark and icon of a single chat.
 */
public class DBChatSingleinfo {

    private String uid;
    private String identify;
    private String remark;
    private String icon;

    /**
     * The no-arg constructor leaves every field null so the object can be filled field by field.
     */
    public DBChatSingleinfo() {
    }

    public DBChatSingleinfo(String uid, String identify, String remark, String icon) {
        this.uid = uid;
        this.identify = identify;
        this.remark = remark;
        this.icon = icon;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
