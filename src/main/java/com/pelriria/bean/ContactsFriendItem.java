/*
 * A Serializable contact-list entry that joins a Contact with avatar, uid, nickname, relationship
 * and first letter. The static compare orders a list by first letter, with "#" first and "@" last.
 */
package com.pelriria.bean;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 好友联系人item
 */
public class ContactsFriendItem implements Serializable {
    private static final long serialVersionUID = -3427362698596067830L;

    /**
     * Values for relationship. Every item starts as State_Friend (3) unless a constructor or
     * setter gives another value.
     */
    public static final int State_All = 0;
    public static final int State_Attention = 1;
    public static final int State_Fans = 2;
    public static final int State_Friend = 3;
    private Contact contact;

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    private String avatar = "";
    private String uid;//用户id;
    private String nickName;//名字name
    private int relationship = State_Friend;//与我的关系
    private String fristChar;//首字母

    /**
     * Arguments follow alphabetical order rather than field order, so the first letter is third
     * and uid is last.
     */
    public ContactsFriendItem(String avatar, Contact contact, String fristChar, String nickName, int relationship, String uid) {
        this.avatar = avatar;
        this.contact = contact;
        this.fristChar = fristChar;
        this.nickName = nickName;
        this.relationship = relationship;
        this.uid = uid;
    }

    public ContactsFriendItem() {
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public String getFristChar() {
        return fristChar;
    }

    public void setFristChar(String fristChar) {
        this.fristChar = fristChar;
    }


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "ContactsFriendItem{" +
                "avatar='" + avatar + '\'' +
                ", uid=" + uid +
                ", nickName='" + nickName + '\'' +
                ", relationship=" + relationship +
                ", fristChar='" + fristChar + '\'' +
                ", contact=" + contact +
                '}';
    }

    /**
     * 为list 排序
     */
    public static List<ContactsFriendItem> compare(List<ContactsFriendItem> list) {

        // Equal first letters give 0. Otherwise "@" sorts after everything and "#" sorts before
        // everything, and other letters use String.compareTo. A null first letter throws
        // NullPointerException.
        Comparator comp = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ContactsFriendItem s1 = (ContactsFriendItem) o1;
                ContactsFriendItem s2 = (ContactsFriendItem) o2;

                if (s1.getFristChar().equals(s2.getFristChar())) {
                    return 0;
                }
                if (s1.getFristChar().equals("@") || s2.getFristChar().equals("#")) {
                    return 1;
                }
                if (s2.getFristChar().equals("@") || s1.getFristChar().equals("#")) {
                    return -1;
                }
                return s1.getFristChar().compareTo(s2.getFristChar());


            }
        };
        // Sorts the list passed in, which is then returned. For example, first letters B, @, #, A
        // become #, A, B, @. Because the sort is stable, items with the same letter keep their
        // input order.
        Collections.sort(list, comp);

        return list;
    }
}
