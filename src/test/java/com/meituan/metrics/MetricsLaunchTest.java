/*
 * Starts ReportStandInServer and points babel.base.url at it. It marks launch steps with
 * SystemClock sleeps between them, finishes the launch and awaits the log tagged LAUNCH_TAG. It
 * checks that step times are offsets from the first mark, that a repeated mark keeps its first
 * value, the process name, and that the log's value equals the last step's offset.
 */
package com.meituan.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.TimeUnit;

import standin.report.ReportStandInServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MetricsLaunchTest {

    static {
        Backend.get();
    }

    /**
     * A new server for each test instance, stopped in tearDown.
     */
    private final ReportStandInServer server = new ReportStandInServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launchStepsAreSentWithTheHostExtras() throws Exception {
        server.start();
        // Set before MetricsManager is first used in this test, so reports go to the local server.
        System.setProperty("babel.base.url", server.address());
        StartDriver.confirmAgreement();
        MetricsManager metrics = MetricsManager.getInstance();

        metrics.mark("app_create_start");
        // Under Robolectric, SystemClock.sleep advances the emulated clock by 30 ms.
        SystemClock.sleep(30);
        metrics.mark("splash_create");
        // The repeated mark is expected to keep its first time; the assert on app_create_start
        // below checks it is still 0.
        metrics.mark("app_create_start");
        SystemClock.sleep(20);
        metrics.mark("splash_window_focus").finishLaunch();
        metrics.finishLaunch();

        JSONObject log = server.awaitLog(MetricsManager.LAUNCH_TAG, 10, TimeUnit.SECONDS);
        assertNotNull("no launch report", log);
        JSONObject steps = log.getJSONObject("optional");
        assertEquals(0L, steps.getLong("app_create_start"));
        long splash = steps.getLong("splash_create");
        assertTrue(splash >= 30);
        // With 30 and 20 ms sleeps, splash_create is at least 30 and splash_window_focus at least
        // splash_create plus 20, e.g. 30 and 50.
        assertTrue(steps.getLong("splash_window_focus") >= splash + 20);
        assertEquals("main", steps.getString("process"));
        // The report's value must equal the splash_window_focus offset.
        assertEquals(steps.getLong("splash_window_focus"), log.getLong("value"));
    }
}
