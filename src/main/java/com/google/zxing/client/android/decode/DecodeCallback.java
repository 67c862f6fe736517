/*
 * Receives a frame with its decode result, which BaseDecoder passes as null on a miss.
 */
package com.google.zxing.client.android.decode;

import com.google.zxing.client.android.DecodeResult;

public interface DecodeCallback {
    void onDecoded(Frame frame, DecodeResult result);
}
