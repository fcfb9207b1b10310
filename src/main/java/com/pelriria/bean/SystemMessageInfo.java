/*
 * Pairs a decoded SystemMessage with the TIMMessage from the imported IM library that it came
 * from, so the raw message stays available next to its parsed form. Unlike the other beans here it
 * is not Serializable.
 */
package com.pelriria.bean;

import com.tencent.TIMMessage;

public class SystemMessageInfo {
    private SystemMessage systemMessage;
    private TIMMessage tmMsg;


    public SystemMessageInfo() {
    }

    @Override
    public String toString() {
        return "SystemMessageInfo{" +
                "systemMessage=" + systemMessage +
                ", tmMsg=" + tmMsg +
                '}';
    }

    public SystemMessage getSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(SystemMessage systemMessage) {
        this.systemMessage = systemMessage;
    }

    public TIMMessage getTmMsg() {
        return tmMsg;
    }

    public void setTmMsg(TIMMessage tmMsg) {
        this.tmMsg = tmMsg;
    }
}
