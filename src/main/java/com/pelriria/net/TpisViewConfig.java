/*
 * Holds the display settings for loading indicators and tip messages, and shows the tips. The
 * constructor overwrites each field default with a value from app resources. It creates a
 * CommProgressDialog as the loading view only when loading is enabled, and setLoadingView can
 * replace that view later. showTips turns a message into either a toast or an alert dialog,
 * according to TIPS_TYPE.
 */
package com.pelriria.net;

import android.content.Context;

import com.pelriria.R;
import com.pelriria.comm.CommProgressDialog;
import com.pelriria.comm.CommToast;
import com.pelriria.comm.SweetAlertDialog;
import com.pelriria.interfaces.ILoadingListening;

public class TpisViewConfig {
	public boolean isShowLoading = true;
	public boolean isCommTips = true;
	public boolean isClientCommTips = true;
	public boolean isServiceCommTips = true;
	public String TIPS_TYPE_DIALOG="dialog";
	public String TIPS_TYPE_TOAST="toast";
	/**
	 * The constructor replaces this default with the value of R.string.tips_type.
	 */
	public String TIPS_TYPE = TIPS_TYPE_TOAST;
	public ILoadingListening loadingView = null;
	private Context mContext;

	public TpisViewConfig(Context context) {
		this.mContext = context;
		this.TIPS_TYPE = context.getString(R.string.tips_type);
		this.isCommTips = context.getResources().getBoolean(R.bool.is_comm_tips);
		this.isShowLoading = context.getResources().getBoolean(R.bool.is_showloading);
		this.isClientCommTips = context.getResources().getBoolean(R.bool.is_client_comm_tips);
		this.isServiceCommTips = context.getResources().getBoolean(R.bool.is_service_comm_tips);
		if(isShowLoading){
			this.loadingView = new CommProgressDialog(this.mContext);
		}
	
	}

	/**
	 * 设置进度显示View,可以进行自定义View
	 * @param loadingView
	 */
	public void setLoadingView(ILoadingListening loadingView){
		this.loadingView = loadingView;
	}
	
	public void showTips(int res) {
		showTips(mContext.getString(res));
	}

	public void showTips(String tips) {
		if (isCommTips) {
			ILoadingListening baseTips = null;
			// Only an exact match with "toast" produces a toast; any other resource value falls
			// through to the dialog.
			if(TIPS_TYPE.equals(TIPS_TYPE_TOAST)){
				baseTips=new CommToast(mContext, tips);
			}else{
				baseTips=new SweetAlertDialog(mContext).setContentText(tips).setImageVisibility(true);
			}
			baseTips.showLoading();
		}
	}
}
