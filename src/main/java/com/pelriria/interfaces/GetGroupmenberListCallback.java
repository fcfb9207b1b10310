/*
 * Result callback for a group-member list request that reports either an error code with a
 * description or the member infos.
 */
package com.pelriria.interfaces;

import com.tencent.TIMGroupMemberInfo;

import java.util.List;

public interface GetGroupmenberListCallback {

    public void onError(int code, String desc);
    public void onSuccess(List<TIMGroupMemberInfo> memberInfos);
}
