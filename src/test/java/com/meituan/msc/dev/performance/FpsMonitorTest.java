/*
 * Checks that the automator's FPS summary reports a first frame rate above 0 and at most 60 for a
 * page that is only left idle. The test pauses the Choreographer, gives FpsMonitor's single
 * instance an activity, starts counting through getPerformanceCount, advances the main looper two
 * seconds and waits over a second of wall time before reading the summary.
 */
package com.meituan.msc.dev.performance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meituan.msc.dev.automator.AutomatorDebugModule;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The automator's FPS summary gives the frame rate of each second sampled, with or without
 * scrolling.
 */
@RunWith(RobolectricTestRunner.class)
public class FpsMonitorTest {

    @Test
    public void summaryReportsFrameRateOfPageNotScrolled() throws Exception {
        // While paused, frame callbacks run as the main looper's clock is advanced by idleFor
        // below.
        ShadowChoreographer.setPaused(true);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FpsMonitor.getInstance().setActivity(page);
        AutomatorDebugModule automator = new AutomatorDebugModule(null, "app1", "1.0.0", "pages/index");

        automator.getPerformanceCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1200);
        JSONArray fps = automator.getPerformanceSummary().getJSONArray("FPS");

        assertTrue(fps.length() > 0);
        // The first sampled second must have a frame rate above 0 and no higher than 60.
        assertTrue(fps.getDouble(0) > 0 && fps.getDouble(0) <= 60);
    }
}
