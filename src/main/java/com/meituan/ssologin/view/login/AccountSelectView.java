/*
 * Declares what a screen implements to show selectable accounts, a successful login, or a request
 * for further factors with their AuthFactor list, plus error, hint and loading callbacks. Through
 * ProgressCallback and MessageView it also requires showHint and showWarning.
 */
package com.meituan.ssologin.view.login;

import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.SelectAccountListResponse;
import com.meituan.ssologin.network.ProgressCallback;

import java.util.List;

public interface AccountSelectView extends ProgressCallback, MessageView {
    void showAccountList(SelectAccountListResponse selectAccountListResponse);

    void showSelectError(String message);

    void onLoginSuccess(LoginResponse loginResponse);

    void showTokenError(String message);

    void onFactorsRequired(List<String> methods, List<AuthFactor> authFactors);

    void showAccountError(String message);

    void showLoading();

    void hideLoading();

    void showLoginHint(String message);
}
