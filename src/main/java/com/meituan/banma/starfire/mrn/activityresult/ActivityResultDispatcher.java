/*
 * Keeps one process-wide dispatcher that maps request codes to ActivityResultListener callbacks
 * and hands each activity result to the listener stored under its code. A result reaches a
 * listener at most once: dispatchActivityResult calls the listener and then drops its entry, and
 * removeListener drops an entry without calling it.
 */
package com.meituan.banma.starfire.mrn.activityresult;

import android.annotation.SuppressLint;
import android.content.Intent;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ActivityResult请求分发
 */
public class ActivityResultDispatcher {
    private static volatile ActivityResultDispatcher instance;
    private AtomicInteger requestCodeCounter = new AtomicInteger();

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ActivityResultListener> listeners = new HashMap<>();

    public static ActivityResultDispatcher getInstance() {
        if (instance == null) {
            synchronized (ActivityResultDispatcher.class) {
                if (instance == null) {
                    instance = new ActivityResultDispatcher();
                }
            }
        }
        return instance;
    }

    public void removeListener(int requestCode) {
        listeners.remove(requestCode);
    }

    /**
     * An unknown code, or one already delivered or removed, returns without calling anything.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultListener listener = listeners.get(requestCode);
        if (listener == null) {
            return;
        }

        // 触发后移除该 listener
        listener.onActivityResult(requestCode, resultCode, data);
        listeners.remove(requestCode);
    }
}
