package com.android.scancenter.scan.util;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

/**
 * What the Bluetooth LE hardware of the device can do.
 */
public class BleScannerHelper {

    private final BluetoothAdapter adapter;

    public BleScannerHelper(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    /** Whether the controller can batch scan results itself (Android 5.0 and later). */
    public boolean isOffloadedBatchingSupported() {
        return adapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && adapter.isOffloadedScanBatchingSupported();
    }
}
