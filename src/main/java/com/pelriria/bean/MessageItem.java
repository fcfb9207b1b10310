/*
 * Carries one feed message: who sent it, its text, and the moment it refers to, held in plain
 * fields with accessors and no validation.
 */
package com.pelriria.bean;

/**
 * A comment or like message on the user's feed.
 */
public class MessageItem {

    private String avatar;
    /**
     * comment_id and moment_id are ints, so an unset id reads 0, not null, and callers cannot tell
     * "absent" from an id of 0 through this class.
     */
    private int comment_id;
    private String content;
    private String moment_album;
    private String moment_album_thumb;
    private String moment_content;
    private int moment_id;
    private String nickname;
    /**
     * type is a bare int with no named values here; this class gives its numbers no meaning, and
     * it defaults to 0.
     */
    private int type;
    /**
     * create_time is a long, unlike the int create_time in other beans, so values above 2147483647
     * fit; no unit is fixed by this class.
     */
    private long create_time;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMoment_album(String moment_album) {
        this.moment_album = moment_album;
    }

    public String getMoment_album_thumb() {
        return moment_album_thumb;
    }

    public void setMoment_album_thumb(String moment_album_thumb) {
        this.moment_album_thumb = moment_album_thumb;
    }

    public String getMoment_content() {
        return moment_content;
    }

    public void setMoment_content(String moment_content) {
        this.moment_content = moment_content;
    }

    public int getMoment_id() {
        return moment_id;
    }

    public void setMoment_id(int moment_id) {
        this.moment_id = moment_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
