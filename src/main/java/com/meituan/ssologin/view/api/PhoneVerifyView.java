/*
 * Phone verification screen contract on top of RequestCallback, exposing messages, warnings and a
 * loading indicator.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.retrofit.RequestCallback;

/**
 * 手机验证方式校验的界面接口
 */
public interface PhoneVerifyView extends RequestCallback {

    void onMessage(String message);

    void onWarning(String message);

    void showLoading5();
}
