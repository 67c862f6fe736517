/*
 * Lets a thread wait until signalled or a timeout passes. A signal sent before await makes it
 * return at once. await resets the count, so several signals produce one wakeup, and a timeout of
 * zero or less never waits.
 */
package com.meituan.android.pike.timer;

public class SignalWaiter {
    private Object monitor = new Object();
    private long signalCount = 0;

    public void signal(){
        synchronized (monitor) {
            ++signalCount;
            monitor.notify();
        }
    }

    public void await(long timeout) {
        synchronized (monitor) {
            if (signalCount == 0) {
                waitTimeout(timeout);
            }

            signalCount = 0;
        }
    }

    private void waitTimeout(long timeout) {
        if (timeout > 0)
        {
            try {
                monitor.wait(timeout);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
