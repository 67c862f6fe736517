package com.google.zxing.client.android.decode.composite;

import android.support.annotation.NonNull;

import com.google.zxing.client.android.DecodeResult;
import com.google.zxing.client.android.decode.ChainedDecoder;
import com.google.zxing.client.android.decode.DecodeCallback;
import com.google.zxing.client.android.decode.Decoder;
import com.google.zxing.client.android.decode.Frame;

/**
 * Tries its decoders on a frame one after another and stops at the first hit; the miss of the last
 * one is reported.
 */
public class SequentialDecoder extends ChainedDecoder {

    public SequentialDecoder(@NonNull Decoder... decoders) {
        super(decoders);
    }

    @Override
    protected void process(Frame frame) {
        next(frame, 0);
    }

    private void next(final Frame frame, final int position) {
        decoders[position].decode(frame, new DecodeCallback() {
            @Override
            public void onDecoded(Frame decoded, DecodeResult result) {
                if (result == null && position + 1 < count && callback != null) {
                    next(frame, position + 1);
                } else {
                    SequentialDecoder.this.onDecoded(decoded, result);
                }
            }
        });
    }
}
