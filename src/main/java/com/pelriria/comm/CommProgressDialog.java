/*
 * Implements the loading contract by delegating to a separate LoadingDialog that MyDialog builds
 * in each constructor. Show, dismiss and cancelable calls all go to that inner dialog rather than
 * to this ProgressDialog.
 */
package com.pelriria.comm;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ImageView;

import com.pelriria.customview.LoadingDialog;
import com.pelriria.interfaces.ILoadingListening;
import com.pelriria.utils.MyDialog;

/**
 * LoadingDialog
 */
public class CommProgressDialog extends ProgressDialog implements ILoadingListening {
    private Context context;
    private ImageView progress;
    /**
     * This is built once per instance at construction, and every loading call acts on it. These
     * methods never show the ProgressDialog's own window.
     */
    private LoadingDialog dialog;

    public CommProgressDialog(Context context) {
        super(context);
        this.context = context;
        dialog = MyDialog.getInstance().Loading(context, null);
    }

    public CommProgressDialog(Context context, int theme) {
        super(context, theme);
        dialog = MyDialog.getInstance().Loading(context, null);
    }

    private void init() {
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void setIsCancelLoading(boolean iscancel) {
        dialog.setCancelable(iscancel);
    }

    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void hiedLoading() {
        dialog.dismiss();
    }
}
