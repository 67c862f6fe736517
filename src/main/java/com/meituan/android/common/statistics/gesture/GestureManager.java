/*
 * Records single touch strokes from activity windows. attach wraps each window's callback in a
 * GestureCallback, and dispatchTouchEvent on the shared singleton takes a stroke's events in
 * order. Points are buffered from ACTION_DOWN to ACTION_UP. On UP, report drops strokes shorter
 * than MIN_DISTANCE and thins the rest with GestureUtils.DouglasPeucker at TOLERANCE. The
 * remaining points, with times relative to the down event, are written as a "gesture" system-check
 * record on the default channel. mPoints and mDownTime are shared by all attached activities and
 * are changed only under the synchronized dispatchTouchEvent.
 */
package com.meituan.android.common.statistics.gesture;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.Window;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the slide gestures of the pages: the points of each touch from down to up, thinned with
 * Douglas-Peucker, are written as a system-check record "gesture" of the page. A touch that moves
 * less than MIN_DISTANCE pixels (a tap) is not written.
 */
public class GestureManager {

    private static final int TOLERANCE = 10;
    private static final float MIN_DISTANCE = 20;
    private static final GestureManager sInstance = new GestureManager();

    /**
     * Points of the stroke in progress; reset on DOWN, UP and CANCEL.
     */
    private final List<GestureMoveEvent> mPoints = new ArrayList<>();
    private long mDownTime;

    public static GestureManager getInstance() {
        return sInstance;
    }

    /**
     * Wraps the activity window's callback once, so its touches come here first.
     */
    public void attach(Activity activity) {
        Window window = activity.getWindow();
        Window.Callback callback = window == null ? null : window.getCallback();
        // The instanceof check keeps an already wrapped callback from being wrapped twice. A
        // window without a callback is left alone.
        if (callback != null && !(callback instanceof GestureCallback)) {
            window.setCallback(new GestureCallback(activity, callback));
        }
    }

    synchronized void dispatchTouchEvent(Context context, MotionEvent event) {
        // getActionMasked strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // of extra fingers fall to default and are ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN starts a new stroke and drops any points left from a stroke that never got
                // UP or CANCEL.
                mPoints.clear();
                mDownTime = event.getEventTime();
                add(event);
                break;
            case MotionEvent.ACTION_MOVE:
                add(event);
                break;
            case MotionEvent.ACTION_UP:
                add(event);
                report(context);
                mPoints.clear();
                break;
            case MotionEvent.ACTION_CANCEL:
                mPoints.clear();
                break;
            default:
                break;
        }
    }

    private void add(MotionEvent event) {
        GestureMoveEvent point = new GestureMoveEvent();
        // Raw coordinates are relative to the screen, so points stay comparable even if the
        // touched view moves during the stroke.
        point.x = event.getRawX();
        point.y = event.getRawY();
        point.time = event.getEventTime();
        point.p = event.getPressure();
        mPoints.add(point);
    }

    private void report(Context context) {
        // Nothing is written before Statistics.initStatistics, and a stroke needs its DOWN point
        // plus at least one more.
        if (!Statistics.isInitialized() || mPoints.size() < 2) {
            return;
        }
        GestureMoveEvent first = mPoints.get(0);
        GestureMoveEvent last = mPoints.get(mPoints.size() - 1);
        // Only the straight-line distance from the first point to the last counts. (100,100) to
        // (110,115) is about 18 px and is dropped. A stroke that ends where it began is dropped as
        // well.
        if (Math.hypot(last.x - first.x, last.y - first.y) < MIN_DISTANCE) {
            return;
        }
        // A copy of the points is passed, so the simplification works on its own list rather than
        // on mPoints.
        List<GestureMoveEvent> path = GestureUtils.DouglasPeucker(new ArrayList<>(mPoints), TOLERANCE);
        List<List<Number>> points = new ArrayList<>();
        for (GestureMoveEvent point : path) {
            List<Number> item = new ArrayList<>(3);
            item.add(point.x);
            item.add(point.y);
            // Times are milliseconds since ACTION_DOWN, so the first point's time is 0.
            item.add(point.time - mDownTime);
            points.add(item);
        }
        Map<String, Object> valLab = new HashMap<>();
        valLab.put("seq", GestureUtils.getSeq());
        valLab.put("duration", last.time - mDownTime);
        valLab.put("points", points);
        // No cid is passed, so write takes the page name registered for the page key of this
        // context.
        Statistics.getChannel().writeSystemCheck(AppUtil.generatePageInfoKey(context), "gesture", valLab, null);
    }
}
