package com.meituan.banma.base.common.bus;

import android.os.Looper;

import com.meituan.banma.base.common.ThreadManager;
import com.squareup.otto.Bus;

public class EventBus {
    private Bus bus;

    public EventBus() {
        bus = new Bus();
    }

    /**
     * 订阅方法
     * 说明:
     * 1. 一个类一般要订阅多个方法
     * 2. 一个方法只能接收一个参数
     * 使用方法:
     * 引用: com.squareup.otto.Subscribe
     *
     * @Subscribe public void onPOIFetchedComplete(POIListUpdatedEvent event) {
     * //do something
     * }
     */
    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    /**
     * bus.post is only ever called on the main thread. Events posted from other threads are queued to
     * the main handler and run later, not synchronously.
     */
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //主线程可以直接寄托
            bus.post(event);
        } else {
            ThreadManager.post(new Runnable() {
                @Override
                public void run() {
                    bus.post(event);
                }
            });
        }

    }

}
