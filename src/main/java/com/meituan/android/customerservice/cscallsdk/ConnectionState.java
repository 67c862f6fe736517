/*
 * Three link states, delivered through ConnectionListener.onStateChanged.
 */
package com.meituan.android.customerservice.cscallsdk;

public enum ConnectionState {
    CONNECTED,
    CONNECTING,
    DISCONNECTED
}
