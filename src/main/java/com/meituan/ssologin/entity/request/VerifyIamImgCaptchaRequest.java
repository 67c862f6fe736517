/*
 * Pairs the typed captcha with the captchaId of the image it answers, plus a fingerprint; no risk
 * context goes with it.
 */
package com.meituan.ssologin.entity.request;

/**
 * Checks an IAM image captcha.
 */
public class VerifyIamImgCaptchaRequest {
    private String captchaId;
    private String captcha;
    private String fingerprint;

    public VerifyIamImgCaptchaRequest(String captchaId, String captcha, String fingerprint) {
        this.captchaId = captchaId;
        this.captcha = captcha;
        this.fingerprint = fingerprint;
    }
}
