/*
 * PikeClient calls onConnected after start() connects and onDisconnected when stop() closes.
 */
package com.dianping.sdk.pike.listener;

public interface ConnectionListener {
    void onConnected();

    void onDisconnected();
}
