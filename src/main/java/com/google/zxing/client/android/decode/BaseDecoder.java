/*
 * Template for single-algorithm decoders: decode times the subclass's doDecode on the
 * elapsed-realtime clock, logs the cost, records it on a hit and reports to the callback. The
 * callback is called on misses too, with a null result, and reset does nothing unless a subclass
 * overrides it.
 */
package com.google.zxing.client.android.decode;

import android.os.SystemClock;
import android.util.Log;

import com.google.zxing.client.android.DecodeResult;

import java.util.Locale;

public abstract class BaseDecoder implements Decoder {

    /**
     * Final, so every subclass gets the same timing and logging; with a null callback the result
     * is computed and then dropped.
     */
    @Override public final void decode(Frame frame, DecodeCallback callback) {
        long start = SystemClock.elapsedRealtime();
        DecodeResult result = doDecode(frame);
        long elapsed = SystemClock.elapsedRealtime() - start;
        String t = getClass().getSimpleName();
        Log.d("Code-Algorithm", String.format("%s decode index %d, cost %d", t, frame.getIndex(), elapsed));

        if (callback != null) {
            if (result != null) {
                result.setElapsed(elapsed);
                Log.d("Code-Algorithm", String.format("%s hit!", t));
                DecodeResult.Strategy strategy = result.getStrategy();
                if (strategy != null) {
                    String value = strategy.toString();
                    Log.d("Code-Algorithm", value);

                    // 同时输出到标准输出
                    System.out.println(String.format(Locale.US,"%s:%s", "Code-Algorithm", value));
                }
            }

            callback.onDecoded(frame, result);
        }
    }

    @Override public void reset() {
        // noop
    }

    protected abstract DecodeResult doDecode(Frame frame);

}
