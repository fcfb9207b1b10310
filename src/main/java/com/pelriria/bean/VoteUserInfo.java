/*
 * Serializable holder of eleven values, five ints and six strings, each with a plain getter and
 * setter. There is no logic: values are stored and returned as given, an int that was never set
 * reads as 0, and a string that was never set reads as null.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * A spokesman to vote for.
 */
public class VoteUserInfo implements Serializable {

    /**
     * Fixed serialization version; if it changes, instances serialized earlier no longer
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private int gap;
    /**
     * Kept as an int rather than a boolean, so whatever number the caller stores comes back
     * unchanged; nothing in this class gives 0 or 1 a meaning.
     */
    private int is_upload_poster;
    private String photo;
    private int rank;
    private String realname;
    private String share_content;
    private String share_title;
    private String share_url;
    private int sid;
    private String upload_poster_url;
    /**
     * vote_count, rank and gap are separate fields and nothing here keeps them consistent, so a
     * caller that changes one must set the others itself.
     */
    private int vote_count;

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getIs_upload_poster() {
        return is_upload_poster;
    }

    public void setIs_upload_poster(int is_upload_poster) {
        this.is_upload_poster = is_upload_poster;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getUpload_poster_url() {
        return upload_poster_url;
    }

    public void setUpload_poster_url(String upload_poster_url) {
        this.upload_poster_url = upload_poster_url;
    }

    public int getVote_count() {
        return vote_count;
    }

    public void setVote_count(int vote_count) {
        this.vote_count = vote_count;
    }
}
