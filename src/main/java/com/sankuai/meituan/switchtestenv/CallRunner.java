/*
 * Creates and enqueues a Retrofit call off the caller's thread: enqueueCall starts a new thread
 * named "switchtestenv" that asks the supplier for a Call and enqueues it with the callback.
 */
package com.sankuai.meituan.switchtestenv;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;

class CallRunner {
    public interface CallSupplier<T> {
        Call<T> createCall();
    }

    public static <T> void enqueueCall(final CallSupplier<T> supplier, final Callback<T> callback) {
        if (null == supplier || null == callback) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Call<T> call = supplier.createCall();
                // A null call ends the thread without the callback ever being invoked.
                if (null == call) {
                    return;
                }
                call.enqueue(callback);
            }
        };
        com.sankuai.android.jarvis.Jarvis.newThread("switchtestenv", r).start();
    }
}
