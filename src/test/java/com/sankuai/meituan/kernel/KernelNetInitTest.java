/*
 * Checks that after the user agreement is confirmed, the app's shared call factory is set, and
 * that a Retrofit client built on it sends the common request data. A local HTTP server on /ping
 * records the raw query, the M-TraceId header and the appid header of each request and answers
 * pong. The test then asserts on what was recorded.
 */
package com.sankuai.meituan.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KernelNetInitTest {

    static {
        Backend.get();
    }

    interface PingApi {
        @GET("ping")
        Call<ResponseBody> ping();
    }

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String query;
    private volatile String traceId;
    private volatile String appId;

    @Before
    public void setUp() throws IOException {
        // Port 0 picks a free port; each test gets a fresh server, stopped in tearDown.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ping", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // getRawQuery leaves percent-escapes undecoded.
                query = exchange.getRequestURI().getRawQuery();
                traceId = exchange.getRequestHeaders().getFirst("M-TraceId");
                appId = exchange.getRequestHeaders().getFirst("appid");
                byte[] bytes = "pong".getBytes(StandardCharsets.UTF_8);
                // The content length is the 4 bytes of "pong".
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
    }

    @Test
    public void netInitMakesTheKernelClientsTheAppsCallFactory() throws IOException {
        StartDriver.confirmAgreement();

        assertNotNull(CallFactorySingleton.getCurrent());
        // The base URL ends in "/" so the relative "ping" path resolves to /ping on the local
        // server.
        PingApi api = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .callFactory(CallFactorySingleton.getCurrent())
                .build()
                .create(PingApi.class);

        // execute runs the call on this thread, and the handler records its fields before
        // replying, so they are set when it returns.
        Response<ResponseBody> response = api.ping().execute();

        assertEquals("pong", response.body().string());
        assertEquals("153", appId);
        assertNotNull(traceId);
        assertTrue(query, query.contains("version_name=" + AppInfo.appVersion));
        assertTrue(query, query.contains("uuid=" + AppInfo.getDeviceIdentifier()));
        assertTrue(query, query.contains("app=153"));
    }
}
