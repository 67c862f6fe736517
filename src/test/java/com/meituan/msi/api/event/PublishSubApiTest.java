/*
 * Checks both directions of the event bridge through one ApiPortal built with a ContainerInfo and
 * an EventDispatcher that collects what goes to the page. The call helper returns whichever reply
 * arrived before invoke returned, so it relies on subscribe and publish answering synchronously.
 * The test subscribes the page and publishes from the app side, then subscribes an app listener
 * and publishes from the page. Finally it releases the portal and checks that the page hears
 * nothing more.
 */
package com.meituan.msi.api.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.MsiEvents;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.MsiEvent;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.event.EventCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * publish/subscribe called as a mini-program's JS calls them: the page hears the IM events the app
 * publishes on the MSI bus until its portal is released, and an event the page publishes reaches
 * the app's subscribers (as the IM switch and logout notifications do) with the container as source.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishSubApiTest {

    static {
        Backend.get();
    }

    private static String call(ApiPortal portal, String name, String args) {
        // A one-slot array lets the anonymous callback hand the reply out; success and failure
        // share the slot, so callers look for the code inside the string.
        final String[] reply = new String[1];
        portal.invoke(new MsiEvent.MsiEventBuilder().setKey("{\"scope\":\"default\",\"name\":\"" + name
                + "\",\"callbackId\":\"1\",\"args\":" + args + "}").build(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onFail(String response) {
                reply[0] = response;
            }
        });
        // Null if the portal had not answered when invoke returned.
        return reply[0];
    }

    @Test
    public void pageHearsSubscribedEventsAndPublishesToTheApp() {
        StartDriver.confirmAgreement();
        final List<BroadcastEvent> toPage = new ArrayList<>();
        ApiPortal portal = new ApiPortal.Builder().containerInfo(new ContainerInfo("app-bundle", "msc"))
                .eventDispatcher(new EventDispatcher() {
                    @Override
                    public void dispatch(BroadcastEvent event) {
                        toPage.add(event);
                    }
                }).build();

        // The subscription matches on both name and scope: im_createGroup in banma.
        assertTrue(call(portal, "subscribe", "{\"eventName\":\"im_createGroup\",\"eventScope\":\"banma\"}").contains("\"code\":200"));
        JsonObject group = new JsonObject();
        group.addProperty("gid", 7L);
        MsiEvents.publish("im_createGroup", "banma", group);
        // Same name, scope dxsdk: the scope does not match, so toPage stays at one event.
        MsiEvents.publish("im_createGroup", "dxsdk", group);
        assertEquals(1, toPage.size());
        assertEquals("im_createGroup", toPage.get(0).getName());
        assertEquals("banma", toPage.get(0).getScope());
        // The published JsonObject is compared by value with the dispatched event's data.
        assertEquals(group, toPage.get(0).getData());

        final List<String> inApp = new ArrayList<>();
        // Records eventName/loginStatus/source, so the publish below yields
        // im_accountLogoutNotification/-201/app-bundle; the source is the first ContainerInfo
        // argument.
        EventCallback appListener = (eventName, scope, data, source) ->
                inApp.add(eventName + "/" + data.get("loginStatus").getAsInt() + "/" + source);
        MsiEvents.subscribe("im_accountLogoutNotification", "banma", appListener);
        call(portal, "publish", "{\"eventName\":\"im_accountLogoutNotification\",\"eventScope\":\"banma\",\"data\":{\"loginStatus\":-201}}");
        assertEquals("[im_accountLogoutNotification/-201/app-bundle]", inApp.toString());
        // MsiEvents is reached through static methods, so the listener is removed before the test
        // moves on.
        MsiEvents.unsubscribe("im_accountLogoutNotification", "banma", appListener);

        // A publish with no eventName is answered with code 400.
        assertTrue(call(portal, "publish", "{\"eventScope\":\"banma\"}").contains("\"code\":400"));

        // After release the page's subscription no longer delivers: the same publish leaves toPage
        // at one event.
        portal.release();
        MsiEvents.publish("im_createGroup", "banma", group);
        assertEquals(1, toPage.size());
    }
}
