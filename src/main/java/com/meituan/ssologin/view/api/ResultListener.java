package com.meituan.ssologin.view.api;

/**
 * 警示信息和正常提示信息的接口
 */
public interface ResultListener {

    /**
     * @param message 警示信息
     */
    void onWarning(String message);

    /**
     * @param message 提示信息
     */
    void onInfo(String message);
}
