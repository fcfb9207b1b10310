// Stand-in for the IM SDK: send state of a message.
package com.tencent;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
