/*
 * Collects device and app facts into one process-wide singleton map that request code can read
 * either as a map or as a JSON string. init must run first: until then every field is null and the
 * map is empty, so getJSONData returns "{}". All values, including datetime, are captured when
 * init runs and are not refreshed per request. Calling init again overwrites the same nine keys.
 */
package com.pelriria.net;

import android.content.Context;
import android.os.Build;

import com.pelriria.R;
import com.pelriria.utils.Tools;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: RequestCommonParams
 * @Package com.pelriria.net
 * @Description: 网络请求公共参数
 */
public class RequestCommonParams {
    private String system;//Android
    private String system_version;
    private String app_name;
    private String app_version;
    private String platform;
    private String datetime;
    private String device_name;//手机名称
    private String device_id;//设备ID
    private String resolution;//屏幕分辨率

    /**
     * Holds the nine field values under their snake_case keys; getInfoMap returns this live map,
     * so changes a caller makes are seen by every later reader.
     */
    private HashMap<String, String> infoMap = new HashMap<>();

    /**
     * Initialization-on-demand holder: the instance is created when getInstance first touches
     * Holder, and JVM class initialization makes that happen once even across threads.
     */
    private static class Holder {
        private static final RequestCommonParams INSTANCE = new RequestCommonParams();
    }

    public static final RequestCommonParams getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context ctx) {
        system = "Android";
        system_version = Build.VERSION.RELEASE;
        app_name = ctx.getString(R.string.common_app_name);
        app_version = Tools.getVersionName(ctx);
        platform = "Android";
        // Milliseconds since the epoch as text, fixed at init; every later use returns this same
        // value.
        datetime = System.currentTimeMillis() + "";
        device_name = Build.MODEL;
        device_id = Tools.getImei(ctx);
        // A width of 1080 and a height of 1920 give "1080*1920".
        resolution = Tools.getScreenWidth(ctx) + "*" + Tools.getScreenHeight(ctx);

        infoMap.put("system", system);
        infoMap.put("system_version", system_version);
        infoMap.put("app_name", app_name);
        infoMap.put("app_version", app_version);
        infoMap.put("platform", platform);
        infoMap.put("datetime", datetime);
        infoMap.put("device_name", device_name);
        infoMap.put("device_id", device_id);
        infoMap.put("resolution", resolution);
    }

    /**
     * Private so that the Holder's single instance is the only one.
     */
    private RequestCommonParams() {}

    public HashMap<String, String> getInfoMap() {
        return infoMap;
    }

    public String getJSONData() {
        JSONObject json = new JSONObject();
        // Entries are copied in HashMap iteration order, so the key order in the JSON text is not
        // fixed.
        HashMap<String, String> commMap = infoMap;
        Set<Map.Entry<String, String>> sets = commMap.entrySet();
        for (Map.Entry<String, String> entry : sets) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                // A failing entry is only logged; the loop carries on and the remaining entries
                // are still written.
                e.printStackTrace();
            }
        }

        return json.toString();
    }

    public String getSystem() {
        return system;
    }

    public String getSystem_version() {
        return system_version;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getPlatform() {
        return platform;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getResolution() {
        return resolution;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RequestCommonParams{");
        sb.append("system='").append(system).append('\'');
        sb.append(", system_version='").append(system_version).append('\'');
        sb.append(", app_name='").append(app_name).append('\'');
        sb.append(", app_version='").append(app_version).append('\'');
        sb.append(", platform='").append(platform).append('\'');
        sb.append(", datetime='").append(datetime).append('\'');
        sb.append(", device_name='").append(device_name).append('\'');
        sb.append(", device_id='").append(device_id).append('\'');
        sb.append(", resolution='").append(resolution).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
