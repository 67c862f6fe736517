package com.meituan.metrics.cpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.metrics.limit.ReportLimiter;
import com.meituan.metrics.util.task.TaskExecutor;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.horn.HornStandInServer;
import standin.report.ReportStandInServer;

/**
 * The daily report limit of the page metrics, as the metrics start sets it from the remote
 * config: with a limit of one a day, the second page CPU metric is not sent.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PageMetricDayLimitTest {

    static {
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

    private static CpuMetric metric(String page, double value) {
        CpuMetric m = new CpuMetric(page);
        m.type = 2;
        m.addSample(value);
        return m;
    }

    @Test
    public void secondPageMetricOfTheDayIsHeldBack() throws Exception {
        horn.put(TYPE, "{\"dayLimit\":1}");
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
        assertTrue("config not fetched", fetched.await(30, TimeUnit.SECONDS));
        // the limiter reads back today's saved counts on the metrics task thread, in a task its
        // init task queues there: a task queued from a task queued now runs after both
        final CountDownLatch restored = new CountDownLatch(1);
        TaskExecutor.getInstance().submit(() -> TaskExecutor.getInstance().submit(restored::countDown));
        assertTrue("saved counts not read back", restored.await(10, TimeUnit.SECONDS));

        ReportLimiter.getInstance().report(metric("PageA", 12.5));
        JSONObject first = report.awaitLog("mobile.cpu.v2", 10, TimeUnit.SECONDS);
        assertNotNull("first metric not sent", first);
        ReportLimiter.getInstance().report(metric("PageB", 30));
        // reports go out one after another: once a later one arrived, a sent PageB would have too
        Babel.logRT("test.marker", "", Collections.<String, Object>emptyMap());
        assertNotNull(report.awaitLog("test.marker", 10, TimeUnit.SECONDS));
        assertEquals(1, report.countLogs("mobile.cpu.v2"));
    }
}
