/*
 * Shows the receive-new-message layout under the settings title; initView, initData and reLoad are
 * empty, so the screen holds only what the layout defines.
 */
package com.pelriria.showActivity;

import android.os.Bundle;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;

public class ShowSettingReceiveNewMessageActivity extends LoadActivity {
    private ShowSettingReceiveNewMessageActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.show_activity_receive_new_message);
        getTitleBarManager().setTitleText(getString(R.string.settings));
        hide();
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
    }

    @Override
    public void reLoad() {
    }
}
