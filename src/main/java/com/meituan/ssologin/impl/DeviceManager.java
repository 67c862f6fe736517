/*
 * Implements DeviceApi against the secondary base URL, listing and deleting devices by ssoId.
 */
package com.meituan.ssologin.impl;

import com.meituan.ssologin.api.BaseApi;
import com.meituan.ssologin.api.DeviceApi;
import com.meituan.ssologin.entity.response.DeleteDeviceResponse;
import com.meituan.ssologin.entity.response.DeviceBaseResponse;
import com.meituan.ssologin.entity.response.DeviceListResponse;

import io.reactivex.Observable;

public class DeviceManager extends BaseApi implements DeviceApi {


    @Override
    public Observable<DeviceBaseResponse<DeviceListResponse>> queryDevices(String ssoId) {
        // The ssoId is not sent bare: it is appended to a fixed key prefix ending in '=', so ssoId
        // abc is passed as that prefix followed by abc.
        return getSecondaryService().getDeviceList("com.sankuai.it.iam.iamdc_ssoid=" + ssoId);
    }

    @Override
    public Observable<DeviceBaseResponse<DeleteDeviceResponse>> deleteDevice(String ssoId, String deviceId) {
        // Same prefixing as queryDevices; deviceId passes through unchanged.
        return getSecondaryService().deleteDevice("com.sankuai.it.iam.iamdc_ssoid=" + ssoId, deviceId);
    }
}
