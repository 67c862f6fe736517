/*
 * Declares login success, toast and warning callbacks, and two code-plus-message callbacks,
 * showError and showFailure, on top of ProgressCallback.
 */
package com.meituan.ssologin.view.login;

import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.network.ProgressCallback;

public interface AuthResultView extends ProgressCallback {
    void onLoginSuccess(LoginResponse loginResponse);

    void showToast(String message);

    void showError(int code, String message);

    void showFailure(int code, String message);

    void showWarning(String message);
}
