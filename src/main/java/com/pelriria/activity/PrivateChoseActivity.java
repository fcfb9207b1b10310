/*
 * Lets the user pick a province, city and district on three linked wheels and returns the picked
 * names and codes to the caller. Area data comes from the AreaUtils singleton, which is
 * initialised before the province list is read. A change on the province wheel reloads the city
 * wheel and resets it to its first entry, which in turn reloads the district wheel; a change on
 * the city wheel reloads only districts, and a district change just records the current district.
 * The complete button packs the current Area values into a Bundle under AREA_EXTRAS with
 * RESULT_OK; both cancel views close without setting a result.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.AreaWheelAdapter;
import com.pelriria.base.BaseActivityNoSlip;
import com.pelriria.bean.Area;
import com.pelriria.utils.AreaUtils;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.customview.OnWheelChangedListener;
import com.pelriria.customview.WheelView;

import java.util.HashMap;
import java.util.Map;

/**
 * 弹出的 动画 Actvity
 */
public class PrivateChoseActivity extends BaseActivityNoSlip implements
        OnWheelChangedListener {

    /**
     * 底部按钮
     */
    private TextView btn_cancel, btn_complete;

    /**
     * 地址资源
     */
    protected Area[] mProvinceDatas;
    /**
     * 地址资源
     */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
    /**
     * 当前市的所有数据
     */
    protected Area[] mCitysDatas;
    /**
     * 当前县的所有数据
     */
    protected Area[] mDistrictDatas;
    /**
     * 默认省级数据
     */
    protected Area mCurrentProvice;
    /**
     * 默认市级数据
     */
    protected Area mCurrentCity;
    /**
     * 默认县级数据
     */
    protected Area mCurrentDistrict;
    /**
     * Province单选轮询
     */
    private WheelView mViewProvince;
    /**
     * City单选轮询
     */
    private WheelView mViewCity;
    /**
     * District单选轮询
     */
    private WheelView mViewDistrict;
    /**
     * 取消按钮
     */
    private TextView tv_cancel;


    /**
     * bundle
     */
    public static final String PROVINCE = "province", CITY = "city",
            DISTRICT = "district", CITY_CODE = "city_code",
            DISTRICT_CODE = "district_code", AREA_EXTRAS = "area_extras";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_chose_three);
        setUpViews();
        setUpListener();
        setUpData();
    }

    /**
     * 初始化布局
     */
    private void setUpViews() {
        btn_complete = (TextView) findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewCity = (WheelView) findViewById(R.id.id_city);
        mViewDistrict = (WheelView) findViewById(R.id.id_district);
    }

    /**
     * 侦听
     */
    private void setUpListener() {
        // 添加change事件
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);
    }

    /**
     * 数据源
     */
    private void setUpData() {
        initProvinceDatas();
        mViewProvince.setViewAdapter(new AreaWheelAdapter(this,
                mProvinceDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        // Fills the city and district wheels for the first province; the province data must
        // already be loaded, since updateCities reads mProvinceDatas at the province wheel's
        // current item.
        updateCities();
        updateAreas();
    }


    @Override
    public void setSystemBarTintColor(Activity context) {
    }

    /**
     * 加载数据
     */
    private void initProvinceDatas() {
        // init must run before getAllProvinceAreas, which reads from the same singleton instance.
        AreaUtils.getInstance().init(this);
        mProvinceDatas = AreaUtils.getInstance().getAllProvinceAreas();
    }

    /**
     * 更新滚轮变化
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            // Only the district is recorded here; newValue indexes the mDistrictDatas array that
            // updateAreas last installed on this wheel.
            mCurrentDistrict = mDistrictDatas[newValue];
        }
    }

    /**
     * 根据当前的省, 更新市WheelView的信息
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        // Assumes the province list is non-empty and that the returned city list is non-empty too,
        // since updateAreas reads the city at the wheel's current index.
        mCurrentProvice = mProvinceDatas[pCurrent];
        mCitysDatas = AreaUtils.getInstance().getAllCityByProvinceAreas(
                mCurrentProvice.getCode());
        mViewCity.setViewAdapter(new AreaWheelAdapter(this, mCitysDatas));
        // Resets to the first city so the index read in updateAreas is valid for the new, possibly
        // shorter list; for example, a sixth city selected under one province would not exist in a
        // province with three cities.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 根据当前的市, 更新区WheelView的信息
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        mCurrentCity = mCitysDatas[pCurrent];
        mDistrictDatas = AreaUtils.getInstance()
                .getAllAreaByProvinceCityAreas(mCurrentProvice.getCode(),
                        mCurrentCity.getCode());
        // A city with no districts gets a single placeholder Area with code "-1", so the wheel
        // shows one entry and mCurrentDistrict is never null; completing then returns "-1" as
        // DISTRICT_CODE.
        if (mDistrictDatas.length == 0) {
            // 没有区数据时用空项占位
            mDistrictDatas = new Area[1];
            Area area = new Area("", "-1");
            mDistrictDatas[0] = area;
        }
        // Keeps the recorded district in step with the wheel, which the next lines reset to index
        // 0.
        mCurrentDistrict = mDistrictDatas[0];
        mViewDistrict.setViewAdapter(new AreaWheelAdapter(this, mDistrictDatas));
        mViewDistrict.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                ScreenSwitch.finish_down_in_out(this);
                break;
            case R.id.btn_complete:
                // The province goes back by name only, while the city and district are each
                // returned with both name and code.
                Bundle bundle = new Bundle();
                bundle.putString(PROVINCE, mCurrentProvice.getName());
                bundle.putString(CITY, mCurrentCity.getName());
                bundle.putString(DISTRICT, mCurrentDistrict.getName());
                bundle.putString(DISTRICT_CODE, mCurrentDistrict.getCode());
                bundle.putString(CITY_CODE, mCurrentCity.getCode());
                Intent intent = new Intent();
                intent.putExtra(AREA_EXTRAS, bundle);
                setResult(RESULT_OK, intent);
                ScreenSwitch.finish(this);
                break;
            case R.id.btn_cancel:
                // Shares the exit of tv_cancel and likewise sets no result.
                ScreenSwitch.finish_down_in_out(this);
                break;
        }
    }
}
