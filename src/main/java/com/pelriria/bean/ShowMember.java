/*
 * Holds one group member for a member list, with a sort letter in fristChar, plus two static
 * helpers. checkChar tests two letters for equality, and compare orders a list by letter: every
 * "#" member first, then ordinary letters by String.compareTo, then every "@" member last.
 * voteCount and manageStatus are kept as strings, so any numeric use needs parsing by the caller.
 */
package com.pelriria.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 显示群成员列表
 */
public class ShowMember implements Serializable {

    private static final long serialVersionUID = 6716232254608462050L;
    /**
     * With the no-arg constructor a member sorts into the "#" group and has an empty des instead
     * of null.
     */
    private String des = "";
    private String fristChar = "#";
    private String avatar;
    private String name;
    private String uid;
    private String voteCount;
    private String manageStatus;

    public ShowMember() {
    }

    /**
     * Argument order differs from field order: uid comes first and des last, with fristChar second
     * to last, so positional calls must follow this list rather than the field declarations.
     */
    public ShowMember(String uid, String avatar, String name, String voteCount, String manageStatus, String fristChar, String des) {
        this.uid = uid;
        this.avatar = avatar;
        this.name = name;
        this.voteCount = voteCount;
        this.manageStatus = manageStatus;
        this.fristChar = fristChar;
        this.des = des;
    }

    /**
     * True only if both letters are non-empty and equal; null or "" on either side returns false.
     */
    public static boolean checkChar(String fristChar1, String char2) {
        boolean isEquals = false;
        if (!TextUtils.isEmpty(fristChar1) && !TextUtils.isEmpty(char2)) {
            if (fristChar1.equals(char2)) {
                isEquals = true;
            } else {
                isEquals = false;
            }
        }
        return isEquals;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getFristChar() {
        return fristChar;
    }

    public void setFristChar(String fristChar) {
        this.fristChar = fristChar;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(String voteCount) {
        this.voteCount = voteCount;
    }

    public String getManageStatus() {
        return manageStatus;
    }

    public void setManageStatus(String manageStatus) {
        this.manageStatus = manageStatus;
    }

    /**
     * Sorts the passed list in place with a stable sort and returns the same list object, so
     * members with equal letters keep their original relative order.
     */
    public static List<ShowMember> compare(List<ShowMember> _list) {
        Comparator comp = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ShowMember a1 = (ShowMember) o1;
                ShowMember a2 = (ShowMember) o2;
                // Traced: "#" vs "K" reaches the second test because a1 is "#" and returns -1, so
                // "#" comes first. "K" vs "@" hits the same test through a2 being "@" and returns
                // -1, so "@" comes last. "M" vs "D" falls through to compareTo and gives 9, so "D"
                // comes first.
                if (a1.getFristChar().equals(a2.getFristChar())) {
                    return 0;
                } else if (a1.getFristChar().equals("@") || a2.getFristChar().equals("#")) {
                    return 1;
                } else if (a2.getFristChar().equals("@") || a1.getFristChar().equals("#")) {
                    return -1;
                } else {
                    return a1.getFristChar().compareTo(a2.getFristChar());
                }
            }
        };
        Collections.sort(_list, comp);
        return _list;
    }


}
