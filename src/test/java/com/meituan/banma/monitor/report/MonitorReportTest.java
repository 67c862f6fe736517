package com.meituan.banma.monitor.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meituan.banma.monitor.MonitorPrefs;
import com.meituan.banma.starfire.config.RemoteConfigManager;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.utility.PrefsStore;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The client config the start pulls turns the monitor on; its recorded events are uploaded through
 * the ES and metrics channels to the report service the app is pointed at.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MonitorReportTest {

    static {
        Backend.get();
    }

    @Test
    public void clientConfigTurnsTheMonitorOnAndItsReportsReachTheService() throws Exception {
        StartDriver.confirmAgreement();
        RemoteConfigManager.syncUpdateConfig();
        for (int i = 0; i < 100 && !MonitorPrefs.isMonitorOpen(); i++) {
            StartDriver.settle();
        }
        assertTrue(MonitorPrefs.isMonitorOpen());
        assertTrue(MonitorPrefs.isAutoReport());

        PrefsStore.setOrgCityId("110100");
        RuntimeEnvironment.getApplication().getSharedPreferences("GetUserInfoModule", Context.MODE_PRIVATE).edit()
                .putLong("bmUserId", 1001).commit();
        MonitorReporter.reportEs(3000, 3005, 1, "counter", "page", "main");
        MonitorReporter.builder().setKey("switchAccountViewDisplay").addTag("page", "main").send();
        MonitorReporter.reportCached();

        Map<String, String> es = Backend.reports().awaitMonitorReport("/report/alarmPlus", 10, TimeUnit.SECONDS);
        assertNotNull("no ES report", es);
        assertEquals(3005, new JSONArray(es.get("data")).getJSONObject(0).getInt("code"));
        assertEquals("110100", es.get("city_id"));
        assertEquals("1001", es.get("bmUserId"));
        Map<String, String> metrics = Backend.reports().awaitMonitorReport("/report/metrics", 10, TimeUnit.SECONDS);
        assertNotNull("no metrics report", metrics);
        assertTrue(metrics.get("metrics").contains("switchAccountViewDisplay"));
    }
}
