// Stand-in for the IM SDK: friend remarks and profiles, from what was set for the logged-in account.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks run on the main thread and fail when nobody is logged in; remarks live in the current
 * account's map, and each profile pairs an identifier with its remark or empty.
 */
public class TIMFriendshipManager {
    private static TIMFriendshipManager instance;

    public static TIMFriendshipManager getInstance() {
        if (instance == null) {
            instance = new TIMFriendshipManager();
        }
        return instance;
    }

    public void setFriendRemark(final String identifier, final String remark, final TIMCallBack callBack) {
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                TIMManager.Account account = TIMManager.getInstance().account();
                if (account == null) {
                    callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                    return;
                }
                account.remarks.put(identifier, remark);
                callBack.onSuccess();
            }
        });
    }

    /** Nothing but the identifier and the remark set here is known about another user. */
    public void getFriendsProfile(final List<String> users, final TIMValueCallBack<List<TIMUserProfile>> callBack) {
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                TIMManager.Account account = TIMManager.getInstance().account();
                if (account == null) {
                    callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                    return;
                }
                List<TIMUserProfile> profiles = new ArrayList<TIMUserProfile>();
                for (String user : users) {
                    String remark = account.remarks.get(user);
                    profiles.add(new TIMUserProfile(user, "", remark == null ? "" : remark));
                }
                callBack.onSuccess(profiles);
            }
        });
    }
}
