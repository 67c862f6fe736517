package com.meituan.android.common.weaver.dev.tracer;

import android.os.Looper;
import android.view.Choreographer;

import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.tracer.ITracer;

/**
 * Counts the main thread's frames while a tracer is set: each frame sets the counter
 * "ffp.frame.interval" to the time since the previous frame, in milliseconds.
 */
public class ChoreographerTrace implements Choreographer.FrameCallback {

    private static ChoreographerTrace sTrace;
    private boolean posted;
    private long lastFrameNanos;

    /**
     * Main thread only: the choreographer belongs to the looper of the calling thread.
     */
    public static synchronized void register() {
        if (sTrace == null && Looper.myLooper() == Looper.getMainLooper()) {
            sTrace = new ChoreographerTrace();
            sTrace.post();
        }
    }

    /**
     * Called as a main-thread message starts: frames stop being watched while no tracer is set,
     * and are watched again once one is.
     */
    public static void checkCallback() {
        ChoreographerTrace trace = sTrace;
        if (trace != null && !trace.posted && Weaver.sTracer != null) {
            trace.post();
        }
    }

    private void post() {
        posted = true;
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        posted = false;
        ITracer tracer = Weaver.sTracer;
        if (tracer == null) {
            lastFrameNanos = 0;
            return;
        }
        if (lastFrameNanos > 0) {
            tracer.setCounter("ffp.frame.interval", (frameTimeNanos - lastFrameNanos) / 1000000);
        }
        lastFrameNanos = frameTimeNanos;
        post();
    }
}
