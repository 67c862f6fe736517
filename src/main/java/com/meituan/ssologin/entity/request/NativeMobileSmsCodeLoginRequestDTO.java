/*
 * Body of the select-account SMS login, built in VerifyPresenter.loginBySelectAccountSms, which
 * reads source from the LoginConfig singleton at call time.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

/**
 * Login with a phone and its SMS code (native/mobile/smscode/login).
 */
public class NativeMobileSmsCodeLoginRequestDTO {
    private String mobile;
    private String interCode;
    private String source;
    private String smsCode;
    /**
     * A primitive boolean, so it always holds true or false and cannot be null; the presenter
     * passes the caller's isCreate through unchanged.
     */
    private boolean isCreate;
    private RiskRuleLoginContext context;

    public NativeMobileSmsCodeLoginRequestDTO(String mobile, String interCode, String source, String smsCode,
                                              boolean isCreate, RiskRuleLoginContext context) {
        this.mobile = mobile;
        this.interCode = interCode;
        this.source = source;
        this.smsCode = smsCode;
        this.isCreate = isCreate;
        this.context = context;
    }
}
