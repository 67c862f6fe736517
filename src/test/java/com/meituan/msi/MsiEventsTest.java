package com.meituan.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.meituan.msi.event.EventListener;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * MSI events as the app's IM code publishes and subscribes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsiEventsTest {

    @Test
    public void publishedEventReachesSubscribersOfItsScopeUntilUnsubscribed() {
        final List<String> received = new ArrayList<>();
        EventListener listener = (eventName, scope, data, source) ->
                received.add(eventName + "/" + scope + "/" + data.get("gid").getAsLong() + "/" + source);
        assertTrue(MsiEvents.subscribe("im_dissolveGroup", "banma", listener));

        JsonObject data = new JsonObject();
        data.addProperty("gid", 42L);
        MsiEvents.publish("im_dissolveGroup", "banma", data);
        MsiEvents.publish("im_dissolveGroup", "other", data);
        assertEquals(1, received.size());
        assertEquals("im_dissolveGroup/banma/42/native", received.get(0));

        MsiEvents.unsubscribe("im_dissolveGroup", "banma", listener);
        MsiEvents.publish("im_dissolveGroup", "banma", data);
        assertEquals(1, received.size());
    }
}
