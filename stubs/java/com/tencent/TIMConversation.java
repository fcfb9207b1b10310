// Stand-in for the IM SDK: a conversation with one peer or group, held in memory.
package com.tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    /** Oldest first. */
    private final List<TIMMessage> messages = new ArrayList<TIMMessage>();
    /** False once deleteConversation took it off the list, until its next message. */
    boolean listed = true;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    int size() {
        return messages.size();
    }

    List<TIMMessage> messages() {
        return messages;
    }

    boolean removeMessage(TIMMessage msg) {
        return messages.remove(msg);
    }

    public long getUnreadMessageNum() {
        long count = 0;
        for (TIMMessage msg : messages) {
            if (!msg.read && !msg.isSelf()) {
                count++;
            }
        }
        return count;
    }

    public void setReadMessage() {
        for (TIMMessage msg : messages) {
            msg.read = true;
        }
    }

    /** The cloud and the local store are the same here. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        getLocalMessage(count, lastMsg, callBack);
    }

    /** Up to count messages older than lastMsg (or the newest ones when it is null), newest first. */
    public void getLocalMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callBack) {
        final List<TIMMessage> result = new ArrayList<TIMMessage>();
        int end = lastMsg == null ? -1 : messages.indexOf(lastMsg);
        if (end < 0) {
            end = messages.size();
        }
        for (int i = end - 1; i >= 0 && result.size() < count; i--) {
            result.add(messages.get(i));
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(result);
            }
        });
    }

    public void deleteLocalMessage(final TIMCallBack callBack) {
        for (TIMMessage msg : messages) {
            msg.status = TIMMessageStatus.HasDeleted;
        }
        messages.clear();
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    /**
     * Stores the message as Sending and reports the outcome on the main thread. A message to
     * the logged-in user's own identifier also reaches the message listeners, as received; one
     * to another user is held, unread, in that user's account.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        msg.conversation = this;
        msg.sender = manager.getLoginUser();
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.status = TIMMessageStatus.Sending;
        if (manager.account() == null) {
            msg.status = TIMMessageStatus.SendFail;
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                }
            });
            return;
        }
        if (!messages.contains(msg)) {
            messages.add(msg);
        }
        listed = true;
        final String error = msg.uploadError();
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    msg.status = TIMMessageStatus.SendFail;
                    callBack.onError(TIMManager.ERR_FILE, error);
                    return;
                }
                if (msg.status == TIMMessageStatus.Sending) {
                    msg.status = TIMMessageStatus.SendSucc;
                }
                callBack.onSuccess(msg);
                if (type == TIMConversationType.C2C && peer.equals(manager.getLoginUser())) {
                    manager.deliver(Collections.singletonList(msg));
                } else if (type == TIMConversationType.C2C) {
                    manager.receive(peer, msg);
                }
            }
        });
    }
}
