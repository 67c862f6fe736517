package com.meituan.msc.modules.update.bean;

/**
 * One check for a mini-program's newest package: which app, who asks (1 debug tools, 2 an update
 * info lookup), and the address to ask instead of the package server's, when set.
 */
public class CheckUpdateParams {
    public final String appId;
    public final int type;
    public String checkUpdateUrl;
    /**
     * Set by the automator to answer the check from mock data.
     */
    public String mockUrl;

    public CheckUpdateParams(String appId, int type) {
        this.appId = appId;
        this.type = type;
    }
}
