/*
 * Singleton scanner for classic Bluetooth discovery. start registers a receiver for ACTION_FOUND
 * broadcasts and (re)starts adapter discovery, and each device found becomes a ScanResult passed
 * to notifyResult. stop and release undo both steps before the base class runs, and the receiver
 * field records whether the receiver is registered.
 */
package com.meituan.banma.bluetooth.scan.classic;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meituan.banma.bluetooth.util.BluetoothAdapterUtils;
import com.meituan.banma.bluetooth.scan.BaseScanner;
import com.meituan.banma.bluetooth.scan.ScanResult;
import com.meituan.banma.bluetooth.scan.listener.ScanListener;

public class ClassicScanner extends BaseScanner {
    /**
     * Non-null exactly while the receiver is registered, so registerReceiver and
     * unregisterReceiver can be called repeatedly without registering or unregistering twice.
     */
    private ClassicDeviceReceiver receiver;

    private static class ClassicSingletonHolder {
        private static ClassicScanner instance = new ClassicScanner();
    }

    public static ClassicScanner getInstance() {
        return ClassicSingletonHolder.instance;
    }

    private ClassicScanner() {
        adapter = BluetoothAdapterUtils.getAdapter();
    }

    @Override
    public void start(ScanListener listener) {
        super.start(listener);
        // The receiver is registered before discovery starts so no ACTION_FOUND broadcast is
        // missed; a discovery already running is cancelled and begun again.
        registerReceiver();

        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
    }

    @Override
    public void stop() {
        unregisterReceiver();
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        super.stop();
    }

    @Override
    protected void release() {
        unregisterReceiver();
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        super.release();
    }

    private void registerReceiver() {
        if (receiver == null) {
            receiver = new ClassicDeviceReceiver();
            BluetoothAdapterUtils.registerReceiver(receiver,
                    new IntentFilter(BluetoothDevice.ACTION_FOUND));
        }
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            BluetoothAdapterUtils.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class ClassicDeviceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing RSSI extra yields Short.MIN_VALUE; classic discovery supplies no
                // advertisement record, so the result gets null.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                ScanResult result = new ScanResult(btDevice, rssi, null);
                notifyResult(result);
            }
        }

    }
}
