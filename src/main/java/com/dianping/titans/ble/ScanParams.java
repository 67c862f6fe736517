package com.dianping.titans.ble;

import java.util.UUID;

/**
 * The service a BLE scan looks for, and how long it scans, in ms (0: until stopped).
 */
public class ScanParams {

    public final String serviceId;
    public final int timeout;

    public ScanParams(String serviceId, int timeout) {
        this.serviceId = serviceId;
        this.timeout = timeout;
    }

    public boolean isValid() {
        return BleUtils.toUuid(serviceId) != null && timeout >= 0;
    }

    public UUID serviceUuid() {
        return BleUtils.toUuid(serviceId);
    }
}
