/*
 * Starts a local JDK HttpServer on a free loopback port for each test and drives
 * MultiDownloadService only through the IMultiDownloadService binder from onBind, as a client
 * would. Each test registers an ICallbackService under the download's key, queues a Request, and
 * blocks on a latch that any ending callback releases: complete, failure or timeout. The first
 * test follows a response with a declared length through to the file's bytes, the key's state and
 * the notification. The second serves a body with no declared length and checks the reported total
 * and progress. Both unbind and destroy the service at the end.
 */
package com.meituan.banma.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.meituan.banma.downloadmanager.model.DownloadException;
import com.meituan.banma.downloadmanager.model.Request;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The bound download service as a client uses it through its binder interface: a download is
 * queued, followed through the registered callback to its end, its state kept by key, and its
 * notification shown.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MultiDownloadServiceTest {

    /**
     * Created in setUp and stopped in tearDown, so a context one test adds does not outlive that
     * test.
     */
    private HttpServer server;
    /**
     * 20 bytes; both tests serve this payload and compare their results against its length.
     */
    private final byte[] payload = "apk-bytes-0123456789".getBytes(StandardCharsets.UTF_8);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which the tests read back with
        // getAddress().getPort(); a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // A positive length sends a Content-Length of 20, the payload's size, which the
                // client reports as the total.
                exchange.sendResponseHeaders(200, payload.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(payload);
                }
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void clientDownloadsThroughTheBinderAndHearsTheEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is only created, and onBind is called directly in place of a real bind.
        ServiceController<MultiDownloadService> controller = Robolectric.buildService(MultiDownloadService.class).create();
        IBinder binder = controller.get().onBind(new Intent(app, MultiDownloadService.class));
        IMultiDownloadService service = IMultiDownloadService.Stub.asInterface(binder);

        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> path = new AtomicReference<>();
        // -2 is a value no callback reports, so if onLoadStart never ran, the assertion on the
        // total fails visibly.
        final AtomicLong total = new AtomicLong(-2);
        // The callback key, "upgrade", matches the key of the Request queued below, which is how
        // the service routes events to it.
        service.registerCallback("upgrade", new ICallbackService.Stub() {
            @Override
            public void onLoadStart(long totalSize) {
                total.set(totalSize);
            }

            @Override
            public void onLoadProgress(long progress, long fileLength) {
            }

            @Override
            public void onLoadComplete(String p) {
                path.set(p);
                done.countDown();
            }

            @Override
            public void onLoadFailure(DownloadException e) {
                // Failure and timeout also release the latch, so a failed download surfaces
                // through the later assertions instead of the full 20-second wait.
                done.countDown();
            }

            @Override
            public void onLoadTimeOut(DownloadException e) {
                done.countDown();
            }
        });
        // Before anything has been queued for the key, the service reports state 0.
        assertEquals(0, service.getDownloadState("upgrade"));

        File target = new File(app.getCacheDir(), "upgrade/app.apk");
        // Points at the local server's actual port; the file goes under the cache directory, and
        // setShowNotification asks for a notification.
        Request request = new Request("upgrade", "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk",
                target.getAbsolutePath()).setShowNotification(true).setTitle("星火");
        service.download(request);

        // The callbacks arrive off the test thread; the latch waits up to 20 seconds for one of
        // them.
        assertTrue("download did not end", done.await(20, TimeUnit.SECONDS));
        assertEquals(target.getAbsolutePath(), path.get());
        // The server declared the length, so the start callback reported all 20 bytes.
        assertEquals(payload.length, total.get());
        assertEquals("apk-bytes-0123456789", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertEquals(Request.STATE_SUCCESS, service.getDownloadState("upgrade"));
        // Runs any main-looper work the download left queued before the notifications are read.
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's id is the hash code of the download's key.
        assertNotNull(Shadows.shadowOf(nm).getNotification("upgrade".hashCode()));
        assertNotNull(nm.getNotificationChannel("download"));

        // Unbinds and destroys the service so it does not carry over into the next test.
        controller.get().onUnbind(new Intent());
        controller.destroy();
    }

    @Test
    public void clientHearsProgressWhenTheServerSendsNoLength() throws Exception {
        server.createContext("/chunked.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // A length of 0 makes the JDK server use chunked encoding with no Content-Length,
                // so the client cannot know the size in advance.
                exchange.sendResponseHeaders(200, 0);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(payload);
                }
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MultiDownloadService> controller = Robolectric.buildService(MultiDownloadService.class).create();
        IMultiDownloadService service = IMultiDownloadService.Stub.asInterface(
                controller.get().onBind(new Intent(app, MultiDownloadService.class)));

        final CountDownLatch done = new CountDownLatch(1);
        final AtomicLong total = new AtomicLong(-2);
        final AtomicLong progress = new AtomicLong(-2);
        service.registerCallback("patch", new ICallbackService.Stub() {
            @Override
            public void onLoadStart(long totalSize) {
                total.set(totalSize);
            }

            @Override
            public void onLoadProgress(long p, long fileLength) {
                progress.set(p);
            }

            @Override
            public void onLoadComplete(String p) {
                done.countDown();
            }

            @Override
            public void onLoadFailure(DownloadException e) {
                done.countDown();
            }

            @Override
            public void onLoadTimeOut(DownloadException e) {
                done.countDown();
            }
        });
        File target = new File(app.getCacheDir(), "patch/app.apk");
        service.download(new Request("patch", "http://127.0.0.1:" + server.getAddress().getPort() + "/chunked.apk",
                target.getAbsolutePath()));

        assertTrue("download did not end", done.await(20, TimeUnit.SECONDS));
        // With no length known, onLoadStart reports -1.
        assertEquals(-1, total.get());
        // The last progress value equals all 20 bytes, so progress still reaches the end without a
        // known total.
        assertEquals(payload.length, progress.get());

        controller.get().onUnbind(new Intent());
        controller.destroy();
    }
}
