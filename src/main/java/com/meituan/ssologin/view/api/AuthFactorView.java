/*
 * Callback contract for the screen where a verification method is picked; besides RequestCallback
 * it inherits onWarning and onInfo from ResultListener, so implementers handle those alongside the
 * numbered variants declared here.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.RequestCallback;

import java.util.List;

/**
 * 验证方式选择界面的界面接口
 */
public interface AuthFactorView extends RequestCallback, ResultListener {

    void onLoginSuccess(LoginResponse response);

    /**
     * Receives the supported list as plain strings alongside the AuthFactor entries.
     */
    void onAuthFactorsLoaded(List<String> support, List<AuthFactor> factors);

    void onMessage(String message);

    /**
     * @param code 错误码
     * @param message 错误信息
     */
    void onError(int code, String message);

    void onWarning3(String message);

    void onInfo2(String message);

    void showLoading6();

    void hideLoading5();

    void showFactorError(String message);

    void onRetry();

    void onFactorVerifyError(String failureMessage);

    void onSkip();

    void onSkipError(String failureMessage);
}
