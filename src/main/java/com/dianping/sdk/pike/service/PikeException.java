/*
 * Checked exception that carries the request packet tied to the failure.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.packet.Request;

public class PikeException extends Exception {
    public Request packet;

    public PikeException(Request packet) {
        this.packet = packet;
    }
}
