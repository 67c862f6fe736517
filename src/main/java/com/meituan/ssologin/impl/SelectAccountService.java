/*
 * Fetches a mobile account list and logs in a selected mobile account, each by passing its request
 * unchanged to the main service.
 */
package com.meituan.ssologin.impl;

import com.meituan.ssologin.api.BaseApi;
import com.meituan.ssologin.entity.request.MobileAccountListReq;
import com.meituan.ssologin.entity.request.NativeSelectMobileAccountLoginReq;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.SelectAccountListResponse;

import io.reactivex.Observable;

/**
 * New_CAT账号选择具体服务
 */

public class SelectAccountService extends BaseApi {

    public Observable<SelectAccountListResponse> getMobileAccountList(MobileAccountListReq request) {
        return getMainService().getMobileAccountList(request);
    }

    public Observable<LoginResponse> loginSelectedMobileAccount(NativeSelectMobileAccountLoginReq nativeSelectMobileAccountLoginReq) {
        // Maps to loginSelectMobileAccount on the service; the result is a LoginResponse rather
        // than the SelectAccountListResponse of the list call.
        return getMainService().loginSelectMobileAccount(nativeSelectMobileAccountLoginReq);
    }


}
