package com.dianping.sdk.pike.packet;

/**
 * Anything sent over the Pike connection. The raw bytes are the payload as it travelled.
 */
public abstract class BaseMessage {
    private transient byte[] rawData;

    public abstract int getType();

    public boolean isSuccess() {
        return true;
    }

    public void setPayload(byte[] payload) {
        setRawData(payload);
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }
}
