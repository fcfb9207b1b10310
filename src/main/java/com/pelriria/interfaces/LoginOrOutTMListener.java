/*
 * Outcome callback that reports either plain success or an int error code with a description.
 */
package com.pelriria.interfaces;

public interface LoginOrOutTMListener {
    void onSuccess();
    void onError(int code, String desc);
}
