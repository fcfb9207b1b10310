// Stand-in for the IM SDK: a sound element holding its recording.
package com.tencent;

import java.io.File;

public class TIMSoundElem extends TIMElem {
    private byte[] data;
    private String path;
    private long duration;

    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    /** The recording it was built with, or else the file at its path; on the main thread. */
    public void getSound(final TIMValueCallBack<byte[]> callBack) {
        TIMManager.deliver(data, path, callBack);
    }

    @Override
    String uploadError() {
        return data != null || (path != null && new File(path).isFile()) ? null : "sound file not found: " + path;
    }
}
