/*
 * Its values are set once through the constructor and read through getters only, since it has no
 * setters.
 */
package com.pelriria.bean;

/**
 * The stored remark of a conversation.
 */
public class HistoryRemark {

    private String id;
    private String remark;
    private String name;
    private String icon;

    /**
     * The argument order is id, remark, name, icon, all Strings, so swapping two of them still
     * compiles.
     */
    public HistoryRemark(String id, String remark, String name, String icon) {
        this.id = id;
        this.remark = remark;
        this.name = name;
        this.icon = icon;
    }

    public String getRemark() {
        return remark;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
