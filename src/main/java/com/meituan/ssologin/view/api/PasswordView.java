/*
 * Password entry screen contract merging RequestCallback, AuthValidator input checks and
 * ResultListener warnings and info with login success, messages and a loading indicator.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.RequestCallback;

/**
 * 密码输入界面的界面接口
 */
public interface PasswordView extends RequestCallback, AuthValidator, ResultListener {

    void onLoginSuccess(LoginResponse response);

    void onMessage(String message);

    void showLoading3();

    void hideLoading3();
}
