/*
 * Measures how long the app takes to respond to a tap on an activity. An ACTION_UP seen during
 * touch dispatch marks the start, and the end is reported after the following frame has run.
 * markResponseStart stores the start time and activity hash, tells RespondDispatcher the native
 * response began, then posts fallbackRunnable to the main thread. fallbackRunnable queues
 * reportRunnable either through Choreographer's hidden postCallback at CALLBACK_LAST or, on
 * Android 12 and above or after a reflection failure, through two chained frame callbacks.
 * reportRunnable dispatches the end and resets startTime, which lets the next tap start a new
 * measurement.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.Choreographer;
import android.view.MotionEvent;

import com.meituan.metrics.touch.listener.TouchListener;
import com.meituan.metrics.touch.listener.TouchTracker;
import com.meituan.metrics.view.touch.TouchEventRecorder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class FrameResponseTracker {
    /**
     * Token passed to Choreographer.postCallback together with reportRunnable; its toString only
     * gives it a readable name when printed.
     */
    private static final Object frameCallbackToken = new Object() {
        @Override
        public String toString() {
            return "FRAME_CALLBACK_TOKEN";
        }
    };
    /**
     * Start of the pending measurement as a MotionEvent event time (uptime milliseconds), or -1
     * when no measurement is pending.
     */
    private long startTime = -1;
    private int activityHash = -1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reflective handle to Choreographer.postCallback and the CALLBACK_LAST value (-1 means not
     * yet read); both are cleared after a failure so nothing stale is reused.
     */
    private Method postCallbackMethod;
    private int callbackLast = -1;
    // set once posting through reflection has failed; plain frame callbacks are used from then on
    private boolean useFallback = false;

    /**
     * Only one measurement runs at a time: while startTime is set, later ACTION_UP events are
     * ignored until reportRunnable resets it, and a null activity starts nothing.
     */
    @UiThread
    private void markResponseStart(@Nullable Activity activity, long eventTime) {
        if (startTime != -1) {
            return;
        }
        if (activity == null) {
            return;
        }
        startTime = eventTime;
        activityHash = activity.hashCode();
        RespondDispatcher.getInstance().dispatchNativeResponseStart(activityHash, eventTime);
        // Posting rather than running directly lets the current touch dispatch finish first; the
        // report itself is then queued for an upcoming frame.
        mainHandler.post(fallbackRunnable);
    }

    private final Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips when no start was recorded; after dispatching the end, startTime goes back to
            // -1 so markResponseStart accepts the next tap.
            if (startTime <= 0 || activityHash <= 0) {
                return;
            }
            RespondDispatcher.getInstance().dispatchNativeResponseEnd(activityHash, startTime);
            startTime = -1;
        }
    };

    private final TouchListener touchListener = new TouchListener() {
        @Override
        public void onTouchEvent(@Nullable Activity activity, MotionEvent ev) {
            // The down event gives the recorder the touch's start position.
            if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) {
                TouchEventRecorder.getInstance().recordTouchEvent(activity, ev, "response_view_event");
            }
        }

        @Override
        public void onDispatchTouchEvent(Activity activity, MotionEvent ev) {
            // Only the finger lift starts a measurement, timed from the event's own timestamp
            // rather than from when dispatch reaches this listener.
            if (ev != null && ev.getAction() == MotionEvent.ACTION_UP) {
                markResponseStart(activity, ev.getEventTime());
            }
        }
    };

    /**
     * The same listener instance is registered for each activity passed in; the activity reaches
     * markResponseStart through the callback arguments.
     */
    public void startTracking(Activity activity) {
        TouchTracker.getInstance().addTouchListener(activity, touchListener);
    }

    private final Choreographer.FrameCallback reschedulingCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // wait one more frame before reporting
            Choreographer.getInstance().postFrameCallback(reportingCallback);
        }
    };

    private final Choreographer.FrameCallback reportingCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // 下一帧上报上一次投递结果
            reportRunnable.run();
        }
    };

    private final Runnable fallbackRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Android 12 (S) and above, or any earlier failure, use frame callbacks only:
                // reschedulingCallback runs on the next frame and queues reportingCallback, so the
                // end is reported on the frame after the next.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || useFallback) {
                    Choreographer.getInstance().postFrameCallback(reschedulingCallback);
                    return;
                }
                // The reflective lookups are done once and reused; CALLBACK_LAST is the highest
                // callback type, so reportRunnable runs after the other work of that frame.
                if (postCallbackMethod == null) {
                    postCallbackMethod = Choreographer.getInstance().getClass()
                            .getDeclaredMethod("postCallback", int.class, Runnable.class, Object.class);
                    postCallbackMethod.setAccessible(true);
                }
                if (callbackLast < 0) {
                    Field field = Choreographer.getInstance().getClass().getDeclaredField("CALLBACK_LAST");
                    field.setAccessible(true);
                    callbackLast = (int) field.get(Choreographer.getInstance());
                }
                postCallbackMethod.invoke(
                    Choreographer.getInstance(), callbackLast, reportRunnable, frameCallbackToken);
            } catch (Exception e) {
                Choreographer.getInstance().postFrameCallback(reschedulingCallback);
                useFallback = true;
                postCallbackMethod = null;
                callbackLast = -1;
                e.printStackTrace();
            }
        }
    };
}
