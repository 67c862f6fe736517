/*
 * Built by VerifyPresenter.loginBySms with isCreate and the risk context passed through unchanged;
 * unlike NativeMobileSmsCodeLoginRequestDTO it carries no source.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

/**
 * Login with an SMS code (native/mfa/login/smsCode).
 */
public class SmsLoginRequest {
    private String mobile;
    private String interCode;
    private String smsCode;
    private boolean isCreate;
    private RiskRuleLoginContext context;

    public SmsLoginRequest(String mobile, String interCode, String smsCode, boolean isCreate, RiskRuleLoginContext context) {
        this.mobile = mobile;
        this.interCode = interCode;
        this.smsCode = smsCode;
        this.isCreate = isCreate;
        this.context = context;
    }
}
