package com.sankuai.meituan.location.collector.lock;

import android.content.Context;
import android.os.Handler;

/**
 * Starts the collector's process lock: the lock is tried in the background, and the callback is
 * told on the handler's thread once the wait for it (at most 5 s) is over.
 */
public final class CollectorStarter {

    private CollectorStarter() {
    }

    public static void start(Context context, final Handler handler, final CollectorCallback callback) {
        new ProcessLockHolder().acquireLock(context.getApplicationContext());
        Thread waiter = new Thread(new Runnable() {
            @Override
            public void run() {
                ProcessLockHolder.awaitLock();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLockReady();
                    }
                });
            }
        }, "collector-lock-wait");
        waiter.setDaemon(true);
        waiter.start();
    }
}
