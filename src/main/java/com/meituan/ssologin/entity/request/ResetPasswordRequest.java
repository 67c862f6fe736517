/*
 * Holds the new password with the verifyCode, deviceId and fingerprint; unlike most request bodies
 * here it carries no risk-rule context.
 */
package com.meituan.ssologin.entity.request;

/**
 * Sets a new password after an SMS check (pass/actions/reset).
 */
public class ResetPasswordRequest {
    private String account;
    private String newPassword;
    private String verifyCode;
    private String deviceId;
    private String fingerprint;

    public ResetPasswordRequest(String account, String newPassword, String verifyCode, String deviceId, String fingerprint) {
        this.account = account;
        this.newPassword = newPassword;
        this.verifyCode = verifyCode;
        this.deviceId = deviceId;
        this.fingerprint = fingerprint;
    }
}
