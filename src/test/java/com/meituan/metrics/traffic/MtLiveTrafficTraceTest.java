/*
 * Tests the live-stream traffic summary trace through the traffic dispatcher. Records are built
 * with a live part and a source; only those from the mtlive source should count toward the
 * stream's totals. One test checks the total report that a stream's traffic triggers. The other
 * checks that repeated saves of the same day's data keep the summed total unchanged, and that
 * clearing the day empties it. The trace is turned off after each test.
 */
package com.meituan.metrics.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.meituan.metrics.traffic.trace.MtLiveSummaryTrace;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.TimeUnit;

import standin.report.ReportStandInServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MtLiveTrafficTraceTest {

    static {
        Backend.get();
    }

    /**
     * One mebibyte, 1,048,576 bytes; every byte count below is a multiple of it.
     */
    private static final long MB = 1024L * 1024L;

    private final ReportStandInServer server = new ReportStandInServer();
    private final MtLiveSummaryTrace trace = new MtLiveSummaryTrace();

    @After
    public void tearDown() {
        // Turning the trace off first keeps it from handling records after the test ends.
        trace.setEnabled(false);
        server.stop();
    }

    /**
     * The URL is built from the stream name, and the detail holds the source. The live part names
     * the stream with type rtmp, and the trace groups totals by that stream name.
     */
    private static TrafficRecord liveRecord(String source, String streamUrl, long rxBytes) {
        TrafficRecord record = new TrafficRecord("https://live.example/" + streamUrl);
        record.rxBytes = rxBytes;
        record.detail = new TrafficRecord.Detail(source);
        TrafficRecord.LiveRecord live = new TrafficRecord.LiveRecord();
        live.streamUrl = streamUrl;
        live.liveType = "rtmp";
        record.mtLive = live;
        return record;
    }

    @Test
    public void liveTrafficOverTheTotalLimitIsReportedAsTotal() throws Exception {
        server.start();
        System.setProperty("babel.base.url", server.address());
        StartDriver.confirmAgreement();
        trace.setEnabled(true);

        // Three records for stream-1: 30 MB and 80 MB from mtlive, 90 MB from vod. The expected
        // total is 30 + 80 = 110 MB, so the vod record must not count.
        TrafficTraceDispatcher.getInstance().onTrafficIntercepted(liveRecord("mtlive", "stream-1", 30 * MB), 0);
        TrafficTraceDispatcher.getInstance().onTrafficIntercepted(liveRecord("vod", "stream-1", 90 * MB), 0);
        TrafficTraceDispatcher.getInstance().onTrafficIntercepted(liveRecord("mtlive", "stream-1", 80 * MB), 0);

        // The wait is up to 30 s, since the report follows from the traffic itself rather than
        // from a call in the test.
        JSONObject log = server.awaitLog("mobile.mtlivetraffic.traceTOTAL_NETSTAT", 30, TimeUnit.SECONDS);
        assertNotNull("no live traffic report", log);
        assertEquals(110 * MB, log.getLong("value"));
        JSONObject optional = log.getJSONObject("optional");
        assertEquals(110 * MB, optional.getLong("mobileTotal"));
        // The trace field is a JSON array sent as a string, with one entry for the single stream.
        JSONArray lives = new JSONArray(optional.getString("trace"));
        assertEquals(1, lives.length());
        JSONObject live = lives.getJSONObject(0);
        assertEquals("stream-1", live.getString("streamUrl"));
        // The stream's background and summed totals together must give the same 110 MB.
        assertEquals(110 * MB, live.getLong("mobileBackgroundTotal") + live.getLong("mobileSumTotal"));
    }

    @Test
    public void summaryTotalsOfOneDayAddUpAcrossSaves() throws Exception {
        // No report server is started here; this test reads the saved rows directly.
        StartDriver.confirmAgreement();
        trace.setEnabled(true);

        TrafficTraceDispatcher.getInstance().onTrafficIntercepted(liveRecord("mtlive", "stream-2", 3 * MB), 0);
        // Saving twice with no new traffic in between must not add the 3 MB twice. After 2 MB more
        // and a third save, the day's row totals 5 MB.
        trace.saveTraceToStorage();
        trace.saveTraceToStorage();
        TrafficTraceDispatcher.getInstance().onTrafficIntercepted(liveRecord("mtlive", "stream-2", 2 * MB), 0);
        trace.saveTraceToStorage();

        String today = com.meituan.metrics.util.TimeUtil.currentSysDate();
        JSONArray rows = (JSONArray) trace.fetchTraceForReport(today);
        assertEquals(1, rows.length());
        assertEquals(5 * MB, rows.getJSONObject(0).getLong("total"));
        // The foreground and background parts of the row must add up to its 5 MB total.
        assertEquals(5 * MB, rows.getJSONObject(0).getLong("foregroundTotal") + rows.getJSONObject(0).getLong("backgroundTotal"));

        // Clearing today's storage leaves an empty array for the same date.
        trace.clearTraceStorage(today);
        assertEquals(0, ((JSONArray) trace.fetchTraceForReport(today)).length());
    }
}
