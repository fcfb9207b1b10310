// Stand-in for the IM SDK: group members, as far as the in-memory store has seen them.
package com.tencent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TIMGroupManager {
    private static TIMGroupManager instance;

    public static TIMGroupManager getInstance() {
        if (instance == null) {
            instance = new TIMGroupManager();
        }
        return instance;
    }

    /** The members are those who sent a message to the group; a group none wrote to is unknown. */
    public void getGroupMembers(final String groupId, final TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                TIMManager manager = TIMManager.getInstance();
                if (manager.account() == null) {
                    callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                    return;
                }
                Set<String> senders = new LinkedHashSet<String>();
                for (TIMMessage msg : manager.getConversation(TIMConversationType.Group, groupId).messages()) {
                    senders.add(msg.getSender());
                }
                if (senders.isEmpty()) {
                    callBack.onError(TIMManager.ERR_GROUP_NOT_FOUND, "group not found: " + groupId);
                    return;
                }
                List<TIMGroupMemberInfo> members = new ArrayList<TIMGroupMemberInfo>();
                for (String sender : senders) {
                    members.add(new TIMGroupMemberInfo(sender));
                }
                callBack.onSuccess(members);
            }
        });
    }
}
