package com.meituan.banma.bluetooth.scan;

import android.bluetooth.BluetoothDevice;

/**
 * One device seen during a scan. Two results are equal when they name the same device address.
 */
public class ScanResult {

    public final BluetoothDevice device;
    public final int rssi;
    /**
     * Advertising record of a BLE scan; null for classic discovery.
     */
    public final byte[] scanRecord;

    public ScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getAddress() {
        return device != null ? device.getAddress() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ScanResult)) {
            return false;
        }
        String address = getAddress();
        return address != null && address.equals(((ScanResult) o).getAddress());
    }

    @Override
    public int hashCode() {
        String address = getAddress();
        return address != null ? address.hashCode() : 0;
    }
}
