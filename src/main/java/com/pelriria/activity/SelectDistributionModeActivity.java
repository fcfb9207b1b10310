/*
 * Lets the user pick a delivery mode for the order whose id is read from the static
 * ApplySpokeManActivity.order_id when the views are built. Tapping one image opens
 * FreeSelfExtractionAreaActivity, tapping the other opens ExpressDeliveryActivity with a
 * down-in/out transition, and the back area closes this screen. A receiver registered in onCreate
 * for the action "com.dyw.ApplySpokeManBroadCase" closes this screen when that broadcast arrives,
 * and onDestroy unregisters it.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.BaseActivity;
import com.pelriria.net.UserNetWork;
import com.pelriria.utils.ScreenSwitch;

public class SelectDistributionModeActivity extends BaseActivity {
    private SelectDistributionModeActivity context;
    private UserNetWork userNetWork;

    private TextView order_id_tv;
    private ImageView free_delivery_area_myself_img;
    private ImageView delivery_area_img;
    private RelativeLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The context field is set before super.onCreate, so it is already non-null if the base
        // class calls an overridden method that reads it, such as setSystemBarTintColor, during
        // its own onCreate.
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_distribution_mode);

        // The receiver is kept in the field declared below the inner class so that onDestroy can
        // unregister the same instance.
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter mintentFilter = new IntentFilter();
        mintentFilter.addAction("com.dyw.ApplySpokeManBroadCase");
        registerReceiver(myBroadCastReceiver, mintentFilter);
        userNetWork = new UserNetWork(context, this);
        initView();
    }

    @Override
    public void setSystemBarTintColor(Activity activity) {
        // The passed activity is ignored; the tint is always applied to this screen.
        setSystemBarTintColor(context, R.color.yellow_btn_bg_color);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        free_delivery_area_myself_img = (ImageView) findViewById(R.id.free_delivery_area_myself_img);
        free_delivery_area_myself_img.setOnClickListener(this);

        delivery_area_img = (ImageView) findViewById(R.id.delivery_area_img);
        delivery_area_img.setOnClickListener(this);

        order_id_tv = (TextView) findViewById(R.id.order_id_tv);
        // The id is a static value read once here, so it shows whatever ApplySpokeManActivity last
        // stored and does not update while this screen is open.
        order_id_tv.setText(ApplySpokeManActivity.order_id);
    }

    @Override
    public void onClick(View v) {
        // Each clickable view was given this activity as its listener in initView, so the view id
        // decides the action.
        switch (v.getId()) {
            case R.id.rl_back:
                ScreenSwitch.finish(context);
                break;
            case R.id.free_delivery_area_myself_img:
                ScreenSwitch.switchActivity(context, FreeSelfExtractionAreaActivity.class, null);
                break;
            case R.id.delivery_area_img:
                ScreenSwitch.switchActivity_down_in_out(context, ExpressDeliveryActivity.class, null);
                break;
        }
    }

    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipping finish when the screen is already finishing avoids closing it twice if the
            // broadcast arrives during an exit already under way.
            if (!isFinishing()) {
                finish();
            }
        }

    }

    private MyBroadCastReceiver myBroadCastReceiver;

    @Override
    protected void onDestroy() {
        // The null check and the reset to null mean the receiver is unregistered at most once.
        if (myBroadCastReceiver != null) {
            unregisterReceiver(myBroadCastReceiver);
            myBroadCastReceiver = null;
        }
        super.onDestroy();
    }
}
