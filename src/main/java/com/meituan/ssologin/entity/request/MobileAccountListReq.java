/*
 * Request body that pairs the phone with its mobileToken and userToken and the risk context, all
 * set once in the constructor and passed on unchanged.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

/**
 * Lists the accounts bound to a verified phone.
 */
public class MobileAccountListReq {
    private String mobile;
    private String mobileToken;
    private String userToken;
    private RiskRuleLoginContext context;

    public MobileAccountListReq(String mobile, String mobileToken, String userToken, RiskRuleLoginContext context) {
        this.mobile = mobile;
        this.mobileToken = mobileToken;
        this.userToken = userToken;
        this.context = context;
    }
}
