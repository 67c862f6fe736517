/*
 * Checks that a mini-program's first request MSI call succeeds end to end against a local HTTP
 * server. setUp starts a JDK HttpServer on a loopback port whose /orders handler records the
 * User-Agent header and answers 200 with a small JSON body. The test registers MSIManagerModule on
 * a new engine, invokes request through JsEngineStandIn, and then runs the Robolectric main looper
 * until an answer appears. tearDown stops the server and releases every engine, so no engine
 * carries over into the next test.
 */
package com.meituan.msc.modules.api.msi.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A mini-program's first "request" call: the engine's MSI portal runs the container's request hook
 * before the request API, which sets the API up (user agent, service URL), so the call reaches the
 * server instead of being refused as not ready.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestInitApiTest {

    static {
        // Runs Backend.get() once when the class is loaded, before any setUp or test method here.
        Backend.get();
    }

    /**
     * Created in setUp and stopped in tearDown; the test reads its port to build the request URL.
     */
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile; it stays
     * null unless a request reaches /orders.
     */
    private volatile String userAgent;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, so runs never collide on a fixed one; backlog 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/orders", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
                byte[] bytes = "{\"count\":3}".getBytes(StandardCharsets.UTF_8);
                // The declared length must match the UTF-8 bytes written below, 11 for
                // {"count":3}.
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
        // Engines obtained through EngineHelper outlive the test, so each one is released here.
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    @Test
    public void firstRequestIsSetUpByTheContainerAndReachesTheServer() {
        StartDriver.confirmAgreement();
        MSCEngine engine = EngineHelper.obtainEngine("request-init-app");
        engine.registerModule(new MSIManagerModule());
        JsEngineStandIn js = JsEngineStandIn.of(engine);

        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/orders";
        // The JSON has the shape the mini-program's JS sends: scope, API name, callbackId and
        // args. invokeMsi returns the id that getAnswer is later read with.
        int id = js.invokeMsi("{\"scope\":\"default\",\"name\":\"request\",\"callbackId\":\"1\",\"args\":{\"url\":\"" + url + "\"}}");
        // The request travels over a real socket and is answered on another thread, so the loop
        // waits up to ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (js.getAnswer(id) == null && System.currentTimeMillis() < end) {
            // Robolectric runs posted main-thread tasks only when told to; idle runs those queued
            // so far, then the loop sleeps 20 ms before checking again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer", js.getAnswer(id));
        JsonObject answer = new JsonParser().parse((String) js.getAnswer(id)).getAsJsonObject();
        // The whole answer serves as the failure message, so a refused call shows what came back.
        assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
        JsonObject data = answer.getAsJsonObject("data");
        assertEquals(200, data.get("statusCode").getAsInt());
        // The response body comes back as a string, not as parsed JSON.
        assertEquals("{\"count\":3}", data.get("data").getAsString());
        // A non-null value proves the request reached /orders carrying a User-Agent header.
        assertNotNull(userAgent);
    }
}
