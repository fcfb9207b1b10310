package com.pelriria.bean;

/**
 * A picture picked for a new feed item.
 */
public class ImageInfo {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
