package com.pelriria.interfaces;

import android.view.View;

import com.tencent.TIMElem;

public interface OnChatClickListener {
    /**
     * 处理点击事件 例如：重新发送
     * @param position  位置
     * @param view 被点击的视图
     */
    void onreSend(View view, int position);

    /**
     * General clicks also receive the clicked TIMElem, unlike the resend callback.
     */
    void onClick(View itemView, int position, TIMElem msg);
}
