/*
 * Holds the single outcome of a call. A latch of count one marks completion, and whichever of set
 * or setException runs first stores its value or error and releases every waiter; later calls
 * return without effect. The get methods block on the latch, then either throw the stored error
 * wrapped in ExecutionException or return the value.
 */
package com.meituan.msc.common.process.ipc;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The answer of a call that another thread or process completes: {@link #get()} waits until
 * {@link #set} or {@link #setException} is called, the first of them wins.
 */
public class IpcFuture<T> {

    /**
     * Its count goes from 1 to 0 exactly once, and that drop is what isDone and both get methods
     * read.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile T value;
    private volatile Throwable error;

    /**
     * Synchronized, so two setters racing past the count check cannot both store a result.
     */
    public synchronized void set(T value) {
        if (done.getCount() == 0) {
            return;
        }
        // Null is a valid answer, and get then returns null.
        this.value = value;
        done.countDown();
    }

    public synchronized void setException(Throwable error) {
        if (done.getCount() == 0) {
            return;
        }
        this.error = error;
        done.countDown();
    }

    public boolean isDone() {
        return done.getCount() == 0;
    }

    public T get() throws InterruptedException, ExecutionException {
        done.await();
        return result();
    }

    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // await returns false when the time runs out before completion; a zero or negative timeout
        // only checks the current state.
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return result();
    }

    private T result() throws ExecutionException {
        // The error is checked first, so a future completed by setException never returns a value.
        if (error != null) {
            throw new ExecutionException(error);
        }
        return value;
    }
}
