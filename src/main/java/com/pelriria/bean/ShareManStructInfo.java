/*
 * Holds the user's own entry in the sharer structure (avatar, create time, view flag, nickname and
 * role id) plus the list of members under them.
 */
package com.pelriria.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The sharer structure of the user.
 */
public class ShareManStructInfo {

    private String avatar;
    private String create_time;
    private String is_view;
    private String nickname;
    private String role_id;
    /**
     * Starts as an empty ArrayList. getList returns this same list and setList keeps the caller's
     * list itself, so edits made on either side show in the bean.
     */
    private List<ShareManStructItem> list = new ArrayList<>();

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIs_view() {
        return is_view;
    }

    public void setIs_view(String is_view) {
        this.is_view = is_view;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public List<ShareManStructItem> getList() {
        return list;
    }

    public void setList(List<ShareManStructItem> list) {
        this.list = list;
    }
}
