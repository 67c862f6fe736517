/*
 * Runs the traffic record queue on its own single-thread scheduled executor. A trace registered
 * with the dispatcher records each flow type it gets, and a listener on the reporter counts
 * detailed records. One record is sent as 1000 at once and as 1001 after 50 ms. Two records are
 * sent as 1002, only the second with a detail. The test waits on both latches, then checks the
 * order of flow types and today's byte totals for the business.
 */
package com.meituan.metrics.traffic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.metrics.traffic.report.TrafficReporter;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The traffic record queue: a record (1000/1001) is added to today's totals of its business and
 * handed to the traces registered with TrafficTraceDispatcher; a detailed record (1002) goes to the traffic
 * listeners.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TrafficRecordProcessHandlerTest {

    static {
        Backend.get();
    }

    @Test
    public void recordsAreCountedPassedToTracesAndDetailsReported() throws Exception {
        StartDriver.confirmAgreement();
        Application app = RuntimeEnvironment.getApplication();
        // The trace is called from the handler's executor thread, not the test thread, so the list
        // must be safe to add to across threads. The latch waits for both non-detail messages.
        final List<Integer> flowTypes = new CopyOnWriteArrayList<>();
        final CountDownLatch traced = new CountDownLatch(2);
        // Only interception is recorded here; the storage methods do nothing and fetch returns
        // null.
        TrafficTrace trace = new TrafficTrace("test") {
            @Override
            public void onTrafficIntercepted(TrafficRecord trafficRecord, int flowType) {
                flowTypes.add(flowType);
                traced.countDown();
            }

            @Override
            public void saveTraceToStorage() {
            }

            @Override
            public Object fetchTraceForReport(String date) {
                return null;
            }

            @Override
            public void clearTraceStorage(String date) {
            }
        };
        // The trace is unregistered at the end so it stays off the shared dispatcher for later
        // tests.
        TrafficTraceDispatcher.getInstance().register(trace);
        final CountDownLatch reported = new CountDownLatch(1);
        TrafficReporter.getInstance().addListener(new TrafficReporter.TrafficListener() {
            @Override
            public void onRequest(TrafficRecord trafficRecord) {
                reported.countDown();
            }
        });

        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        // The handler posts its messages to the executor passed in, which is shut down when the
        // test ends.
        TrafficRecordProcessHandler handler = new TrafficRecordProcessHandler(executor);
        TrafficRecord record = new TrafficRecord("https://api.example/a");
        record.businessName = "waybill";
        record.txBytes = 100;
        record.rxBytes = 400;
        // The same record goes first as 1000 at once and then as 1001 after 50 ms. The delay is
        // why 1000 is expected first in the list.
        handler.sendMessage(1000, record);
        handler.sendMessageDelayed(1001, record, 50);
        // One 1002 record has no detail and one has a detail. The listener latch needs just one
        // call.
        handler.sendMessage(1002, new TrafficRecord("https://api.example/b"));
        TrafficRecord detailed = new TrafficRecord("https://api.example/c");
        detailed.detail = new TrafficRecord.Detail("okhttp");
        handler.sendMessage(1002, detailed);

        assertTrue(traced.await(5, TimeUnit.SECONDS));
        assertTrue(reported.await(5, TimeUnit.SECONDS));
        assertEquals(2, flowTypes.size());
        assertEquals(Integer.valueOf(1000), flowTypes.get(0));
        // The record was counted twice, as 1000 and 1001: 2 × 100 = 200 sent and 2 × 400 = 800
        // received for waybill.
        assertArrayEquals(new long[]{200, 800}, TrafficRecordStore.getInstance().getToday(app, "waybill"));
        TrafficTraceDispatcher.getInstance().unregister(trace);
        executor.shutdownNow();
    }
}
