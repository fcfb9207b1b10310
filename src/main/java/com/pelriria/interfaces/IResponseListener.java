/*
 * Receives each request's outcome with the RequestConfig that produced it.
 */
package com.pelriria.interfaces;

import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;

/**
 * 网络请求回调
 */
public interface IResponseListener {
    void response(boolean isSuccess, RequestConfig rc, ResponseResult rt);
}
