/*
 * Starts a local HTTP server and turns on the analytics mock the way a user would. The test clicks
 * the debug screen's mock entry, then answers the capture screen it launched for a result with a
 * URL pointing at the server. It then sends one click event and waits for a body containing that
 * event's bid to arrive at the server. tearDown stops the server whether or not the test got that
 * far.
 */
package com.meituan.android.common.statistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.analytics.StatisticsTracker;
import com.meituan.banma.starfire.settings.DebugActivity;
import com.meituan.banma.starfire.start.Backend;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The analytics debug mock as the debug screen switches it on: once the capture screen hands back
 * the mock server's URL, each report is also posted there.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StatisticsMockTest {

    static {
        Backend.get();
    }

    /**
     * Kept in a field so that tearDown can stop the server even after a failed assertion.
     */
    private HttpServer mock;

    @After
    public void tearDown() {
        if (mock != null) {
            mock.stop(0);
        }
    }

    @Test
    public void reportsGoToTheMockServerTheDebugScreenSets() throws Exception {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port on the loopback address, and a backlog of 0
        // leaves the default in place.
        mock = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // Every request, whatever its path, is queued as its decoded body and answered with 200
        // and no body (length −1).
        mock.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                received.add(readAll(exchange.getRequestBody()));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        mock.start();

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        debug.findViewById(R.id.analyse_mock_debug).performClick();
        // The click must have launched an activity for a result; its intent is taken so that the
        // result can be fed back against the same request.
        Intent capture = shadowOf(debug).getNextStartedActivityForResult().intent;
        // The capture result carries the URL under "result_url", built from the port the server
        // actually bound.
        shadowOf(debug).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("result_url", "http://127.0.0.1:" + mock.getAddress().getPort() + "/mock/report"));

        StatisticsTracker.sendClick(debug, "b_mock_test_mc", "c_mock_test");
        // Blocks up to 20 s of real time for the first body; null means nothing was posted within
        // that time.
        String body = received.poll(20, TimeUnit.SECONDS);
        assertTrue("no report reached the mock server", body != null);
        assertTrue(body, body.contains("\"bid\":\"b_mock_test_mc\""));
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until read() returns −1 at the end of the stream; the bytes are then decoded as
        // UTF-8.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
