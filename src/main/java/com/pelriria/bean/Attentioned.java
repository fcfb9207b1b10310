/*
 * Carries the follower's avatar, nickname and uid plus an integer relationship code, each as a
 * bean property with a getter and setter. Being Serializable lets it be passed between components.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * Someone followed the current user, carried by a system message.
 */
public class Attentioned implements Serializable {

    /**
     * The explicit id keeps Java serialization stable across recompiles of this class.
     */
    private static final long serialVersionUID = 1L;

    private String fromAvatar;
    private String fromNickName;
    private String fromUid;
    /**
     * An int code whose meanings are set by whoever fills it; it stays 0 when never set.
     */
    private int relationship;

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

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }
}
