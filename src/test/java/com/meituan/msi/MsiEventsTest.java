/*
 * Exercises MsiEvents' static subscribe, publish and unsubscribe calls. The first test shows that
 * delivery matches both event name and scope, reports the source as "native", and stops after
 * unsubscribe. The second test publishes with the cross-process flag set: the event is delivered
 * locally once and one broadcast goes to the app's own package. The test then replays that
 * broadcast with a different pid extra, and it is treated as coming from another process and
 * delivered again.
 */
package com.meituan.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msi.event.EventListener;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * MSI events as the app's IM code publishes and subscribes them.
 */
@RunWith(RobolectricTestRunner.class)
public class MsiEventsTest {

    static {
        Backend.get();
    }

    @Test
    public void publishedEventReachesSubscribersOfItsScopeUntilUnsubscribed() {
        final List<String> received = new ArrayList<>();
        // Flattens each delivery into name/scope/gid/source, so a single string comparison checks
        // all four parts.
        EventListener listener = (eventName, scope, data, source) ->
                received.add(eventName + "/" + scope + "/" + data.get("gid").getAsLong() + "/" + source);
        // subscribe reports whether the listener was registered.
        assertTrue(MsiEvents.subscribe("im_dissolveGroup", "banma", listener));

        JsonObject data = new JsonObject();
        data.addProperty("gid", 42L);
        MsiEvents.publish("im_dissolveGroup", "banma", data);
        // The same name under scope "other" reaches no listener here, so the count below stays 1.
        MsiEvents.publish("im_dissolveGroup", "other", data);
        assertEquals(1, received.size());
        assertEquals("im_dissolveGroup/banma/42/native", received.get(0));

        MsiEvents.unsubscribe("im_dissolveGroup", "banma", listener);
        MsiEvents.publish("im_dissolveGroup", "banma", data);
        // After unsubscribe, a matching publish no longer reaches the listener.
        assertEquals(1, received.size());
    }

    @Test
    public void multiProcessEventIsDeliveredOnceHereAndReachesOtherProcesses() {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        StartDriver.settle();
        // Clears earlier broadcasts, so the single broadcast counted below comes only from
        // publishEvent.
        shadowOf(app).clearBroadcastIntents();
        final List<String> received = new ArrayList<>();
        EventListener listener = (eventName, scope, data, source) -> received.add(eventName + "/" + data.get("state").getAsInt());
        MsiEvents.subscribe("im_connect_status", "banma", listener);

        JsonObject data = new JsonObject();
        data.addProperty("state", 1);
        MsiEvents.publishEvent("im_connect_status", "banma", data, true);
        // After the idle the count is still 1. The process's own broadcast does not cause a second
        // local delivery.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        // A copy keeps the original recorded intent unchanged. The broadcast was limited to this
        // app's package.
        Intent fromOtherProcess = new Intent(sent.get(0));
        assertEquals(app.getPackageName(), fromOtherProcess.getPackage());
        // A pid differing from Process.myPid() makes the receiver treat the broadcast as coming
        // from another process, so it delivers the event.
        fromOtherProcess.putExtra("pid", Process.myPid() + 1);
        app.sendBroadcast(fromOtherProcess);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        assertEquals("im_connect_status/1", received.get(1));
        // Leaves no listener registered for later tests.
        MsiEvents.unsubscribe("im_connect_status", "banma", listener);
    }
}
