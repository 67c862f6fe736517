/*
 * Checks that monitor reports reach a local log server as sniffer.normal entries, that repeated
 * events are merged, and that a module blocked by the remote rules is dropped. The static block
 * seeds the remote config key with a rule blocking blocked_module before any test runs. Each test
 * points babel.base.url at the server before confirming the agreement, so the startup that follows
 * reports there. The second test waits until the rule manager has loaded that rule before it
 * reports anything.
 */
package com.sankuai.meituan.skyeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sankuai.meituan.skyeye.library.core.RuleManager;
import com.sankuai.meituan.skyeye.library.core.Skyeye;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.report.ReportStandInServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SkyeyeReportTest {

    static {
        Backend.get();
        // Stored before any startup, so the rule manager finds the blocked list when it first
        // loads its rules.
        Backend.horn().put("skyeye_product_android", "{\"blocked\":[\"blocked_module\"]}");
    }

    private final ReportStandInServer server = new ReportStandInServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void repeatedEventsAreMergedIntoOneWeightedReport() throws Exception {
        server.start();
        System.setProperty("babel.base.url", server.address());
        StartDriver.confirmAgreement();
        Map<String, Object> tags = new HashMap<>();
        tags.put("channel", "wechat");

        Skyeye.getMonitor().report("biz_share", "share_module", "share_banned", tags);
        Skyeye.getMonitor().report("biz_share", "share_module", "share_banned", tags);

        JSONObject log = server.awaitLog("sniffer.normal", 30, TimeUnit.SECONDS);
        assertNotNull("no merged report", log);
        // Two identical reports with the same tags arrive as one log whose value is 2.
        assertEquals(2, log.getInt("value"));
        JSONObject fields = log.getJSONObject("optional");
        assertEquals("biz_share", fields.getString("business"));
        assertEquals("share_module", fields.getString("module"));
        // Tags are sent as a JSON string under details, so that string is parsed a second time.
        assertEquals("wechat", new JSONObject(log.getString("details")).getString("channel"));
    }

    @Test
    public void aModuleTheRemoteRulesBlockIsNotReported() throws Exception {
        server.start();
        System.setProperty("babel.base.url", server.address());
        StartDriver.confirmAgreement();
        long end = System.currentTimeMillis() + 30000;
        // Polls for up to 30 seconds, draining the main looper and sleeping 50 ms each round,
        // until blocked_module is no longer allowed.
        while (RuleManager.getInstance().isAllowed("blocked_module", null, false)) {
            assertTrue("rules never loaded", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Map<String, Object> tags = new HashMap<>();

        Skyeye.getMonitor().report("biz_share", "blocked_module", "share_banned", tags);
        Skyeye.getMonitor().report("biz_share", "share_module", "share_shown", tags);

        JSONObject log = server.awaitLog("sniffer.normal", 30, TimeUnit.SECONDS);
        assertNotNull("no report", log);
        assertEquals("share_module", log.getJSONObject("optional").getString("module"));
        assertEquals("4.6.0.846", new JSONObject(log.getString("details")).getString("appVersion"));
        // Only the share_module report arrived; the report for the blocked module was not sent.
        assertEquals(1, server.countLogs("sniffer.normal"));
    }
}
