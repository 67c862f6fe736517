/*
 * Built in VerifyPresenter.verifyLoginSmsCode for loginMode 4 from the phone, country code and
 * entered code; its LoginResponse is dispatched on the types "pass", "auth" and "lock".
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

/**
 * Makes this device trusted with an SMS code.
 */
public class NativeTrustedDeviceDTO {
    private String mobile;
    private String interCode;
    private String smsCode;
    private RiskRuleLoginContext context;

    public NativeTrustedDeviceDTO(String mobile, String interCode, String smsCode, RiskRuleLoginContext context) {
        this.mobile = mobile;
        this.interCode = interCode;
        this.smsCode = smsCode;
        this.context = context;
    }
}
