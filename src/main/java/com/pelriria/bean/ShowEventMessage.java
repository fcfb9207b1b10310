/*
 * Describes one request to join or leave a show: the sender's uid, name and avatar, the show
 * title, a message and an id, plus three int codes. It implements Serializable, so every field is
 * written out and restored by Java serialization.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * A request to join or leave a show.
 */
public class ShowEventMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * apply_type, status and type are bare ints with no named values in this class; each reads 0
     * until set, so a real 0 cannot be told apart from an unset field.
     */
    private int apply_type;
    private String avatar;
    /**
     * create_time is an int, so it holds at most 2147483647; its unit is not fixed here.
     */
    private int create_time;
    private String id;
    private String message;
    private String name;
    private int status;
    private String title;
    private int type;
    private String uid;

    public int getApply_type() {
        return apply_type;
    }

    public void setApply_type(int apply_type) {
        this.apply_type = apply_type;
    }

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
