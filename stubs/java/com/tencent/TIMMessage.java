// Stand-in for the IM SDK: a message and its elements.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<TIMElem>();
    TIMConversation conversation;
    String sender = "";
    long timestamp = System.currentTimeMillis() / 1000;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    boolean read;
    /** Made here rather than received: false only for the receivers' copies. */
    private boolean self = true;

    /** Returns 0 when the element was added. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    /** Seconds. */
    public long timestamp() {
        return timestamp;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Deletes the stored message; false when it was not stored. */
    public boolean remove() {
        if (conversation == null || !conversation.removeMessage(this)) {
            return false;
        }
        status = TIMMessageStatus.HasDeleted;
        return true;
    }

    /** The receiver's copy of a sent message, stored in its conversation, unread. */
    TIMMessage copy(TIMConversation to) {
        TIMMessage copy = new TIMMessage();
        copy.elements.addAll(elements);
        copy.sender = sender;
        copy.timestamp = timestamp;
        copy.status = TIMMessageStatus.SendSucc;
        copy.self = false;
        copy.conversation = to;
        to.add(copy);
        return copy;
    }

    /** Why an element's file cannot be sent, or null. */
    String uploadError() {
        for (TIMElem elem : elements) {
            String error = elem.uploadError();
            if (error != null) {
                return error;
            }
        }
        return null;
    }
}
