package com.meituan.ssologin.entity.response;

/**
 * Set on an SMS login when the phone has several accounts: the ticket to list and pick one.
 */
public class NativeMoreAccount {
    private String mobile;
    private String interCode;
    private String moreAccountTicket;

    public String getMobile() {
        return mobile;
    }

    public String getInterCode() {
        return interCode;
    }

    public String getMoreAccountTicket() {
        return moreAccountTicket;
    }

    @Override
    public String toString() {
        return "NativeMoreAccount{mobile='" + mobile + "', interCode='" + interCode + "'}";
    }
}
