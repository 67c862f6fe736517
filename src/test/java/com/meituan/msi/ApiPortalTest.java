/*
 * Sends raw MSI JSON messages through an ApiPortal built with the builder's defaults, and records
 * which callback fires. Backend.get runs once when the class loads, and each test confirms the
 * agreement before its portal is built. The reply is parsed as JSON: a known API in the default
 * scope answers 200 with data and echoes callbackId. An unknown name, or a known name sent in a
 * different scope, fails with 404, so lookup depends on both scope and name.
 */
package com.meituan.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.MsiEvent;
import com.sankuai.common.utils.ProcessUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An MSI call as a mini-program sends it, through the portal built over the ServiceLoader's API
 * table, after the app's MSI start task.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiPortalTest {

    static {
        // Runs once, before any test or setUp in this class.
        Backend.get();
    }

    /**
     * JUnit makes a new instance for each test, so success and failure start null every time. Each
     * holds the last response its callback received.
     */
    private ApiPortal portal;
    private String success;
    private String failure;

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
        portal = new ApiPortal.Builder().build();
    }

    private void call(String message) {
        // The whole JSON message travels as the event's key. The portal answers through exactly
        // one of the two callbacks.
        portal.invoke(new MsiEvent.MsiEventBuilder().setKey(message).build(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                success = response;
            }

            @Override
            public void onFail(String response) {
                failure = response;
            }
        });
    }

    @Test
    public void processInfoCallReachesItsMethodAndAnswers() {
        call("{\"scope\":\"default\",\"name\":\"getCurrentProcessInfo\",\"callbackId\":\"7\",\"args\":{}}");
        assertNull(failure);
        JsonObject reply = new JsonParser().parse(success).getAsJsonObject();
        assertEquals(200, reply.get("code").getAsInt());
        // The callbackId from the request comes back unchanged as a string, which lets the caller
        // match a reply to its call.
        assertEquals("7", reply.get("callbackId").getAsString());
        assertEquals(ProcessUtils.getCurrentProcessName(RuntimeEnvironment.getApplication()),
                reply.getAsJsonObject("data").get("processName").getAsString());
    }

    @Test
    public void unknownApiFailsWithNotFound() {
        call("{\"scope\":\"default\",\"name\":\"noSuchApi\",\"callbackId\":\"8\"}");
        assertNull(success);
        JsonObject reply = new JsonParser().parse(failure).getAsJsonObject();
        assertEquals(404, reply.get("code").getAsInt());
        assertEquals("8", reply.get("callbackId").getAsString());
    }

    @Test
    public void apiOfAnotherScopeIsNotReached() {
        // The name is the same one that succeeds in the default scope. Sent under "msc" it is not
        // found, so the scope is part of the lookup.
        call("{\"scope\":\"msc\",\"name\":\"getCurrentProcessInfo\",\"callbackId\":\"9\"}");
        assertNull(success);
        assertEquals(404, new JsonParser().parse(failure).getAsJsonObject().get("code").getAsInt());
    }
}
