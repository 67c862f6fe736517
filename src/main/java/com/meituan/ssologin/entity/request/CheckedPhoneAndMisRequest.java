/*
 * Request body built empty and filled through setters, so any field whose setter is never called
 * stays null when the body is sent.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

/**
 * Checks that a phone number belongs to an account (PUT native/login/checkMobile).
 */
public class CheckedPhoneAndMisRequest {
    private String account;
    private String mobile;
    private String captcha;
    private String misId;
    private RiskRuleLoginContext context;

    public CheckedPhoneAndMisRequest() {
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    /**
     * The risk context is set the same way as account, mobile and captcha, and the setters may be
     * called in any order before the request goes out.
     */
    public void setContext(RiskRuleLoginContext context) {
        this.context = context;
    }
}
