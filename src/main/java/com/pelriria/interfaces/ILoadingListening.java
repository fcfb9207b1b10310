package com.pelriria.interfaces;

/**
 * A view that can show and hide a loading or tip indicator.
 */
public interface ILoadingListening {
    void setIsCancelLoading(boolean isCancel);

    void showLoading();

    void hiedLoading();
}
