/*
 * Describes an available app version: notice text, a type code, a url and the version string. It
 * implements Serializable.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * A new version of the app.
 */
public class UpdateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String notice;
    /**
     * type is a bare int with no named values here and reads 0 until setType is called.
     */
    private int type;
    private String url;
    private String version;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
