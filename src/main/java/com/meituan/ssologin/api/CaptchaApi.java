package com.meituan.ssologin.api;

import com.meituan.ssologin.entity.request.CaptchaRequest;
import com.meituan.ssologin.entity.request.VerifyIamImgCaptchaRequest;
import com.meituan.ssologin.entity.response.CheckCaptchaResponse;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.entity.response.IamImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginImgCaptchaResponse;

import io.reactivex.Observable;

/**
 * 验证码相关接口
 */
public interface CaptchaApi {
    /**
     * 验证码登录场景：获取验证码（弹窗）
     */
    Observable<LoginImgCaptchaResponse> getImgCaptcha(CaptchaRequest request);

    /**
     * 登录验证码校验
     */
    Observable<CheckCaptchaResponse> checkCaptcha(String requsetCode, String captcha, String captchaToken);

    /**
     * 二级域名、图片验证码弹窗获取，安全闭怀验证码
     */
    Observable<IamImgCaptchaResponse> getIamImgCaptcha(String ssoId);

    /**
     * 二级域名、校验图片验证码，获取图片验证码API
     */
    Observable<IamBaseResponse> verifyIamImgCaptcha(VerifyIamImgCaptchaRequest request);
}
