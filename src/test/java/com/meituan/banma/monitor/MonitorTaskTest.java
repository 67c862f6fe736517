package com.meituan.banma.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meituan.banma.monitor.bean.DaBaiBean;
import com.meituan.banma.monitor.bean.ESBean;
import com.meituan.banma.monitor.report.channel.dao.DaBaiDao;
import com.meituan.banma.monitor.report.channel.dao.EsBeanDao;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.library.monitor.MonitorUtil;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.utility.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MonitorTaskTest {

    static {
        Backend.get();
    }

    @Test
    public void savedCloudConfigIsAppliedAndReportedEventsAreStoredForUpload() {
        PrefsStore.setMonitorConfig("{\"isOpenMonitor\":1,\"autoReport\":1,\"reportInterval\":5000,\"monitorFlags\":128}");

        StartDriver.confirmAgreement();

        assertTrue(MonitorPrefs.isMonitorOpen());
        assertTrue(MonitorPrefs.isAutoReport());
        assertEquals(60 * 1000, MonitorPrefs.getReportInterval());

        EventReporter.report("orderAccept", 1700000000, Collections.<String, Object>singletonMap("city", "1"));
        MonitorUtil.reportEs(1, 3000, 3004, "es", "navigate", "map navigate");

        List<DaBaiBean> points = DaBaiDao.getInstance().queryBeans(10);
        assertEquals(1, points.size());
        assertEquals("orderAccept", points.get(0).key);
        assertEquals(1, points.get(0).counter);
        assertEquals("1", points.get(0).tags.get("city"));
        assertEquals(0, DaBaiDao.getInstance().deleteBefore(1700000000));

        List<ESBean> records = EsBeanDao.getInstance().queryBeans(10);
        assertEquals(1, records.size());
        assertEquals(3000, records.get(0).type);
        assertEquals(3004, records.get(0).code);
        assertEquals("map navigate", records.get(0).esData.description);
    }

    /**
     * A start with the saved config turns on the timed upload (every 60 s at the least); the
     * service's answer counts as delivered, so the uploaded points leave the store.
     */
    @Test
    public void savedConfigStartsTheUploadAndTheReportsReachTheService() throws Exception {
        PrefsStore.setMonitorConfig("{\"isOpenMonitor\":1,\"autoReport\":1,\"reportInterval\":60000}");
        StartDriver.confirmAgreement();
        EventReporter.report("orderDelivered", (int) (System.currentTimeMillis() / 1000),
                Collections.<String, Object>singletonMap("city", "1"));
        assertFalse(DaBaiDao.getInstance().queryBeans(10).isEmpty());

        for (int i = 0; i < 150 && !DaBaiDao.getInstance().queryBeans(10).isEmpty(); i++) {
            StartDriver.settle();
        }
        assertNotNull(Backend.reports().awaitMonitorReport("/report/metrics", 1, TimeUnit.SECONDS));
        assertTrue("the uploaded points were kept", DaBaiDao.getInstance().queryBeans(10).isEmpty());
    }
}
