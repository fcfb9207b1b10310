/*
 * Hosts a UserFragment, built from an empty Bundle, in fl_container with no title bar. Each
 * onCreate replaces the container's contents, so a recreated activity gets a fresh fragment in
 * place of any restored one.
 */
package com.pelriria.showActivity;

import android.os.Bundle;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.fragment.UserFragment;

public class ShowMembershipPrivilegesActivity extends LoadActivity {
    private ShowMembershipPrivilegesActivity mContext;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.show_activity_membership);
        getTitleBarManager().noTitleBar();
        initView();
        hide();
        UserFragment fragment = UserFragment.createFeagment(new Bundle());
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    /**
     * 初始化控件
     */
    private void initView() {

    }

    @Override
    public void reLoad() {

    }
}
