package com.meituan.metrics.laggy;

/**
 * One stall of the main thread: when it was seen, how long the thread had not answered, and the
 * main thread's stack at that moment.
 */
public class LaggyEvent {
    public final long time;
    public final long duration;
    public final String stack;

    public LaggyEvent(long time, long duration, String stack) {
        this.time = time;
        this.duration = duration;
        this.stack = stack;
    }
}
