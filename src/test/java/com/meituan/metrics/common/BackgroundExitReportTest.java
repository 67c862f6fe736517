/*
 * Checks that a background kill of the previous process is reported on the next start. It leaves
 * two traces of an earlier run: a saved state file for the process and an exit record with the
 * same pid. Then it runs the start tasks in order: data board, Horn, and then the metrics task
 * once the Horn entry has been delivered. Two reports must reach the local report server: one with
 * the recorded exit reason and a background-exception count of one, and one whose value is that
 * reason.
 */
package com.meituan.metrics.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.banma.starfire.init.tasks.DataBoardTask;
import com.meituan.banma.starfire.init.tasks.HornTask;
import com.meituan.banma.starfire.init.tasks.MetricsTask;
import com.sankuai.common.utils.FileUtils;
import com.sankuai.common.utils.ProcessUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.horn.HornStandInServer;
import standin.report.ReportStandInServer;

/**
 * The metrics start with the background-exception monitor switched on by Horn: the previous
 * process went to the background and was killed for memory; this start reports the background
 * termination with the recorded reason, and the exit record itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundExitReportTest {

    /**
     * The saved state's last pid and the exit record's pid both use this value, so the two
     * describe the same earlier process.
     */
    private static final int LAST_PID = 4242;
    private final HornStandInServer horn = new HornStandInServer();
    private final ReportStandInServer report = new ReportStandInServer();

    @After
    public void tearDown() {
        horn.stop();
        report.stop();
    }

    @Test
    public void killInBackgroundIsReportedOnNextStart() throws Exception {
        // The entry goes in before the Horn server starts. Both servers start before their
        // addresses are set into the horn.base.url and babel.base.url properties, and all of this
        // happens before any start task runs.
        horn.put("metrics_bg_exception", "{\"enable\":true,\"sample\":100,\"threshold\":30}");
        horn.start();
        report.start();
        System.setProperty("horn.base.url", horn.address());
        System.setProperty("babel.base.url", report.address());
        Application app = RuntimeEnvironment.getApplication();
        // One process name keys both the state file name and the exit record, so both point at the
        // process running the test.
        String process = ProcessUtils.getCurrentProcessName(app);

        // what the previous process left: it was in the background for a minute
        JSONObject state = new JSONObject();
        // The move to background is stamped 60 s ago and the kill 30 s ago, so the kill falls
        // after the process went to the background.
        state.put(StateKey.getKeyName(StateKey.LAST_PID), LAST_PID);
        state.put(StateKey.getKeyName(StateKey.LAST_IN_BG), 1);
        state.put(StateKey.getKeyName(StateKey.BG_TO_FG_CNT), 1);
        state.put(StateKey.getKeyName(StateKey.LAST_BG_TIME), System.currentTimeMillis() - 60000);
        FileUtils.writeFile(new File(app.getFilesDir(), "tombstone/" + process + ".stat"), state.toString(), false);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Robolectric's shadow keeps this record and returns it from the ActivityManager's
        // historical exit reasons list.
        shadowOf(am).addApplicationExitInfo(ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setPid(LAST_PID)
                .setProcessName(process)
                .setReason(ApplicationExitInfo.REASON_LOW_MEMORY)
                .setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                .setDescription("lmk")
                .setTimestamp(System.currentTimeMillis() - 30000)
                .build());

        // The data board and Horn tasks run before the listener is registered. The metrics task
        // waits until the latch shows the entry has arrived enabled and non-empty, so it starts
        // with the config already present.
        new DataBoardTask().run(app);
        new HornTask().run(app);
        final CountDownLatch cached = new CountDownLatch(1);
        Horn.register("metrics_bg_exception", new HornCallback() {
            @Override
            public void onChanged(boolean enable, String content) {
                if (enable && !TextUtils.isEmpty(content)) {
                    cached.countDown();
                }
            }
        });
        assertTrue("config not fetched", cached.await(30, TimeUnit.SECONDS));

        new MetricsTask().run(app);

        // If no log with this key arrives within 15 s, the result is null and the next assertion
        // fails.
        JSONObject bg = report.awaitLog("backgroud_termination_exception", 15, TimeUnit.SECONDS);
        assertNotNull("no background termination report", bg);
        JSONObject fields = bg.getJSONObject("optional");
        // The recorded low-memory reason comes back in the optional fields, alongside a count of
        // one for the single earlier background termination.
        assertEquals(ApplicationExitInfo.REASON_LOW_MEMORY, fields.getInt(StateKey.getKeyName(StateKey.EXP_REASON)));
        assertEquals(1, fields.getInt(StateKey.getKeyName(StateKey.BG_EXP_CNT)));

        // A second report with its own key carries the same exit record, with the reason code as
        // its value.
        JSONObject exit = report.awaitLog("mobile.exit.info", 15, TimeUnit.SECONDS);
        assertNotNull("no exit report", exit);
        // The exit report's top-level value is the numeric exit reason code itself.
        assertEquals(ApplicationExitInfo.REASON_LOW_MEMORY, exit.getInt("value"));
    }
}
