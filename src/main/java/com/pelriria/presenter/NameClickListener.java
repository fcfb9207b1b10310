/*
 * Handles a click on a name span by sending an analytics event (own or other user's moments) and
 * then opening PrivateDayFeedActivity with the clicked user's id and name.
 */
package com.pelriria.presenter;

import android.content.Context;
import android.os.Bundle;

import com.pelriria.activity.PrivateDayFeedActivity;
import com.pelriria.base.User;
import com.pelriria.interfaces.ISpanClick;
import com.pelriria.utils.ScreenSwitch;
import com.umeng.analytics.MobclickAgent;

public class NameClickListener implements ISpanClick {
    private Context mContext;
    private int nid;
    private String name;

    public NameClickListener(Context mContext, int nid, String name) {
        this.mContext = mContext;
        this.nid = nid;
        this.name = name;
    }

    @Override
    public void onClick(int position) {
        // The stored uid string is parsed with Integer.valueOf, so a non-numeric uid throws
        // NumberFormatException here; only an exact id match logs MyMoments.
        if (nid == Integer.valueOf(User.getInstance().getUid())) {
            MobclickAgent.onEvent(mContext, "MyMoments");
        } else {
            MobclickAgent.onEvent(mContext, "OthersMoments");
        }
        // Both branches open the same screen; only the event name differs.
        Bundle bundle = new Bundle();
        bundle.putInt("nid", nid);
        bundle.putString("name", name);
        ScreenSwitch.switchActivity(mContext, PrivateDayFeedActivity.class, bundle);
    }
}
