/*
 * Callback contract for the main login screen, layered on RequestCallback, covering success,
 * account errors, retry prompts, verification responses, throttling and a loading indicator.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.RequestCallback;

/**
 * 登录的View接口，供Presenter指挥界面变化
 */
public interface LoginView extends RequestCallback {

    /**
     * @param code 错误码
     * @param message 错误信息
     */
    void onError(int code, String message);

    void onLoginSuccess(LoginResponse response);

    void onAccountError(String message);

    /**
     * Receives a message together with a retries count.
     */
    void onRetryNeeded(String message, int retries);

    /**
     * Also receives a full LoginResponse, separate from onLoginSuccess.
     */
    void onVerifyResponse(LoginResponse response);

    void onWarning(String message);

    void onMessage(String message);

    void showLoading2();

    void hideLoading2();

    void onRequestTooFrequent();
}
