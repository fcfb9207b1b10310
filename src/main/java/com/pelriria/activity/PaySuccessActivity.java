/*
 * Shows a completed recharge using the "num" and "money" extras. The back arrow, the confirm
 * button and the hardware back key all call finishActivity. That method returns RESULT_OK with the
 * same two values, which PayMentActivity passes on to its own caller.
 */
package com.pelriria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.comm.CommToast;
import com.pelriria.utils.ScreenSwitch;

import java.text.DecimalFormat;

/**
 * 充值成功页
 */
public class PaySuccessActivity extends LoadActivity {
    private ImageView img_back;
    private TextView tv_title;
    private Button btn_pay_success;
    private TextView pay_success_hint;
    private TextView pay_success_money;
    /**
     * Both stay 0 when the intent has no extras, and finishActivity then returns zeros.
     */
    private int num;
    private double money;
    /**
     * The "#.00" pattern always shows two decimals and drops a leading zero: 12.5 becomes "12.50",
     * 1234.567 becomes "1234.57" and 0.5 becomes ".50".
     */
    private DecimalFormat df = new DecimalFormat("#.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success, R.layout.vote_header);
        hide();
        initView();

    }

    @Override
    public void reLoad() {

    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.spokesman_recharge_title));
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        btn_pay_success = (Button) findViewById(R.id.btn_pay_success);
        btn_pay_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        pay_success_hint = (TextView) findViewById(R.id.pay_success_hint);
        pay_success_money = (TextView) findViewById(R.id.pay_success_money);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            // finish() does not end this method; the else branch is what keeps the views unfilled
            // when extras are missing.
            ScreenSwitch.finish(this);
            CommToast.showToast(this, getResources().getString(R.string.server_error));
        } else {
            num = bundle.getInt("num");
            money = bundle.getDouble("money");
            pay_success_hint.setText("恭喜你已完成充值" + num + "个代言人");
            pay_success_money.setText("￥" + df.format(money));
        }
    }

    /**
     * Returns the shown num and money so PayMentActivity can finish with them in its
     * onActivityResult.
     */
    public void finishActivity() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("num", num);
        bundle.putDouble("money", money);
        ScreenSwitch.finish(this, intent.putExtras(bundle), RESULT_OK);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            // Consuming back makes the result RESULT_OK with data instead of the default cancelled
            // finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
