/*
 * Declares login success, a text error and loading toggles. Through CredentialChecker and
 * MessageView it also requires both credential checks and both message callbacks.
 */
package com.meituan.ssologin.view.login;

import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.network.ProgressCallback;

public interface PasswordView extends ProgressCallback, CredentialChecker, MessageView {
    void onLoginSuccess(LoginResponse loginResponse);

    void showError(String message);

    void showLoading();

    void hideLoading();
}
