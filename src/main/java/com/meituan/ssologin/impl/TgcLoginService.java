/*
 * Offers two TGC login calls on the main service. One posts only the request to tgcMfaLogin; the
 * other also passes a request code header, business line and login type to tgcLogin.
 */
package com.meituan.ssologin.impl;

import com.meituan.ssologin.api.BaseApi;
import com.meituan.ssologin.entity.request.TgcLoginRequest;
import com.meituan.ssologin.entity.response.TgcLoginResponse;

import io.reactivex.Observable;

/**
 *TGC登录
 */
public class TgcLoginService extends BaseApi {
    /**
     * 用户携带tgc登录，附带额外参数
     */
    public Observable loginByTgcWithParams(TgcLoginRequest tgcLoginRequest, String requestCodeHeader, String businessLine, String loginType) {
        return getMainService().tgcLogin(tgcLoginRequest, requestCodeHeader, businessLine,loginType);
    }


    /**
     * tgc登录
     */
    public Observable<TgcLoginResponse> loginByTgc(TgcLoginRequest tgcLoginRequest) {
        return getMainService().tgcMfaLogin(tgcLoginRequest);
    }

}
