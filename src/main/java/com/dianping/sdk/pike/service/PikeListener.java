/*
 * Callback interface for connection lifecycle events: connect, change, error, disconnect and
 * close.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.listener.ConnectionListener;

public interface PikeListener {
    void onConnected();
    void onConnectionChanged(ConnectionListener listener);
    void onError(String error);
    void onDisconnected();
    void onClosed();
}
