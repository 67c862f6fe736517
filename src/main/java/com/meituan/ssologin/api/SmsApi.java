package com.meituan.ssologin.api;

import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.NativeCommonSmsCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileSmsCodeLoginRequestDTO;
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
 * 短信相关接口
 */
public interface SmsApi {
    /**
     * 发送短信接口
     */
    Observable<SendSmsCodeResponse> sendSmsCode(SendSmsCodeRequest request);

    /**
     * 发送短信接口
     */
    Observable<SendSmsCodeResponse> sendCommonSmsCode(NativeCommonSmsCodeRequestDTO request);

    /**
     * 校验短信验证码
     */
    Observable<LoginResponse> verifySmsCaptcha(VerifySmsCaptchaRequest smsCaptchaRequest);

    /**
     * 信任设备短信登录
     */
    Observable<LoginResponse> loginWithTrustedDevice(NativeTrustedDeviceDTO nativeTrustedDeviceDTO);


    /**
     * 多因子验证码发送接口
     */
    Observable<IamBaseResponse> sendIamSmsCaptcha(SendIamSmsCaptchaRequest iamSmsCaptchaRequest);

    /**
     * 多因子验证码校验接口
     */
    Observable<IamBaseResponse> verifyIamSmsCaptcha(VerifyIamSmsCaptchaRequest tgcMfaVerifyCaptchaRequest);

    /**
     * 验证码登录场景：短信登录（APP）
     */
    Observable<LoginResponse> smsLogin(SmsLoginRequest request);


    /**
     * 短信登录发送验证码
     */
    Observable<SendSmsCodeResponse> sendMobileSmsCode(String mobile, String countryCode, RiskRuleLoginContext riskRuleLoginContext);

    /**
     * 短信登录
     */
    Observable<LoginResponse> loginWithSmsCode(NativeMobileSmsCodeLoginRequestDTO nativeMobileSmsCodeLoginRequestDTO);

    /**
     * 发送语音验证码
     */
    Observable<SendSmsCodeResponse> sendVoiceCode(String mobile, String countryCode, int type, String language, RiskRuleLoginContext riskRuleLoginContext);
}
