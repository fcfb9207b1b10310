/*
 * Holds a group's details (icon, names, dyCode, number, type, owner flag and member count)
 * together with its member list, and does no work beyond storing and returning them.
 */
package com.pelriria.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group and its members.
 */
public class ShowGroupInfo {

    private String dyCode;
    private String groupIcon;
    private String groupNickName;
    /**
     * isOwner is an int rather than a boolean, so any integer can be stored; it reads 0 until set.
     */
    private int isOwner;
    /**
     * memberCount is stored apart from members and not derived from it, so the two can differ; for
     * example, a count of 50 with 10 members loaded.
     */
    private int memberCount;
    private String name;
    private String number;
    private String type;
    /**
     * Declared as ArrayList, so setMembers accepts only an ArrayList. It starts empty, and both
     * accessors pass this same list object rather than a copy.
     */
    private ArrayList<ShowGroupMemberInfo> members = new ArrayList<>();

    public String getDyCode() {
        return dyCode;
    }

    public void setDyCode(String dyCode) {
        this.dyCode = dyCode;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<ShowGroupMemberInfo> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<ShowGroupMemberInfo> members) {
        this.members = members;
    }
}
