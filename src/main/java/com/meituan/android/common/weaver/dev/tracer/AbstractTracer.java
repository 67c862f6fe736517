/*
 * Base tracer that collects trace points into a buffer while recording is on. It stamps each one
 * in microseconds and passes them to the subclass's send in batches of 64. Whatever is left is
 * sent flagged as final when recording stops or the tracer closes. The locks always nest in the
 * same order, mSendLock outside and the instance monitor inside, so batches reach send in the
 * order they were drained. start runs init once on a single background thread, and close takes
 * effect only once and shuts that thread down.
 */
package com.meituan.android.common.weaver.dev.tracer;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.android.common.weaver.impl.utils.Logger;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtil;
import com.meituan.android.common.weaver.interfaces.tracer.ITracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Turns the trace points into TraceEvents while recording and hands them on in batches through
 * send(); the last batch of a recording is sent with finish = true. start() runs init() off the
 * calling thread.
 */
public abstract class AbstractTracer implements ITracer, CloseableTracer {

    /**
     * The buffer is flushed as a batch as soon as it holds this many events.
     */
    private static final int BATCH_SIZE = 64;

    protected final Context context;
    protected final StatusNotification notification;
    private final List<TraceEvent> mBuffer = new ArrayList<>();
    private final Object mSendLock = new Object();
    private ExecutorService mExecutor;
    /**
     * Guarded by the instance monitor; events that arrive while it is false are dropped.
     */
    private boolean mRecording;
    private boolean mClosed;

    public AbstractTracer(@NonNull Context context) {
        this.context = context;
        this.notification = new StatusNotification(context);
    }

    /**
     * Always called with mSendLock held, so calls never overlap. finish is true only for the final
     * batch of a recording, from setRecording(false) or close.
     */
    protected abstract void send(TraceEvent[] events, boolean finish);

    protected void init() throws Exception {
        Logger.getLogger().d("tracer inited: ", getClass().getSimpleName());
    }

    @Override
    public synchronized void start() {
        // Only the first start on an open tracer creates the executor; later calls, and any call
        // after close, do nothing.
        if (mExecutor != null || mClosed) {
            return;
        }
        mExecutor = Executors.newSingleThreadExecutor();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    init();
                } catch (Throwable e) {
                    Logger.getLogger().d("tracer init failed: ", e);
                    notification.show("启动失败: " + e.getMessage(), null);
                }
            }
        });
    }

    public synchronized boolean isRecording() {
        return mRecording;
    }

    public void setRecording(boolean recording) {
        synchronized (mSendLock) {
            TraceEvent[] rest = null;
            synchronized (this) {
                // Starting a recording discards leftovers, while stopping one drains the buffer
                // for a final send; stopping when not recording sends nothing.
                if (recording) {
                    mBuffer.clear();
                } else if (mRecording) {
                    rest = drain();
                }
                mRecording = recording;
            }
            // send runs outside the instance monitor but inside mSendLock, so record calls wait
            // and can't slip a batch in ahead of this final one.
            if (rest != null) {
                send(rest, true);
            }
        }
    }

    @Override
    public void close() {
        synchronized (mSendLock) {
            TraceEvent[] rest = null;
            synchronized (this) {
                if (mClosed) {
                    return;
                }
                // Set first so that a second close returns at once and start refuses to run
                // afterwards.
                mClosed = true;
                if (mRecording) {
                    mRecording = false;
                    rest = drain();
                }
                if (mExecutor != null) {
                    // shutdown lets an init already queued run to its end rather than interrupting
                    // it.
                    mExecutor.shutdown();
                }
            }
            if (rest != null) {
                send(rest, true);
            }
        }
        // Runs outside both locks, and only on the first close, because later calls return early.
        notification.close();
    }

    private TraceEvent[] drain() {
        // Copies and then clears, so the returned array doesn't change with later additions;
        // callers hold the instance monitor.
        TraceEvent[] events = mBuffer.toArray(new TraceEvent[0]);
        mBuffer.clear();
        return events;
    }

    private void record(TraceEvent event) {
        synchronized (mSendLock) {
            TraceEvent[] batch = null;
            synchronized (this) {
                if (!mRecording) {
                    return;
                }
                // The millisecond clock is scaled by 1000, so 1500 ms is stored as 1500000.
                mBuffer.add(event.setTs(FFPUtil.currentTimeMillis() * 1000));
                if (mBuffer.size() >= BATCH_SIZE) {
                    batch = drain();
                }
            }
            if (batch != null) {
                send(batch, false);
            }
        }
    }

    @Override
    public void beginSection(@NonNull String section) {
        record(TraceEvent.of(section, "B"));
    }

    @Override
    public void endSection() {
        record(TraceEvent.of(null, "E"));
    }

    @Override
    public void endSection(@NonNull Map<String, Object> args) {
        record(TraceEvent.of(null, "E").setArgs(args));
    }

    @Override
    public void setCounter(@NonNull String name, long value) {
        Map<String, Object> args = new HashMap<>();
        args.put(name, value);
        // The value goes into args under the counter's own name: setCounter("fps", 60) records a
        // "C" event with args {fps=60}.
        record(TraceEvent.of(name, "C").setArgs(args));
    }

    @Override
    public void traceInstant(@NonNull String instant) {
        record(TraceEvent.of(instant, "I"));
    }

    @Override
    public void asyncBeginSection(@NonNull String section) {
        // Begin and end of an async section share an id made from the section's hash with the sign
        // bit masked off, so a given name gets the same non-negative id at both ends.
        record(TraceEvent.of(section, "b").setCat("ffp").setId(section.hashCode() & 0x7fffffff));
    }

    @Override
    public void asyncEndSection(@NonNull String section) {
        record(TraceEvent.of(section, "e").setCat("ffp").setId(section.hashCode() & 0x7fffffff));
    }
}
