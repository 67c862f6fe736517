/*
 * Declares callbacks for a further verification step: success with or without a token; a request
 * carrying the code, message, allowed methods, token, extra string and AuthFactor list; and errors
 * with a code, message and detail. It also extends ProgressCallback, CredentialChecker and
 * MessageView, so an implementer must supply those checks and messages too.
 */
package com.meituan.ssologin.view.login;

import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.network.ProgressCallback;

import java.util.List;

public interface MfaView extends ProgressCallback, CredentialChecker, MessageView {
    void onMfaSuccess(LoginResponse loginResponse);

    void onMfaRequired(int code, String message, List<String> methods, String token, String extra, List<AuthFactor> authFactors);

    void showFactorError(int code, String message, String detail);

    void showPrompt(String title, String message);

    void showVerifyError(int code, String message, String detail);

    void onMfaSuccessWithToken(LoginResponse loginResponse, String token);

    void showError(int code, String message);

    void showMfaMessage(String message);

    void showLoading();

    void hideLoading();
}
