/*
 * Singleton BLE scanner built on the legacy BluetoothAdapter LE scan API. start lets BaseScanner
 * take the listener and then starts scanning with one shared callback, which wraps every
 * advertisement into a ScanResult and hands it to notifyResult. stop and release stop that same
 * callback before delegating to the base class.
 */
package com.meituan.banma.bluetooth.scan.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.meituan.banma.bluetooth.util.BluetoothAdapterUtils;
import com.meituan.banma.bluetooth.util.BluetoothLogger;
import com.meituan.banma.bluetooth.scan.BaseScanner;
import com.meituan.banma.bluetooth.scan.ScanResult;
import com.meituan.banma.bluetooth.scan.listener.ScanListener;

@SuppressLint("NewApi")
public class LeScanner extends BaseScanner {

    /**
     * One callback instance is reused so stopLeScan matches the one given to startLeScan; each
     * report carries the device, signal strength and raw advertisement bytes.
     */
    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            ScanResult r = new ScanResult(device, rssi, scanRecord);
            notifyResult(r);
        }
    };

    /**
     * Holder idiom: the instance is created when getInstance first touches this class.
     */
    private static class LeSingletonHolder {
        private static LeScanner instance = new LeScanner();
    }

    public static LeScanner getInstance() {
        return LeSingletonHolder.instance;
    }

    private LeScanner() {
        adapter = BluetoothAdapterUtils.getAdapter();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void start(ScanListener listener) {
        super.start(listener);
        try {
            adapter.startLeScan(scanCallback);
        } catch (Exception e) {
            BluetoothLogger.logError(e);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void stop() {
        try {
            adapter.stopLeScan(scanCallback);
        } catch (Exception e) {
            BluetoothLogger.logError(e);
        }
        super.stop();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void release() {
        adapter.stopLeScan(scanCallback);
        super.release();
    }
}
