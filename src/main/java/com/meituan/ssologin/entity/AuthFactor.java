package com.meituan.ssologin.entity;

import java.io.Serializable;

/**
 * A second factor the server offers (code "smsCode", "pwd", "TrustedDevice", "face"...), with
 * its label and icon URL.
 */
public class AuthFactor implements Serializable {
    private String code;
    private String name;
    private String icon;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
