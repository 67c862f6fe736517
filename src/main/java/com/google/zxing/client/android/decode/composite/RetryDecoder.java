package com.google.zxing.client.android.decode.composite;

import android.support.annotation.NonNull;

import com.google.zxing.client.android.DecodeResult;
import com.google.zxing.client.android.decode.ChainedDecoder;
import com.google.zxing.client.android.decode.DecodeCallback;
import com.google.zxing.client.android.decode.Decoder;
import com.google.zxing.client.android.decode.Frame;

/**
 * Runs one decoder on a frame; a miss is tried again on the same frame up to the retry count, and
 * reported only when the last try misses too.
 */
public class RetryDecoder extends ChainedDecoder {

    private volatile int retryCount;

    public RetryDecoder(@NonNull Decoder decoder) {
        this(decoder, 0);
    }

    public RetryDecoder(@NonNull Decoder decoder, int retryCount) {
        super(decoder);
        this.retryCount = retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    protected void process(final Frame frame) {
        attempt(frame, retryCount);
    }

    private void attempt(final Frame frame, final int retriesLeft) {
        decoders[0].decode(frame, new DecodeCallback() {
            @Override
            public void onDecoded(Frame decoded, DecodeResult result) {
                if (result == null && retriesLeft > 0 && callback != null) {
                    attempt(frame, retriesLeft - 1);
                } else {
                    RetryDecoder.this.onDecoded(decoded, result);
                }
            }
        });
    }
}
