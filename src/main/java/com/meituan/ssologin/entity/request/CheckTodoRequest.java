package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

/**
 * Exchanges the tickets of a finished to-do page for a login (native/oauth/getAccessToken).
 */
public class CheckTodoRequest {
    private String lt;
    private String st;
    private RiskRuleLoginContext context;

    public CheckTodoRequest(String lt, String st, RiskRuleLoginContext context) {
        this.lt = lt;
        this.st = st;
        this.context = context;
    }
}
