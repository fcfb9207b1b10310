/*
 * Lets the user pick a province, then a city, then a district on one wheel, stepping between the
 * three levels with the arrows and broadcasting the result. The intent gives the starting level in
 * "type" and a ChoseMessageArea with one saved index per level, and if either is missing the
 * screen closes at once. initData rebuilds the wheel for the current level by walking down from
 * the saved province index through AreaUtils. The wheel listener stores each pick and resets the
 * indices of the levels below it. tv_finish broadcasts the message, while tv and the back key
 * close without sending it.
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
import com.pelriria.bean.Area;
import com.pelriria.bean.ChoseMessageArea;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.WheelScrollView;
import com.pelriria.customview.WheelView;
import com.pelriria.utils.AreaUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;

import java.util.Arrays;

/**
 * 滚轮选择
 */
public class ChoseSingleAreaActivity extends BaseActivityNoSlip {
    private ChoseSingleAreaActivity context;
    private TextView tv, tv_finish;
    private WheelScrollView wheelscrollview;
    /**
     * Holds the level shown, from 1 to 3, so the arrows can step it with ++ and --. A 0 read from
     * the intent means no level was given.
     */
    private int type = Province;
    public static final int Province = 1;
    public static final int City = 2;
    public static final int District = 3;
    private ImageView image_left, image_right;
    private ChoseMessageArea message;
    private WheelView wheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_word);
        context = this;
        // A missing "type" defaults to 0 here, unlike the field's initial Province, and that 0
        // triggers the early finish below.
        type = getIntent().getIntExtra("type", 0);
        message = (ChoseMessageArea) getIntent().getSerializableExtra("message");
        if (type == 0 || message == null) {
            // initView and initData are skipped on this path, so no views are bound before the
            // screen closes.
            ScreenSwitch.finishNormal(context);
        } else {
            initView();
            initData();
        }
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
            case Province:
                Area[] mProvinceData = AreaUtils.getInstance().getAllProvinceAreas();
                // With no province data the screen closes instead of showing an empty wheel.
                if (mProvinceData == null) {
                    ScreenSwitch.finish_down_in_out(context);
                    return;
                } else {
                    String name[] = new String[mProvinceData.length];
                    String code[] = new String[mProvinceData.length];
                    for (int i = 0; i < mProvinceData.length; i++) {
                        name[i] = mProvinceData[i].getName();
                        code[i] = mProvinceData[i].getCode();
                    }
                    wheelscrollview.setItems(Arrays.asList(name));
                    wheelscrollview.setSeletion(message.getIndexProvince());
                    image_left.setImageResource(R.mipmap.chose_key_word_left_black);
                    image_right.setImageResource(R.mipmap.chose_key_word_right);
                }
                break;
            case City:
                Area[] mProvinceData1 = AreaUtils.getInstance().getAllProvinceAreas();
                // The city list is worked out from the stored indices on each call. The saved
                // province index picks the province code, and that code picks the cities. For
                // example, indexProvince 2 uses the third province's code.
                String province_code = mProvinceData1[message.getIndexProvince()].getCode();
                Area[] mCityData = AreaUtils.getInstance().getAllCityByProvinceAreas(province_code);
                String[] cityName = new String[mCityData.length];
                String[] cityCode = new String[mCityData.length];
                for (int i = 0; i < mCityData.length; i++) {
                    cityName[i] = mCityData[i].getName();
                    cityCode[i] = mCityData[i].getCode();
                }
                wheelscrollview.setItems(Arrays.asList(cityName));
                wheelscrollview.setSeletion(message.getIndexCity());
                image_left.setImageResource(R.mipmap.chose_key_word_left);
                image_right.setImageResource(R.mipmap.chose_key_word_right);
                break;
            case District:
                Area[] mProvinceData2 = AreaUtils.getInstance().getAllProvinceAreas();
                String provinceCode = mProvinceData2[message.getIndexProvince()].getCode();
                Area[] mCityData1 = AreaUtils.getInstance().getAllCityByProvinceAreas(provinceCode);
                // The district list needs both codes, so the saved city index is looked up within
                // that province's city list.
                String city_code = mCityData1[message.getIndexCity()].getCode();
                Area[] mDistrictData = AreaUtils.getInstance().getAllAreaByProvinceCityAreas(provinceCode, city_code);
                String[] district_name = new String[mDistrictData.length];
                String[] district_code = new String[mDistrictData.length];
                for (int i = 0; i < mDistrictData.length; i++) {
                    district_name[i] = mDistrictData[i].getName();
                    district_code[i] = mDistrictData[i].getCode();
                }
                wheelscrollview.setItems(Arrays.asList(district_name));
                wheelscrollview.setSeletion(message.getIndexDir());
                image_left.setImageResource(R.mipmap.chose_key_word_left);
                image_right.setImageResource(R.mipmap.chose_key_word_right_black);
                break;
        }
        //获取数据
        wheelscrollview.setOnWheelViewListener(new WheelScrollView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Removes the one leading offset row, so wheel position 1 becomes index 0.
                int selectedIndex1 = selectedIndex - 1;
                Loger.e("www", "selectedIndex=" + selectedIndex1 + ",=" + item);
                switch (type) {
                    case Province:
                        message.setIndexProvince(selectedIndex1);
                        // A province change resets city and district to 0 so the lower indices
                        // point into the new, possibly shorter lists. A city change resets only
                        // the district.
                        message.setIndexCity(0);
                        message.setIndexDir(0);
                        break;
                    case City:
                        message.setIndexCity(selectedIndex1);
                        message.setIndexDir(0);
                        break;
                    case District:
                        message.setIndexDir(selectedIndex1);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv:
                ScreenSwitch.finishNormal(context);
                break;
            case R.id.image_left:
                if (type == Province) {
                    new CommToast(context, "到顶部了").showLoading();
                } else {
                    // Going back skips no level, and initData restores the saved index for the
                    // level it lands on.
                    type--;
                    initData();
                }
                break;
            case R.id.image_right:
                if (type == District) {
                    new CommToast(context, "到底部了").showLoading();
                } else if (type == City && message.getIndexCity() == 0) {
                    new CommToast(context, "请选择区").showLoading();
                } else {
                    type++;
                    initData();
                }
                break;
            case R.id.tv_finish:
                // The result is sent as a broadcast with this action instead of through setResult,
                // so any receiver registered for the action gets the message.
                Intent intent = new Intent("com.dyw.braodcaset.area");
                intent.putExtra("message", message);
                sendBroadcast(intent);
                ScreenSwitch.finish_down_in_out(context);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with finishNormal and broadcasts nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ScreenSwitch.finishNormal(context);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
