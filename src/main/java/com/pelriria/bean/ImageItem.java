/*
 * Describes one picture with a full url, a thumb, an int width and height, and a path. It is
 * serialized as part of a FeedItem.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * A picture of a feed item.
 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Width and height stay 0 when never set, and a ratio such as width / height then divides by
     * zero.
     */
    private int height;
    private String thumb;
    private String url;
    private int width;
    private String path;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getPath() {
        return path;
    }
}
