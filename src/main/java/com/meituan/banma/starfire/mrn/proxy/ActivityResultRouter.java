/*
 * Keeps one shared router that hands out request codes and maps each code to a listener. A caller
 * takes a code and registers its listener, and the result later dispatched for that code reaches
 * that listener once before the entry is dropped.
 */
package com.meituan.banma.starfire.mrn.proxy;

import android.annotation.SuppressLint;
import android.content.Intent;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityResultRouter {
    private static volatile ActivityResultRouter instance;

    /**
     * Double-checked locking on the volatile field creates the router at most once, even when it
     * is first called from several threads.
     */
    public static ActivityResultRouter getInstance() {
        if (instance == null) {
            synchronized (ActivityResultRouter.class) {
                if (instance == null) {
                    instance = new ActivityResultRouter();
                }
            }
        }
        return instance;
    }

    private AtomicInteger requestCodes = new AtomicInteger();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ActivityResultListener> callbacks = new HashMap<>();

    /**
     * Codes start at 1 and rise by one on each call: 1, 2, 3.
     */
    public int nextRequestCode() {
        return requestCodes.incrementAndGet();
    }

    public void register(int requestCode, ActivityResultListener listener) {
        callbacks.put(requestCode, listener);
    }

    public void dispatchResult(int requestCode, int resultCode, Intent intent) {
        ActivityResultListener listener = callbacks.get(requestCode);
        if (listener == null) {
            return;
        }
        listener.onResult(requestCode, resultCode, intent);
        callbacks.remove(requestCode);
    }

    public void unregister(int requestCode) {
        callbacks.remove(requestCode);
    }
}
