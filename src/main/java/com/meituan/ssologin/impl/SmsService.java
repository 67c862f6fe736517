/*
 * Implements SmsApi with one service call per method. The login, trusted-device, voice and
 * verification endpoints go to the main base URL, while the two multi-factor send and verify calls
 * go to the secondary one. Only sendMobileSmsCode and sendVoiceCode build a request DTO from plain
 * parameters; the rest pass the caller's request through unchanged.
 */
package com.meituan.ssologin.impl;

import android.text.TextUtils;

import com.meituan.ssologin.api.BaseApi;
import com.meituan.ssologin.api.SmsApi;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.NativeCommonSmsCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileLoginSmsCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileSmsCodeLoginRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileVoiceCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeTrustedDeviceDTO;
import com.meituan.ssologin.entity.request.SendIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.SendSmsCodeRequest;
import com.meituan.ssologin.entity.request.SmsLoginRequest;
import com.meituan.ssologin.entity.request.VerifyIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.VerifySmsCaptchaRequest;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.SendSmsCodeResponse;

import io.reactivex.Observable;

/**
 * 发送、校验短信和短信登录
 */
public class SmsService extends BaseApi implements SmsApi {
    /**
     * 发送短信验证码
     */
    @Override
    public Observable<SendSmsCodeResponse> sendSmsCode(SendSmsCodeRequest smsCaptchaRequest) {
        return getMainService().sendSmsCode(smsCaptchaRequest);
    }

    @Override
    public Observable<SendSmsCodeResponse> sendCommonSmsCode(NativeCommonSmsCodeRequestDTO request) {
        return getMainService().sendCommonSmsCode(request);
    }

    @Override
    public Observable<LoginResponse> verifySmsCaptcha(VerifySmsCaptchaRequest smsCaptchaRequest) {
        // Named verifySmsCaptcha here but posts to verifySmsCodeLogin on the service, so its
        // result is a LoginResponse.
        return getMainService().verifySmsCodeLogin(smsCaptchaRequest);
    }

    @Override
    public Observable<LoginResponse> loginWithTrustedDevice(NativeTrustedDeviceDTO nativeTrustedDeviceDTO) {
        // Trusted-device SMS login goes to loginTrustedDeviceSmsCode on the main base URL.
        return getMainService().loginTrustedDeviceSmsCode(nativeTrustedDeviceDTO);
    }

    /**
     * 第二多因子发送验证码
     */
    @Override
    public Observable<IamBaseResponse> sendIamSmsCaptcha(SendIamSmsCaptchaRequest iamSmsCaptchaRequest) {
        // This is one of the two methods here that use the secondary base URL; verifyIamSmsCaptcha
        // is the other.
        return getSecondaryService().sendIamSmsCode(iamSmsCaptchaRequest);
    }

    /**
     * 校验第二多因子验证码
     */
    @Override
    public Observable verifyIamSmsCaptcha(VerifyIamSmsCaptchaRequest tgcMfaVerifyCaptchaRequest) {
        // Returns a raw l although the interface declares Observable<IamBaseResponse>; Java accepts this as
        // an unchecked override.
        return getSecondaryService().verifyIamSmsCode(tgcMfaVerifyCaptchaRequest);
    }

    @Override
    public Observable smsLogin(SmsLoginRequest request) {
        // smsLogin and loginWithSmsCode reach different endpoints. This one sends a
        // SmsLoginRequest to the service's loginWithSmsCode, while the interface's
        // loginWithSmsCode calls loginWithMobileSmsCode.
        return getMainService().loginWithSmsCode(request);
    }

    @Override
    public Observable<SendSmsCodeResponse> sendMobileSmsCode(String mobile, String countryCode, RiskRuleLoginContext riskRuleLoginContext) {
        // The three parameters are wrapped, in the same order, into a
        // NativeMobileLoginSmsCodeRequestDTO.
        return getMainService().sendMobileLoginSmsCode(new NativeMobileLoginSmsCodeRequestDTO(mobile, countryCode, riskRuleLoginContext));
    }

    @Override
    public Observable<LoginResponse> loginWithSmsCode(NativeMobileSmsCodeLoginRequestDTO nativeMobileTrustedSmsLoginRequestDTO) {
        return getMainService().loginWithMobileSmsCode(nativeMobileTrustedSmsLoginRequestDTO);
    }

    @Override
    public Observable<SendSmsCodeResponse> sendVoiceCode(String mobile, String countryCode, int type, String language, RiskRuleLoginContext riskRuleLoginContext) {
        NativeMobileVoiceCodeRequestDTO request;
        // TextUtils.isEmpty is true for both null and "", so either one picks the constructor
        // without a language. For example, language "en" uses the five-argument form and null uses
        // the four-argument form.
        if (TextUtils.isEmpty(language)) {
            request = new NativeMobileVoiceCodeRequestDTO(mobile, countryCode, type, riskRuleLoginContext);
        } else {
            request = new NativeMobileVoiceCodeRequestDTO(mobile, countryCode, type, language, riskRuleLoginContext);
        }
        return getMainService().sendMobileVoiceCode(request);
    }

}
