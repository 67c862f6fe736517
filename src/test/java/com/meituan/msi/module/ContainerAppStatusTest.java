/*
 * Starts an MSCActivity from a deep-link intent, then makes the first MSI call through
 * JsEngineStandIn while the container is already in front. Stopping and then starting the
 * container again must leave exactly two onAppStatusChange events on the JS side, 1 and then 0.
 * Nothing is expected from the setup that came before the call.
 */
package com.meituan.msi.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msi.api.appstatus.AppStatus;
import com.meituan.msi.bean.BroadcastEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * A mini-program whose MSI portal is made after its container came to the front (at its first MSI
 * call) is told when the app goes to the background and comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerAppStatusTest {

    static {
        Backend.get();
    }

    @Test
    public void backgroundAndForegroundReachTheMiniProgram() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.startManifestProviders();
        StartDriver.confirmAgreement();
        Intent intent = new Intent().setPackage(app.getPackageName())
                .setData(Uri.parse("starfire://banma.meituan.com/msc?appId=cddf0bca179b4e8f&targetPath=%2Fpages%2Findex%2Findex"));
        // setup runs create, start and resume, so the container is in front before any MSI call is
        // made.
        ActivityController<MSCActivity> container = Robolectric.buildActivity(MSCActivity.class, intent).setup();
        JsEngineStandIn js = JsEngineStandIn.of(container.get().getContainer().getEngine());
        // Any MSI call serves here; the reply to getStorageSync for key k is not checked, the call
        // only has to happen after the container is up.
        js.invokeMsi("{\"scope\":\"default\",\"name\":\"getStorageSync\",\"callbackId\":\"1\",\"args\":{\"key\":\"k\"}}");
        // The looper is drained so the call is handled before the lifecycle moves.
        shadowOf(Looper.getMainLooper()).idle();

        container.pause().stop();
        container.start().resume();
        // The events may be posted, so the looper is drained before they are read from the engine.
        shadowOf(Looper.getMainLooper()).idle();
        List<BroadcastEvent> statuses = js.getEvents("onAppStatusChange");
        assertEquals(2, statuses.size());
        assertEquals(1, ((AppStatus) statuses.get(0).getData()).appStatus);
        assertEquals(0, ((AppStatus) statuses.get(1).getData()).appStatus);
    }
}
