// Stand-in for the IM SDK: an element carrying the app's own bytes.
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
