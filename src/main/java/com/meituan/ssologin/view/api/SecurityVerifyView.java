/*
 * Callback contract for the security verification page, joining RequestCallback, AuthValidator and
 * ResultListener. Its own hooks report required auth factors, verify errors with retry counts,
 * sent SMS codes, login success, failures and a loading indicator.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.RequestCallback;

import java.util.List;

/**
 * 安全验证页面的界面接口
 */
public interface SecurityVerifyView extends RequestCallback,
        AuthValidator, ResultListener {

    /**
     * @param code    错误码
     * @param message 错误信息
     */
    void onError(int code, String message);

    /**
     * Delivers retries, authAction, the white_ips list, district and message in one call together
     * with the AuthFactor list.
     */
    void onAuthFactorsRequired(int retries, String authAction, List<String> white_ips,
                               String district, String message, List<AuthFactor> authList);

    void onVerifyError(int retries, String authAction, String message);

    void onLoginSuccess(LoginResponse response);

    void onWarning2(String message);

    void onMessage(String message);

    /**
     * @param code 错误码
     * @param message 错误信息
     */
    void onFailure(int code, String message);

    /**
     * Passes back the key and codeId that come with an SMS send.
     */
    void onSmsSent(String key, String codeId);

    void showLoading4();

    void hideLoading4();
}
