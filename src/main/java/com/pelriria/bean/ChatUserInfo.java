/*
 * A Serializable holder for a sender's icon, uid and name. All three default to empty strings when
 * the no-argument constructor is used.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * 我发出者的信息
 */
public class ChatUserInfo implements Serializable {
    /**
     * A fixed id, so a serialized instance stays readable while this value is unchanged.
     */
    private static final long serialVersionUID = -7663172063714614924L;

    private String sendIcon = "";
    private String sendUid = "";
    private String sendName = "";

    /**
     * Arguments go icon, name, uid, which is not the field order, so callers must pass the name
     * second and the uid last.
     */
    public ChatUserInfo(String sendIcon, String sendName, String sendUid) {
        this.sendIcon = sendIcon;
        this.sendName = sendName;
        this.sendUid = sendUid;
    }

    public ChatUserInfo() { }

    public String getSendIcon() {
        return sendIcon;
    }

    public void setSendIcon(String sendIcon) {
        this.sendIcon = sendIcon;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getSendUid() {
        return sendUid;
    }

    public void setSendUid(String sendUid) {
        this.sendUid = sendUid;
    }

    @Override
    public String toString() {
        return "ChatUserInfo{" + "sendIcon='" + sendIcon + '\'' + ", sendUid='" + sendUid + '\'' + ", sendName='" + sendName + '\'' + '}';
    }
}
