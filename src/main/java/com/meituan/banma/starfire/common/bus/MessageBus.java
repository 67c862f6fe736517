/*
 * Wraps an otto Bus so that register, unregister and post run on the main thread. A caller already
 * on the main thread acts at once. A call from any other thread is queued through
 * TaskRunner.runOnMainThread, and the method returns before the action takes effect. Registering
 * the same object twice, and unregistering with the missing-producer error, are logged and not
 * rethrown.
 */
package com.meituan.banma.starfire.common.bus;

import android.os.Looper;
import android.text.TextUtils;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.base.common.log.Logger;
import com.squareup.otto.Bus;

/**
 * 对otto事件总线的封装，所有方法均可以在任意线程调用。
 */
public class MessageBus {
    private Bus bus = new Bus();

    public void register(final Object object) {
        try {
            // The outer catch only sees exceptions from this direct call; a queued registration
            // throws later on the main thread, so the runnable repeats the same filter.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                bus.register(object);
            } else {
                TaskRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            bus.register(object);
                        } catch (IllegalArgumentException e) {
                            String message = e.getMessage();
                            // Matching the message text separates a repeated register of the same
                            // object, which is logged, from other argument errors, which still
                            // propagate.
                            if (!TextUtils.isEmpty(message) && message.contains("Object already registered.")) {
                                Logger.log("BMBus", e);
                            } else {
                                throw e;
                            }
                        }
                    }
                });
            }
        } catch (IllegalArgumentException e) {
            String message = e.getMessage();
            if (!TextUtils.isEmpty(message) && message.contains("Object already registered.")) {
                Logger.log("BMBus", e);
            } else {
                throw e;
            }
        }
    }

    public void unregister(final Object object) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                bus.unregister(object);
            } else {
                TaskRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // This queued call has no catch of its own, so the missing-producer filter
                        // below applies only to calls made on the main thread.
                        bus.unregister(object);
                    }
                });
            }
        } catch (IllegalArgumentException e) {
            String message = e.getMessage();
            if (!TextUtils.isEmpty(message) && message.contains("Missing event producer for an annotated method. Is")) {
                Logger.log("BMBus", e);
            } else {
                throw e;
            }
        }
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            // Events posted from background threads reach subscribers later, on the main thread.
            TaskRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    bus.post(event);
                }
            });
        }
    }
}
