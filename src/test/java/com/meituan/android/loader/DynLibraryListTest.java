/*
 * Drives DynLoader.toggleDownload once the agreement is confirmed and the loader's switch in CIP
 * storage is turned on. The first test publishes a library on the Backend and waits for the
 * download report. The other two point the "dynloader.base.url" system property at a local
 * HttpServer that serves the library list once or never, and wait for the listener's outcome.
 * Tests run in name order, and each one restores the property and stops its server in finally.
 */
package com.meituan.android.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The dynamic loader the start installs (MBarDynloaderTask) fetches the library list from the
 * backend and downloads the library it names (reported as action 11 with the library's md5).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DynLibraryListTest {

    static {
        // The static initializer obtains the Backend once, when the class loads, before the runner
        // starts any test.
        Backend.get();
    }

    @Test
    public void syncDownloadsTheListedLibrary() throws Exception {
        // The library name "mbar" is what the report's "optional.name" is later checked against.
        Backend.get().publishDynLibrary("mbar", new byte[]{'P', 'K', 3, 4, 1, 2, 3});
        StartDriver.confirmAgreement();
        // the loader's remote switch (nothing in the tree sets it)
        CIPStorageCenter.instance(RuntimeEnvironment.getApplication(), "dynloader_switch").setBoolean("enable", true);
        // No listener is passed here, and true only shows the call was accepted; the result is
        // read from the report instead.
        assertTrue(DynLoader.toggleDownload(null, false));

        // This waits up to 30 s for a "dynloader.action" log and returns null on timeout, which
        // the next assertion reports.
        JSONObject downloaded = Backend.reports().awaitLog("dynloader.action", 30, TimeUnit.SECONDS);
        assertNotNull("no library was downloaded", downloaded);
        assertEquals(11, downloaded.getInt("value"));
        assertEquals("mbar", downloaded.getJSONObject("optional").getString("name"));
    }

    @Test
    public void syncWithTheListGoneAfterAFailedDownloadEnds() throws Exception {
        // the list names a library that cannot be downloaded; after that the list is not served
        final AtomicInteger listFetches = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() for both the list entry's URL and the base URL.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The entry's URL points back at this same server under /files/gone, and that path
                // always gets 503.
                String list = "[{\"name\":\"gone\",\"md5\":\"0123456789abcdef0123456789abcdef\",\"url\":\"http://127.0.0.1:"
                        + server.getAddress().getPort() + "/files/gone\"}]";
                byte[] body = list.getBytes(StandardCharsets.UTF_8);
                // The list is served only on the first /dynloader/list request. For example, the
                // first fetch reads the counter as 0 and gets 200, while a second fetch reads 1
                // and gets 503.
                boolean served = exchange.getRequestURI().getPath().equals("/dynloader/list") && listFetches.getAndIncrement() == 0;
                // A length of -1 sends the 503 with no body.
                exchange.sendResponseHeaders(served ? 200 : 503, served ? body.length : -1);
                if (served) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                // Closing the exchange finishes the response whether or not a body was written.
                exchange.close();
            }
        });
        server.start();
        // The current value is saved so the finally block can put it back after the test.
        String base = System.getProperty("dynloader.base.url");
        System.setProperty("dynloader.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            StartDriver.confirmAgreement();
            CIPStorageCenter.instance(RuntimeEnvironment.getApplication(), "dynloader_switch").setBoolean("enable", true);
            // The queue's capacity of 1 keeps the first outcome. A later offer returns false
            // instead of blocking the callback.
            final BlockingQueue<Boolean> outcome = new ArrayBlockingQueue<>(1);
            assertTrue(DynLoader.toggleDownload(new DynDownloadListener() {
                @Override
                public void onDynDownloadSuccess() {
                    outcome.offer(true);
                }

                @Override
                public void onDynDownloadFailure() {
                    outcome.offer(false);
                }
            }, false));

            // poll returns null if neither callback arrives within 30 s.
            Boolean succeeded = outcome.poll(30, TimeUnit.SECONDS);
            assertNotNull("the sync never ended", succeeded);
            // false means onDynDownloadFailure was the first callback to arrive.
            assertFalse(succeeded);
        } finally {
            System.setProperty("dynloader.base.url", base);
            // A delay of 0 stops the server without waiting for exchanges still open.
            server.stop(0);
        }
    }

    @Test
    public void syncWithoutAListFails() throws Exception {
        // the list is not served at all, as when the backend cannot be reached
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Every path, including the list, is answered with 503 and no body.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            }
        });
        server.start();
        String base = System.getProperty("dynloader.base.url");
        System.setProperty("dynloader.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            StartDriver.confirmAgreement();
            CIPStorageCenter.instance(RuntimeEnvironment.getApplication(), "dynloader_switch").setBoolean("enable", true);
            final BlockingQueue<Boolean> outcome = new ArrayBlockingQueue<>(1);
            assertTrue(DynLoader.toggleDownload(new DynDownloadListener() {
                @Override
                public void onDynDownloadSuccess() {
                    outcome.offer(true);
                }

                @Override
                public void onDynDownloadFailure() {
                    outcome.offer(false);
                }
            }, false));

            // Here too, null means the sync reported nothing within 30 s.
            Boolean succeeded = outcome.poll(30, TimeUnit.SECONDS);
            assertNotNull("the sync never ended", succeeded);
            // false means the failure callback arrived first.
            assertFalse(succeeded);
        } finally {
            System.setProperty("dynloader.base.url", base);
            server.stop(0);
        }
    }
}
