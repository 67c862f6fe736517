package com.meituan.banma.bluetooth.core.response;

import com.meituan.banma.bluetooth.gattmodel.BleGattProfile;

/**
 * Result of a connect: code 0 with the discovered services, or a negative code and no profile.
 */
public interface ConnectCallback {
    void onConnectResult(int code, BleGattProfile profile);
}
