/*
 * Groups a mobile number, its inter code and a RiskRuleLoginContext into one request object. The
 * constructor sets all three, and each setter replaces one field later; nothing is validated, so
 * null values are stored as given.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

public class NativeMobileLoginSmsCodeRequestDTO {
    private String mobile;
    private String interCode;
    private RiskRuleLoginContext context;

    public NativeMobileLoginSmsCodeRequestDTO(String mobile, String interCode,
                                              RiskRuleLoginContext context) {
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

    /**
     * Returns the stored context instance itself, not a copy.
     */
    public RiskRuleLoginContext getContext() {
        return context;
    }

    public void setContext(RiskRuleLoginContext context) {
        this.context = context;
    }
}
