/*
 * Holds the application context for the Bluetooth library and wraps a BluetoothSdk, passing each
 * scan, connect, listener, notification and write call straight through to it. init must run
 * before any device is connected, because the engine passes getContext to connectGatt when it
 * opens a link.
 */
package com.meituan.banma.bluetooth;

import android.content.Context;

import com.meituan.banma.bluetooth.core.listener.BluetoothStateListener;
import com.meituan.banma.bluetooth.core.listener.ConnectStatusListener;
import com.meituan.banma.bluetooth.core.options.BleConnectOptions;
import com.meituan.banma.bluetooth.core.response.BleNotifyResponse;
import com.meituan.banma.bluetooth.core.response.ConnectCallback;
import com.meituan.banma.bluetooth.core.response.NotifyCancelCallback;
import com.meituan.banma.bluetooth.core.response.WriteResultCallback;
import com.meituan.banma.bluetooth.scan.ScanRequest;
import com.meituan.banma.bluetooth.scan.listener.ScanListener;

import java.util.UUID;

/**
 * Entry of the Bluetooth library. init is called once at start and keeps the application context
 * through which the library reaches the system Bluetooth service and registers its receivers.
 * An instance is the client that scans, connects and talks to devices through a BluetoothSdk.
 */
public class BluetoothManager {

    /**
     * The field is static and volatile, so a context set by init on one thread is seen by callers
     * on other threads. It stays null until init runs.
     */
    private static volatile Context appContext;

    public static void init(Context context) {
        // When getApplicationContext returns null, the given context is kept instead, so any init
        // call with a non-null context sets appContext.
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Every client method delegates to this engine; the manager keeps no scan or connection state
     * of its own.
     */
    private final BluetoothSdk sdk;

    public BluetoothManager(BluetoothSdk sdk) {
        this.sdk = sdk;
    }

    public void startScan(ScanRequest request, ScanListener listener) {
        sdk.startScan(request, listener);
    }

    public void stopScan() {
        sdk.stopScan();
    }

    /**
     * mac is the device address that also keys the engine's per-device connection, so all calls
     * for the same device share one connection.
     */
    public void connect(String mac, BleConnectOptions options, ConnectCallback callback) {
        sdk.connect(mac, options, callback);
    }

    public void disconnect(String mac) {
        sdk.disconnect(mac);
    }

    public void registerConnectStatusListener(String mac, ConnectStatusListener listener) {
        sdk.registerConnectStatusListener(mac, listener);
    }

    public void unregisterConnectStatusListener(String mac, ConnectStatusListener listener) {
        sdk.unregisterConnectStatusListener(mac, listener);
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        sdk.registerBluetoothStateListener(listener);
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        sdk.unregisterBluetoothStateListener(listener);
    }

    public void startNotify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        sdk.startNotify(mac, service, character, response);
    }

    public void stopNotify(String mac, UUID service, UUID character, NotifyCancelCallback callback) {
        sdk.stopNotify(mac, service, character, callback);
    }

    public void write(String mac, UUID service, UUID character, byte[] value, WriteResultCallback callback) {
        sdk.write(mac, service, character, value, callback);
    }
}
