package com.meituan.ssologin.api;

import com.meituan.ssologin.entity.request.ResetPasswordRequest;
import com.meituan.ssologin.entity.response.IamBaseResponse;

import io.reactivex.Observable;

/**
 * 密码重置相关接口
 */
public interface ResetPasswordApi {
    /**
     * 重置密码接口
     */
    Observable<IamBaseResponse> resetPassword(ResetPasswordRequest resetPasswordRequest);
}
