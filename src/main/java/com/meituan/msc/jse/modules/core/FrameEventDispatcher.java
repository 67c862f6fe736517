package com.meituan.msc.jse.modules.core;

import android.view.Choreographer;

import com.meituan.msc.jse.bridge.UiThreadUtil;

import java.util.ArrayDeque;
import java.util.EnumMap;

/**
 * Runs frame callbacks by kind on the UI thread's Choreographer. One Choreographer callback is
 * posted while any callback waits; each frame runs the waiting callbacks kind by kind, in the order
 * of {@link FrameEventType}. A callback runs once per post: to run every frame it posts itself again.
 */
public class FrameEventDispatcher {

    public enum FrameEventType {
        DISPATCH_UI,
        NATIVE_ANIMATED_MODULE
    }

    private static FrameEventDispatcher sInstance;

    /**
     * Must run on the UI thread: the Choreographer it uses is the calling thread's.
     */
    public static FrameEventDispatcher getInstance() {
        UiThreadUtil.assertOnUiThread();
        if (sInstance == null) {
            sInstance = new FrameEventDispatcher();
        }
        return sInstance;
    }

    private final Choreographer mChoreographer;
    private final EnumMap<FrameEventType, ArrayDeque<Choreographer.FrameCallback>> mCallbackQueues =
            new EnumMap<>(FrameEventType.class);
    private int mTotalCallbacks = 0;
    private boolean mHasPostedCallback = false;

    private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            synchronized (FrameEventDispatcher.this) {
                mHasPostedCallback = false;
            }
            for (FrameEventType type : FrameEventType.values()) {
                int waiting;
                synchronized (FrameEventDispatcher.this) {
                    waiting = mCallbackQueues.get(type).size();
                }
                // Callbacks posted while this frame runs wait for the next frame.
                for (int i = 0; i < waiting; i++) {
                    Choreographer.FrameCallback callback;
                    synchronized (FrameEventDispatcher.this) {
                        callback = mCallbackQueues.get(type).pollFirst();
                        if (callback == null) {
                            break;
                        }
                        mTotalCallbacks--;
                    }
                    callback.doFrame(frameTimeNanos);
                }
            }
            synchronized (FrameEventDispatcher.this) {
                postFrameCallbackIfNeeded();
            }
        }
    };

    private FrameEventDispatcher() {
        mChoreographer = Choreographer.getInstance();
        for (FrameEventType type : FrameEventType.values()) {
            mCallbackQueues.put(type, new ArrayDeque<Choreographer.FrameCallback>());
        }
    }

    public synchronized void postFrameCallback(FrameEventType type, Choreographer.FrameCallback callback) {
        mCallbackQueues.get(type).addLast(callback);
        mTotalCallbacks++;
        postFrameCallbackIfNeeded();
    }

    public synchronized void removeFrameCallback(FrameEventType type, Choreographer.FrameCallback callback) {
        if (mCallbackQueues.get(type).removeFirstOccurrence(callback)) {
            mTotalCallbacks--;
            if (mTotalCallbacks == 0 && mHasPostedCallback) {
                mChoreographer.removeFrameCallback(mFrameCallback);
                mHasPostedCallback = false;
            }
        }
    }

    private void postFrameCallbackIfNeeded() {
        if (mTotalCallbacks > 0 && !mHasPostedCallback) {
            mChoreographer.postFrameCallback(mFrameCallback);
            mHasPostedCallback = true;
        }
    }
}
