package com.sankuai.meituan.skyeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.sankuai.meituan.skyeye.library.core.Skyeye;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.report.ReportStandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkyeyeReportTest {

    private final ReportStandInServer server = new ReportStandInServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void repeatedEventsAreMergedIntoOneWeightedReport() throws Exception {
        server.start();
        System.setProperty("babel.base.url", server.address());
        Map<String, Object> tags = new HashMap<>();
        tags.put("channel", "wechat");

        Skyeye.getMonitor().report("biz_share", "share_module", "share_banned", tags);
        Skyeye.getMonitor().report("biz_share", "share_module", "share_banned", tags);

        JSONObject log = server.awaitLog("sniffer.normal", 30, TimeUnit.SECONDS);
        assertNotNull("no merged report", log);
        assertEquals(2, log.getInt("value"));
        JSONObject fields = log.getJSONObject("optional");
        assertEquals("biz_share", fields.getString("business"));
        assertEquals("share_module", fields.getString("module"));
        assertEquals("wechat", new JSONObject(log.getString("details")).getString("channel"));
    }
}
