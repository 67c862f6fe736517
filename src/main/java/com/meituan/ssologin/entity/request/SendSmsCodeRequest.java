/*
 * The smallest SMS send body, with phone, country code and risk context; VerifyPresenter sends it
 * for every loginMode other than 1, 3 and 4.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

/**
 * Sends the SMS code of a login.
 */
public class SendSmsCodeRequest {
    private String mobile;
    private String interCode;
    private RiskRuleLoginContext context;

    public SendSmsCodeRequest(String mobile, String interCode, RiskRuleLoginContext context) {
        this.mobile = mobile;
        this.interCode = interCode;
        this.context = context;
    }
}
