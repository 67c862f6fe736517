package com.meituan.banma.bluetooth.scan;

import android.bluetooth.BluetoothAdapter;

import com.meituan.banma.bluetooth.scan.listener.ScanListener;

/**
 * A scanner runs one scan at a time for one listener: start tells it onStart, each device found
 * goes to onResult, stop ends with onStop. release drops the listener without telling it.
 */
public abstract class BaseScanner {

    protected BluetoothAdapter adapter;
    private ScanListener listener;

    public void start(ScanListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onStart();
        }
    }

    public void stop() {
        ScanListener l = listener;
        listener = null;
        if (l != null) {
            l.onStop();
        }
    }

    protected void release() {
        listener = null;
    }

    protected void notifyResult(ScanResult result) {
        ScanListener l = listener;
        if (l != null) {
            l.onResult(result);
        }
    }
}
