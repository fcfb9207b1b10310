/*
 * Position-based callbacks for cancel, delete and click actions, where click also passes the
 * SendUserInfo.
 */
package com.pelriria.interfaces;

import com.pelriria.bean.SendUserInfo;

public interface OnSlidingClickListener {
    void onCancel(int position);

    void onDelete(int position);

    void onClick(int position, SendUserInfo userInfo);
}
