/*
 * The loading transformer calls showLoading and hideLoading around a request.
 */
package com.meituan.ssologin.retrofit;

/**
 * 控制loading显隐
 */
public interface RequestCallback {
    //显示loading
    void showLoading();

    //关闭loading
    void hideLoading();

    void onCancel();
}
