/*
 * Request object pairing a client id and a tgc value with a RiskRuleLoginContext; only clientId
 * and tgc have accessors.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

public class TgcLoginRequest {
    private String clientId;
    private String tgc;
    /**
     * No getter or setter exists, so only the constructor sets this value.
     */
    private RiskRuleLoginContext context;

    public TgcLoginRequest(String clientId, String tgc, RiskRuleLoginContext context) {
        this.clientId = clientId;
        this.tgc = tgc;
        this.context = context;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getTgc() {
        return tgc;
    }

    public void setTgc(String tgc) {
        this.tgc = tgc;
    }
}
