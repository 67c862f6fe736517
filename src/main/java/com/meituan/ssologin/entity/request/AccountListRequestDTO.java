package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

/**
 * Body of the account-list call and of the switch to one of the listed accounts (ssoId set).
 */
public class AccountListRequestDTO {
    private String tgc;
    private String clientId;
    private String ssoId;
    private RiskRuleLoginContext context;

    public AccountListRequestDTO(String tgc, String clientId, RiskRuleLoginContext context) {
        this.tgc = tgc;
        this.clientId = clientId;
        this.context = context;
    }

    public AccountListRequestDTO(String tgc, String clientId, String ssoId, RiskRuleLoginContext context) {
        this(tgc, clientId, context);
        this.ssoId = ssoId;
    }
}
