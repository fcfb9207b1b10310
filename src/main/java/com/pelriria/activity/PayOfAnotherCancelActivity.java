/*
 * Shows the screen for a cancelled pay-by-another request, with the status bar tinted yellow. The
 * back area closes it, and the reapply button opens ApplySpokeManActivity and closes this screen.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelriria.R;
import com.pelriria.base.BaseActivity;
import com.pelriria.utils.ScreenSwitch;

/**
 * 找人代付已取消的页面
 */
public class PayOfAnotherCancelActivity extends BaseActivity {

    private PayOfAnotherCancelActivity context;
    private RelativeLayout rl_back;
    private Button again_apply_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the setSystemBarTintColor override already has it if
        // the base class calls it during creation.
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_of_another_cancel);
        initView();
    }

    @Override
    public void setSystemBarTintColor(Activity activity) {
        // Ignores the passed activity and always tints this screen's bar with the yellow button
        // colour.
        setSystemBarTintColor(context, R.color.yellow_btn_bg_color);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                ScreenSwitch.finish(context);
                break;
            case R.id.again_apply_btn:
                ScreenSwitch.switchActivity(context, ApplySpokeManActivity.class, null);
                // Finishing after opening the application screen keeps back navigation from
                // returning to this cancelled page.
                ScreenSwitch.finish(context);
                break;
        }

    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        again_apply_btn = (Button) findViewById(R.id.again_apply_btn);
        again_apply_btn.setOnClickListener(this);
    }
}
