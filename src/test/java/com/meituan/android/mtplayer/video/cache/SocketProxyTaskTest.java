package com.meituan.android.mtplayer.video.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.mtplayer.video.cache.file.CacheFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import standin.video.VideoStandInServer;

@RunWith(RobolectricTestRunner.class)
public class SocketProxyTaskTest {
    private final VideoStandInServer cdn = new VideoStandInServer();
    private final byte[] video = new byte[100000];
    private File cacheFile;
    private String url;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 31);
        }
        cdn.publish("/v.mp4", video);
        cdn.start();
        url = cdn.address() + "v.mp4";
        VideoCacheConfig config = new VideoCacheConfig.Builder(RuntimeEnvironment.getApplication()).build();
        cacheFile = config.getFileInDir(url, "MRNVideoCache");
    }

    @After
    public void tearDown() {
        cdn.stop();
    }

    @Test
    public void rangeIsServedThroughTheCacheAndThenFromItAlone() throws Exception {
        String[] first = serve("Range: bytes=1000-");
        assertTrue(first[0], first[0].startsWith("HTTP/1.1 206"));
        assertTrue(first[0], first[0].contains("Content-Range: bytes 1000-99999/100000"));
        assertTrue(first[0], first[0].contains("Content-Type: video/mp4"));
        assertArrayEquals(Arrays.copyOfRange(video, 1000, video.length), first[1].getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(video.length, cacheFile.length());

        int getsBefore = cdn.gets();
        String[] again = serve("Range: bytes=40000-");
        assertArrayEquals(Arrays.copyOfRange(video, 40000, video.length), again[1].getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(getsBefore, cdn.gets());
    }

    @Test
    public void rangeFarBeyondTheCacheIsStreamedWithoutCaching() throws Exception {
        String[] answer = serve("Range: bytes=90000-");
        assertTrue(answer[0], answer[0].contains("Content-Length: 10000"));
        assertArrayEquals(Arrays.copyOfRange(video, 90000, video.length), answer[1].getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(0, cacheFile.length());
    }

    @Test
    public void cachedVideoIsFoundInTheProxyDirBeforeTheCacheDir() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoCacheConfig config = new VideoCacheConfig.Builder(app).build();
        assertNull(config.getCacheFile(url, "MRNVideoCache"));
        cacheFile.getParentFile().mkdirs();
        new FileOutputStream(cacheFile).close();
        assertEquals(cacheFile, config.getCacheFile(url, "MRNVideoCache"));
        File inProxyDir = new File(new File(StorageUtils.proxyDir(app), "MRNVideoCache"), cacheFile.getName());
        inProxyDir.getParentFile().mkdirs();
        new FileOutputStream(inProxyDir).close();
        assertEquals(inProxyDir, config.getCacheFile(url, "MRNVideoCache"));
    }

    /** Asks a proxy task for the video over a local socket; returns the answer's head and body. */
    private String[] serve(String rangeHeader) throws Exception {
        final SocketProxyTask task = new SocketProxyTask(new HttpSource(url), new CacheFile(cacheFile));
        final GetRequest request = new GetRequest("GET /v.mp4 HTTP/1.1\r\n" + rangeHeader + "\r\n\r\n");
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Socket client = new Socket("127.0.0.1", listener.getLocalPort());
        final Socket accepted = listener.accept();
        Thread proxy = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.processRequest(request, accepted);
                    task.release();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        proxy.start();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        InputStream in = client.getInputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            answer.write(buffer, 0, n);
        }
        proxy.join();
        client.close();
        listener.close();
        String text = new String(answer.toByteArray(), StandardCharsets.ISO_8859_1);
        int end = text.indexOf("\n\n");
        return new String[]{text.substring(0, end), text.substring(end + 2)};
    }
}
