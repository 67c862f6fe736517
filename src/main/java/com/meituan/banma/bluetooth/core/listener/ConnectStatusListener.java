package com.meituan.banma.bluetooth.core.listener;

/**
 * Connection changes of one device: status 16 connected, 32 disconnected.
 */
public interface ConnectStatusListener {
    void onStatusChanged(String mac, int status);
}
