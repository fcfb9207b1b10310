/*
 * Face-score screen that sets its layout, sets the title text through the title bar manager and
 * hides the inherited title bar; initView, initData and reLoad have empty bodies.
 */
package com.pelriria.showActivity;

import android.os.Bundle;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;

public class ShowFaceScoreActivity extends LoadActivity {
    private ShowFaceScoreActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //设置布局
        setContentView(R.layout.show_activity_face_score);
        getTitleBarManager().setTitleText(getString(R.string.my_face_score));//设置titlebar
        hide();//隐藏原有titlebar

        initView();
        initData();
    }

    private void initView() {
    }

    private void initData() {
    }

    @Override
    public void reLoad() {

    }
}
