/*
 * A one-shot result holder: complete or completeExceptionally settles it once, and then chains a
 * callback that receives the result and the error, whose return value or thrown exception settles
 * a new Completer. Callbacks registered before settling wait in a lock-guarded list and run on the
 * thread that settles it. Those registered afterwards run at once on the caller's thread.
 */
package com.meituan.msc.common.concurrent.core.async.future;

import com.meituan.msc.common.concurrent.core.async.callback.CompletionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of work that finishes now or later: completed once with a value or an error. A
 * callback given to then runs when the work finishes, at once if it already has; what it returns
 * completes the Completer that then returns.
 */
public class Completer<T> {
    private final Object lock = new Object();
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean done;
    private T result;
    private Throwable error;

    public boolean complete(T value) {
        return finish(value, null);
    }

    public boolean completeExceptionally(Throwable throwable) {
        return finish(null, throwable);
    }

    /**
     * Waiting callbacks are copied and cleared under the lock but run after it is released, so
     * slow callbacks don't block other threads using this Completer.
     */
    private boolean finish(T value, Throwable throwable) {
        List<Runnable> toRun;
        synchronized (lock) {
            // A second settle returns false and leaves the first outcome in place.
            if (done) {
                return false;
            }
            done = true;
            result = value;
            error = throwable;
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable runnable : toRun) {
            runnable.run();
        }
        return true;
    }

    public boolean isDone() {
        synchronized (lock) {
            return done;
        }
    }

    public <R> Completer<R> then(final CompletionCallback<? super T, Throwable, R> callback) {
        final Completer<R> next = new Completer<>();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The callback gets (value, null) on success or (null, error) on failure; if
                    // it throws, next fails with that throwable.
                    next.complete(callback.onComplete(result, error));
                } catch (Throwable t) {
                    next.completeExceptionally(t);
                }
            }
        };
        boolean runNow;
        // Checking done and adding to the list under one lock means a concurrent finish either
        // finds this callback in the list or this call sees done, so the callback runs exactly
        // once.
        synchronized (lock) {
            runNow = done;
            if (!runNow) {
                waiting.add(runnable);
            }
        }
        if (runNow) {
            runnable.run();
        }
        return next;
    }

    @Override
    public String toString() {
        synchronized (lock) {
            if (!done) {
                return "Completer{pending}";
            }
            return error != null ? "Completer{error=" + error + "}" : "Completer{result=" + result + "}";
        }
    }
}
