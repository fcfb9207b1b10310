// Stand-in for the location SDK: a device whose position is the one held in the app's "stub_location" setting.
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    public static final String PREFS = "stub_location";
    // Used while the setting holds no position.
    static final double DEFAULT_LATITUDE = 39.915;
    static final double DEFAULT_LONGITUDE = 116.404;
    static final String DEFAULT_PROVINCE = "北京市";
    static final String DEFAULT_CITY = "北京市";
    static final String DEFAULT_DISTRICT = "东城区";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = read();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /** The first fix follows on the main thread, then one every scan span. */
    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    /**
     * Only the option's scan span is acted on in this stub; the coordinate type and mode are
     * ignored, unlike the real client, which returns coordinates in the requested system.
     */
    private BDLocation read() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        double latitude = number(prefs, "latitude", DEFAULT_LATITUDE);
        double longitude = number(prefs, "longitude", DEFAULT_LONGITUDE);
        String province = text(prefs, "province", DEFAULT_PROVINCE);
        String city = text(prefs, "city", DEFAULT_CITY);
        String district = text(prefs, "district", DEFAULT_DISTRICT);
        String address = prefs.getString("address", null);
        if (TextUtils.isEmpty(address)) {
            address = province.equals(city) ? city + district : province + city + district;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // Every fix is reported as a network fix in this stub, whereas the real SDK sets the type
        // from how the fix was made, such as GPS, or from a failure.
        return new BDLocation(BDLocation.TypeNetWorkLocation, time, latitude, longitude, province, address);
    }

    /** A number kept as text or as a number. */
    private static double number(SharedPreferences prefs, String key, double fallback) {
        Object value = prefs.getAll().get(key);
        try {
            return value == null ? fallback : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String text(SharedPreferences prefs, String key, String fallback) {
        String value = prefs.getString(key, null);
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
