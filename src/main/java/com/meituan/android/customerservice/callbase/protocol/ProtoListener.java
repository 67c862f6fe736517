package com.meituan.android.customerservice.callbase.protocol;

/**
 * Receives one signalling message of a call: its method (INVITE, RING, BYE...) and its JSON body.
 */
public interface ProtoListener {
    void onProto(String method, String json);
}
