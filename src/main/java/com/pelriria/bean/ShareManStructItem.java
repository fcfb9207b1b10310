/*
 * Describes one member of the sharer structure by avatar, names, role id, uid and create time.
 */
package com.pelriria.bean;

/**
 * A member of the sharer structure.
 */
public class ShareManStructItem {

    private String avatar;
    /**
     * create_time is an int, unlike the String create_time in ShareManStructInfo, so it holds at
     * most 2147483647 and reads 0 when unset.
     */
    private int create_time;
    private String nickName;
    private String realName;
    /**
     * roleId is an int while ShareManStructInfo keeps role_id as a String; convert one side before
     * comparing them.
     */
    private int roleId;
    private String uid;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
