package com.meituan.ssologin.callback;

/**
 * Adds a way to display an error on top of reporting it through onError.
 */
public interface ErrorCallback extends LoginCallback{

    /**
     * 显示错误信息
     * @param code 错误码
     * @param msg 错误信息
     */
    void showError(int code,String msg);
}
