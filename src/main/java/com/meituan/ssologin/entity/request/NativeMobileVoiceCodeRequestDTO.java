/*
 * Request object for a voice code: a mobile number, its inter code and a RiskRuleLoginContext,
 * plus an optional voice template type and login name. Three constructors cover the cases: all
 * five values, all but loginName, and only mobile, interCode and context.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

public class NativeMobileVoiceCodeRequestDTO {
    private String mobile;
    private String interCode;
    /**
     * Has no getter or setter, so only a constructor sets it; it is 0 when the chosen constructor
     * does not take it.
     */
    private int voiceTemplateType;
    private String loginName;
    private RiskRuleLoginContext context;

    public NativeMobileVoiceCodeRequestDTO(String mobile, String interCode, int voiceTemplateType,
                                           String loginName, RiskRuleLoginContext context) {
        this.mobile = mobile;
        this.interCode = interCode;
        this.voiceTemplateType = voiceTemplateType;
        this.loginName = loginName;
        this.context = context;
    }

    /**
     * Leaves loginName null.
     */
    public NativeMobileVoiceCodeRequestDTO(String mobile, String interCode, int voiceTemplateType,
                                           RiskRuleLoginContext context) {
        this.mobile = mobile;
        this.interCode = interCode;
        this.voiceTemplateType = voiceTemplateType;
        this.context = context;
    }

    /**
     * Leaves voiceTemplateType at 0 and loginName null.
     */
    public NativeMobileVoiceCodeRequestDTO(String mobile, String interCode, RiskRuleLoginContext context) {
        this.mobile = mobile;
        this.interCode = interCode;
        this.context = context;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setInterCode(String interCode) {
        this.interCode = interCode;
    }

    public String getInterCode() {
        return interCode;
    }

    public RiskRuleLoginContext getContext() {
        return context;
    }

    public void setContext(RiskRuleLoginContext context) {
        this.context = context;
    }
}
