package com.pelriria.interfaces;

import java.util.Map;

/**
 * Result of a third-party sign-in.
 */
public interface ITPartyLoginListening {
    void onComplete(Map<String, String> result);

    void onError(String msg);

    void onCancel(String msg);
}
