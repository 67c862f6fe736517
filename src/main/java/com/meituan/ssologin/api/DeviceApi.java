package com.meituan.ssologin.api;

import com.meituan.ssologin.entity.response.DeleteDeviceResponse;
import com.meituan.ssologin.entity.response.DeviceBaseResponse;
import com.meituan.ssologin.entity.response.DeviceListResponse;

import io.reactivex.l;

/**
 *设备管理相关接口
 */
public interface DeviceApi {
    /**
     * 查询设备列表
     */
    l<DeviceBaseResponse<DeviceListResponse>> queryDevices(String ssoId);

    /**
     * 删除设备
     */
    l<DeviceBaseResponse<DeleteDeviceResponse>> deleteDevice(String ssoId, String deviceId);
}
