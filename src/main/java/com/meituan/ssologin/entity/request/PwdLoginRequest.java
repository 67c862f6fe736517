/*
 * Password login body whose captcha is optional: one constructor sets every field, the other
 * leaves captcha null.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

/**
 * Password login with captcha (native/mfa/login/pwd), also the body of login/getEncryptionKey.
 */
public class PwdLoginRequest {
    private String account;
    private String password;
    private String captcha;
    private RiskRuleLoginContext context;

    /**
     * Leaves captcha null for a login sent without one.
     */
    public PwdLoginRequest(String account, String password, RiskRuleLoginContext context) {
        this.account = account;
        this.password = password;
        this.context = context;
    }

    /**
     * Sets the captcha too, for a retry after the person has entered one.
     */
    public PwdLoginRequest(String account, String password, String captcha, RiskRuleLoginContext context) {
        this.account = account;
        this.password = password;
        this.captcha = captcha;
        this.context = context;
    }
}
