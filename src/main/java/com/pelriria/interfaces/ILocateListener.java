/*
 * Location callback that hands a Baidu BDLocation result to the listener.
 */
package com.pelriria.interfaces;

import com.baidu.location.BDLocation;

/**
 * @description:定位接口回调
 */
public interface ILocateListener {
    void result(BDLocation location);
}
