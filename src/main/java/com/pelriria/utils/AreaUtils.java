/*
 * Loads a nested province, city and district JSON tree from a raw resource into a process-wide
 * singleton and turns its levels into Area arrays for pickers. init must run before any lookup: it
 * keeps the first Context it is given and parses json_area once into mAreaData, which every lookup
 * reads. Lookups walk down by code: provinces are the top array, cities are the sub_area of the
 * province whose code matches, and districts are the sub_area of the matching city. The name
 * getters take picker indices from a ChoseMessageArea and rebuild the same arrays to map each
 * index back to a name. A separate static method flattens province_area into parallel code and
 * name arrays headed by a nationwide entry.
 */
package com.pelriria.utils;

import android.content.Context;

import com.pelriria.R;
import com.pelriria.activity.PrivateChoseActivity;
import com.pelriria.bean.Area;
import com.pelriria.bean.ChoseMessageArea;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 查找json和省市的工具类
 *
 */
public class AreaUtils {
    private static final String TAG = "AreaUtils";
    /**
     * Set only by the first init call; later calls with another Context change neither it nor the
     * loaded data. Its runtime type also decides whether city and district lists get a leading
     * placeholder.
     */
    private Context mContext;
    /**
     * Parsed top-level array of province objects, each with code, name and a sub_area array for
     * the next level; it stays null until init parses the resource.
     */
    private JSONArray mAreaData = null;
    public static final String SUB_AREA = "sub_area";
    public static final String CODE = "code";
    public static final String NAME = "name";

    private AreaUtils() {
    }

    public static final AreaUtils getInstance() {
        return Holder.INSTANCE;
    }

    /* 静态内部类 */
    private static class Holder {
        /**
         * The JVM initialises the holder class once, on first use, so getInstance returns the same
         * object on every thread.
         */
        private static final AreaUtils INSTANCE = new AreaUtils();
    }

    /**
     * A parse failure is only printed, and mContext is already set by then, so mAreaData stays
     * null and later init calls do not retry the load.
     */
    public AreaUtils init(Context ctx) {
        if (this.mContext == null) {
            this.mContext = ctx;
            try {
                this.loadJsonArea();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Holder.INSTANCE;
    }

    /**
     * 平铺显示省数据 全国
     *
     * @param cnt
     * @return
     */
    public static HashMap<String, String[]> getAllProvinceParserToArray(Context cnt) {
        HashMap<String, String[]> hmap = null;
        try {
            String jsonstr = getFromRaw(cnt, R.raw.province_area);
            JSONArray jsonarray = new JSONArray(jsonstr);
            // One slot more than there are provinces so index 0 can hold the nationwide entry; for
            // example, 34 provinces give arrays of length 35, with province i at index i + 1.
            int pvcD_size = jsonarray.length() + 1;
            String[] pvcd_codes = new String[pvcD_size];
            String[] pvcd_names = new String[pvcD_size];
            pvcd_codes[0] = null;
            pvcd_names[0] = "全国";// 顶级是全国的数据
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonO = jsonarray.getJSONObject(i);
                pvcd_codes[i + 1] = jsonO.getString(CODE);
                pvcd_names[i + 1] = jsonO.getString(NAME);
            }
            // The map is built only after every entry has parsed, so any JSON error makes the
            // method return null rather than partial arrays.
            hmap = new HashMap<String, String[]>();
            hmap.put("code", pvcd_codes);
            hmap.put("name", pvcd_names);
        } catch (JSONException e) {
            e.printStackTrace();
            Loger.e(TAG, "getAllProvinceParserToArray parser error :" + e.getMessage());
        }
        return hmap;
    }

    /* 加载json文本 */
    private void loadJsonArea() throws JSONException {
        /* 从raw 加载json */
        String areaJson = getFromRaw(this.mContext, R.raw.json_area);
        mAreaData = new JSONArray(areaJson);
    }

    /**
     * 从Raw目录获取文件
     *
     * @param cnt
     * @param rawId
     * @return
     */
    protected static String getFromRaw(Context cnt, int rawId) {
        // If opening or reading the resource fails, the empty string is returned, and the
        // JSONArray constructor in the caller then throws.
        String result = "";
        try {
            InputStream in = cnt.getResources().openRawResource(rawId);
            // The buffer is sized from available() and filled by a single read call; the bytes are
            // decoded with the platform default charset.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            result = new String(buffer);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            Loger.e(TAG, "get raw fail " + e.getMessage());
        }
        return result;
    }

    /* 获取省 */
    public JSONArray getAllProvince() {
        // Only logs; the null is still returned to the caller.
        if (this.mAreaData == null) {
            Loger.e("AreaUtils", "data not init");
        }
        return this.mAreaData;
    }

    /* 获取所有省 */
    public Area[] getAllProvinceAreas() {
        return this.getJSONArrayToAreas(this.getAllProvince(), "province");
    }

    /**
     * Converts each {name, code} object into an Area. When mContext is a PrivateChoseActivity,
     * every level maps one to one. Otherwise, city and district lists get a placeholder Area at
     * index 0 with a please-select name and an empty code, which shifts the real entries up by
     * one. A null array yields null, and a parse error stops the loop, leaving the later slots
     * null.
     */
    private Area[] getJSONArrayToAreas(JSONArray jArray, String whichSelect) {
        Area[] areas = null;
        if (jArray == null) {
            areas = null;
        } else if (this.mContext instanceof PrivateChoseActivity) {
            areas = new Area[jArray.length()];
            try {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject o = jArray.getJSONObject(i);
                    String name = o.getString(NAME);
                    String code = o.getString(CODE);
                    areas[i] = new Area(name, code);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            /* 省份列表不加空项, 市和区在首位加"请选择"项 */
            if (whichSelect.equals("province")) {
                areas = new Area[jArray.length()];
                try {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject o = jArray.getJSONObject(i);
                        String name = o.getString(NAME);
                        String code = o.getString(CODE);
                        areas[i] = new Area(name, code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // For example, 3 cities give length 4: the placeholder is at 0 and the cities are
                // at 1 to 3, with loop index i reading JSON element i - 1.
                areas = new Area[jArray.length() + 1];
                Area empty_area = new Area("", "");
                // Any whichSelect other than city or district leaves the placeholder name empty.
                if (whichSelect.equals("city")) {
                    empty_area.setName(mContext.getString(R.string.please_select_city));
                } else if (whichSelect.equals("district")) {
                    empty_area.setName(mContext.getString(R.string.please_select_district));
                }
                areas[0] = empty_area;
                try {
                    for (int i = 1; i < jArray.length() + 1; i++) {
                        JSONObject o = jArray.getJSONObject(i - 1);
                        String name = o.getString(NAME);
                        String code = o.getString(CODE);
                        areas[i] = new Area(name, code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        return areas;
    }

    /* 获取市 参数为codeString */
    public JSONArray getAllCityByProvince(String code) {
        if (this.mAreaData == null) {
            Loger.e("AreaUtils", "data not init");
        }
        // Linear scan comparing each stored code with equals; the first match returns its
        // sub_area, and null is returned when nothing matches, for example for a placeholder's
        // empty code.
        for (int i = 0; i < mAreaData.length(); i++) {
            try {
                JSONObject j = mAreaData.getJSONObject(i);
                if (j.get(CODE).equals(code)) {
                    return j.getJSONArray(SUB_AREA);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取市
     *
     * @param code
     * @return
     */
    public Area[] getAllCityByProvinceAreas(String code) {
        return this.getJSONArrayToAreas(this.getAllCityByProvince(code), "city");
    }

    /**
     * 获取区的Json对象
     *
     * @param province_code
     * @param city_code
     * @return
     */
    public JSONArray getAllAreaByProvinceCity(String province_code, String city_code) {
        if (this.mAreaData == null) {
            Loger.e("AreaUtils", "data not init");
        }
        // Resolves the province's city array first, then scans it by city code in the same way.
        JSONArray cityData = this.getAllCityByProvince(province_code);
        for (int i = 0; i < cityData.length(); i++) {
            try {
                JSONObject j = cityData.getJSONObject(i);
                if (j.get(CODE).equals(city_code)) {
                    return j.getJSONArray(SUB_AREA);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取区
     *
     * @param province_code
     * @param city_code
     * @return
     */
    public Area[] getAllAreaByProvinceCityAreas(String province_code, String city_code) {
        return this.getJSONArrayToAreas(this.getAllAreaByProvinceCity(province_code, city_code), "district");
    }

    /**
     * 省市区名字
     *
     * @param message
     * @return
     */
    public String getProVinceName(ChoseMessageArea message) {
        // The index is applied directly to the province array, which never has a placeholder, so
        // it counts provinces from 0.
        Area[] areas = getInstance().getAllProvinceAreas();
        Area area = areas[message.getIndexProvince()];
        return area.getName();
    }

    /**
     * 省市区名字
     *
     * @param message
     * @return
     */
    public String getCityName(ChoseMessageArea message) {
        Area[] area = getInstance().getAllProvinceAreas();
        String s = area[message.getIndexProvince()].getCode();
        Area[] cityArea = getInstance().getAllCityByProvinceAreas(s);
        // Unless mContext is a PrivateChoseActivity, the city index counts the placeholder at 0,
        // so index 0 returns the please-select text.
        return cityArea[message.getIndexCity()].getName();
    }

    /**
     * 省市区名字
     *
     * @param message
     * @return
     */
    public String getDistrictName(ChoseMessageArea message) {
        String name;
        Area[] area = getInstance().getAllProvinceAreas();
        String s = area[message.getIndexProvince()].getCode();
        Area[] cityArea = getInstance().getAllCityByProvinceAreas(s);
        String cityCode = cityArea[message.getIndexCity()].getCode();
        // An empty city code means the placeholder was picked, so the name falls back to the
        // please-select-district string instead of looking up districts.
        if (null != cityCode && cityCode.length() != 0) {
            Area[] allArea = getInstance().getAllProvinceAreas();
            String pCode = allArea[message.getIndexProvince()].getCode();
            Area[] districts = getInstance().getAllAreaByProvinceCityAreas(pCode, cityCode);
            name = districts[message.getIndexDir()].getName();
        } else {
            name = mContext.getString(R.string.please_select_district);
        }
        return name;
    }

}
