/*
 * Mirrors a follow event with the sender's avatar, nickname, uid and an int relationship code,
 * each set one by one. It is Serializable so it can be handed on inside a Bundle.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * Someone stopped following the current user, carried by a system message.
 */
public class Cancel_Attrntion implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fromAvatar;
    private String fromNickName;
    private String fromUid;
    /**
     * An int code that is 0 until set; its meanings come from the code that fills it.
     */
    private int relationship;

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }
}
