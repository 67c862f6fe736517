/*
 * Holds several TGCs in one body so a single call can end more than one session; both fields are
 * fixed at construction.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

import java.util.List;

/**
 * The TGCs to end on the server.
 */
public class LogoutRequest {
    private List<String> tgcList;
    private RiskRuleLoginContext context;

    public LogoutRequest(List<String> tgcList, RiskRuleLoginContext context) {
        this.tgcList = tgcList;
        this.context = context;
    }
}
