/*
 * Switches the perf log on through the remote config and checks that a logged app state reaches
 * Logan's log output. The Horn task runs, and a listener waits until the entry has been delivered.
 * Then MetricsManager.init reads it, and the config and PerfLogger must both report the log
 * enabled. The check scans Robolectric's captured log entries for a Logan tag carrying the logged
 * message.
 */
package com.meituan.metrics.horn;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.utils.PerfLogger;
import com.meituan.banma.starfire.init.tasks.HornTask;
import com.meituan.metrics.MetricsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.horn.HornStandInServer;

/**
 * The perf log as MetricsManager.init registers it: with the remote "perfLog" switch on, a state
 * logged through PerfLogger goes to Logan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PerfLogTest {

    private static final String TYPE = "metrics_remote_config_v2";
    private final HornStandInServer horn = new HornStandInServer();

    @After
    public void tearDown() {
        horn.stop();
    }

    @Test
    public void perfLogSwitchedOnRemotelyReachesLogan() throws Exception {
        // Only the Horn server is needed here, since the check reads the captured log rather than
        // a report server.
        horn.put(TYPE, "{\"perfLog\":true}");
        horn.start();
        System.setProperty("horn.base.url", horn.address());
        Application app = RuntimeEnvironment.getApplication();
        // The Horn task starts fetching before the listener is registered. init runs only after
        // the latch shows the entry arrived enabled and non-empty.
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

        // init gets the application and null as its second argument; it must pick up the perfLog
        // flag from the fetched entry.
        MetricsManager.getInstance().init(app, null);
        assertTrue(MetricsManager.getInstance().getConfig().isPerfLogEnabled());
        assertTrue(PerfLogger.enable());

        PerfLogger.logAppState("foreground");
        boolean logged = false;
        // ShadowLog holds every entry logged in the test, so the scan runs after the call and
        // looks at all of them without stopping at the first match.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The tag and message are joined before the search, so the JSON fragment matches
            // whichever of the two carries it.
            if (item.tag.startsWith("Logan") && (item.tag + item.msg).contains("\"message\":\"foreground\"")) {
                logged = true;
            }
        }
        assertTrue("perf log not sent to Logan", logged);
    }
}
