/*
 * Common contract for leaf and composite decoders: decode one frame and report through a callback,
 * or reset.
 */
package com.google.zxing.client.android.decode;

/**
 * 解码器接口定义
 *
 */
public interface Decoder {
    void decode(Frame frame, DecodeCallback callback);
    void reset();
}
