/*
 * Brings up shared services in a fixed order: time sync, then the network manager with its
 * Starfire config, the camera library's context, date utilities, storage, Bluetooth, and finally
 * NVGlobal.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.dianping.nvnetwork.NVGlobal;
import com.meituan.android.cipstorage.StorageConfig;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.bluetooth.BluetoothManager;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.init.InitTask;
import com.meituan.banma.starfire.net.StarfireNetConfig;
import com.meituan.banma.starfire.utility.DateUtils;

public class CommonTask extends InitTask{
    @Override
    public void run(Application app) {
        SntpClock.syncTime(app);
        BanmaNetManager.init(app, new StarfireNetConfig(app));
        com.afollestad.materialcamera.util.CameraAppContext.init(app);
        DateUtils.init();
        new StorageConfig().init(app);

        // init ble
        BluetoothManager.init(app);

        NVGlobal.init(
                app,
                153,
                "4.6.0.846",
                new NVGlobal.UnionIdCallback() {
                    // Looked up on every call, so NVGlobal gets the device identifier current at
                    // that moment.
                    @Override
                    public String unionid() {
                        return AppInfo.getDeviceIdentifier();
                    }
                });
    }

    @Override
    protected String getName() {
        return "CommonInit";
    }
}
