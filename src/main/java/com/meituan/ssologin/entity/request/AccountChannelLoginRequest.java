package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

/**
 * Login with the access token a third-party channel gave (native/third/auth/login).
 */
public class AccountChannelLoginRequest {
    private String authCode;
    private String clientId;
    private RiskRuleLoginContext context;

    public AccountChannelLoginRequest(String authCode, String clientId, RiskRuleLoginContext context) {
        this.authCode = authCode;
        this.clientId = clientId;
        this.context = context;
    }
}
