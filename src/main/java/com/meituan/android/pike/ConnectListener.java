package com.meituan.android.pike;

/**
 * State of the long connection a client rides on.
 */
public interface ConnectListener {
    void onConnected();

    void onDisconnected(int code);
}
