/*
 * Base for decoders that drive other decoders and also listen to them. decode stores the caller's
 * callback and hands the frame to the subclass's process, and children report back through
 * onDecoded, which forwards to that stored callback. The static helpers wrap a decoder in a
 * RetryDecoder.
 */
package com.google.zxing.client.android.decode;

import android.support.annotation.NonNull;

import com.google.zxing.client.android.DecodeResult;
import com.google.zxing.client.android.decode.composite.RetryDecoder;

/**
 * 带回调的解码器
 *
 */
public abstract class ChainedDecoder implements Decoder, DecodeCallback {

    @NonNull protected Decoder[] decoders;
    protected int count; // 解码器数量
    protected volatile DecodeCallback callback;

    /**
     * Throws on a null or empty list, so process can rely on at least one child.
     */
    public ChainedDecoder(@NonNull Decoder... decoders) {
        if (decoders == null || decoders.length == 0) {
            throw new RuntimeException("decoders can't be empty ");
        }

        this.decoders = decoders;
        this.count = decoders.length;
    }

    @Override public final void decode(Frame frame, DecodeCallback callback) {
        this.callback = callback;
        process(frame);
    }

    @Override public void reset() {
        callback = null;
        for (Decoder decoder : decoders) {
            decoder.reset();
        }
    }

    @Override public void onDecoded(Frame frame, DecodeResult result) {
        // Reads the volatile field once into a local so that a concurrent reset nulling it cannot
        // cause a null call between the check and the call.
        DecodeCallback callback = this.callback;
        if (callback != null) {
            callback.onDecoded(frame, result);
        }
    }

    /**
     * Reuses an existing RetryDecoder and sets its retry count to 0 on that same instance, instead
     * of nesting a second wrapper.
     */
    public static ChainedDecoder wrap(@NonNull Decoder decoder) {
        if (decoder instanceof RetryDecoder) {
            RetryDecoder retryDecoder = (RetryDecoder) decoder;
            retryDecoder.setRetryCount(0);
            return retryDecoder;
        }

        return new RetryDecoder(decoder);
    }

    public static ChainedDecoder wrapRetry(@NonNull Decoder decoder, int count) {
        if (decoder instanceof RetryDecoder) {
            RetryDecoder retryDecoder = (RetryDecoder) decoder;
            retryDecoder.setRetryCount(count);
            return retryDecoder;
        }

        return new RetryDecoder(decoder, count);
    }

    protected abstract void process(Frame frame);
}
