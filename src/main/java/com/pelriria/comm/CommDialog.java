/*
 * Adapts a plain Android Dialog to the ILoadingListening contract. setIsCancelLoading maps to
 * setCancelable, showLoading shows this dialog itself, and hiedLoading dismisses it.
 */
package com.pelriria.comm;

import android.app.Dialog;
import android.content.Context;

import com.pelriria.interfaces.ILoadingListening;

public class CommDialog extends Dialog implements ILoadingListening
{

	public CommDialog(Context context)
	{
		super(context);
	}


	public CommDialog(Context context, int theme)
	{
		super(context, theme);
	}

	protected CommDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
	}

	@Override
	public void setIsCancelLoading(boolean isCancel)
	{
		this.setCancelable(isCancel);
	}

	@Override
	public void showLoading()
	{
		// Outside touches are turned off again on every show, so closing the dialog depends only
		// on the cancelable flag set through setIsCancelLoading.
		this.setCanceledOnTouchOutside(false);
		this.show();
	}

	@Override
	public void hiedLoading()
	{
		this.dismiss();
	}
}
