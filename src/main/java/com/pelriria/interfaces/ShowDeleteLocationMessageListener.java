package com.pelriria.interfaces;

public interface ShowDeleteLocationMessageListener {
    /**
     *
     * @param code 返回code
     * @param desc 返回错误描述
     */
    void onError(int code, String desc);

    /**
     * Success carries nothing; any detail comes only through onError.
     */
    void onSuccess();
}
