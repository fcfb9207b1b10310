/*
 * Reports an outgoing TIMMessage as sending, succeeded or failed, and a failure also carries a
 * code and a description.
 */
package com.pelriria.interfaces;

import com.tencent.TIMMessage;

public interface SendMessageStatusListener {
    void onError(TIMMessage msg, int code, String desc);
    void onSuccess(TIMMessage msg);
    void onSending(TIMMessage msg);
}
