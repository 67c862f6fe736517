/*
 * VerifyPresenter builds it for loginModes 1 and 3 with AppInfo's device id, and passes
 * SsoUtils.getDeviceInfo(context) as the context instead of the caller's risk context.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

/**
 * Sends the IAM SMS code of the password reset.
 */
public class SendIamSmsCaptchaRequest {
    private String mobile;
    private String interCode;
    private String deviceId;
    private RiskRuleLoginContext context;

    public SendIamSmsCaptchaRequest(String mobile, String interCode, String deviceId, RiskRuleLoginContext context) {
        this.mobile = mobile;
        this.interCode = interCode;
        this.deviceId = deviceId;
        this.context = context;
    }
}
