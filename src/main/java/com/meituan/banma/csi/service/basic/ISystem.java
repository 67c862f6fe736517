/*
 * System service: app and device info, a root check, opening the system Bluetooth, Wi-Fi and app
 * authorize settings, sending an SMS and reading a UUID. The settings and SMS calls declare
 * CsiException.
 */
package com.meituan.banma.csi.service.basic;

import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.AppBaseInfo;
import com.meituan.banma.csi.bean.DeviceInfo;
import com.meituan.banma.csi.utils.ServiceUtils;

public interface ISystem extends ICsi {
    String TAG = "ISystem";
    ISystem sInstance = (ISystem) ServiceUtils.getService(ICsi.class, TAG);

    @CsiMethod
    AppBaseInfo getAppBaseInfo();

    @CsiMethod
    DeviceInfo getDeviceInfo();

    @CsiMethod
    boolean isRoot();

    @CsiMethod
    void openSystemBluetoothSetting() throws CsiException;

    @CsiMethod
    void openSystemWifiSetting() throws CsiException;

    @CsiMethod
    void openAppAuthorizeSetting() throws CsiException;

    /**
     * Takes the phone number and message body as plain strings. Neither has a default.
     */
    @CsiMethod
    void sendSms(@CsiParam(name = "phoneNumber") String phoneNumber,
                  @CsiParam(name = "content") String content) throws CsiException;


    @CsiMethod
    String getUUID();
}
