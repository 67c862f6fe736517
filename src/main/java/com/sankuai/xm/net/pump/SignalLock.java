/*
 * Wakeup signal between threads. signal counts and notifies; await waits up to the timeout only if
 * no signal arrived since the last await, then resets the count. Several signals collapse into one
 * wakeup, and a signal sent before await is not lost.
 */
package com.sankuai.xm.net.pump;

/**
 * 线程同步队列锁
 */
public class SignalLock {

    private Object monitor = new Object();

    private long signalCount = 0;

    public SignalLock() {
    }

    public void signal() {
        synchronized (monitor) {
            ++signalCount;
            monitor.notify();
        }
    }

    public void await(long timeoutInMillis) {
        synchronized (monitor) {
            if (signalCount == 0) {
                waitFor(timeoutInMillis);
            }
            signalCount = 0;
        }
    }

    private void waitFor(long timeoutInMillis) {
        // A timeout of 0 or less returns at once without waiting; an interrupt also ends the wait
        // early.
        if (timeoutInMillis > 0) {
            try {
                monitor.wait(timeoutInMillis);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
