/*
 * Holds one friend entry for display, with a sort letter in fristChar, and offers two static
 * helpers. checkChar compares two such letters, and compare sorts a list of entries by them.
 * compare puts every "#" entry first, then other letters in String order, then every "@" entry
 * last, so entries sharing a letter end up next to each other.
 */
package com.pelriria.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 显示好友
 */
public class ShowFriend implements Serializable {

    private static final long serialVersionUID = 5353524507309313656L;
    /**
     * These defaults put an entry built with the no-arg constructor into the "#" group and give it
     * an empty des rather than null; the six-argument constructor replaces both with whatever it
     * is passed.
     */
    private String des = "";
    private String fristChar = "#";
    private String id;
    private String identify;
    private String incon;
    private String nickName;

    public ShowFriend() {
    }

    public ShowFriend(String des, String fristChar, String id, String identify, String incon, String nickName) {
        this.des = des;
        this.fristChar = fristChar;
        this.id = id;
        this.identify = identify;
        this.incon = incon;
        this.nickName = nickName;
    }

    /**
     * Returns true only when both strings are non-empty and equal; null or "" on either side gives
     * false, so an entry with no letter never matches anything.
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getIncon() {
        return incon;
    }

    public void setIncon(String incon) {
        this.incon = incon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Sorts the given list in place and returns that same list. Collections.sort is stable, so
     * entries with the same letter keep their incoming order.
     */
    public static List<ShowFriend> compare(List<ShowFriend> _list) {
        Comparator comp = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ShowFriend a1 = (ShowFriend) o1;
                ShowFriend a2 = (ShowFriend) o2;
                // Examples: "B" vs "#" fails the first test, then sees a2 is "#" and returns 1, so
                // "B" goes after "#". "@" vs "Z" returns 1 on a1 being "@", so "@" goes after "Z".
                // Only two ordinary letters reach compareTo, e.g. "A" vs "C" gives -2.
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
