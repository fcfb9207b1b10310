/*
 * Holds one advertisement as plain properties: the picture, title and text, the action type with
 * its path and url, plus an id and a list string. It is Serializable with its version id fixed at
 * 1.
 */
package com.pelriria.base;

import java.io.Serializable;

/**
 * An advertisement picture and what tapping it opens.
 */
public class Banner implements Serializable {

    /**
     * Fixed, so serialized objects stay readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String action_path;
    /**
     * An int code for what a tap opens; the codes are not defined in this class.
     */
    private int action_type;
    private String action_url;
    private int id;
    private String img;
    private String list;
    private String text;
    private String title;

    public String getAction_path() {
        return action_path;
    }

    public void setAction_path(String action_path) {
        this.action_path = action_path;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public String getAction_url() {
        return action_url;
    }

    public void setAction_url(String action_url) {
        this.action_url = action_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
