/*
 * Turns raw motion events into finished gestures. A down stores its raw position and down time,
 * and the up that follows builds a TouchInfo, publishes it to TouchInfoHolder and appends a JSON
 * record to a ring of at most five. Every method synchronizes on the single instance, so recording
 * and reading on different threads see whole records.
 */
package com.meituan.metrics.view.touch;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Records the touch-ups the monitors see: the gesture (kept in TouchInfoHolder) and, for the
 * reports, the last touches as JSON (page, type, position, time, click or move).
 */
public class TouchEventRecorder {

    private static final TouchEventRecorder INSTANCE = new TouchEventRecorder();
    /**
     * Size of the ring; the oldest record is dropped first.
     */
    private static final int MAX_RECORDS = 5;

    private final JSONArray records = new JSONArray();
    private JSONObject last;
    private float downRawX;
    private float downRawY;
    /**
     * -1 means no down has been seen yet, and it never equals a real down time, so such an up
     * falls to the other branches.
     */
    private long downEventTime = -1;

    public static TouchEventRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void recordTouchEvent(Activity activity, MotionEvent ev, String type) {
        if (ev == null) {
            return;
        }
        // Only downs and ups matter; a down is kept so its up can be paired with it by down time.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = ev.getRawX();
            downRawY = ev.getRawY();
            downEventTime = ev.getDownTime();
            return;
        }
        if (ev.getAction() != MotionEvent.ACTION_UP) {
            return;
        }
        TouchInfo info = new TouchInfo();
        info.upX = ev.getRawX();
        info.upY = ev.getRawY();
        info.upTime = ev.getEventTime();
        info.downTime = ev.getDownTime();
        // An equal down time means this up ends the gesture whose down was recorded, so its exact
        // start is used.
        if (downEventTime == ev.getDownTime()) {
            info.downX = downRawX;
            info.downY = downRawY;
        } else if (ev.getHistorySize() > 0) {
            // Without a recorded down, the oldest batched sample stands in, and adding rawX minus
            // x shifts it to screen coordinates: x 100, rawX 300 and historical x 90 give a down x
            // of 290.
            info.downX = ev.getHistoricalX(0) + (ev.getRawX() - ev.getX());
            info.downY = ev.getHistoricalY(0) + (ev.getRawY() - ev.getY());
        } else {
            // With no history either, down equals up, so the gesture counts as a click.
            info.downX = ev.getRawX();
            info.downY = ev.getRawY();
        }
        // 8 pixels is the slop used when there is no activity to read the scaled slop from.
        int slop = activity == null ? 8 : ViewConfiguration.get(activity).getScaledTouchSlop();
        // Either axis beyond the slop makes a move: up 120, down 100 and slop 8 give a move, while
        // a 5-pixel shift stays a click.
        info.moved = Math.abs(info.upX - info.downX) > slop || Math.abs(info.upY - info.downY) > slop;
        TouchInfoHolder.getInstance().setTouchInfo(info);
        try {
            JSONObject record = new JSONObject();
            record.put("page", activity == null ? null : activity.getClass().getName());
            record.put("type", type);
            record.put("x", info.upX);
            record.put("y", info.upY);
            record.put("time", info.upTime);
            record.put("duration", info.upTime - info.downTime);
            record.put("touchType", info.moved ? "move" : "click");
            // Removing before appending keeps the ring at MAX_RECORDS or fewer.
            if (records.length() >= MAX_RECORDS) {
                records.remove(0);
            }
            records.put(record);
            last = record;
        } catch (Exception ignored) {
        }
    }

    /**
     * The last touches, oldest first (a copy).
     */
    public synchronized JSONArray getTouchInfo() {
        // The array is new, so callers may change it without touching the ring, but the
        // JSONObjects inside are the same objects.
        JSONArray copy = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            copy.put(records.opt(i));
        }
        return copy;
    }

    /**
     * The last touch, or null before any.
     */
    public synchronized JSONObject getTouchInfoJson() {
        return last;
    }
}
