/*
 * Callback contract for an account login screen, adding to RequestCallback hooks for a
 * LoginResponse on success, plain messages, warnings, and failures.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.RequestCallback;

/**
 * 账号登录的View接口，供Presenter指挥界面变化。
 */
public interface AccountLoginView extends RequestCallback {

    /**
     * @param code 错误码
     * @param message 错误信息
     */
    void onError(int code, String message);

    void onLoginSuccess(LoginResponse response);

    void onMessage(String message);

    void onWarning(String message);

    /**
     * Its first argument is an int type, unlike the error code onError takes.
     */
    void onFailure(int type, String message);
}
