/*
 * Parcelable holder for one scan hit: the platform BluetoothDevice, its raw scan record bytes, the
 * RSSI and a timestamp in nanoseconds, plus an int flags field. equals and hashCode compare only
 * the device address, ignoring case, so two hits from one device with different RSSI or records
 * count as equal. The Parcel constructor reads the fields in the order writeToParcel writes them.
 */
package com.android.scancenter.scan.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 蓝牙设备描述。<br>
 */
public class BleDevice implements Parcelable {
    /**
     * CREATOR.
     */
    public static final Parcelable.Creator<BleDevice> CREATOR = new Parcelable.Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };

    /**
     * 标志位。
     */
    private int flags = 0x001;

    /**
     * 蓝牙设备
     */
    private final BluetoothDevice device;

    /**
     * 扫描结果.
     */
    private byte[] scanRecord;

    /**
     * RSSI.
     */
    private int rssi;

    /**
     * Time in nanoseconds.
     */
    private long timestampNanos;

    /**
     * BleDevice构造函数.<br>
     *
     */
    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
        this.timestampNanos = timestampNanos;
    }

    /**
     * 获取蓝牙设备名.<br>
     *
     * @return 蓝牙设备名
     */
    public String getName() {
        if (device != null) {
            return device.getName();
        } else {
            return null;
        }
    }

    /**
     * 获取蓝牙地址.<br>
     *
     * @return 蓝牙地址
     */
    public String getAddress() {
        if (device != null) {
            return device.getAddress();
        } else {
            return null;
        }
    }

    /**
     * 获取蓝牙设备.<br>
     *
     * @return 蓝牙设备
     */
    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * 获取扫到的记录.<br>
     *
     * @return 扫到的记录
     */
    public byte[] getScanRecord() {
        return scanRecord;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取信号强度.<br>
     *
     * @return 信号强度
     */
    public int getRssi() {
        return rssi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BleDevice bleDevice = (BleDevice) o;
        // A missing address on either side makes the objects unequal, so two distinct instances
        // without addresses never compare equal, even to each other.
        if (bleDevice.getAddress() == null) {
            return false;
        }
        if (getAddress() == null) {
            return false;
        }

        // Example: aa:bb:cc:dd:ee:ff and AA:BB:CC:DD:EE:FF compare equal here.
        return bleDevice.getAddress().equalsIgnoreCase(getAddress());
    }

    @Override
    public int hashCode() {
        String address = getAddress();
        if (address == null) {
            address = "";
        }
        // Upper-casing before hashing keeps hashCode in line with the case-insensitive equals, so
        // both spellings above give the same hash.
        return address.toUpperCase().hashCode();
    }

    @Override
    public String toString() {
        return "BleDevice{" + "mDevice=" + device + ", "
                + "mScanRecord=" + Arrays.toString(scanRecord) + ", " + "mRssi=" + rssi
                + ", mTimestampNanos=" + timestampNanos + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of device, record, RSSI, timestamp and flags must match the reads in the
        // Parcel constructor; changing one side alone corrupts every field read after it.
        dest.writeParcelable(device, flags);
        dest.writeByteArray(scanRecord);
        dest.writeInt(rssi);
        dest.writeLong(timestampNanos);
        // The method parameter hides the field here, so this.flags writes the object's own flags,
        // while the parameter only steers writeParcelable.
        dest.writeInt(this.flags);
    }

    /**
     * BleDevice构造函数.<br>
     *
     * @param in Parcel实例
     */
    private BleDevice(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        scanRecord = in.createByteArray();
        rssi = in.readInt();
        timestampNanos = in.readLong();
        flags = in.readInt();
    }
}
