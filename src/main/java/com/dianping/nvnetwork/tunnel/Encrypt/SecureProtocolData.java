package com.dianping.nvnetwork.tunnel.Encrypt;

/**
 * One frame before it is written: type flag, whether the payload is sealed, zip (-1 = none) and
 * the payload.
 */
public class SecureProtocolData {
    public int flag;
    public boolean isSecure;
    public int zip;
    public byte[] source;
}
