/*
 * Holds the inviter's avatar, nickname and uid as strings with getters and setters. It is
 * Serializable so it can travel between screens in an Intent extra or a Bundle.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * An invitation to follow someone, carried by a system message.
 */
public class Invite_Attention implements Serializable {

    /**
     * The explicit id keeps serialized instances readable after the class is rebuilt.
     */
    private static final long serialVersionUID = 1L;

    private String fromAvatar;
    private String fromNickName;
    private String fromUid;

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public String getFromNickName() {
        return fromNickName;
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
}
