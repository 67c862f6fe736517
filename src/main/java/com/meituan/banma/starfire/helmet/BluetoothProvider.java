/*
 * Hands out one shared BluetoothManager wrapping the BluetoothSdk instance, which the holder class
 * builds on the first getManager call.
 */
package com.meituan.banma.starfire.helmet;

import com.meituan.banma.bluetooth.BluetoothManager;
import com.meituan.banma.bluetooth.BluetoothSdk;

/**
 * 蓝牙管理器的懒加载单例
 */
public class BluetoothProvider {

    public static BluetoothManager getManager() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final BluetoothManager INSTANCE = new BluetoothManager(BluetoothSdk.getInstance());
    }
}
