/*
 * Carries device and app identification in fields set by the constructor, plus an appKey and sign
 * that stay null until their setters are called. Only deviceId can be read back.
 */
package com.meituan.ssologin.entity;

/**
 * Device context sent with every login request, for the server's risk rules.
 */
public class RiskRuleLoginContext {
    private String deviceId;
    private String deviceName;
    private String deviceType;
    private String os;
    private String osVersion;
    private String appVersion;
    private String sdkVersion;
    private String appKey;
    private String sign;

    public RiskRuleLoginContext(String deviceId, String deviceName, String deviceType, String os,
                                String osVersion, String appVersion, String sdkVersion) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.os = os;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * appKey is not part of the constructor, so a context built without calling this and setSign
     * holds null for both.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
