package com.pelriria.base;

import java.io.Serializable;

public class IMData implements Serializable{

    public IMData(){

    }


    public IMData(String icon, String identifier, String nickName, String peerIcon, String peerNick, String peerUid) {
        this.icon = icon;
        this.identifier = identifier;
        this.nickName = nickName;
        this.peerIcon = peerIcon;
        this.peerNick = peerNick;
        this.peerUid = peerUid;
    }

    @Override
    public String toString() {
        return "IMData{" +
                "icon='" + icon + '\'' +
                ", identifier='" + identifier + '\'' +
                ", nickName='" + nickName + '\'' +
                ", peerUid='" + peerUid + '\'' +
                ", peerIcon='" + peerIcon + '\'' +
                ", peerNick='" + peerNick + '\'' +
                '}';
    }

    private String icon = "";
    private String identifier = "";
    private String nickName = "";
    private String peerUid = "";
    private String peerIcon = "";
    private String peerNick = "";

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPeerIcon() {
        return peerIcon;
    }

    public void setPeerIcon(String peerIcon) {
        this.peerIcon = peerIcon;
    }

    public String getPeerNick() {
        return peerNick;
    }

    public void setPeerNick(String peerNick) {
        this.peerNick = peerNick;
    }

    public String getPeerUid() {
        return peerUid;
    }

    public void setPeerUid(String peerUid) {
        this.peerUid = peerUid;
    }
}
