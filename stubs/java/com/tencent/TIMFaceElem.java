// Stand-in for the IM SDK: a face (emoticon) element.
package com.tencent;

public class TIMFaceElem extends TIMElem {
    private int index;

    public TIMElemType getType() {
        return TIMElemType.Face;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
