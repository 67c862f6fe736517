/*
 * Request for an SMS code for a named scene; VerifyPresenter's loginMode 4 sends the fixed scene
 * "trustdevice", and its verify step then sends NativeTrustedDeviceDTO.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

/**
 * Sends an SMS code for a scene such as "trustdevice".
 */
public class NativeCommonSmsCodeRequestDTO {
    private String mobile;
    private String interCode;
    private String scene;
    private RiskRuleLoginContext context;

    public NativeCommonSmsCodeRequestDTO(String mobile, String interCode, String scene, RiskRuleLoginContext context) {
        this.mobile = mobile;
        this.interCode = interCode;
        this.scene = scene;
        this.context = context;
    }
}
