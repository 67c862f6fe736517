/*
 * Tests request sending over a TCP connection to a local server started in setUp. The server
 * answers a registered method with a canned body and records what it receives. The tests cover a
 * normal round trip and an unknown method, refusal when the in-flight and cache limits are full, a
 * send made before init, and a sync service that joins a topic and reports pushed clean entries.
 * Results arrive on other threads, so the helpers poll against a ten-second deadline while idling
 * the main looper. The connection and server are closed after every test.
 */
package com.dianping.sdk.pike.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dianping.sdk.pike.Callback;
import com.dianping.sdk.pike.model.SendConfig;
import com.dianping.sdk.pike.packet.RequestPacket;
import com.dianping.sdk.pike.util.WorkerThread;
import com.dianping.tcp.config.TcpConfig;
import com.meituan.android.common.horn.extra.sharkpush.PikeSyncService;
import com.meituan.android.common.horn.extra.sync.ISyncServiceListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.pike.PikeStandInServer;

@RunWith(RobolectricTestRunner.class)
public class PikeRequestTest {

    static class SendPacket extends RequestPacket {
        SendPacket(String method, String body) {
            this.method = method;
            this.body = body;
        }

        @Override
        public int getType() {
            return 11;
        }
    }

    static class Recorder implements Callback {
        /**
         * Copy-on-write list, because callbacks append from other threads while the test thread
         * reads.
         */
        final List<String> results = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(String message) {
            results.add("ok " + message);
        }

        @Override
        public void onFailed(int code, String message) {
            results.add("fail " + code);
        }
    }

    private final PikeStandInServer server = new PikeStandInServer(false);
    private PikeConnection connection;
    private int port;

    @Before
    public void setUp() throws Exception {
        server.put("cs.call.invite", "{\"callId\":\"c1\"}");
        java.net.InetSocketAddress address = server.start();
        port = address.getPort();
        connection = new PikeConnection(new TcpConfig(), address, false);
        connection.connect();
    }

    @After
    public void tearDown() {
        connection.close();
        server.stop();
    }

    @Test
    public void requestGoesOutThroughTheCodecAndItsAnswerComesBack() throws Exception {
        RequestSender sender = new RequestSender();
        sender.init("banma", connection);
        Recorder recorder = new Recorder();

        // The first request is answered from the registered method. The second names a method the
        // server has no answer for and must fail with code 404.
        sender.send(new SendPacket("cs.call.invite", "{\"to\":\"kefu\"}"), 5000, true, recorder);
        sender.send(new SendPacket("cs.call.unknown", "{}"), 5000, false, recorder);
        await(recorder, 2);

        assertEquals("ok {\"callId\":\"c1\"}", recorder.results.get(0));
        assertEquals("fail 404", recorder.results.get(1));
        // The server records the method and body as one string separated by a space, which shows
        // the packet went out through the codec.
        assertEquals("cs.call.invite {\"to\":\"kefu\"}", server.received().get(0));
    }

    @Test
    public void sendBeyondTheQueueLimitsFailsWithoutGoingOut() throws Exception {
        RequestSender sender = new RequestSender();
        sender.init("banma", connection);
        SendConfig config = new SendConfig();
        // One request may be in flight and none may wait in the cache, so a second concurrent send
        // has nowhere to go.
        config.setMaxInFlightCount(1);
        config.setMaxCacheCount(0);
        sender.setSendConfig(config);
        Recorder recorder = new Recorder();
        // both sends reach the queue before the first can be answered
        final CountDownLatch held = new CountDownLatch(1);
        // Occupies the shared worker thread for up to ten seconds. The latch opens only after both
        // sends have been issued.
        WorkerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    held.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });

        sender.send(new SendPacket("cs.call.invite", "1"), 5000, false, recorder);
        sender.send(new SendPacket("cs.call.invite", "2"), 5000, false, recorder);
        held.countDown();
        await(recorder, 2);

        // One send is refused with code -62 and the other is answered. contains is used because
        // the order of the two results is not fixed.
        assertTrue(recorder.results.contains("fail -62"));
        assertTrue(recorder.results.contains("ok {\"callId\":\"c1\"}"));
        // Only one request reached the server, so the refused one never went out.
        assertEquals(1, server.received().size());
    }

    @Test
    public void requestSentBeforeInitFailsAndFreesItsSlot() throws Exception {
        RequestSender sender = new RequestSender();
        SendConfig config = new SendConfig();
        config.setMaxInFlightCount(1);
        config.setMaxCacheCount(0);
        sender.setSendConfig(config);
        Recorder recorder = new Recorder();

        // Without init there is no connection, so this send fails with -65. The later send still
        // succeeds under a limit of one in flight, which shows the failed send freed its slot.
        sender.send(new SendPacket("cs.call.invite", "1"), 5000, false, recorder);
        await(recorder, 1);
        sender.init("banma", connection);
        sender.send(new SendPacket("cs.call.invite", "2"), 5000, false, recorder);
        await(recorder, 2);

        assertEquals("fail -65", recorder.results.get(0));
        assertEquals("ok {\"callId\":\"c1\"}", recorder.results.get(1));
    }

    @Test
    public void hornJoinsCleanCacheAndAPushedCleanListReachesIt() throws Exception {
        final List<String> cleaned = new CopyOnWriteArrayList<>();
        // Points the sync service at the local server through a system property, using the port
        // setUp obtained.
        System.setProperty("pike.server", "127.0.0.1:" + port);
        PikeSyncService sync = PikeSyncService.getInstance();
        sync.registerSyncListener(new ISyncServiceListener() {
            @Override
            public void onSyncServiceReady() {
            }

            @Override
            public void onConfigCleanOldVersion(String key, long version) {
                cleaned.add(key + "@" + version);
            }
        });
        sync.onPikeReady(RuntimeEnvironment.getApplication());
        sync.startConfigCleanSync();
        // Waits until the server has recorded a join of the cleanCache topic before pushing to it.
        waitFor(server.received(), "pike_join_topic cleanCache");

        // The pushed body lists key a twice, with versions 3 and 5. push must report exactly one
        // delivery.
        int sent = server.push("cleanCache",
                "{\"cleanCache\":[{\"key\":\"a\",\"version\":3},{\"key\":\"a\",\"version\":5}]}".getBytes("UTF-8"));

        assertEquals(1, sent);
        long end = System.currentTimeMillis() + 10000;
        while (cleaned.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Only a@5 is reported: the two entries for key a come through as the higher version
        // alone.
        assertEquals("[a@5]", cleaned.toString());
        // The push must also be answered back to the server with a reply.
        waitFor(server.received(), "pike_reply");
    }

    /**
     * Polls every 20 ms for up to ten seconds for any recorded entry that starts with prefix. It
     * idles the main looper each round so posted callbacks can run, and on timeout it fails with
     * the entries seen so far.
     */
    private static void waitFor(List<String> received, String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (String entry : received) {
                if (entry.startsWith(prefix)) {
                    return;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        throw new AssertionError(prefix + " not received: " + received);
    }

    private static void await(Recorder recorder, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (recorder.results.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Asserts the exact count, so an extra result also fails. The result list serves as the
        // failure message.
        assertEquals(recorder.results.toString(), count, recorder.results.size());
    }
}
