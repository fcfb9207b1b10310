/*
 * Shows a CenterFragment inside the membership layout's fl_container with no title bar; reLoad
 * does nothing.
 */
package com.pelriria.showActivity;

import android.os.Bundle;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.fragment.CenterFragment;

public class ShowServiceCenterActivity extends LoadActivity {
    private ShowServiceCenterActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.show_activity_membership);
        getTitleBarManager().noTitleBar();
        hide();
        // replace swaps out any fragment already in fl_container; commit applies the change
        // asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,new CenterFragment()).commit();
    }

    @Override
    public void reLoad() {

    }
}
