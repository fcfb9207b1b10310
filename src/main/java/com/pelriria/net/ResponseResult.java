package com.pelriria.net;

/**
 * 网络请求结果
 * errorCode: the "error" field of the server's JSON answer, or a NetErrorCode value when the
 * request failed. responseData: the answer's text, or on failure the message that says why.
 */
public class ResponseResult {
    public int errorCode;
    public Object responseData;

    public ResponseResult(int errorCode, Object response) {
        this.errorCode = errorCode;
        this.responseData = response;
    }

    @Override
    public String toString() {
        return "errorCode=" + errorCode + " responseData=" + responseData;
    }
}
