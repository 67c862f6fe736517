package com.dianping.push.listener;

/**
 * Stand-in interface of the push SDK's module listener: a push for a module with its payload.
 */
public interface PushListener {
    void onReceive(String module, byte[] payload);
}
