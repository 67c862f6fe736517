/*
 * Each test builds an in-memory zip holding index.js and serves it from a local HttpServer on a
 * free port that counts requests. ResourceLoadManager is initialised with the application before
 * each test. The first test loads a bundle from the net and checks the unpacked file and the
 * listener's monitor data. It reloads from the cache with no second request, looks resources up
 * local-only, loads a newer version, reads the clean strategy and expects no preset resources. The
 * second test gives a wrong md5 and expects a LoadException and nothing kept under that name.
 */
package com.meituan.met.mercury.load.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.met.mercury.load.b.DDDMetricsEventListener;
import com.meituan.met.mercury.load.bean.BundleData;
import com.meituan.met.mercury.load.bean.DDDMonitorData;
import com.meituan.met.mercury.load.repository.BundleLoadRequest;
import com.meituan.met.mercury.load.repository.CheckResourceRequest;
import com.meituan.met.mercury.load.repository.PresetResourceRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The resource loader of a business with its metrics listener: a bundle is downloaded once
 * (through the loader's own call factory), checked, unpacked and then served from the cache; each
 * step is timed on the listener; older versions are offered to the storage cleaner.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceLoadManagerTest {

    private HttpServer server;
    /**
     * Incremented once per request to /bundle.zip; the tests check it stays at 1 after cached
     * loads.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    /**
     * Built in setUp; the same bytes are served by the handler and hashed for the expected md5.
     */
    private byte[] zip;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bos)) {
            out.putNextEntry(new ZipEntry("index.js"));
            out.write("console.log('ddd')".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        zip = bos.toByteArray();
        // Port 0 lets the OS choose a free port, which url() reads back; a backlog of 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bundle.zip", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                downloads.incrementAndGet();
                // The length passed is zip.length, so the response is sent with a fixed content
                // length rather than chunked.
                exchange.sendResponseHeaders(200, zip.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(zip);
                }
            }
        });
        server.start();
        // Runs after the server is up and before each test calls getInstance.
        ResourceLoadManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/bundle.zip";
    }

    private static String md5(byte[] data) throws Exception {
        // %032x left-pads the unsigned digest to 32 lower-case hex digits. A digest whose first
        // byte is 0x0a would otherwise lose its leading zero in BigInteger's hex form.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    @Test
    public void bundleIsDownloadedOnceTimedAndThenServedFromTheCache() throws Exception {
        ResourceLoadManager loader = ResourceLoadManager.getInstance("msc");
        // Name, version, URL and md5, so the loader can check the download against the served
        // zip's hash.
        BundleData bundle = new BundleData("app_main", "1.2.0", url(), md5(zip));

        DDDMetricsEventListener listener = DDDMetricsEventListener.create();
        assertNotNull(listener);
        DDResource res = loader.loadBundle(new BundleLoadRequest("r1", bundle, new DDLoadParams(), null, listener));
        assertTrue(res.isFromNet());
        assertEquals("console.log('ddd')", new String(Files.readAllBytes(new File(res.getLocalPath(), "index.js").toPath()),
                StandardCharsets.UTF_8));
        DDDMonitorData data = res.getMonitorData();
        assertNotNull("the listener keeps the load's timings on the resource", data);
        assertEquals("net", data.source);
        assertEquals("full", data.downloadType);
        // The recorded success length must equal the zip's byte count exactly, and there must be
        // exactly one download task.
        assertEquals(zip.length, data.downloadLengthForSuccess);
        assertEquals(1, data.downloadTaskData.size());
        assertTrue(data.downloadTaskData.get(0).downloadTaskEnd >= data.downloadTaskData.get(0).downloadTaskStart);
        // One request so far; the next load must not add another.
        assertEquals(1, downloads.get());

        // Same bundle again, with null load params; it must come from the cache and leave the
        // request count at 1.
        DDResource again = loader.loadBundle(new BundleLoadRequest("r2", bundle, null, null,
                DDDMetricsEventListener.create()));
        assertFalse(again.isFromNet());
        assertEquals("cached", again.getMonitorData().source);
        assertEquals(1, downloads.get());

        // LOCAL_ONLY lookup of two names; only app_main was loaded, so "missing" yields nothing
        // and one result comes back.
        List<DDResource> found = loader.checkResources(new CheckResourceRequest("r3", DDLoadStrategy.LOCAL_ONLY, null, null,
                new HashSet<>(Arrays.asList("app_main", "missing")), DDDMetricsEventListener.create()));
        assertEquals(1, found.size());
        assertEquals("1.2.0", found.get(0).getVersion());

        // a newer version: the old one becomes cleanable, the whole name once it is out of use
        loader.loadBundle(new BundleLoadRequest("r4", new BundleData("app_main", "1.10.0", url(), null), null, null, null));
        // The expected item is 1.2.0, even though "1.10.0" sorts before "1.2.0" as a string.
        CIPSStrategy.CleanResult clean = loader.getCleanStrategy(Collections.singleton("app_main"));
        assertEquals(1, clean.count);
        assertEquals("app_main/1.2.0", clean.cleanItems.get(0).name);
        // With an empty set the count is 2, one more than with app_main named.
        assertEquals(2, loader.getCleanStrategy(Collections.<String>emptySet()).count);

        // A preset request with a null second argument must return an empty list.
        assertTrue(loader.loadPresetResources(new PresetResourceRequest("r5", null)).isEmpty());
    }

    @Test
    public void aBundleWhoseMd5DoesNotMatchIsNotKept() throws Exception {
        // A separate business instance, "mrn", from the first test's "msc".
        ResourceLoadManager loader = ResourceLoadManager.getInstance("mrn");
        DDDMetricsEventListener listener = DDDMetricsEventListener.create();
        try {
            // "0000" can never equal the 32-digit digest that md5() produces, so the check after
            // download fails.
            loader.loadBundle(new BundleLoadRequest("r1", new BundleData("bad", "1", url(), "0000"), null, null, listener));
            fail("a corrupt download must fail");
        } catch (LoadException e) {
            assertEquals(5, e.getCode());
        }
        // This overload takes no listener; nothing under "bad" may be found locally after the
        // failed load.
        assertTrue(loader.checkResources(new CheckResourceRequest("r2", DDLoadStrategy.LOCAL_ONLY, null, null,
                Collections.singleton("bad"))).isEmpty());
        // Passes only when isDddListener(null) returns false, since a true result yields "" and
        // fails assertNull.
        assertNull(DDDMetricsEventListener.isDddListener(null) ? "" : null);
    }
}
