/*
 * Request object for checking an entered code. It carries the account, mobile number, code, a flag
 * for whether the code came by voice, and a RiskRuleLoginContext. authStyle, clientId and tgc are
 * not constructor parameters and stay null until their setters are called.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

public class VerifySmsCaptchaRequest {
    private String authStyle;
    private String clientId;
    private String tgc;
    private String account;
    private String mobile;
    private String smsCode;
    /**
     * Read through isVoiceVerify() and written by setVoiceVerify(); the constructor takes it as
     * its fourth argument.
     */
    private boolean isVoiceVerify;

    private RiskRuleLoginContext context;

    /**
     * Argument order differs from field order: account, mobile, smsCode, isVoiceVerify, then
     * context.
     */
    public VerifySmsCaptchaRequest(String account, String mobile,
                                   String smsCode, boolean isVoiceVerify, RiskRuleLoginContext context) {
        this.account = account;
        this.mobile = mobile;
        this.smsCode = smsCode;
        this.context = context;
        this.isVoiceVerify = isVoiceVerify;
    }

    public boolean isVoiceVerify() {
        return isVoiceVerify;
    }

    public void setVoiceVerify(boolean voiceVerify) {
        isVoiceVerify = voiceVerify;
    }

    public String getAuthStyle() {
        return authStyle;
    }

    public void setAuthStyle(String authStyle) {
        this.authStyle = authStyle;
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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public RiskRuleLoginContext getContext() {
        return context;
    }

    public void setContext(RiskRuleLoginContext context) {
        this.context = context;
    }
}
