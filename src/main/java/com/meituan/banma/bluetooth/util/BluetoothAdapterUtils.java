/*
 * Resolves the Bluetooth adapter from the library context's system service, falling back to the
 * platform default adapter, and builds the support and enabled checks on that lookup. Receiver
 * registration goes through the same context, so without a context register and unregister do
 * nothing.
 */
package com.meituan.banma.bluetooth.util;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.meituan.banma.bluetooth.BluetoothManager;

/**
 * Access to the system Bluetooth adapter and to receivers registered on the library's context.
 */
public class BluetoothAdapterUtils {

    /**
     * Each call looks the adapter up again, with no caching. A null context, or a service without
     * an adapter, falls through to getDefaultAdapter, which may itself return null.
     */
    public static BluetoothAdapter getAdapter() {
        Context context = BluetoothManager.getContext();
        if (context != null) {
            android.bluetooth.BluetoothManager system =
                    (android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (system != null && system.getAdapter() != null) {
                return system.getAdapter();
            }
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static boolean isBluetoothSupported() {
        return getAdapter() != null;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Bluetooth is on and the device supports Bluetooth Low Energy.
     */
    public static boolean isBleEnabled() {
        Context context = BluetoothManager.getContext();
        // With no context the feature check cannot run, so BLE support is assumed and only the
        // enabled state decides.
        boolean bleSupported = context == null
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        return bleSupported && isBluetoothEnabled();
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Context context = BluetoothManager.getContext();
        if (context != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        Context context = BluetoothManager.getContext();
        if (context == null) {
            return;
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // logged and not rethrown.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            BluetoothLogger.logError(e);
        }
    }
}
