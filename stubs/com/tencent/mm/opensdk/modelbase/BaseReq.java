package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base (outside code, not served).
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
