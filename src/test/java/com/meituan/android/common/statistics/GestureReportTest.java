/*
 * Feeds raw touch events into a real activity's window callback and reads the records queued on
 * the statistics channel. A short tap must add nothing. A five-point slide with one right-angle
 * turn must add one "gesture" record holding three points and the slide's duration. The count
 * taken before the touches is the baseline, so events already pending do not matter.
 */
package com.meituan.android.common.statistics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Window;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.Map;

/**
 * A slide on a page, as the app's statistics set-up records it: the thinned path (corners kept)
 * is written as the page's "gesture" record; a tap is not.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GestureReportTest {

    static {
        // Runs once when the class loads, before any test method.
        Backend.get();
    }

    /**
     * Obtains an event with down time 0 and meta state 0 at the given time, and recycles it after
     * dispatch so pooled events are not leaked.
     */
    private static void touch(Window.Callback callback, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        callback.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void slideIsWrittenWithItsCornerAndTapIsNot() {
        // Confirmed before the activity is built, so the statistics set-up is active for its
        // window.
        StartDriver.confirmAgreement();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Window.Callback callback = activity.getWindow().getCallback();
        int before = Statistics.getChannel().pendingEvents().size();

        // The tap moves only (2, 1) px in 80 ms and must leave the pending count unchanged.
        touch(callback, MotionEvent.ACTION_DOWN, 10, 10, 0);
        touch(callback, MotionEvent.ACTION_UP, 12, 11, 80);
        assertEquals(before, Statistics.getChannel().pendingEvents().size());

        // The path runs (0,0) → (50,0) → (100,0) → (100,50) → (100,100). Thinning drops the two
        // points that lie on straight stretches and keeps the start, the corner and the end.
        touch(callback, MotionEvent.ACTION_DOWN, 0, 0, 100);
        touch(callback, MotionEvent.ACTION_MOVE, 50, 0, 120);
        touch(callback, MotionEvent.ACTION_MOVE, 100, 0, 140);
        touch(callback, MotionEvent.ACTION_MOVE, 100, 50, 160);
        touch(callback, MotionEvent.ACTION_UP, 100, 100, 180);

        List<Map<String, Object>> events = Statistics.getChannel().pendingEvents();
        assertEquals(before + 1, events.size());
        Map<String, Object> record = events.get(events.size() - 1);
        assertEquals("SC", record.get("nm"));
        assertEquals("gesture", record.get("bid"));
        @SuppressWarnings("unchecked")
        Map<String, Object> valLab = (Map<String, Object>) record.get("val_lab");
        @SuppressWarnings("unchecked")
        List<List<Number>> points = (List<List<Number>>) valLab.get("points");
        assertEquals(3, points.size());
        // Index 1 is the corner at (100, 0).
        assertEquals(100f, points.get(1).get(0).floatValue(), 0.01f);
        assertEquals(0f, points.get(1).get(1).floatValue(), 0.01f);
        // The duration is the ACTION_UP time minus the ACTION_DOWN time: 180 − 100 = 80 ms.
        assertEquals(80L, valLab.get("duration"));
    }
}
