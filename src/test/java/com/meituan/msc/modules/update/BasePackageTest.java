/*
 * Exercises two routes to the base library: PackageDownloader.loadBasePackage, which is callback
 * style, and PreloadHelper.preloadBase, which returns a future. Both run against the package
 * service that Backend.get() sets up when the class loads. Every test starts with the agreement
 * confirmed and the downloader's base package reloaded, and ends by releasing every engine, so an
 * engine made in one test is never found by the next. loadBase turns the callback into a blocking
 * call. It returns a two-slot array in which the slot that was filled tells success from failure.
 */
package com.meituan.msc.modules.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.annotation.NonNull;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.RuntimeType;
import com.meituan.msc.modules.preload.PreloadHelper;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.CheckUpdateParams;
import com.meituan.msc.modules.update.callback.UpdateManager;
import com.meituan.msc.modules.update.prefetch.PackageDownloader;
import com.meituan.msc.modules.update.prefetch.UpdateCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The base library every mini-program runs on, preloaded after the app's MSC start task: it comes
 * from the package service (the backend stand-in) as bundle "mscsdk_base", is unpacked into an
 * engine that holds only it, and launches asking for that version get the same files; a version
 * the service does not offer, or a mini-program it does not publish, fails with its error code.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePackageTest {

    static {
        // Runs when the test class is initialised, so Backend exists before any setUp or test of
        // this class runs.
        Backend.get();
    }

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
        PackageDownloader.getInstance().reloadBasePackage();
    }

    @After
    public void tearDown() {
        // Releases each engine, including the base engine that the preload registers, so
        // EngineHelper.getBaseEngine() cannot hand a later test this test's engine.
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    /**
     * Slot 0 gets the DDResource on success and slot 1 the AttachmentInfo on error; whichever
     * callback did not fire leaves its slot null. Only the version is passed; the other three
     * arguments are null.
     */
    private static Object[] loadBase(String version) throws InterruptedException {
        final Object[] reply = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        PackageDownloader.getInstance().loadBasePackage(null, null, version, null, new UpdateCallback<DDResource>() {
            @Override
            public void onSuccess(@NonNull DDResource resource) {
                reply[0] = resource;
                done.countDown();
            }

            @Override
            public void onError(String message, AttachmentInfo info) {
                reply[1] = info;
                done.countDown();
            }
        });
        // Waits up to 20 s. If neither callback runs by then, the test fails with this message
        // instead of returning two nulls.
        assertTrue("no answer to the base package load", done.await(20, TimeUnit.SECONDS));
        return reply;
    }

    @Test
    public void basePreloadUnpacksTheBaseLibraryAndLaunchesReuseIt() throws Exception {
        // get waits up to 20 s for the preloaded engine; it throws if the future is not done by
        // then, which fails the test.
        MSCEngine engine = PreloadHelper.INSTANCE.preloadBase("test", "", 0L).get(20, TimeUnit.SECONDS);

        assertTrue(PreloadHelper.INSTANCE.hasPreloadedBase());
        assertSame(engine, EngineHelper.getBaseEngine());
        assertEquals(RuntimeType.BASE_PRELOAD, engine.getRuntimeType());
        // 1.0.0 is the version the package service offers; the loadBase call below asks for it by
        // that number.
        assertEquals("1.0.0", engine.getRuntimeConfig().getBasePkgVersion());
        // The unpacked base lives at the local path of the update manager's base package. Finding
        // service.js there as a file shows the bundle was unpacked into that directory.
        String basePath = engine.getUpdateManager().getBasePackage().getLocalPath();
        assertTrue(new File(basePath, "service.js").isFile());

        // A load that names the preloaded version answers with the same local path, so launches
        // share the preloaded files.
        Object[] reply = loadBase("1.0.0");
        assertNull(reply[1]);
        assertEquals(basePath, ((DDResource) reply[0]).getLocalPath());
    }

    @Test
    public void versionNotOfferedAndUnpublishedAppFailWithTheirCodes() throws Exception {
        // 9.9.9 is not offered, so only the error slot is filled, and its code is
        // ERROR_BASE_PACKAGE.
        Object[] reply = loadBase("9.9.9");
        assertNull(reply[0]);
        assertEquals(PackageDownloader.ERROR_BASE_PACKAGE, ((AttachmentInfo) reply[1]).getErrorCode());

        // The callback here is the UpdateCallback of the callback package, not the prefetch one
        // imported above; that is why its name is written out in full.
        final AttachmentInfo[] failure = new AttachmentInfo[1];
        final CountDownLatch done = new CountDownLatch(1);
        UpdateManager.getInstance().checkUpdate(new CheckUpdateParams("no0such0app", 2), new com.meituan.msc.modules.update.callback.UpdateCallback<AppInfo>() {
            @Override
            public void onResult(@NonNull AppInfo appInfo) {
                done.countDown();
            }

            @Override
            public void onResultWithInfo(String appId, AttachmentInfo info) {
                failure[0] = info;
                done.countDown();
            }
        });
        // onResult counts down as well, so the asserts that follow are what tell success from
        // failure.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertNotNull(failure[0]);
        assertEquals(UpdateManager.ERROR_META_INFO, failure[0].getErrorCode());
        // A failed meta info check leaves no cached meta info for the app id.
        assertNull(UpdateManager.getInstance().getCachedMetaInfo("no0such0app"));
    }
}
