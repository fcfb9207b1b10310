// Stand-in for the IM SDK: a location element.
package com.tencent;

/**
 * Setters store values; nothing here reads them back.
 */
public class TIMLocationElem extends TIMElem {
    private double latitude;
    private double longitude;
    private String desc;

    public TIMElemType getType() {
        return TIMElemType.Location;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
