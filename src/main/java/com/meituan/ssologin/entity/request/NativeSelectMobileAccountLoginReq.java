/*
 * Login request for an account picked from a phone's list: it adds openId and clientId to the
 * phone and the two tokens that MobileAccountListReq also carries, together with the risk context.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

/**
 * Logs in with the account picked from the phone's account list.
 */
public class NativeSelectMobileAccountLoginReq {
    private String mobile;
    private String mobileToken;
    private String userToken;
    private String openId;
    private String clientId;
    private RiskRuleLoginContext context;

    public NativeSelectMobileAccountLoginReq(String mobile, String mobileToken, String userToken, String openId, String clientId, RiskRuleLoginContext context) {
        this.mobile = mobile;
        this.mobileToken = mobileToken;
        this.userToken = userToken;
        this.openId = openId;
        this.clientId = clientId;
        this.context = context;
    }
}
