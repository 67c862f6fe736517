/*
 * Calls the shortcut APIs through a fresh ApiPortal per test and checks each reply by the codes it
 * contains. The call helper returns a two-slot array, success first and failure second, after
 * idling the main looper, and asserts that at least one slot was filled. exists wraps
 * queryShortcut for id orders and returns its data.exist flag. The first test runs add, query, a
 * second add and delete on the same key, in that order; the second checks the refusals for an add
 * without an icon and for deleting an unknown id.
 */
package com.meituan.msi.api.shortcut;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.MsiEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launcher shortcut APIs called as a mini-program's JS calls them, after the app's MSI start
 * task: a pinned shortcut is added through the system shortcut manager, found by queryShortcut,
 * refused when added twice (10005) and removed by deleteShortcut; a shortcut without an icon or
 * one that is not there is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutApiTest {

    static {
        Backend.get();
    }

    private ApiPortal portal;

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
        portal = new ApiPortal.Builder().build();
    }

    private String[] call(String name, String args) {
        final String[] reply = new String[2];
        portal.invoke(new MsiEvent.MsiEventBuilder().setKey("{\"scope\":\"default\",\"name\":\"" + name
                + "\",\"callbackId\":\"1\",\"args\":" + args + "}").build(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onFail(String response) {
                reply[1] = response;
            }
        });
        ShadowLooper.idleMainLooper();
        // Fails at once, naming the API, if neither callback ran before the looper went idle.
        assertTrue("no answer to " + name, reply[0] != null || reply[1] != null);
        return reply;
    }

    private boolean exists() {
        // The id orders and this target match the key and protocol the pin test adds, so this
        // query sees that shortcut.
        String[] reply = call("queryShortcut", "{\"id\":\"orders\",\"label\":\"Orders\",\"target\":\"starfire://banma.meituan.com/msc?appId=cddf0bca179b4e8f\",\"shortcutType\":2}");
        assertNull(reply[1], reply[1]);
        JsonObject data = new JsonParser().parse(reply[0]).getAsJsonObject().getAsJsonObject("data");
        return data.get("exist").getAsBoolean();
    }

    @Test
    public void pinnedShortcutIsAddedFoundRefusedTwiceAndDeleted() {
        String pin = "{\"key\":\"orders\",\"name\":\"Orders\",\"protocol\":\"starfire://banma.meituan.com/msc?appId=cddf0bca179b4e8f\",\"useCustomDialog\":true}";
        // Expects no orders shortcut to exist before the first add.
        assertFalse(exists());

        String[] added = call("addPinShortcut", pin);
        assertNull(added[1], added[1]);
        assertTrue(exists());

        // Adding the same key again gives no success and a failure that contains 10005.
        String[] again = call("addPinShortcut", pin);
        assertNull(again[0]);
        assertNotNull(again[1]);
        assertTrue(again[1], again[1].contains("10005"));

        // Only the absence of a failure is checked for the delete, with shortcutType 2.
        String[] deleted = call("deleteShortcut", "{\"id\":\"orders\",\"shortcutType\":2}");
        assertNull(deleted[1], deleted[1]);
    }

    @Test
    public void addWithoutIconIsRejectedBeforeTheLauncherIsAsked() {
        // shortcutType 1 with no icon field is refused with 29999.
        String[] reply = call("addShortcut", "{\"id\":\"orders\",\"label\":\"Orders\",\"target\":\"starfire://x\",\"shortcutType\":1}");
        assertNull(reply[0]);
        assertTrue(reply[1], reply[1].contains("29999"));

        // Id ghost was never added, so the delete fails with 21002.
        String[] deleted = call("deleteShortcut", "{\"id\":\"ghost\",\"shortcutType\":1}");
        assertNull(deleted[0]);
        assertTrue(deleted[1], deleted[1].contains("21002"));
    }
}
