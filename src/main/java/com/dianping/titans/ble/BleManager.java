/*
 * Tracks, per service UUID, the advertise and scan callbacks that pages started, so a later stop
 * can hand the same callback back to the Android BLE APIs. startAdvertising reports to the page
 * through its BaseJsHandler, while scans are registered by callers through addScan and ended with
 * stopScan. ConcurrentHashMap lets these calls come from any thread.
 */
package com.dianping.titans.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.ParcelUuid;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The BLE advertisements and scans pages start, one per service id: starting one answers the page's
 * handler (success, or the system's failure code); stopping ends it.
 */
public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    private final Map<UUID, AdvertiseCallback> advertisements = new ConcurrentHashMap<>();
    private final Map<UUID, ScanCallback> scans = new ConcurrentHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void startAdvertising(Context context, AdvertiseParams params, final BaseJsHandler handler) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeAdvertiser advertiser = adapter == null ? null : adapter.getBluetoothLeAdvertiser();
        // getBluetoothLeAdvertiser is null when Bluetooth is off or cannot advertise; the page
        // then gets error 548 and nothing is tracked.
        if (advertiser == null) {
            handler.jsCallbackError(548, "bluetooth advertising not support");
            return;
        }
        final UUID uuid = params.serviceUuid();
        // Any advertisement already running for this service is ended first, so its callback is
        // stopped rather than overwritten in the map.
        stopAdvertising(context, params);
        // The timeout is capped at 180000 ms, the most AdvertiseSettings accepts; 0 passes through
        // and means no limit.
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(false)
                .setTimeout(Math.min(params.timeout, 180000))
                .build();
        ParcelUuid service = new ParcelUuid(uuid);
        AdvertiseData data = new AdvertiseData.Builder()
                .addServiceUuid(service)
                .addServiceData(service, BleUtils.hexToBytes(params.data))
                .build();
        AdvertiseCallback callback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                handler.jsCallback();
            }

            @Override
            public void onStartFailure(int errorCode) {
                // A failed start is dropped from the map so a later stop does not try to end it.
                advertisements.remove(uuid);
                handler.jsCallbackError(errorCode, "advertise failed");
            }
        };
        // The callback is tracked before starting, so a stop that arrives before the start result
        // still finds it.
        advertisements.put(uuid, callback);
        advertiser.startAdvertising(settings, data, callback);
    }

    public void stopAdvertising(Context context, AdvertiseParams params) {
        // The entry is removed even when the adapter is gone, so no stale callback remains.
        AdvertiseCallback callback = advertisements.remove(params.serviceUuid());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeAdvertiser advertiser = adapter == null ? null : adapter.getBluetoothLeAdvertiser();
        if (callback != null && advertiser != null) {
            advertiser.stopAdvertising(callback);
        }
    }

    /**
     * A scan the pages started for this service, kept until it is stopped.
     */
    public void addScan(ScanParams params, ScanCallback callback) {
        // Keys are UUIDs, so ids such as "feaa" and "FEAA" map to the same scan for stopScan.
        scans.put(params.serviceUuid(), callback);
    }

    public void stopScan(ScanParams params) {
        ScanCallback callback = scans.remove(params.serviceUuid());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (callback != null && scanner != null) {
            scanner.stopScan(callback);
        }
    }
}
