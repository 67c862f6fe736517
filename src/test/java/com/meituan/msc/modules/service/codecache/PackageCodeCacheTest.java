/*
 * Publishes a mini-program with one service script and one page script, then pre-downloads its
 * main package and waits on a latch. The test builds code cache keys for both scripts and polls
 * the preload cache store until the service key appears. It checks that the page key never appears
 * and that the package attachment directory holds the attachment file and the service script's
 * cache file.
 */
package com.meituan.msc.modules.service.codecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.core.LoadError;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.dio.file.DioFile;
import com.meituan.msc.modules.preload.task.PreloadContext;
import com.meituan.msc.modules.preload.task.PreloadTaskManager;
import com.meituan.msc.modules.update.PackagePreDownloader;
import com.meituan.msc.modules.update.attachment.PackageAttachment;
import com.meituan.msc.modules.update.attachment.PackageAttachmentManager;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A main package pre-downloaded from the package service gets its attachment directory (named
 * after the version, with the package it belongs to) and a code cache for each service script,
 * kept under "cc_" + package id + path; page scripts get none.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageCodeCacheTest {

    static {
        // Runs once at class load, so the backend exists before the app is published.
        Backend.get();
    }

    private static final String APP_ID = "codecache0app";

    @Test
    public void preDownloadedPackageGetsAttachmentAndServiceScriptCodeCaches() throws Exception {
        StartDriver.confirmAgreement();
        Map<String, String> files = new LinkedHashMap<>();
        // One service script and one page script, so the test can show that only the service
        // script gets a cache.
        files.put("app-config.json", "{\"pages\":[\"pages/index/index\"]}");
        files.put("app-service.js", "App({});\n");
        files.put("pages/index/index.js", "Page({});\n");
        Backend.get().publishMscApp(APP_ID, "code cache", "2.0.0", "pages/index/index", files);

        final PackageInfoWrapper[] downloaded = new PackageInfoWrapper[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The download completes on a callback. A failure releases the latch without filling the
        // slot, so the null check below reports it.
        PackagePreDownloader.preDownloadMainPackage(APP_ID, false, "test", new PackagePreDownloader.PreDownloadCallback() {
            @Override
            public void onSuccess(AppInfo appInfo, PackageInfoWrapper packageInfoWrapper) {
                downloaded[0] = packageInfoWrapper;
                done.countDown();
            }

            @Override
            public void onFail(int code, @Nullable LoadError error) {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        PackageInfoWrapper pkg = downloaded[0];
        assertNotNull("main package not pre-downloaded", pkg);

        DioFile root = new DioFile(pkg.getLocalPath());
        // Both keys point at a script inside the unpacked package directory, with the remaining
        // arguments null.
        PackageCodeCacheKey service = new PackageCodeCacheKey(APP_ID, null, pkg, new DioFile(root, "app-service.js"), null, null);
        PackageCodeCacheKey page = new PackageCodeCacheKey(APP_ID, null, pkg, new DioFile(root, "pages/index/index.js"), null, null);
        // The key joins "cc_", the package id and the script path: for this app it is
        // "cc_codecache0app_main_2.0.0app-service.js".
        assertEquals("cc_" + APP_ID + "_main_2.0.0app-service.js", service.getCacheKey());
        assertEquals("2.0.0", service.getAppVersion());

        PreloadContext.CacheStore store = PreloadTaskManager.getInstance().getContext().getCacheStore();
        // Code caches are produced after the download callback, so the store is polled up to 100
        // times at 100 ms (about 10 s).
        for (int i = 0; i < 100 && !store.contains(service.getCacheKey()); i++) {
            Thread.sleep(100);
        }
        assertTrue("no code cache for the service script", store.contains(service.getCacheKey()));
        // The page script gets no entry, even after the service script's entry appeared.
        assertFalse(store.contains(page.getCacheKey()));

        PackageAttachment attachment = PackageAttachmentManager.getInstance().getAttachment(pkg);
        // The attachment directory is named after the version and holds attachment.json. The
        // service script's cache file sits beside it as the script name plus ".cc".
        assertEquals("2.0.0", attachment.getDir().getName());
        assertTrue(new File(attachment.getDir(), "attachment.json").isFile());
        // The cache manager's file for the service key must be exactly that path inside the
        // attachment directory.
        assertEquals(new File(attachment.getDir(), "app-service.js.cc"), CodeCacheManager.getInstance().getCodeCacheFile(service));
    }
}
