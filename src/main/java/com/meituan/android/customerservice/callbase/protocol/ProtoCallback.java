package com.meituan.android.customerservice.callbase.protocol;

/**
 * Sees a signalling message before it is dispatched.
 */
public interface ProtoCallback {
    void handleProto(String method, String json);
}
