package com.pelriria.interfaces;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/**
 * Glide load callback: success yields a GlideDrawable, while failure carries only a message
 * string.
 */
public interface ILoadingImageListener {

    /**
     *  加载成功的回调接口
     * @param glideDrawable  返回图片
     */
    void onComplete(GlideDrawable glideDrawable);
    /**
     * @param errorMsg   异常信息
     */
    void onError(String errorMsg);
}
