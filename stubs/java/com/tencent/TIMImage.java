// Stand-in for the IM SDK: one stored size of an image.
package com.tencent;

import java.io.IOException;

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
        byte[] data = null;
        String error = null;
        try {
            data = TIMManager.readFile(path);
        } catch (IOException e) {
            error = e.toString();
        }
        final byte[] result = data;
        final String desc = error;
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (desc != null) {
                    callBack.onError(TIMManager.ERR_FILE, desc);
                } else {
                    callBack.onSuccess(result);
                }
            }
        });
    }
}
