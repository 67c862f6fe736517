package com.meituan.banma.bluetooth;

import android.content.Context;

/**
 * Entry of the Bluetooth library. init is called once at start and keeps the application context
 * through which the library reaches the system Bluetooth service and registers its receivers.
 */
public class BluetoothManager {

    private static volatile Context appContext;

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static Context getContext() {
        return appContext;
    }
}
