package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.response.DeviceListResponse;
import com.meituan.ssologin.retrofit.RequestCallback;

import java.util.List;

/**
 * 设备列表页面的界面接口
 */
public interface DeviceListView extends RequestCallback {

    /**
     * @param code    错误码
     * @param message 错误信息
     */
    void onError(int code, String message);

    /**
     * @param devices 登录设备列表
     */
    void onDevicesLoaded(List<DeviceListResponse.DeviceInfo> devices);

    /**
     * @param code    错误码
     * @param message 错误信息
     */
    void onDeviceError(int code, String message);

    /**
     * Separate from onDevicesLoaded and onDeviceError; it carries no data, only the end of a
     * refresh.
     */
    void onRefreshComplete();

    void onMessage(String message);
}
