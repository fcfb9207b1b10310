/*
 * Holds a group's display data: avatar, id, title, member count, and expiry time as a long. It is
 * Serializable so it can be passed whole between screens, and toString prints every field.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * 群信息
 */
public class Show_ChatGroupInfo implements Serializable {

    private static final long serialVersionUID = 9158687245248286429L;
    private String group_chat_img;//群头像
    private String groupId;// 群Id
    private String group_chat_title;// 群名称
    /**
     * A plain int that no method here validates or updates; it is 0 until it is set.
     */
    private int group_chat_number_of_people;// 总人数
    /**
     * Kept as a raw long; nothing here says what unit it uses or compares it with a clock.
     */
    private long invalid_time;// 群到期时间

    public Show_ChatGroupInfo() {
    }


    /**
     * Argument order differs from the fields: the member count comes second, before the title and
     * the id, so positional calls must follow this order.
     */
    public Show_ChatGroupInfo(String group_chat_img, int group_chat_number_of_people, String group_chat_title, String groupId, long invalid_time) {
        this.group_chat_img = group_chat_img;
        this.group_chat_number_of_people = group_chat_number_of_people;
        this.group_chat_title = group_chat_title;
        this.groupId = groupId;
        this.invalid_time = invalid_time;
    }

    public String getGroup_chat_img() {
        return group_chat_img;
    }

    public void setGroup_chat_img(String group_chat_img) {
        this.group_chat_img = group_chat_img;
    }

    public int getGroup_chat_number_of_people() {
        return group_chat_number_of_people;
    }

    public void setGroup_chat_number_of_people(int group_chat_number_of_people) {
        this.group_chat_number_of_people = group_chat_number_of_people;
    }

    public String getGroup_chat_title() {
        return group_chat_title;
    }

    public void setGroup_chat_title(String group_chat_title) {
        this.group_chat_title = group_chat_title;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getInvalid_time() {
        return invalid_time;
    }

    public void setInvalid_time(long invalid_time) {
        this.invalid_time = invalid_time;
    }

    @Override
    public String toString() {
        // Unlike the other fields in these beans, the int count and long time are wrapped in
        // quotes here. A group with 12 people and an expiry time of 0 prints
        // group_chat_number_of_people='12', invalid_time='0'.
        return "Show_ChatGroupInfo{" + "group_chat_img='"
                + group_chat_img + '\'' + ", groupId='" + groupId + '\'' + ", group_chat_title='" + group_chat_title
                + '\'' + ", group_chat_number_of_people='" + group_chat_number_of_people + '\'' + ", invalid_time='" + invalid_time + '\'' + '}';
    }
}
