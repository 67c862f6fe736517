/*
 * Declares verification screen callbacks: login success, check success and a received response
 * each take a LoginResponse, and a factor request takes method names with AuthFactor objects. The
 * remaining methods show text, clear the input, enable a button or toggle loading. It extends
 * ProgressCallback and MessageView as well.
 */
package com.meituan.ssologin.view.login;

import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.network.ProgressCallback;

import java.util.List;

public interface VerifyView extends ProgressCallback, MessageView {
    void onLoginSuccess(LoginResponse loginResponse);

    void showInputError(String message);

    void onFactorsRequired(List<String> methods, List<AuthFactor> authFactors);

    void showNotice(String message);

    void showError(int code, String message);

    void showHint3(String message);

    void onCheckSuccess(LoginResponse loginResponse);

    void showLoading();

    void hideLoading();

    void showCaptchaHint(String message);

    void onResponseReceived(LoginResponse loginResponse);

    void clearInput();

    void setButtonEnabled(boolean enabled);

    void showTip(String message);

    void showAlert(String message);
}
