/*
 * Drives the scroll monitor by hand with frame timestamps, to check how it counts frames and
 * computes the hitch ratio. First the remote config is fetched from a local Horn server, and a
 * Robolectric activity is brought to the front. Frames with no scroll change before them leave the
 * event's frame count at zero. Frames that follow a reflected scroll-change dispatch are counted.
 * Pausing the page fixes the ratio and sends it to the local report server under the scroll key.
 */
package com.meituan.metrics.fps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.horn.HornStandInServer;
import standin.report.ReportStandInServer;

/**
 * The scroll smoothness of a page as the metrics start measures it: frames drawn while the page
 * scrolls count toward its ScrollHitchEvent, and the hitch ratio is reported when the page is
 * paused.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScrollHitchReportTest {

    static {
        // Runs once, when the class loads, before any test in it.
        Backend.get();
    }

    private static final String TYPE = "metrics_remote_config_v2";
    private final HornStandInServer horn = new HornStandInServer();
    private final ReportStandInServer report = new ReportStandInServer();

    @After
    public void tearDown() {
        horn.stop();
        report.stop();
    }

    @Test
    public void framesDrawnWhileScrollingGiveTheReportedHitchRatio() throws Exception {
        // The entry is put before the server starts; the Horn and report addresses are then set as
        // system properties before the agreement is confirmed.
        horn.put(TYPE, "{\"scrollHitch\":{\"default\":100}}");
        horn.start();
        report.start();
        System.setProperty("horn.base.url", horn.address());
        System.setProperty("babel.base.url", report.address());
        StartDriver.confirmAgreement();
        final CountDownLatch fetched = new CountDownLatch(1);
        Horn.register(TYPE, new HornCallback() {
            @Override
            public void onChanged(boolean enable, String content) {
                if (enable && !TextUtils.isEmpty(content)) {
                    fetched.countDown();
                }
            }
        });
        // Waits up to 30 s for the entry to come back enabled and non-empty, before any page is
        // built.
        assertTrue("config not fetched", fetched.await(30, TimeUnit.SECONDS));

        // setup() takes the activity through create, start and resume, so the monitor has an event
        // for it by the time getCurrentEvent is called.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        ScrollFpsMonitor monitor = ScrollFpsMonitor.getInstance();
        ScrollHitchEvent event = monitor.getCurrentEvent();
        assertNotNull("no event for the page in front", event);

        // frames while idle do not count
        long t = 1_000_000_000L;
        monitor.onFrame(t);
        monitor.onFrame(t += 16_666_667L);
        assertEquals(0, event.getFrameCount());

        // a scroll (the view tree tells of a scroll change before each frame): 8 frames on time
        // and 2 that took two intervals each
        java.lang.reflect.Method dispatch = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        android.view.ViewTreeObserver tree = page.get().getWindow().getDecorView().getViewTreeObserver();
        long[] costs = {16_666_667L, 16_666_667L, 16_666_667L, 16_666_667L, 16_666_667L, 16_666_667L,
                16_666_667L, 16_666_667L, 33_333_334L, 33_333_334L};
        // This first scroll change and frame open the scroll. Eleven frames then follow a scroll
        // change, but ten are expected, one for each interval in costs.
        dispatch.invoke(tree);
        monitor.onFrame(t += 16_666_667L);
        for (long cost : costs) {
            dispatch.invoke(tree);
            monitor.onFrame(t += cost);
        }
        assertEquals(10, event.getFrameCount());

        page.pause();
        // 200 ms of frames where 166.7 ms were expected
        assertEquals(1 - 10 * 16_666_667.0 / (8 * 16_666_667.0 + 2 * 33_333_334.0), event.getValue(), 1e-6);
        JSONObject log = report.awaitLog("mobile.fps.scroll.avg.v2.n", 10, TimeUnit.SECONDS);
        assertNotNull("no scroll report", log);
        // The report's value must equal the event's value within 1e-6, and the optional fields
        // must carry scrollHitchRatio.
        assertEquals(event.getValue(), log.getDouble("value"), 1e-6);
        assertTrue(log.toString(), log.getJSONObject("optional").has("scrollHitchRatio"));
    }
}
