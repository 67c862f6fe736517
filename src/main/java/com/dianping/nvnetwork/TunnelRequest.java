package com.dianping.nvnetwork;

/**
 * What goes up a long connection in one frame: the body bytes, and whether they are binary.
 */
public class TunnelRequest {
    public byte[] body;
    public boolean isBinary;

    public TunnelRequest(byte[] body, boolean isBinary) {
        this.body = body;
        this.isBinary = isBinary;
    }
}
