package com.meituan.banma.router.component.handlers;

/**
 * Reports a string result on success, or an error message on failure.
 */
public interface StringCallback {
    /**
     * 回调成功
     *
     * @param str
     */
    void onSuccess(String str);

    /**
     * 回调失败
     *
     * @param errMsg
     */
    void onFailure(String errMsg);
}
