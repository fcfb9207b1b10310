/*
 * Shows one wheel of choices at a time and lets the user step between three lists with the left
 * and right arrows: city (province names from AreaUtils), identity (SpokeManActivity.identity) and
 * sex (Constants.SpokeSex.sex). The launching intent gives the starting list in "type" and a
 * ChoseMessage that holds one saved index per list. initData fills the wheel for the current type
 * and restores that index, and the wheel listener writes each new pick back into the same message.
 * tv_finish returns the message with SpokeManActivity.RCode, while tv and the back key close
 * without returning it.
 */
package com.pelriria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.BaseActivityNoSlip;
import com.pelriria.bean.ChoseMessage;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.WheelScrollView;
import com.pelriria.customview.WheelView;
import com.pelriria.utils.AreaUtils;
import com.pelriria.utils.Constants;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;

import java.util.Arrays;

/**
 * 滚轮选择
 */
public class ChoseKeyWordActivity extends BaseActivityNoSlip {
    private ChoseKeyWordActivity context;
    private TextView tv, tv_finish;
    private WheelScrollView wheelscrollview;
    /**
     * Selects which list is shown. The constants below run 1 to 3 in a row, so the arrows can step
     * this value with ++ and --.
     */
    private int type = City;
    public static final int City = 1;
    public static final int Identity = 2;
    public static final int Sex = 3;
    private ImageView image_left, image_right;
    private ChoseMessage message;
    private WheelView wheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_word);
        context = this;
        initView();
        // Read after initView but before initData, because initData switches on type and reads the
        // saved index from message.
        type = getIntent().getIntExtra("type", City);
        message = (ChoseMessage) getIntent().getSerializableExtra("message");
        initData();
    }

    private void initView() {
        tv = ((TextView) findViewById(R.id.tv));
        tv.setOnClickListener(context);
        tv_finish = ((TextView) findViewById(R.id.tv_finish));
        tv_finish.setOnClickListener(context);
        image_left = (ImageView) findViewById(R.id.image_left);
        image_left.setOnClickListener(context);
        image_right = (ImageView) findViewById(R.id.image_right);
        image_right.setOnClickListener(context);
        wheelscrollview = (WheelScrollView) findViewById(R.id.wheelscrollview);
    }

    private void initData() {
        wheelscrollview.setOffset(1);//设置前后空白行数
        switch (type) {
            case City:
                // Only the "name" array of the parsed province map goes on the wheel, and only the
                // picked index is kept, not the name.
                String[] name = (String[]) AreaUtils.getAllProvinceParserToArray(context).get("name");
                wheelscrollview.setItems(Arrays.asList(name));
                wheelscrollview.setSeletion(message.getIndexCity());
                // The _black arrow variants mark the ends of the range: the left one on the first
                // list (city) and the right one on the last (sex).
                image_left.setImageResource(R.mipmap.chose_key_word_left_black);
                image_right.setImageResource(R.mipmap.chose_key_word_right);
                break;
            case Identity:
                // With no identity list, initData returns here, so the wheel keeps its current
                // items and no listener is set on this call.
                if (SpokeManActivity.identity != null) {
                    wheelscrollview.setItems(Arrays.asList(SpokeManActivity.identity));
                    wheelscrollview.setSeletion(message.getIndexIdentity());
                    image_left.setImageResource(R.mipmap.chose_key_word_left);
                    image_right.setImageResource(R.mipmap.chose_key_word_right);
                } else {
                    return;
                }
                break;
            case Sex:
                wheelscrollview.setItems(Arrays.asList(Constants.SpokeSex.sex));
                wheelscrollview.setSeletion(message.getIndexSex());
                image_left.setImageResource(R.mipmap.chose_key_word_left);
                image_right.setImageResource(R.mipmap.chose_key_word_right_black);
                break;
        }
        //获取数据
        wheelscrollview.setOnWheelViewListener(new WheelScrollView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Subtracts the one offset row set above to turn the wheel position into a list
                // index, so position 1 is stored as 0.
                int selectedIndex1 = selectedIndex - 1;
                Loger.e("www", "selectedIndex=" + selectedIndex1 + ",=" + item);
                switch (type) {
                    case City:
                        message.setIndexCity(selectedIndex1);
                        break;
                    case Identity:
                        message.setIndexIdentity(selectedIndex1);
                        break;
                    case Sex:
                        message.setIndexSex(selectedIndex1);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv:
                ScreenSwitch.finishNormal(context);
                break;
            case R.id.image_left:
                if (type == City) {
                    new CommToast(context, "到顶部了").showLoading();
                } else {
                    // Stepping back from sex lands on identity, and if that list is null type
                    // drops once more to city.
                    type--;
                    if (type == Identity && SpokeManActivity.identity == null) {
                        type--;
                    }
                    initData();
                }
                break;
            case R.id.image_right:
                if (type == Sex) {
                    new CommToast(context, "到底部了").showLoading();
                } else {
                    // Mirrors the left arrow: from city, a null identity list makes type skip
                    // straight to sex.
                    type++;
                    if (type == Identity && SpokeManActivity.identity == null) {
                        type++;
                    }
                    initData();
                }
                break;
            case R.id.tv_finish:
                Intent intent = new Intent();
                // Returns the whole message, with all three saved indices, not only the index for
                // the list now shown.
                intent.putExtra("message", message);
                ScreenSwitch.finishNormal(context, intent, SpokeManActivity.RCode);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without a result, so picks made here are not returned to the
        // caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ScreenSwitch.finishNormal(context);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
