/*
 * Outcome callback for setting a friend remark that reports success, or an error code with a
 * description.
 */
package com.pelriria.interfaces;

public interface SetFriendRemarkCallback {
    void onError(int code, String desc);
    void onSuccess();
}
