// Stand-in for the location SDK: one location fix.
package com.baidu.location;

public class BDLocation {
    /** A fix from the network, which the callers count as a success. */
    public static final int TypeNetWorkLocation = 161;

    private int locType;
    private String time;
    private double latitude;
    private double longitude;
    private String province;
    private String addrStr;

    BDLocation(int locType, String time, double latitude, double longitude, String province, String addrStr) {
        this.locType = locType;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
