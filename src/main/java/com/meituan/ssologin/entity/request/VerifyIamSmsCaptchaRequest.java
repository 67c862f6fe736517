/*
 * Built for loginModes 1 and 3 with the device id, and with SsoUtils.getDeviceInfo as the context;
 * unlike SendIamSmsCaptchaRequest it carries no country code.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

/**
 * Checks the IAM SMS code of the password reset.
 */
public class VerifyIamSmsCaptchaRequest {
    private String mobile;
    private String smsCode;
    private String deviceId;
    private RiskRuleLoginContext context;

    public VerifyIamSmsCaptchaRequest(String mobile, String smsCode, String deviceId, RiskRuleLoginContext context) {
        this.mobile = mobile;
        this.smsCode = smsCode;
        this.deviceId = deviceId;
        this.context = context;
    }
}
