/*
 * Finds a Bluetooth LE helmet and connects to it, sending every outcome to one listener slot.
 * startScan checks Bluetooth support and the BLE switch first, and stops early with status -4 or
 * -5. Otherwise it makes a fresh result list and starts a BLE scan that reports to scanCallback.
 * When the scan stops, the callback picks a helmet from the collected results, saves its name in
 * HelmetPrefs and passes its address to checkAndConnect. If no helmet is found, it reports -4.
 * checkAndConnect reports -3 for an empty address; otherwise HelmetBluetoothManager connects, and
 * its statuses and events are passed on to whichever listener is set when they arrive.
 */
package com.meituan.banma.starfire.h.connect;

import android.text.TextUtils;

import com.facebook.react.bridge.WritableNativeMap;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.bluetooth.util.BluetoothAdapterUtils;
import com.meituan.banma.bluetooth.scan.ScanRequest;
import com.meituan.banma.bluetooth.scan.ScanResult;
import com.meituan.banma.bluetooth.scan.listener.ScanListener;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.helmet.BluetoothProvider;
import com.meituan.banma.starfire.helmet.HelmetBluetoothManager;
import com.meituan.banma.starfire.helmet.HelmetCallback;
import com.meituan.banma.starfire.h.monitor.HelmetMonitor;
import com.meituan.banma.starfire.h.util.HelmetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 头盔连接器，与扫描相关的实现
 */

public class HelmetConnector {

    /**
     * Holder-class idiom: the JVM initialises InstanceHolder only on the first getInstance call,
     * so the one instance is created lazily and class initialisation makes that thread-safe.
     */
    private static class InstanceHolder {
        static final HelmetConnector instance = new HelmetConnector();
    }

    public static HelmetConnector getInstance() {
        return HelmetConnector.InstanceHolder.instance;
    }

    /**
     * Single slot. setListener replaces any earlier listener, and while it is null every status
     * (-3, -4, -5 and connection results) is dropped without notice.
     */
    private HelmetCallback listener;

    public void setListener(HelmetCallback helmetListener) {
        this.listener = helmetListener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * This stays null until startScan runs, and onStart and onResult dereference it, so
     * scans must be started through startScan.
     */
    private List<ScanResult> scanResults = null;
    /**
     * One callback object serves every scan and reads the scanResults field when each event
     * arrives, so it always works on the list from the latest startScan.
     */
    private final ScanListener scanCallback = new ScanListener() {
        @Override
        public void onStart() {
            Logger.info("bluetooth", "onScanStarted");
            scanResults.clear();
        }

        @Override
        public void onResult(ScanResult result) {
            // A result that List.contains matches (by ScanResult.equals) is skipped, so repeated
            // sightings do not pile up.
            if (!scanResults.contains(result)) {
                scanResults.add(result);
            }
        }

        @Override
        public void onStop() {
            Logger.info("bluetooth", "onScanStopped");
            ScanResult helmetDevice = null;
            // Unlike onStart and onResult, this path tolerates a null list and treats it the same
            // as an empty one.
            if (scanResults != null && scanResults.size() > 0) {
                // pickHelmetDevice sorts scanResults in place by signal strength and returns the
                // strongest result whose name starts with "MT-K", or null.
                helmetDevice = HelmetUtils.pickHelmetDevice(scanResults);
                if (helmetDevice != null && helmetDevice.device != null && !TextUtils.isEmpty(helmetDevice.device.getAddress())) {
                    Logger.info("bluetooth", "mac address " + helmetDevice.device.getAddress() + " , bluetooth name " + helmetDevice.device.getName());
                    HelmetPrefs.setName(helmetDevice.device.getName());
                    // The connection starts straight from the scan callback; its outcome reaches
                    // the listener through the callback set up in checkAndConnect.
                    HelmetConnector.this.checkAndConnect(helmetDevice.device.getAddress()); // 自动连接
                } else {
                    if (listener != null) {
                        // no helmet device found
                        listener.onStatus(-4);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onStatus(-4);
                }
            }
        }

        @Override
        public void onError() {
            // If the error comes after some results were collected, nothing is reported to the
            // listener.
            Logger.info("bluetooth", "onScanCanceled");
            // A failed scan that found no device reports -4, as a scan that stops without one does.
            if (scanResults == null || scanResults.size() == 0) {
                if (listener != null) {
                    listener.onStatus(-4);
                    Logger.info("bluetooth", "ble scan canceled but target device not found");
                }
            }
        }
    };

    /**
     * Called either with an address picked by a scan or directly by callers. An empty or null
     * address counts as "no helmet bound".
     */
    public void checkAndConnect(String address) {
        Logger.debug("bluetooth", "helmet check and start. Mac:" + address);
        if (TextUtils.isEmpty(address)) {
            if (listener != null) {
                // no helmet bound yet
                listener.onStatus(-3);
            }
            Logger.info("bluetooth", "helmet no bind before");
        } else {
            // The anonymous callback reads the listener field each time it fires. A listener set
            // or cleared after connect was called still gets, or misses, the later statuses.
            HelmetBluetoothManager.getInstance().connect(address, new HelmetCallback() {
                @Override
                public void onStatus(int status) {
                    // Status 0 is only logged as connected here. Every status, 0 included, is
                    // still passed on unchanged.
                    if (status == 0) {
                        Logger.info("bluetooth", "helmet connected");
                    }

                    if (listener != null) {
                        listener.onStatus(status);
                    }

                    Logger.info("bluetooth", "helmet connect callback " + status);
                }

                @Override
                public void onEvent(WritableNativeMap map) {
                    if (listener != null) {
                        listener.onEvent(map);
                    }
                }
            });
        }
    }

    public void startScan() {
        // An unsupported adapter reports -4, the same code as "no helmet found", with no toast.
        if (!BluetoothAdapterUtils.isBluetoothSupported()) {
            if (listener != null) {
                listener.onStatus(-4);
            }
            return;
        }

        // BLE switched off: the user gets a toast, the listener gets -5, and a btSwitchOff monitor
        // event is reported before returning.
        if (!BluetoothAdapterUtils.isBleEnabled()) {
            ToastUtil.showToastById(R.string.helmet_ble_disable_error, true);
            if (listener != null) {
                // bluetooth switched off
                listener.onStatus(-5);
            }
            HelmetMonitor.getInstance().reportEvent("btSwitchOff");
            return;
        }

        // Each scan gets a new list, and onStart clears it again when the scan begins.
        scanResults = new ArrayList<>();

        // The request covers a BLE scan only.
        ScanRequest scanRequest = new ScanRequest.Builder()
                .scanBle(5000, 1)
                .build();

        BluetoothProvider.getManager().startScan(scanRequest, scanCallback);
    }
}
