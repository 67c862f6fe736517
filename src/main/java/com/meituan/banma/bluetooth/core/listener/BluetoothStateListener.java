package com.meituan.banma.bluetooth.core.listener;

/**
 * The phone's Bluetooth switch was turned on or off.
 */
public interface BluetoothStateListener {
    void onStateChanged(boolean opened);
}
