/*
 * Groups the settings requests: identity, the H5 agreement page, agreement text, role and the
 * shared system config. Each method builds a new RequestConfig from the stored context, sets one
 * URLConstant URL and passes it to the inherited request method. Only getText adds parameters of
 * its own; the other methods put none.
 */
package com.pelriria.net;

import android.content.Context;

import com.pelriria.interfaces.IResponseListener;

/**
 * 设置接口类
 * 
 */
public class SystemSettingsNetWork extends NetWork {
	private Context mContext;
	
    public SystemSettingsNetWork(Context context, IResponseListener listener) {
    	super(context, listener);
    	this.mContext=context;
	}
    public SystemSettingsNetWork(Context context, IResponseListener listener,
			TpisViewConfig tpisViewConfig) {
    	super(context, listener,tpisViewConfig);
    	this.mContext=context;
	}
    /**
     * 获取身份
     */
    public void getIdentity(){
    	// No uid or sign is put, so nothing in this request ties it to a logged-in user.
    	RequestConfig config = new RequestConfig(mContext);
        config.url=URLConstant.GET_IDENTITY;
        request(config);
    }
    /**
     * 获取协议页面
     */
    public void getH5page(){
    	RequestConfig config = new RequestConfig(mContext);
        config.url=URLConstant.GET_H5PAGE;
        request(config);
    }
    /**
     * 获取协议
     */
    public void getText(String uid,String sign,String type){
    	RequestConfig config = new RequestConfig(mContext);
        config.url=URLConstant.GET_TEXT;
        // type selects which text is fetched and is sent as given, together with uid and sign.
        config.params.put("uid", uid);
        config.params.put("sign", sign);
        config.params.put("type", type);
        request(config);
    }
    /**
     * 获取角色
     */
    public void getRole(){
    	RequestConfig config = new RequestConfig(mContext);
        config.url=URLConstant.GET_ROLE;
        request(config);
    }
    /**
     * 获取公共配置
     */
    public void getSystemConfig() {
        RequestConfig config = new RequestConfig(mContext);
        config.url = URLConstant.GET_SYSTEM_CONFIG;
        request(config);
    }
}
