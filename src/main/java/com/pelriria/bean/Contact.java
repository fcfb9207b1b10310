/*
 * A Serializable pair of a description and a phone number. The description defaults to an empty
 * string, while phoneNum stays null until it is set.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * 联系人
 */

public class Contact implements Serializable {

    private static final long serialVersionUID = -9015926108954986124L;
    private String des = "";
    /**
     * No default is given, so toString prints null for it until it is assigned.
     */
    private String phoneNum;




    public Contact() {
    }

    public Contact(String des, String phoneNum) {
        this.des = des;
        this.phoneNum = phoneNum;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    @Override
    public String toString() {
        return "Contact{" +
                "des='" + des + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                '}';
    }
}
