package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.Callback;
import com.dianping.sdk.pike.packet.RequestPacket;

/**
 * Puts one request on the wire and reports its answer; ackTimeout 0 means no ack is awaited.
 */
public interface RawClient {
    void send(RequestPacket request, long timeout, long ackTimeout, Callback callback);
}
