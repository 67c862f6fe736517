package com.dianping.nvnetwork;

/**
 * What comes down a long connection in one frame: encrypted bytes (rawData) or the plain JSON
 * (jsonContent).
 */
public class TunnelResponse {
    public byte[] rawData;
    public String jsonContent;
}
