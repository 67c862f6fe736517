/*
 * Implements CaptchaApi by forwarding each call unchanged to an SsoApiService from BaseApi. The
 * login captcha fetch and check go to the main base URL, while the ssoId-based image captcha fetch
 * and verify go to the secondary one.
 */
package com.meituan.ssologin.impl;

import com.meituan.ssologin.api.BaseApi;
import com.meituan.ssologin.api.CaptchaApi;
import com.meituan.ssologin.entity.request.CaptchaRequest;
import com.meituan.ssologin.entity.request.VerifyIamImgCaptchaRequest;
import com.meituan.ssologin.entity.response.CheckCaptchaResponse;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.entity.response.IamImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginImgCaptchaResponse;

import io.reactivex.Observable;

/**
 * 验证码校验
 */
public class CaptchaManager extends BaseApi implements CaptchaApi {

    @Override
    public Observable<LoginImgCaptchaResponse> getImgCaptcha(CaptchaRequest captchaRequest) {
        return getMainService().getLoginCaptcha(captchaRequest);
    }

    @Override
    public Observable<CheckCaptchaResponse> checkCaptcha(String requsetCode, String captcha, String captchaToken) {
        // The three strings pass through in the same order the interface declares them.
        return getMainService().checkCaptcha(requsetCode, captcha, captchaToken);
    }

    @Override
    public Observable<IamImgCaptchaResponse> getIamImgCaptcha(String ssoId) {
        // This uses the secondary base URL, so changing getSecondaryBaseUrl in the environment
        // config moves both this call and verifyIamImgCaptcha.
        return getSecondaryService().getImgCaptcha(ssoId);
    }

    @Override
    public Observable<IamBaseResponse> verifyIamImgCaptcha(VerifyIamImgCaptchaRequest request) {
        return getSecondaryService().verifyIamImgCaptcha(request);
    }
}
