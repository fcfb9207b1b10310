/*
 * Describes one user in a cashback list: name and avatar, two times kept as text, int ids uid and
 * sbmid, and a status given both as an int code and as a display string. It is Serializable, and
 * toString dumps all eight fields.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * 返现用户
 */
public class SpokeBackUser implements Serializable {
    private static final long serialVersionUID = 4165920121431037566L;
    private String avatar;
    /**
     * Both times are kept as strings exactly as received, so sorting or comparing them needs
     * parsing by the caller.
     */
    private String cashbackTime;
    private String joinTime;
    private String name;
    private int sbmid;
    /**
     * status and statusName are set separately, and nothing keeps the code and its label in
     * agreement.
     */
    private int status;
    private String statusName;
    private int uid;

    public SpokeBackUser() {
    }

    /**
     * The eight arguments follow field declaration order and are stored without checks.
     */
    public SpokeBackUser(String avatar, String cashbackTime, String joinTime, String name, int sbmid, int status, String statusName, int uid) {
        this.avatar = avatar;
        this.cashbackTime = cashbackTime;
        this.joinTime = joinTime;
        this.name = name;
        this.sbmid = sbmid;
        this.status = status;
        this.statusName = statusName;
        this.uid = uid;
    }


    @Override
    public String toString() {
        // toString lists the fields in a different order from their declaration, starting with
        // avatar, uid and sbmid.
        return "SpokeBackUser{" +
                "avatar='" + avatar + '\'' +
                ", uid=" + uid +
                ", sbmid=" + sbmid +
                ", joinTime='" + joinTime + '\'' +
                ", status=" + status +
                ", statusName='" + statusName + '\'' +
                ", name='" + name + '\'' +
                ", cashbackTime='" + cashbackTime + '\'' +
                '}';
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCashbackTime() {
        return cashbackTime;
    }

    public void setCashbackTime(String cashbackTime) {
        this.cashbackTime = cashbackTime;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSbmid() {
        return sbmid;
    }

    public void setSbmid(int sbmid) {
        this.sbmid = sbmid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
