/*
 * Shows a bottom confirmation sheet whose confirm label comes from the OK_TEXT extra and whose
 * action comes from TYPE. The action either clears messages through ShowFriendFragment.fragment or
 * finishes with ActivityResultCode for the cancel-follow case. Every exit, whether confirm,
 * cancel, tapping tv or Back, plays the slide-out animation and then finishes.
 */
package com.pelriria.showActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.BaseNoMoveActivity;
import com.pelriria.fragment.ShowFriendFragment;
import com.pelriria.utils.ScreenSwitch;

/**
 * 操作页面：
 * <p>
 * 1.确定清空消息
 * <p>
 * 2.确定取消关注
 */
public class ShowClearAllActivity extends BaseNoMoveActivity {
    private ShowClearAllActivity context;
    private TextView tvClear;
    private TextView tv, tvCancel;
    private Animation animBottompIn;
    private Animation animBottomOut;
    private LinearLayout linear;
    /**
     * 按钮的文字显示
     */
    public static final String OK_TEXT = "ok_text";
    /**
     * 清空消息
     */
    public static final int ClearMessage = 0;
    /**
     * 取消关注
     */
    public static final int CancelAttention = 1;

    /**
     * 事件选择
     */
    public static final String TYPE = "do_type";

    /**
     * Handed to ScreenSwitch.finishNormal only by the cancel-follow confirmation.
     */
    public static final int ActivityResultCode = 1234;
    private String okText = "";
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_claer_all);
        context = this;
        initBundle();
        initView();
        initAnimation();
        // Posting the slide-in to the view's queue starts it after onCreate has returned.
        linear.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animBottompIn != null)
                    linear.startAnimation(animBottompIn);
            }
        }, 1);
    }

    /**
     * 没有按钮文字时不显示页面
     */
    private void initBundle() {
        okText = getIntent().getStringExtra(OK_TEXT);
        // Without a TYPE extra, the confirm button clears messages.
        type = getIntent().getIntExtra(TYPE, ClearMessage);
        // An empty or missing label leaves nothing to confirm, so the screen is asked to close.
        if (TextUtils.isEmpty(okText)) {
            ScreenSwitch.finish(context);
        }
    }

    /**
     * 初始化动画效果
     */
    private void initAnimation() {
        animBottompIn = AnimationUtils.loadAnimation(context, R.anim.push_drown_in);
        animBottomOut = AnimationUtils.loadAnimation(context, R.anim.push_drown_out);
        // The panel ends up VISIBLE after sliding in and GONE after sliding out.
        animBottompIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                linear.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                linear.setVisibility(View.VISIBLE);
            }
        });
        animBottomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                linear.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                linear.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        linear = (LinearLayout) findViewById(R.id.linear);
        tv = (TextView) findViewById(R.id.tv);
        tvClear = (TextView) findViewById(R.id.tvClear);
        tvClear.setText(okText);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tv.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv:
                // Tapping tv dismisses the sheet like cancel: slide-out, then finish, with no
                // action taken.
                linear.startAnimation(animBottomOut);
                ScreenSwitch.finishNormal(context);
                break;
            case R.id.tvClear:
                switch (type) {
                    case ClearMessage:
                        // Messages are cleared through the static fragment instance only when one
                        // exists; either way the sheet closes.
                        if (ShowFriendFragment.fragment != null) {
                            ShowFriendFragment.fragment.clearAll();
                        }
                        linear.startAnimation(animBottomOut);
                        ScreenSwitch.finishNormal(context);
                        break;
                    case CancelAttention:
                        linear.startAnimation(animBottomOut);
                        // The only branch that passes ActivityResultCode to ScreenSwitch.
                        ScreenSwitch.finishNormal(context, null, ActivityResultCode);
                        break;
                }

                break;
            case R.id.tvCancel:
                linear.startAnimation(animBottomOut);
                ScreenSwitch.finishNormal(context);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back plays the slide-out and closes, returning true so the default back handling
            // does not also run.
            linear.startAnimation(animBottomOut);
            ScreenSwitch.finishNormal(context);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
