/*
 * Result callback for a friend-profile fetch that reports either an error code with a description
 * or the list of profiles.
 */
package com.pelriria.interfaces;

import com.tencent.TIMUserProfile;

import java.util.List;

public interface GetFriendsProfileCallback {
    public void onError(int code, String desc);
    public void onSuccess(List<TIMUserProfile> userProfiles);
}
