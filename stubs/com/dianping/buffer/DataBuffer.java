package com.dianping.buffer;

/**
 * Replacement for the network library's byte buffer: a wrapped byte array.
 */
public final class DataBuffer {
    private final byte[] data;

    private DataBuffer(byte[] data) {
        this.data = data;
    }

    public static DataBuffer wrap(byte[] data) {
        return new DataBuffer(data);
    }

    public byte[] array() {
        return data;
    }

    public int size() {
        return data == null ? 0 : data.length;
    }
}
