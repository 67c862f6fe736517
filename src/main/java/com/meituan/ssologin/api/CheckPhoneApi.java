package com.meituan.ssologin.api;

import com.meituan.ssologin.entity.request.CheckedPhoneAndMisRequest;
import com.meituan.ssologin.entity.response.CheckedPhoneAndMisResponse;

import io.reactivex.Observable;

/**
 * 第三方登录时会有一个二次校验，校验手机号、账号
 */
public interface CheckPhoneApi {
    /**
     * 账号验证（三方接入二次校验信息）
     */
    Observable<CheckedPhoneAndMisResponse> checkPhoneAndMis(CheckedPhoneAndMisRequest tgcLoginCheckRequest);
}
