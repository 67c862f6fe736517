package com.meituan.ssologin.api;

import com.meituan.ssologin.entity.response.DeleteDeviceResponse;
import com.meituan.ssologin.entity.response.DeviceBaseResponse;
import com.meituan.ssologin.entity.response.DeviceListResponse;

import io.reactivex.Observable;

/**
 *设备管理相关接口
 */
public interface DeviceApi {
    /**
     * 查询设备列表
     */
    Observable<DeviceBaseResponse<DeviceListResponse>> queryDevices(String ssoId);

    /**
     * 删除设备
     */
    Observable<DeviceBaseResponse<DeleteDeviceResponse>> deleteDevice(String ssoId, String deviceId);
}
