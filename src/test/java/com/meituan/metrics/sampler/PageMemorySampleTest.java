/*
 * Checks that a page sampled for memory while in front is reported when it is paused. The remote
 * memory entry is fetched from a local Horn server, and the shadow clock is moved past the
 * process's first seconds. A Robolectric activity is then resumed, left in front for a real-time
 * wait, and paused. The memory report is awaited on the local report server, and its optional
 * fields must include metrics.
 */
package com.meituan.metrics.sampler;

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
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.horn.HornStandInServer;
import standin.report.ReportStandInServer;

/**
 * The memory monitor as the metrics start drives it: a page sampled while it is in front is
 * reported when it is paused.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PageMemorySampleTest {

    static {
        // Runs once, when the class loads, before the test.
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
    public void pageInFrontIsSampledAndReportedWhenPaused() throws Exception {
        // The memory entry is put before the Horn server starts; both addresses are set before the
        // agreement is confirmed.
        horn.put(TYPE, "{\"memory\":{\"default\":100}}");
        horn.start();
        report.start();
        System.setProperty("horn.base.url", horn.address());
        System.setProperty("babel.base.url", report.address());
        StartDriver.confirmAgreement();
        final CountDownLatch cached = new CountDownLatch(1);
        Horn.register(TYPE, new HornCallback() {
            @Override
            public void onChanged(boolean enable, String content) {
                if (enable && !TextUtils.isEmpty(content)) {
                    cached.countDown();
                }
            }
        });
        // The memory entry must arrive enabled and non-empty before any page exists.
        assertTrue("config not fetched", cached.await(30, TimeUnit.SECONDS));

        // the monitor takes no sample in the first two seconds of the process
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // The page is built only after the shadow clock has moved three seconds, one past the
        // two-second window the comment above describes.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // A real-time wait rather than a clock move: the page stays resumed for 1.5 s of wall time
        // before the pause.
        Thread.sleep(1500);
        // Pausing the page is what the report is expected to follow.
        page.pause();

        JSONObject log = report.awaitLog("mobile.page.memory", 10, TimeUnit.SECONDS);
        assertNotNull("no memory report", log);
        assertTrue(log.toString(), log.getJSONObject("optional").has("metrics"));
    }
}
