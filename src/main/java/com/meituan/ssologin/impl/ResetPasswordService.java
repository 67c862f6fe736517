/*
 * Implements ResetPasswordApi by forwarding the reset request unchanged to the secondary base
 * URL's resetPassword endpoint and returning the resulting Observable.
 */
package com.meituan.ssologin.impl;

import com.meituan.ssologin.api.BaseApi;
import com.meituan.ssologin.api.ResetPasswordApi;
import com.meituan.ssologin.entity.request.ResetPasswordRequest;
import com.meituan.ssologin.entity.response.IamBaseResponse;

import io.reactivex.Observable;

/**
 * 密码重置相关接口实现
 */
public class ResetPasswordService extends BaseApi implements ResetPasswordApi {
    @Override
    public Observable<IamBaseResponse> resetPassword(ResetPasswordRequest request) {
        return getSecondaryService().resetPassword(request);
    }
}
