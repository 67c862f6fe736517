/*
 * Checks that a touch with no response that ends is reported as a laggy-response timeout. The Horn
 * task caches the respond-laggy entry, and MetricsManager.init then turns the dispatcher on. An
 * ACTION_UP is delivered through the activity window's callback, and the uptime clock is moved
 * past the configured timeout. The report must carry a value of one, the timeout flag, the timeout
 * in the native laggy list and the activity's class name as source.
 */
package com.meituan.metrics.laggy.respond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.banma.starfire.init.tasks.HornTask;
import com.meituan.metrics.MetricsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.horn.HornStandInServer;
import standin.report.ReportStandInServer;

/**
 * The laggy-response monitor as MetricsManager.init starts it, with the Horn config an earlier
 * start cached: a touch on a page whose response never ends is reported as a timeout. Its own
 * instrumented package gives the test a sandbox of its own, since the monitors read their config
 * once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"com.meituan.metrics.laggy.respond"})
@LooperMode(LooperMode.Mode.PAUSED)
public class LaggyResponseTest {

    private static final String TYPE = "metrics_respond_laggy";
    private final HornStandInServer horn = new HornStandInServer();
    private final ReportStandInServer report = new ReportStandInServer();

    @After
    public void tearDown() {
        horn.stop();
        report.stop();
    }

    @Test
    public void touchWithoutResponseIsReportedAsTimeout() throws Exception {
        // The 200 ms timeout set here comes back in the expected nativeLaggy value "[200]"; the
        // threshold is only passed along.
        horn.put(TYPE, "{\"enable\":true,\"timeout\":200,\"threshold\":50}");
        horn.start();
        report.start();
        System.setProperty("horn.base.url", horn.address());
        System.setProperty("babel.base.url", report.address());
        Application app = RuntimeEnvironment.getApplication();
        // The Horn task runs and the entry must arrive before init, since init is what must find
        // the dispatcher enabled.
        new HornTask().run(app);
        final CountDownLatch cached = new CountDownLatch(1);
        Horn.register(TYPE, new HornCallback() {
            @Override
            public void onChanged(boolean enable, String content) {
                if (enable && !TextUtils.isEmpty(content)) {
                    cached.countDown();
                }
            }
        });
        assertTrue("config not fetched", cached.await(30, TimeUnit.SECONDS));

        MetricsManager.getInstance().init(app, null);
        assertTrue(RespondDispatcher.getInstance().isEnabled());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The touch's down and event times are both the current uptime, and it lands at (10, 10).
        // It goes through the window callback, the path the framework uses to deliver touches to
        // the activity.
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0);
        activity.getWindow().getCallback().dispatchTouchEvent(up);
        // The clock moves 500 ms past the touch, well beyond the 200 ms timeout. Nothing in the
        // test marks the response as finished.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));

        JSONObject log = report.awaitLog("mobile.respond.laggy", 10, TimeUnit.SECONDS);
        assertNotNull("no laggy report", log);
        assertEquals(1, log.getDouble("value"), 0);
        JSONObject optional = log.getJSONObject("optional");
        assertTrue(optional.getBoolean("timeout"));
        // The optional fields must show the timeout flag, the configured timeout in the native
        // list, and the touched activity's class name.
        assertEquals("[200]", optional.getString("nativeLaggy"));
        assertEquals(Activity.class.getName(), optional.getString("source"));
    }
}
