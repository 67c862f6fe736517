/*
 * Declares the callbacks of a login screen: success and failure each receive the whole
 * LoginResponse, while errors, notices and messages receive text, some with a numeric code.
 * showLoading and hideLoading are separate from the ProgressCallback methods.
 */
package com.meituan.ssologin.view.login;

import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.network.ProgressCallback;

public interface LoginView extends ProgressCallback {
    void onLoginSuccess(LoginResponse loginResponse);

    void showLoginError(String message);

    void showAccountError(String message);

    void showMessage(String message, int code);

    void onLoginFailed(LoginResponse loginResponse);

    void showNotice(String message);

    void showError(int code, String message);

    void showLoading();

    void hideLoading();
}
