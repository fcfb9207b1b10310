/*
 * Describes one group member by uid, nickname, group nickname and avater, all stored as text
 * exactly as set.
 */
package com.pelriria.bean;

/**
 * A member of a group.
 */
public class ShowGroupMemberInfo {

    private String avater;
    /**
     * groupNickname is kept apart from nickname, so a member can carry a group-specific name
     * alongside the general one; either may be null until set.
     */
    private String groupNickname;
    private String nickname;
    private String uid;

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getGroupNickname() {
        return groupNickname;
    }

    public void setGroupNickname(String groupNickname) {
        this.groupNickname = groupNickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
