package com.meituan.android.pike.transport;

import org.json.JSONObject;

/**
 * Carries a message up the long connection on the named channel.
 */
public interface MessageTransport {
    void send(String channel, JSONObject message);
}
