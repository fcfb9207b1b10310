// Stand-in for the IM SDK: one element of a message.
package com.tencent;

public abstract class TIMElem {
    public abstract TIMElemType getType();

    /** Why the element cannot be sent, or null. */
    String uploadError() {
        return null;
    }
}
