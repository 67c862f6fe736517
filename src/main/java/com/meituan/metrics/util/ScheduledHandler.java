package com.meituan.metrics.util;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A Handler-like queue over a scheduled executor: messages (what, obj) sent to it are handled one
 * at a time, in order, on the executor's thread, now or after a delay.
 */
public abstract class ScheduledHandler {

    /** One message: its kind and its payload. */
    public static class Message {
        public int what;
        public Object obj;

        public Message(int what, Object obj) {
            this.what = what;
            this.obj = obj;
        }
    }

    private final ScheduledExecutorService executor;

    protected ScheduledHandler(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public abstract void handleMessage(Message message);

    public boolean sendMessage(int what, Object obj) {
        return sendMessageDelayed(what, obj, 0);
    }

    public boolean sendMessageDelayed(int what, Object obj, long delayMillis) {
        final Message message = new Message(what, obj);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    handleMessage(message);
                } catch (Throwable e) {
                    com.meituan.android.common.metricx.utils.XLog.e("Metrics.ScheduledHandler", "message " + message.what, e);
                }
            }
        };
        try {
            if (delayMillis <= 0) {
                executor.execute(task);
            } else {
                executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
            }
            return true;
        } catch (RuntimeException rejected) {
            return false;
        }
    }
}
