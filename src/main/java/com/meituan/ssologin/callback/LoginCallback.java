package com.meituan.ssologin.callback;

/**
 * Receives the outcome of one login attempt: a ticket and ssoId, or an error.
 */
public interface LoginCallback {
    /**
     * 登录成功
     */
    void onSuccess(String ticket,String ssoId);

    /**
     * 登录失败
     * @param code 错误码
     * @param msg 错误信息
     */
    void onError(int code,String msg);
}
