/*
 * Posts a password login by packing the username, encrypted password and risk context into a
 * PwdAuthRequest for the main service.
 */
package com.meituan.ssologin.impl;

import com.meituan.ssologin.api.BaseApi;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.PwdAuthRequest;
import com.meituan.ssologin.entity.response.LoginResponse;

import io.reactivex.Observable;

/**
 * 密码登录
 */
public class PasswordLoginService extends BaseApi {
    public Observable<LoginResponse> loginByPassword(String username, String encryptedPassword, RiskRuleLoginContext riskRuleLoginContext) {
        // Uses PwdAuthRequest, not the PwdLoginRequest that LoginService builds for its
        // captcha-carrying variant.
        PwdAuthRequest pwdAuthRequest = new PwdAuthRequest(username, encryptedPassword, riskRuleLoginContext);
        return getMainService().loginByPassword(pwdAuthRequest);
    }
}
