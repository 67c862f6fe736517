/*
 * Callback contract for TGC login, extending RequestCallback with hooks for errors, a
 * TgcLoginResponse on success, plain messages, and a request for further auth factors.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.retrofit.RequestCallback;

import java.util.List;

/**
 * TGC登录的View接口，供Presenter指挥界面变化
 */
public interface TgcLoginView extends RequestCallback {

    /**
     * @param code 错误码
     * @param message 错误信息
     */
    void onError(int code, String message);

    /**
     * Hands over retries, message, account, the authList strings, authKey, secAuthKey and the
     * AuthFactor entries in one call.
     */
    void onAuthFactorsRequired(int retries,
                               String message,
                               String account,
                               List<String> authList,
                               String authKey,
                               String secAuthKey,
                               List<AuthFactor> authFactor);

    void onTgcLoginSuccess(TgcLoginResponse response);

    void onMessage(String message);
}
