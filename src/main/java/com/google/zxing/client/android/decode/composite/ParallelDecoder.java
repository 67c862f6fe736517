/*
 * Sends one frame to every decoder at once and merges their callbacks into a single report.
 * process gives each decoder a pool task that shares one collector; the collector counts down the
 * decoders still pending and lets at most one call through to onDecoded: the first hit, or the
 * answer of whichever decoder finishes last. The pool is built on first use and dropped by reset.
 */
package com.google.zxing.client.android.decode.composite;

import android.support.annotation.NonNull;

import com.google.zxing.client.android.DecodeResult;
import com.google.zxing.client.android.decode.ChainedDecoder;
import com.google.zxing.client.android.decode.DecodeCallback;
import com.google.zxing.client.android.decode.Decoder;
import com.google.zxing.client.android.decode.Frame;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs all its decoders on a frame at the same time, each on its own thread. The first hit is
 * reported; a miss only when every decoder has missed.
 */
public class ParallelDecoder extends ChainedDecoder {

    private ExecutorService executor;

    public ParallelDecoder(@NonNull Decoder... decoders) {
        super(decoders);
    }

    @Override
    protected void process(final Frame frame) {
        // Counts answers still to come. With three decoders, two misses take it to 2 and then 1,
        // and the third answer, hit or miss, takes it to 0.
        final AtomicInteger pending = new AtomicInteger(count);
        final AtomicBoolean reported = new AtomicBoolean(false);
        final DecodeCallback collector = new DecodeCallback() {
            @Override
            public void onDecoded(Frame decoded, DecodeResult result) {
                boolean last = pending.decrementAndGet() == 0;
                // compareAndSet lets only one callback report, so a last miss that comes after an
                // earlier hit is dropped.
                if ((result != null || last) && reported.compareAndSet(false, true)) {
                    ParallelDecoder.this.onDecoded(decoded, result);
                }
            }
        };
        ExecutorService pool = executor();
        for (final Decoder decoder : decoders) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    decoder.decode(frame, collector);
                }
            });
        }
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            // Sized so each decoder gets its own thread and all of them can run on the frame
            // together.
            executor = Executors.newFixedThreadPool(count);
        }
        return executor;
    }

    @Override
    public void reset() {
        super.reset();
        synchronized (this) {
            if (executor != null) {
                // shutdown lets running decodes finish; nulling the field makes the next process
                // build a fresh pool.
                executor.shutdown();
                executor = null;
            }
        }
    }
}
