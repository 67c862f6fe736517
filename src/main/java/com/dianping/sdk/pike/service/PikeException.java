package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.packet.Request2;

/**
 * Carries the related packet; no message or cause is set.
 */
public class PikeException extends Exception {
    public Request2 packet;

    public PikeException(Request2 packet) {
        this.packet = packet;
    }
}
