/*
 * Seeds the launch defender preferences with launch_stat 1, pid 4242 and enable_history_exit_info
 * 1. It then registers an ApplicationExitInfo for that pid and the current process with
 * REASON_CRASH. LaunchMonitor is initialised with a config whose defender records each reported
 * category instead of reporting it. The test expects "mobile.launch.exception" within 5 seconds.
 */
package com.meituan.metrics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchDefenderTest {

    @Test
    public void lastLaunchEndedByAJavaCrashIsReportedAsAnException() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("sp_lch_defend_global_unique", Context.MODE_PRIVATE).edit()
                .putInt("launch_stat", 1).putInt("pid", 4242).putInt("enable_history_exit_info", 1).commit();
        // The exit record's pid and process name match the seeded pid and this process's name, so
        // the two can be tied together.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).addApplicationExitInfo(
                ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder().setPid(4242)
                        .setProcessName(LaunchRecordUtils.getProcessName(app))
                        .setReason(ApplicationExitInfo.REASON_CRASH).build());
        // A thread-safe queue, so report may add from any thread while the test waits on poll with
        // a timeout.
        final BlockingQueue<String> reported = new LinkedBlockingQueue<>();
        MetricsConfig config = new MetricsConfig() {
            // Built with this config as it is created; the override keeps only the category and
            // ignores value, extra and latch.
            final LaunchDefender defender = new LaunchDefender(app, this) {
                @Override
                public void report(String category, int value, Map<String, String> extra, CountDownLatch latch) {
                    reported.add(category);
                }
            };

            @Override
            public PrefsReporter getDefender() {
                return defender;
            }
        };

        LaunchMonitor.getInstance().init(app, config, false);

        // poll returns null after 5 seconds with no report, which fails the equality check.
        assertEquals("mobile.launch.exception", reported.poll(5, TimeUnit.SECONDS));
    }
}
