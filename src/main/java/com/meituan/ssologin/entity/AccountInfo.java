package com.meituan.ssologin.entity;

/**
 * One account bound to the logged-in person, as listed by native/oauth/mobile/account/list.
 */
public class AccountInfo {
    private long id;
    private String account;
    private String loginName;
    private String mobile;
    /**
     * 1 for the account the current TGC belongs to.
     */
    private int currentAccount;

    public long getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMobile() {
        return mobile;
    }

    public int getCurrentAccount() {
        return currentAccount;
    }

    @Override
    public String toString() {
        return "AccountInfo{id=" + id + ", account='" + account + "', loginName='" + loginName
                + "', currentAccount=" + currentAccount + "}";
    }
}
