package com.meituan.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import com.meituan.metrics.config.a_2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import standin.report.ReportStandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MetricsLaunchTest {

    private final ReportStandInServer server = new ReportStandInServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launchStepsAreSentWithTheHostExtras() throws Exception {
        server.start();
        System.setProperty("babel.base.url", server.address());
        Application app = RuntimeEnvironment.getApplication();
        MetricsManager metrics = MetricsManager.getInstance();
        metrics.init(app, new a_2() {
            @Override
            public String a() {
                return "{\"process\":\"main\"}";
            }
        });

        metrics.mark("app_create_start");
        SystemClock.sleep(30);
        metrics.mark("splash_create");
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
        assertTrue(steps.getLong("splash_window_focus") >= splash + 20);
        assertEquals("main", steps.getString("process"));
        assertEquals(steps.getLong("splash_window_focus"), log.getLong("value"));
    }
}
