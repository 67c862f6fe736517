package com.meituan.android.common.locate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meituan.android.common.locate.MasterLocatorFactoryImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import standin.report.ReportStandInServer;

/**
 * The location SDK's crash reporter starts with the master locator: an error the SDK logs is
 * stored on its worker and uploaded to the crash service 30 s after the start, counted per trace.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CrashReporterTest {

    private final ReportStandInServer server = new ReportStandInServer();

    @After
    public void tearDown() {
        System.clearProperty("crash.base.url");
        // Releasing the reporter stops it from carrying stored errors or a pending upload into
        // another test.
        CrashReporter.release();
        server.stop();
    }

    @Test
    public void loggedErrorsAreStoredAndUploadedOncePerTrace() throws Exception {
        server.start();
        System.setProperty("crash.base.url", server.address());
        Application app = RuntimeEnvironment.getApplication();
        new MasterLocatorFactoryImpl().createMasterLocator(app, new OkHttpClient(), "key", 1);
        shadowOf(Looper.getMainLooper()).idle();

        IllegalStateException error = new IllegalStateException("collector lock lost");
        // The same exception object is logged twice, so both entries share one trace and must
        // merge into a single report with a count of 2.
        LogUtils.logError(error);
        LogUtils.logError(error);
        // Real time for the reporter's worker thread to store both entries before the clock moves.
        Thread.sleep(200);
        // Advances the paused main looper by the 30 s after which the stored errors are uploaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        // Waits up to 10 s for at least one report, then checks that no second one was sent.
        List<JSONObject> crashes = server.awaitCrashes(1, 10, TimeUnit.SECONDS);
        assertEquals(1, crashes.size());
        JSONObject report = crashes.get(0);
        assertEquals("locate_sdk_crash", report.getString("category"));
        // The report's message is itself a JSON object carried as a string, so it is parsed a
        // second time.
        JSONObject message = new JSONObject(report.getString("message"));
        assertEquals(2, message.getInt("count"));
        assertTrue(message.getString("stackTrace").contains("IllegalStateException: collector lock lost"));
    }
}
