/*
 * Pairs a conversation uid with a remark. Only the constructor writes uid, and because this
 * constructor is declared, Java supplies no no-arg constructor.
 */
package com.pelriria.bean;

/**
 * The user's remark for a conversation.
 */
public class MyChatInfo {

    private String uid;
    private String remark;

    public MyChatInfo(String uid, String remark) {
        this.uid = uid;
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
