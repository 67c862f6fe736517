/*
 * Records the touch gestures a window callback passes in, buffering copies of down events and
 * throttled move events in static state until the gesture ends. On release, if the tracker reports
 * the gesture as moved, the buffered events go to the monitor collector and the touched view is
 * serialized. Otherwise the buffer is dropped and one touch is recorded and serialized. All state
 * is shared and static, so events must arrive in down, move, up order from a single stream, and
 * reset clears that state between sessions.
 */
package com.meituan.android.yoda.touch.trace;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.yoda.monitor.ComponentSerializer;
import com.meituan.android.yoda.monitor.cache.MonitorCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TouchRecorder {

    private static GestureTracker tracker;
    private static List<MotionEvent> events = new ArrayList<>(128);
    private static View touchedView;
    private static long lastEventTime = 0;
    private static Random random = new Random();

    public static void onTouch(View decorView, MotionEvent event, boolean consumed) {
        initTracker(decorView.getContext());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tracker.track(event);
            // MotionEvent.obtain stores a copy because the framework recycles the original event
            // after dispatch.
            events.add(MotionEvent.obtain(event));
            if (consumed) {
                // The touched view is looked up only when the down event was consumed; otherwise
                // it keeps its prior value, which is null after the previous release.
                touchedView = TouchTargetFinder.findTouchedView(decorView);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves arriving within the random interval since the last kept move are dropped, and
            // the serializer is told it skipped one.
            if (!shouldRecord()) {
                ComponentSerializer.skipRecording();
                return;
            }
            tracker.track(event);
            events.add(MotionEvent.obtain(event));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            tracker.track(event);
            boolean shouldFlush = false;
            if (tracker.isMoved()) {
                // flush
                events.add(MotionEvent.obtain(event));
                flushEvents();
                shouldFlush = true;
            } else {
                clearEvents();
                // record touch
                MonitorCollector.getInstance().recordTouch(touchedView, event);
            }
            if (shouldFlush) {
                ComponentSerializer.serializeView(touchedView);
            } else {
                ComponentSerializer.serializeTouch(touchedView, event);
            }
            // Cleared so the next gesture cannot report a stale target.
            touchedView = null;
        }
    }

    private static void initTracker(Context context) {
        if (tracker == null) {
            tracker = new GestureTracker(context.getApplicationContext());
        }
    }

    private static void flushEvents() {
        if (events.size() > 0) {
            MonitorCollector.getInstance().recordMoves(events);
            events.clear();
        }
    }

    private static void clearEvents() {
        events.clear();
    }

    private static boolean shouldRecord() {
        long currentTimestamp = System.currentTimeMillis();
        if (lastEventTime > 0) {
            // A fresh interval is drawn on every call. If the last kept move was at 1000 ms and
            // the interval is 14, moves at 1012 and 1014 are dropped, while one at 1015 is kept
            // and becomes the new reference.
            if (currentTimestamp - lastEventTime <= randomInterval()) {
                return false;
            }
        }
        lastEventTime = currentTimestamp;
        return true;
    }

    private static long randomInterval() {
        // 10ms 到 19ms 之间的随机间隔，间隔内的 Move 事件被丢弃
        return 10 + random.nextInt(10);
    }

    /**
     * Clears the buffered events, the target and the throttle time, but keeps the tracker
     * instance.
     */
    public static void reset() {
        events.clear();
        touchedView = null;
        lastEventTime = 0;
    }
}
