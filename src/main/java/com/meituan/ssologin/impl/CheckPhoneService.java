/*
 * Implements CheckPhoneApi by passing the phone-and-account check request unchanged to the main
 * service and returning its Observable.
 */
package com.meituan.ssologin.impl;

import com.meituan.ssologin.api.BaseApi;
import com.meituan.ssologin.api.CheckPhoneApi;
import com.meituan.ssologin.entity.request.CheckedPhoneAndMisRequest;
import com.meituan.ssologin.entity.response.CheckedPhoneAndMisResponse;

import io.reactivex.Observable;

public class CheckPhoneService extends BaseApi implements CheckPhoneApi {

    @Override
    public Observable<CheckedPhoneAndMisResponse> checkPhoneAndMis(CheckedPhoneAndMisRequest tgcLoginCheckRequest) {
        // The names differ here: checkPhoneAndMis maps to checkMobile on the service.
        return getMainService().checkMobile(tgcLoginCheckRequest);
    }
}
