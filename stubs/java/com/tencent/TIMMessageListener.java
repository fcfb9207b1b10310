// Stand-in for the IM SDK: receives the messages that reach the logged-in user.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
