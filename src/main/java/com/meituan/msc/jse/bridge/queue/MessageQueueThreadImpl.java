/*
 * Wraps one Looper thread: either the main thread or a new thread started by create. Work goes
 * through a Handler whose dispatchMessage catches any Exception and passes it to the exception
 * handler, so one failing item does not end the loop. runOnQueue posts work, while callOnQueue
 * runs a Callable inline on the queue's own thread or else posts it as a FutureTask.
 * quitSynchronous sets quit so later posts are dropped, then stops the loop and joins the thread.
 */
package com.meituan.msc.jse.bridge.queue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * A {@link MessageQueueThread} over an Android Looper; what the work throws goes to the exception
 * handler, and the thread goes on with the next item.
 */
public class MessageQueueThreadImpl implements MessageQueueThread {

    private final String name;
    private final Looper looper;
    private final Handler handler;
    private final String assertionErrorMessage;
    /**
     * Volatile so a quit set on one thread stops runOnQueue posts made from any other thread.
     */
    private volatile boolean quit;

    private MessageQueueThreadImpl(String name, Looper looper, final QueueThreadExceptionHandler exceptionHandler) {
        this.name = name;
        this.looper = looper;
        this.handler = new Handler(looper) {
            @Override
            public void dispatchMessage(Message msg) {
                // Only Exception is caught; an Error thrown by the work still leaves
                // dispatchMessage and the loop.
                try {
                    super.dispatchMessage(msg);
                } catch (Exception e) {
                    exceptionHandler.handleException(e);
                }
            }
        };
        this.assertionErrorMessage = "Expected to be called from the '" + name + "' thread!";
    }

    public static MessageQueueThreadImpl create(MessageQueueThreadSpec spec, QueueThreadExceptionHandler exceptionHandler) {
        switch (spec.getThreadType()) {
            case MAIN_UI:
                return new MessageQueueThreadImpl(spec.getName(), Looper.getMainLooper(), exceptionHandler);
            case NEW_BACKGROUND:
                return startNewBackgroundThread(spec.getName(), spec.getStackSize(), exceptionHandler);
            default:
                throw new IllegalArgumentException("unknown thread type: " + spec.getThreadType());
        }
    }

    private static MessageQueueThreadImpl startNewBackgroundThread(String name, long stackSize,
                                                                  QueueThreadExceptionHandler exceptionHandler) {
        // The one-element array carries the new thread's Looper out of the anonymous Runnable, and
        // the latch makes the caller wait until looper[0] is set, so the constructor below never
        // receives null.
        final Looper[] looper = new Looper[1];
        final CountDownLatch started = new CountDownLatch(1);
        // Thread(group, runnable, name, stackSize): a stackSize of 0, as DEFAULT_STACK_SIZE_BYTES
        // passes, leaves the size to the VM.
        Thread thread = new Thread(null, new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
                Looper.prepare();
                looper[0] = Looper.myLooper();
                started.countDown();
                // Blocks for the thread's whole life and returns only after looper.quit() in
                // quitSynchronous.
                Looper.loop();
            }
        }, "mqt_" + name, stackSize);
        thread.start();
        try {
            started.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before failing, so callers further up can still see it.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting " + name, e);
        }
        return new MessageQueueThreadImpl(name, looper[0], exceptionHandler);
    }

    @Override
    public void runOnQueue(Runnable runnable) {
        if (quit) {
            return;
        }
        handler.post(runnable);
    }

    @Override
    public <T> Future<T> callOnQueue(Callable<T> callable) {
        FutureTask<T> future = new FutureTask<>(callable);
        // Running inline on the queue's own thread means a caller that blocks on get() never waits
        // on work queued behind itself.
        if (isOnThread()) {
            future.run();
        } else {
            // After quit, runOnQueue drops the task, so the returned Future is never completed.
            runOnQueue(future);
        }
        return future;
    }

    @Override
    public boolean isOnThread() {
        return looper.getThread() == Thread.currentThread();
    }

    @Override
    public void assertIsOnThread() {
        if (!isOnThread()) {
            throw new AssertionError(assertionErrorMessage);
        }
    }

    @Override
    public void assertIsOnThread(String message) {
        if (!isOnThread()) {
            throw new AssertionError(assertionErrorMessage + " " + message);
        }
    }

    @Override
    public void quitSynchronous() {
        // Refused up front, because Android does not let the main Looper quit.
        if (looper == Looper.getMainLooper()) {
            throw new IllegalStateException("the main thread's queue can't be quit");
        }
        quit = true;
        looper.quit();
        // Joining from the queue's own thread would wait on itself, so in that case the loop is
        // only told to stop.
        if (!isOnThread()) {
            try {
                looper.getThread().join();
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; the flag is restored, and the thread may still
                // be running.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public Looper getLooper() {
        return looper;
    }

    public String getName() {
        return name;
    }
}
