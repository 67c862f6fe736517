package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

/**
 * Password login (native/login/auth/pwd); the password is encrypted with the server key.
 */
public class PwdAuthRequest {
    private String account;
    private String password;
    private RiskRuleLoginContext context;

    public PwdAuthRequest(String account, String password, RiskRuleLoginContext context) {
        this.account = account;
        this.password = password;
        this.context = context;
    }
}
