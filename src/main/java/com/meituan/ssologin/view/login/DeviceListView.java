/*
 * Declares callbacks to show a list of DeviceListResponse.DeviceInfo, refresh it, and report
 * device errors, messages and coded errors, besides the ProgressCallback methods.
 */
package com.meituan.ssologin.view.login;

import com.meituan.ssologin.entity.response.DeviceListResponse;
import com.meituan.ssologin.network.ProgressCallback;

import java.util.List;

public interface DeviceListView extends ProgressCallback {
    void showDeviceList(List<DeviceListResponse.DeviceInfo> devices);

    void refreshDevices();

    void showDeviceError(int code, String message);

    void showMessage(String message);

    void showError(int code, String message);
}
