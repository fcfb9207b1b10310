// Stand-in for the IM SDK: one stored size of an image.
package com.tencent;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String path;
    private final long size;
    private final long width;
    private final long height;

    TIMImage(TIMImageType type, String uuid, String path, long size, long width, long height) {
        this.type = type;
        this.uuid = uuid;
        this.path = path;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public long getSize() {
        return size;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    /** Reads the picture; the outcome arrives on the main thread. */
    public void getImage(final TIMValueCallBack<byte[]> callBack) {
        TIMManager.deliver(null, path, callBack);
    }
}
