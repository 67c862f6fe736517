package com.dianping.titans.ble;

import android.text.TextUtils;

import java.util.UUID;

/**
 * What a page advertises over BLE: the service (a 16-bit "FEAA" or full UUID), its data (hex
 * text) and how long, in ms (0: until stopped).
 */
public class AdvertiseParams {

    public final String data;
    public final String serviceId;
    public final int timeout;

    public AdvertiseParams(String data, String serviceId, int timeout) {
        this.data = data;
        this.serviceId = serviceId;
        this.timeout = timeout;
    }

    /**
     * A service id must parse as a UUID; data, when required, must be non-empty hex text.
     */
    public boolean isValid(boolean needData) {
        if (BleUtils.toUuid(serviceId) == null || timeout < 0) {
            return false;
        }
        if (!needData) {
            return true;
        }
        return !TextUtils.isEmpty(data) && BleUtils.hexToBytes(data) != null;
    }

    public UUID serviceUuid() {
        return BleUtils.toUuid(serviceId);
    }
}
