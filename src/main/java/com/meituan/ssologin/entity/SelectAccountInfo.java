package com.meituan.ssologin.entity;

/**
 * One account bound to a phone number, offered on the select-account screen.
 */
public class SelectAccountInfo {
    private String account;
    private String name;
    private String entName;
    private String loginChannel;
    private String url;

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getEntName() {
        return entName;
    }

    public String getLoginChannel() {
        return loginChannel;
    }

    public String getUrl() {
        return url;
    }
}
