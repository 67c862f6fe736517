package com.sankuai.xm.net.core.pump.api;

/**
 * A task queue run by one worker thread: tasks posted now or after a delay (optionally
 * repeating), each with an id to cancel it by.
 */
public interface Pump {
    long post(PumpRequest task);

    long postDelayed(PumpRequest task, long delayMs, boolean isPeriod);

    void cancel(long taskId);

    void stop();
}
