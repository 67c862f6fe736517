package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

/**
 * The person a second-factor step logs in: account and the proof (a passed verification, or a
 * ticket), plus the TGC context of a renewal.
 */
public class LoginUserVO {
    private String account;
    private String requestCode;
    private String responseCode;
    private String ticket;
    private String authStyle;
    private String clientId;
    private String tgc;
    private RiskRuleLoginContext context;

    /**
     * A verification passed for the account: its request code and the response code it gave.
     */
    public LoginUserVO(String account, String requestCode, String responseCode, RiskRuleLoginContext context) {
        this.account = account;
        this.requestCode = requestCode;
        this.responseCode = responseCode;
        this.context = context;
    }

    public LoginUserVO(RiskRuleLoginContext context, String account, String ticket) {
        this.context = context;
        this.account = account;
        this.ticket = ticket;
    }

    public LoginUserVO(RiskRuleLoginContext context, String account) {
        this.context = context;
        this.account = account;
    }

    public void setAuthStyle(String authStyle) {
        this.authStyle = authStyle;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setTgc(String tgc) {
        this.tgc = tgc;
    }
}
