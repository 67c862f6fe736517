package com.meituan.banma.starfire.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.a.c_2;
import com.meituan.banma.starfire.init.tasks.CrashReporterTask;
import com.meituan.banma.starfire.init.tasks.MetricsTask;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.utility.PrefsStore;
import com.meituan.snare.k;
import com.meituan.snare.q;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.report.ReportStandInServer;

/**
 * CrashReporterTask, then MetricsTask as the start runs them, install snare's Java crash handler:
 * an uncaught exception is written as a pending record, the app's callback counts it, and the
 * record the app's strategy keeps is sent to the crash backend and dropped from the store. Its own
 * instrumented package gives the test a sandbox of its own: the reporter installs once per
 * process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.meituan.snare"})
public class CrashCaptureTest {

    static {
        Backend.get();
    }

    private final ReportStandInServer server = new ReportStandInServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uncaughtCrashIsRecordedCountedAndSent() throws Exception {
        server.start();
        System.setProperty("crash.base.url", server.address());
        assertFalse(PrefsStore.getLastRunningCrashState());
        Application app = RuntimeEnvironment.getApplication();
        new CrashReporterTask().run(app);
        new MetricsTask().run(app);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertEquals("com.meituan.snare.JavaCrashHandler", handler.getClass().getName());

        Thread worker = new Thread("crash-worker");
        handler.uncaughtException(worker, new IllegalStateException("boom at com.meituan.android.mrn.Page"));

        List<q> pending = k.a().e();
        assertEquals(1, pending.size());
        q record = pending.get(0);
        assertTrue(record.b().contains("IllegalStateException: boom"));
        assertEquals("crash-worker", record.a("Thread name"));
        assertEquals(app.getPackageName(), record.a("Process name"));
        assertTrue(record.a("Crash option").contains("\"process\":\"main\""));
        assertEquals(1, PrefsStore.getInt("key_crash_all_time", 0));
        assertTrue(PrefsStore.getLastRunningCrashState());

        assertEquals(1, c_2.c().b());
        List<JSONObject> crashes = server.awaitCrashes(1, 10, TimeUnit.SECONDS);
        assertEquals(1, crashes.size());
        assertTrue(crashes.get(0).getString("log").contains("IllegalStateException: boom"));
        assertEquals(app.getPackageName(), crashes.get(0).getString("process"));
        assertTrue(k.a().e().isEmpty());
    }
}
