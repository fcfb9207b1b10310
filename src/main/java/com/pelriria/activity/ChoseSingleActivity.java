/*
 * Shows a single area wheel for picking a province, a city within a given province, or a district
 * within a given province and city, and returns the choice to the caller. onCreate reads from the
 * extras which level to pick and the current names and codes, setUpViews shows only that level's
 * wheel, and setUpData fills it from AreaUtils and moves it to the current name. Codes that were
 * not passed in are found from names by getInitProvinceCode and getInitCityCode. These share the
 * loaded arrays and the provinceCode field, so the province code has to be resolved before the
 * city code. On complete, an unchanged choice closes without a result, and a new one is returned
 * with RESULT_OK under AREA_EXTRAS.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.AreaWheelAdapter;
import com.pelriria.base.BaseActivity;
import com.pelriria.bean.Area;
import com.pelriria.comm.CommToast;
import com.pelriria.utils.AreaUtils;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.customview.OnWheelChangedListener;
import com.pelriria.customview.WheelView;

import java.util.HashMap;
import java.util.Map;

/**
 * 三级地址联动
 */
public class ChoseSingleActivity extends BaseActivity {

    private TextView btn_cancel, btn_complete;
    private ChoseSingleActivity context;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    /**
     * At most one of these flags is set. It picks the level handled by setUpViews, setUpData and
     * onClick.
     */
    private boolean showProvince;
    private boolean showCity;
    private boolean showDistrict;

    /**
     * 所有省
     */
    protected Area[] mProvinceData;
    /**
     * 所有市
     */
    protected Area[] mCityData;
    /**
     * 所有区
     */
    protected Area[] mDistrictData;

    /**
     * 当前省
     */
    protected Area mCurrentProvince;
    /**
     * 当前市
     */
    protected Area mCurrentCity;
    /**
     * 当前区
     */
    protected Area mCurrentDistrict;
    /**
     * Key of the result Bundle. Inside it the picked name is stored under SHOW_PROVINCE, SHOW_CITY
     * or SHOW_DISTRICT, not under PROVINCE, CITY or DISTRICT.
     */
    public static final String AREA_EXTRAS = "area_extras";
    public static final String SHOW_PROVINCE = "show_province";
    public static final String SHOW_CITY = "show_city";
    public static final String SHOW_DISTRICT = "show_district";

    /**
     * Current names and codes passed in by the caller. An empty value means none was given: the
     * position lookups then fall back to item 0, and the code getters look the code up by name.
     */
    private String province = "",
            city = "",
            district = "",
            provinceCode = "",
            cityCode = "";

    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String DISTRICT = "district";
    public static final String PROVINCE_CODE = "province_code";
    public static final String CITY_CODE = "city_code";

    /**
     * Set once the matching array has been loaded, so repeated code lookups reuse it instead of
     * reloading.
     */
    private boolean isLoadedProvinceData;
    private boolean isLoadedCityData;
    private boolean districtIsEmpty;

    @Override
    public void setSystemBarTintColor(Activity context) {

    }

    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_private_chose);
        // AreaUtils is initialised here, before setUpData queries it for areas.
        AreaUtils.getInstance().init(this);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // The flags are checked in this order and the first true one wins. If none is set, no
            // wheel is made visible by setUpViews and setUpData loads nothing.
            if (bundle.getBoolean("select_province")) {
                showProvince = true;
                if (bundle.getString("province") != null)
                    province = bundle.getString("province");
            } else if (bundle.getBoolean("select_city")) {
                showCity = true;
                if (bundle.getString("province") != null) {
                    province = bundle.getString("province");
                }
                if (bundle.getString("province_code") != null) {
                    provinceCode = bundle.getString("province_code");
                }
                if (bundle.getString("city") != null) {
                    city = bundle.getString("city");
                }

            } else if (bundle.getBoolean("select_district")) {
                if (bundle.getString("province") != null) {
                    province = bundle.getString("province");
                }
                if (bundle.getString("city") != null) {
                    city = bundle.getString("city");
                }
                if (bundle.getString("district") != null) {
                    district = bundle.getString("district");
                }

                if (bundle.getString("province_code") != null) {
                    provinceCode = bundle.getString("province_code");
                }

                if (bundle.getString("city_code") != null) {
                    cityCode = bundle.getString("city_code");
                }

                showDistrict = true;
            }
        }

        setUpViews();

        setUpData();
    }

    private void setUpViews() {
        btn_complete = (TextView) findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);

        btn_cancel = (TextView) findViewById(R.id.tv_cancel);
        btn_cancel.setOnClickListener(this);

        mViewProvince = (WheelView) findViewById(R.id.id_province);
        // 添加change事件
        mViewProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                currentIndex = newValue;
            }
        });

        mViewCity = (WheelView) findViewById(R.id.id_city);
        mViewCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                currentIndex = newValue;
            }
        });

        mViewDistrict = (WheelView) findViewById(R.id.id_district);
        mViewDistrict.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                currentIndex = newValue;
            }
        });

        if (showProvince) {
            mViewProvince.setVisibility(View.VISIBLE);
            mViewCity.setVisibility(View.GONE);
            mViewDistrict.setVisibility(View.GONE);
        } else if (showCity) {
            mViewCity.setVisibility(View.VISIBLE);
            mViewProvince.setVisibility(View.GONE);
            mViewDistrict.setVisibility(View.GONE);
        } else if (showDistrict) {
            mViewDistrict.setVisibility(View.VISIBLE);
            mViewCity.setVisibility(View.GONE);
            mViewProvince.setVisibility(View.GONE);
        }
    }

    /**
     * Loads every province into mProvinceData. It is used directly by setUpProvinceData and lazily
     * by both code getters.
     */
    private void initProvinceData() {
        mProvinceData = AreaUtils.getInstance().getAllProvinceAreas();
        isLoadedProvinceData = true;
    }

    /**
     * Uses the provinceCode field rather than an argument, so that field must already hold the
     * resolved province code.
     */
    private void initCityData() {
        mCityData = AreaUtils.getInstance().getAllCityByProvinceAreas(provinceCode);
        isLoadedCityData = true;
    }

    /**
     * Returns the caller's code if one was given. Otherwise it builds a name-to-code map of all
     * provinces and looks up the name, which gives null for an unknown name. If two provinces
     * share a name, the later one wins in the map.
     */
    public String getInitProvinceCode(String province) {
        String provinceCode = null;
        if (!this.provinceCode.equals("")) {
            provinceCode = this.provinceCode;
        } else {
            if (!isLoadedProvinceData) {
                initProvinceData();
            }
            Map<String, String> province_info = new HashMap<String, String>();
            for (int i = 0; i < mProvinceData.length; i++) {
                province_info.put(mProvinceData[i].getName(), mProvinceData[i].getCode());
            }

            provinceCode = province_info.get(province);
        }
        return provinceCode;
    }

    /**
     * Follows the same pattern for cities, but the candidate list comes from initCityData, which
     * reads this.provinceCode. That is why setUpDistrictData assigns provinceCode before calling
     * this. Once isLoadedCityData is set, later calls reuse the same city list even if
     * provinceCode has changed.
     */
    public String getInitCityCode(String city) {
        String cityCode = null;
        if (!this.cityCode.equals("")) {
            cityCode = this.cityCode;
        } else {
            if (!isLoadedProvinceData) {
                initProvinceData();
            }
            if (!isLoadedCityData) {
                initCityData();
            }

            Map<String, String> city_info = new HashMap<String, String>();

            for (int i = 0; i < mCityData.length; i++) {
                city_info.put(mCityData[i].getName(), mCityData[i].getCode());
            }

            cityCode = city_info.get(city);
        }
        return cityCode;
    }

    private void setUpData() {
        if (showProvince) {
            setUpProvinceData();
        } else if (showCity) {
            setUpCityData();
        } else if (showDistrict) {
            setUpDistrictData();
        }
    }

    private void setUpProvinceData() {
        initProvinceData();
        mViewProvince.setViewAdapter(new AreaWheelAdapter(this, mProvinceData));

        int position = getSelectedProvincePosition(province);
        mViewProvince.setCurrentItem(position);
    }

    private void setUpCityData() {
        provinceCode = getInitProvinceCode(province);
        mCityData = AreaUtils.getInstance().getAllCityByProvinceAreas(provinceCode);

        // When the lookup gives null, the wheel gets no adapter, and onClick later shows
        // data_error and closes.
        if (mCityData != null) {
            mViewCity.setViewAdapter(new AreaWheelAdapter(this, mCityData));
            int position = getSelectedCityPosition(city);
            mViewCity.setCurrentItem(position);
        }
    }

    private void setUpDistrictData() {
        provinceCode = getInitProvinceCode(province);

        cityCode = getInitCityCode(city);

        mDistrictData = AreaUtils.getInstance().getAllAreaByProvinceCityAreas(provinceCode, cityCode);
        // A null result is replaced by a one-item array whose entry shows the please_select_city
        // text with empty codes. This keeps the wheel from being empty and lets onClick index it
        // safely at position 0.
        if (mDistrictData == null) {
            Area empty_province = new Area("", "");
            empty_province.setName("<" + getString(R.string.please_select_city) + ">");
            mDistrictData = new Area[]{empty_province};
        }
        mViewDistrict.setViewAdapter(new AreaWheelAdapter(this, mDistrictData));
        if (mDistrictData != null) {
            int position = getSelectedDistrictPosition(district);
            mViewDistrict.setCurrentItem(position);
        }
    }

    /**
     * Scans linearly for the first item whose name equals the given one. With no match, including
     * the empty default, it returns 0, so province "" selects the first province.
     */
    private int getSelectedProvincePosition(String province) {
        int i = 0;
        for (; i < mProvinceData.length; ++i) {
            if (mProvinceData[i].getName().equals(province)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Runs the same scan over mCityData, which setUpCityData has already checked is non-null.
     */
    private int getSelectedCityPosition(String city) {
        int i = 0;
        for (; i < mCityData.length; ++i) {
            if (mCityData[i].getName().equals(city)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Runs the same scan over mDistrictData, which holds at least one item after the placeholder
     * substitution.
     */
    private int getSelectedDistrictPosition(String district) {
        int i = 0;
        for (; i < mDistrictData.length; ++i) {
            if (mDistrictData[i].getName().equals(district)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                ScreenSwitch.finish_down_in_out(this);
                break;
            case R.id.btn_complete:
                Bundle bundle = new Bundle();
                if (showProvince) {
                    int pCurrent = mViewProvince.getCurrentItem();
                    mCurrentProvince = mProvinceData[pCurrent];
                    // Picking the same province that was passed in closes without setting a
                    // result, so the caller sees no change.
                    if (province.equals(mCurrentProvince.getName())) {
                        ScreenSwitch.finish_down_in_out(this);
                        return;
                    }
                    bundle.putString(SHOW_PROVINCE, mCurrentProvince.getName());
                    bundle.putString(PROVINCE_CODE, mCurrentProvince.getCode());
                } else if (showCity) {
                    int pCurrent = mViewCity.getCurrentItem();

                    // mCityData stays null when setUpCityData got no cities, so this check has to
                    // come before the array is indexed below.
                    if (mCityData == null) {
                        CommToast.showToast(this, getString(R.string.data_error));
                        ScreenSwitch.finish_down_in_out(this);
                        return;
                    }
                    mCurrentCity = mCityData[pCurrent];
                    if (city.equals(mCurrentCity.getName())) {
                        ScreenSwitch.finish_down_in_out(this);
                        return;
                    }
                    bundle.putString(SHOW_CITY, mCurrentCity.getName());
                    bundle.putString(CITY_CODE, mCurrentCity.getCode());
                } else if (showDistrict) {
                    int dCurrent = mViewDistrict.getCurrentItem();
                    // When the placeholder array is in use, this is the placeholder, and its
                    // bracketed text is returned as the district name.
                    mCurrentDistrict = mDistrictData[dCurrent];
                    if (district.equals(mCurrentDistrict.getName())) {
                        ScreenSwitch.finish_down_in_out(this);
                        return;
                    }
                    // Districts return only the name, with no code.
                    bundle.putString(SHOW_DISTRICT, mCurrentDistrict.getName());
                }
                Intent intent = new Intent();
                intent.putExtra(AREA_EXTRAS, bundle);
                // The level-specific keys are wrapped inside one Bundle under AREA_EXTRAS.
                setResult(RESULT_OK, intent);
                ScreenSwitch.finish_down_in_out(this);
            default:
                break;
        }
    }
}
