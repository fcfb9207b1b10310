/*
 * Keeps a single Baidu LocationClient shared across the process and passes each location fix on to
 * registered ILocateListener callbacks. Callers join with setLocateListener, which starts the
 * client and returns the last cached fix, and leave with remove, which stops the client once no
 * listeners are left. Each fix is stored in the static mLocation before listeners are called, so a
 * caller that joins later still gets the most recent value. Listener notification and client start
 * and stop all lock on objLock.
 */
package com.pelriria.service;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelriria.interfaces.ILocateListener;
import com.pelriria.utils.Loger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationService {
    private static LocationService locationService;
    private LocationClient client = null;
    /**
     * A CopyOnWriteArrayList lets remove() delete entries while iterating, and lets add() run
     * while a fix is being delivered.
     */
    private static List<ILocateListener> listListeners = new CopyOnWriteArrayList<>();
    private Object objLock = new Object();
    /**
     * Holds the last fix received and stays null until the first callback.
     */
    public static BDLocation mLocation;
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is not stored, but listeners are still called with the previous
            // mLocation, which may be null.
            if (null != location) {
                Loger.d("经纬度", " 定位类型=" + location.getLocType());
                mLocation = location;
                switch (location.getLocType()) {
                    case 61:
                    case 65:
                    case 161:
                        Loger.d("经纬度", " 更新时间= " + location.getTime() + " 经度= " + location.getLongitude() + " 纬度= " + location.getLatitude());
                        break;
                    // For these type codes the stored fix keeps its other data but its latitude
                    // and longitude are set to 0, so listeners get 0,0.
                    case 62:
                    case 63:
                    case 167:
                        mLocation.setLatitude(0);
                        mLocation.setLongitude(0);
                        break;
                    default:
                        break;
                }
            }
            synchronized (objLock) {
                for (ILocateListener listener : listListeners) {
                    if (null != listener) {
                        listener.result(mLocation);
                    }
                }
            }
        }
    };
    private LocationClientOption mOption;
    public Context mContext;

    /**
     * Registers mListener with the client once. Because client starts as null, the check always
     * passes in this constructor.
     */
    private LocationService(Context context) {
        this.mContext = context;
        synchronized (objLock) {
            if (client == null) {
                client = new LocationClient(context);
                client.setLocOption(getDefaultLocationClientOption());
                if (null != mListener)
                    registerListener(mListener);
            }
        }
    }

    /**
     * This is not synchronized. Only the first call's context is kept, and the listener list is
     * cleared only when the instance is first created.
     */
    public static LocationService getInstance(Context context) {
        if (locationService == null) {
            locationService = new LocationService(context);
            listListeners.clear();
        }
        return locationService;
    }

    /**
     * 注册位置监听器
     */
    public boolean registerListener(BDLocationListener mListener) {
        boolean isSuccess = false;
        if (mListener != null) {
            client.registerLocationListener(mListener);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 注销位置监听器
     */
    public void unregisterListener() {
        if (mListener != null) {
            client.unRegisterLocationListener(mListener);
        }
    }

    /**
     * 获取默认的定位参数配置
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // The options are built once and cached, so every later call returns the same object.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
            mOption.setCoorType("bd09ll");//设置返回的定位结果坐标系
            // Sets a 5000 ms interval, so while the client is started a new fix arrives about
            // every five seconds.
            mOption.setScanSpan(5000);//设置发起定位请求的间隔
            mOption.setIsNeedAddress(true);//设置需要地址信息
            mOption.setIsNeedLocationDescribe(true);//设置需要地址描述
            mOption.setNeedDeviceDirect(false);//设置不需要设备方向结果
            mOption.setLocationNotify(false);
            mOption.setIgnoreKillProcess(true);
            mOption.setIsNeedLocationDescribe(true);//设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
            mOption.setIsNeedLocationPoiList(true);//设置需要POI结果，可以在BDLocation.getPoiList里得到
            mOption.SetIgnoreCacheException(false);
        }
        return mOption;
    }

    /**
     * 启动定位
     */
    public void start() {
        synchronized (objLock) {
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        // Does nothing while any listener is registered, so one caller cannot stop updates that
        // others still need.
        if (listListeners.size() <= 0) {
            synchronized (objLock) {
                if (client != null && client.isStarted()) {
                    client.stop();
                }
            }
        }
    }

    /**
     * 移除对当前对象的监听
     */
    public void remove(ILocateListener mILocateListener) {
        if (listListeners.size() > 0) {
            synchronized (objLock) {
                for (ILocateListener iLocationListener : listListeners) {//找到之前集合中监听者
                    // Matches by identity. A null argument removes nothing, and duplicate
                    // registrations of the same listener are all removed during this pass.
                    if (null != mILocateListener && iLocationListener == mILocateListener) {
                        listListeners.remove(iLocationListener);
                    }
                }
            }
        }
        // Checked after removal, so removing the last listener also stops the client.
        if (listListeners.size() == 0) {
            stop();
        }
    }

    public BDLocation setLocateListener(ILocateListener mILocateListener) {
        BDLocation bdLocation = null;
        // The client is started even when the argument is null. In that case nothing is added and
        // null is returned.
        start();
        if (mILocateListener != null) {
            listListeners.add(mILocateListener);
            bdLocation = mLocation;
        }
        return bdLocation;
    }

}
