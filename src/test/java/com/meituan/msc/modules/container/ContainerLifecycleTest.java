/*
 * Follows one MSCActivity, opened from a route URI, through its whole lifecycle and checks the
 * state shared in ContainerStates and in the engine. While the activity is resumed, it is the
 * foreground and current activity, the engine's listener and active container point at it, the use
 * count is 1, the launch params carry the URI's mscVersion, and RuntimeStateModule reports
 * running. After pause, stop and destroy, the app counts as in the background exactly once, the
 * engine has no active container and is not running, and EngineHelper keeps it as the keep-alive
 * engine for the app id.
 */
package com.meituan.msc.modules.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.meituan.banma.starfire.init.tasks.MscTask;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.modules.app.RuntimeStateModule;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A mini-program container opened from the app's MSC route after MscTask: the process-wide
 * container state sees it in front, its engine counts it and answers for it, and once it closes
 * the app is in the background and the engine is kept alive for the next launch.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerLifecycleTest {

    static {
        // Runs Backend.get() once when the class is loaded, before any test.
        Backend.get();
    }

    private static final String APP_ID = "cddf0bca179b4e8f";

    @After
    public void tearDown() {
        // Releases every engine, the kept-alive one included, so none carries into the next test.
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    @Test
    public void containerIsTrackedWhileOpenAndItsEngineKeptAliveAfter() {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        // Counts background callbacks; AtomicInteger lets the anonymous Runnable increment a
        // counter held in a local that must be final.
        final AtomicInteger backgrounded = new AtomicInteger();
        Runnable listener = new Runnable() {
            @Override
            public void run() {
                backgrounded.incrementAndGet();
            }
        };
        // Added to the shared foreground state before the activity exists and removed in finally,
        // so a failed assertion does not leave this listener registered.
        ContainerStates.foregroundState.addBackgroundListener(listener);
        try {
            // mscVersion=1.0.0 in the URI is the value getLaunchParams must later report.
            Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse("starfire://banma.meituan.com/msc?appId=" + APP_ID
                    + "&targetPath=%2Fpages%2Findex%2Findex&mscVersion=1.0.0"));
            route.setPackage(app.getPackageName());
            // setup runs create, start and resume, so the activity is in front when the checks
            // begin.
            ActivityController<MSCActivity> controller = Robolectric.buildActivity(MSCActivity.class, route).setup();
            MSCActivity activity = controller.get();
            MSCEngine engine = activity.getContainer().getEngine();

            assertFalse(ContainerStates.PreloadState.isPreload());
            assertTrue(ContainerStates.ForegroundState.isForeground());
            assertSame(activity, ContainerStates.ForegroundState.getCurrentActivity());
            assertSame(activity, engine.getContainerListener().getActivity());
            assertSame(activity.getContainer(), engine.getActiveContainer());
            assertEquals(1, engine.getUseCount());
            assertEquals("1.0.0", engine.getLaunchParams().getMscVersion());
            assertTrue(engine.getModule(RuntimeStateModule.class).isRunning());
            // No keep-alive engine exists for the app id while its container is open.
            assertNull(EngineHelper.getKeepAliveEngine(APP_ID));

            // Takes the activity down to destroyed in the normal lifecycle order.
            controller.pause().stop().destroy();

            assertFalse(ContainerStates.ForegroundState.isForeground());
            // Exactly one background callback for the one container closing.
            assertEquals(1, backgrounded.get());
            assertNull(engine.getActiveContainer());
            assertFalse(engine.getModule(RuntimeStateModule.class).isRunning());
            // The same engine object is kept for the app id after its container closes.
            assertSame(engine, EngineHelper.getKeepAliveEngine(APP_ID));
            assertNull(ContainerStates.ForegroundState.getTopActivity());
        } finally {
            ContainerStates.foregroundState.removeBackgroundListener(listener);
        }
    }
}
