/*
 * Holds the logged-in rider account fields, read back through getters. Nothing in the class sets
 * them, so they keep Java defaults (0 or null) unless they are filled from outside, for example by
 * reflection-based JSON mapping.
 */
package com.meituan.banma.starfire.bean;

/**
 * 登录骑手的账号信息（H5 saveUserInfo 传入）。
 */
public class UserInfo {
    private long bmUserId;
    private long roleCode;
    private String userName;
    private String roleDescription;
    private String roleName;
    private String misId;
    private String url;
    private long orgId;
    private String orgName;
    private int journalCheck;

    public long getBmUserId() {
        return bmUserId;
    }

    public long getRoleCode() {
        return roleCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoleDescription() {
        return roleDescription;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getMisId() {
        return misId;
    }

    public String getUrl() {
        return url;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getJournalCheck() {
        return journalCheck;
    }
}
