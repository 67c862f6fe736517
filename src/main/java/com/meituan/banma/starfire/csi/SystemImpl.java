/*
 * Reports app and device facts and opens system screens. Every screen is opened by building an
 * intent and starting it through CsiContexts.start.
 */
package com.meituan.banma.starfire.csi;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.meituan.banma.csi.bean.AppBaseInfo;
import com.meituan.banma.csi.bean.DeviceInfo;
import com.meituan.banma.csi.service.basic.ISystem;
import com.meituan.banma.nativecore.NativeAppContext;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.metrics.sys.CachedDeviceInfo;

/**
 * ISystem over the app's package and device info and the system settings screens.
 */
public class SystemImpl implements ISystem {

    @Override
    public AppBaseInfo getAppBaseInfo() {
        // Combines the debug flag and app version from NativeAppContext with the channel from the
        // online configuration.
        return new AppBaseInfo(NativeAppContext.isDebug(), NativeAppContext.getAppVersion(),
                ConfigRegistry.getInstance().getOnlineConfiguration().channel);
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }

    @Override
    public boolean isRoot() {
        // A fresh CachedDeviceInfo is built on each call.
        return new CachedDeviceInfo().isRooted();
    }

    @Override
    public void openSystemBluetoothSetting() {
        CsiContexts.start(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    @Override
    public void openSystemWifiSetting() {
        CsiContexts.start(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void openAppAuthorizeSetting() {
        // The package-scheme URI points the details screen at this app's own entry, where its
        // permissions are granted.
        CsiContexts.start(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", CsiContexts.context().getPackageName(), null)));
    }

    @Override
    public void sendSms(String phoneNumber, String content) {
        // ACTION_SENDTO with an smsto URI opens a messaging app addressed to the number. The
        // sms_body extra prefills the text, and the message is only sent if the user sends it.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", content);
        CsiContexts.start(intent);
    }

    @Override
    public String getUUID() {
        return NativeAppContext.getUuid();
    }
}
