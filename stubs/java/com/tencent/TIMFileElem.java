// Stand-in for the IM SDK: a file element.
package com.tencent;

import java.io.File;

/**
 * Sendable only with bytes set or a path naming a file.
 */
public class TIMFileElem extends TIMElem {
    private byte[] data;
    private String path;
    private String fileName;

    public TIMElemType getType() {
        return TIMElemType.File;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    String uploadError() {
        return data != null || (path != null && new File(path).isFile()) ? null : "file not found: " + path;
    }
}
