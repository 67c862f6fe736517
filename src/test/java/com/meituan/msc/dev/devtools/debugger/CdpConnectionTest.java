/*
 * Before each test, starts a local Pike server with a fixed pike_send reply, connects a PikeClient
 * to it and joins the msc_studio_remote_debug topic. CdpConnection wraps that client. Bytes the
 * server pushes on the topic reach its listeners as strings. sendCdp sends a CDP message carrying
 * the session params and emits the server's answer through an rx Observable. A connection that has
 * been closed fails its send with an error.
 */
package com.meituan.msc.dev.devtools.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.dianping.sdk.pike.Callback;
import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.PikeConfig;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscriber;
import standin.pike.PikeStandInServer;

/**
 * The remote debugger's CDP channel over the Pike long connection: what the IDE pushes reaches the
 * channel's listeners, and what the channel sends carries the session's params and gets the
 * server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CdpConnectionTest {

    static {
        Backend.get();
    }

    /**
     * The same value serves as the client's bizId, the topic it joins and the topic the server
     * pushes to.
     */
    private static final String BIZ = "msc_studio_remote_debug";

    private final PikeStandInServer server = new PikeStandInServer(false);
    private PikeClient client;

    @Before
    public void setUp() throws Exception {
        StartDriver.confirmAgreement();
        // This reply is queued for the pike_send command and is later checked as the answer that
        // sendCdp emits.
        server.put("pike_send", "{\"id\":1,\"result\":{}}");
        InetSocketAddress address = server.start();
        client = PikeClient.newClient(RuntimeEnvironment.getApplication(),
                new PikeConfig.Builder().bizId(BIZ).address(address).build());
        client.start();
        // Joining is asynchronous. The callback records either success or failure, and waitUntil
        // blocks until one arrives, so a failure would also end the wait.
        final List<String> joined = new CopyOnWriteArrayList<>();
        client.joinTopic(BIZ, new Callback() {
            @Override
            public void onSuccess(String message) {
                joined.add(message);
            }

            @Override
            public void onFailed(int code, String message) {
                joined.add("fail " + code);
            }
        });
        waitUntil(joined, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ideMessageReachesTheListenerAndTheAnswerGoesBackWithSessionParams() throws Exception {
        // The first map goes into each sent message, and inspectorId shows up in the decoded
        // payload; the second map is passed in but not checked here.
        CdpConnection connection = new CdpConnection(client,
                Collections.<String, Object>singletonMap("inspectorId", "session-1"),
                Collections.singletonMap("ideVersion", "3.2"));
        final List<String> messages = new CopyOnWriteArrayList<>();
        connection.addListener(new CdpConnection.CdpListener() {
            @Override
            public void onMessage(String message) {
                messages.add(message);
            }

            @Override
            public void onError(Throwable error, String source) {
                messages.add("error " + source);
            }
        });

        // Pushed as UTF-8 bytes; the listener receives the same text back as a string.
        server.push(BIZ, "{\"id\":7,\"method\":\"DOM.getDocument\"}".getBytes("UTF-8"));
        waitUntil(messages, 1);
        assertEquals("{\"id\":7,\"method\":\"DOM.getDocument\"}", messages.get(0));

        final List<String> answers = new CopyOnWriteArrayList<>();
        connection.sendCdp(new JSONObject("{\"id\":7,\"result\":{\"root\":{}}}")).subscribe(collect(answers));
        waitUntil(answers, 1);
        assertEquals("{\"id\":1,\"result\":{}}", answers.get(0));

        // Keeps the last pike_send entry the server logged, which is the one sendCdp produced.
        String sent = null;
        for (String entry : server.received()) {
            if (entry.startsWith("pike_send ")) {
                sent = entry.substring("pike_send ".length());
            }
        }
        JSONObject body = new JSONObject(sent);
        // The CDP message travels Base64-encoded in the content field. Decoded, it holds the
        // original id 7 together with inspectorId from the session params.
        JSONObject payload = new JSONObject(new String(Base64.decode(body.getString("content"), Base64.NO_WRAP), "UTF-8"));
        assertEquals(7, payload.getInt("id"));
        assertEquals("session-1", payload.getString("inspectorId"));
        assertTrue(body.has("alias"));
    }

    @Test
    public void aClosedChannelRefusesToSend() throws Exception {
        // Null maps are accepted here. After close, the send is expected to fail with the message
        // "pikeClient is null".
        CdpConnection connection = new CdpConnection(client, null, null);
        connection.close();
        final List<String> answers = new CopyOnWriteArrayList<>();
        connection.sendCdp(new JSONObject("{\"id\":1}")).subscribe(collect(answers));
        // The error is checked right after subscribe with no wait, so it must be delivered
        // synchronously.
        assertEquals(1, answers.size());
        assertEquals("error pikeClient is null", answers.get(0));
    }

    /**
     * Turns onNext values and errors into list entries, with errors prefixed by "error ", so both
     * paths can be asserted on one list.
     */
    private static Subscriber<String> collect(final List<String> into) {
        return new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                into.add("error " + e.getMessage());
            }

            @Override
            public void onNext(String s) {
                into.add(s);
            }
        };
    }

    /**
     * Polls for up to 10 s, idling the main looper every 20 ms so posted callbacks run. If the
     * list still has fewer than size entries, it fails and prints the list.
     */
    private static void waitUntil(List<String> list, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (list.size() < size && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (list.size() < size) {
            fail("waited for " + size + ", got " + list);
        }
    }
}
