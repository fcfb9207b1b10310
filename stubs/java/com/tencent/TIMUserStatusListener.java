// Stand-in for the IM SDK: told when the account is signed in elsewhere.
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();
}
