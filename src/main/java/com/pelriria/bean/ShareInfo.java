/*
 * Bundles what a share sends: content text, image, title, a type code and a url, all set and read
 * through plain accessors.
 */
package com.pelriria.bean;

/**
 * What a share sends.
 */
public class ShareInfo {

    private String content;
    private String img;
    private String title;
    /**
     * type is a bare int with no named values here and defaults to 0; this class attaches no
     * meaning to its numbers.
     */
    private int type;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
