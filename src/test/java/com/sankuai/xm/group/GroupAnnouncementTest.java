package com.sankuai.xm.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.MsiEvent;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.connection.ConnectStatus;
import com.sankuai.xm.network.env.ReleaseHostSetting;

import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.start.Backend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.im.ImStandInServer;

/**
 * A group's announcement through the IM JS bridge (MSIBridge over MSI, GroupService): the rider
 * loads it unread, marks it read, and is then no longer among the members who have not read it;
 * the group's permissions come as the server keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAnnouncementTest {

    static {
        // Runs once when the class loads, before any setUp.
        Backend.get();
    }

    private ImStandInServer imServer;
    private ApiPortal portal;

    @Before
    public void setUp() throws Exception {
        imServer = new ImStandInServer();
        // Its token must match the one that the loginUid calls pass.
        imServer.addUser(1001, null, "token-1001");
        // Members go in as 1002, 1001, 1003. The unread lists later expect 1001 then 1003, leaving
        // out 1002, who posts the announcement.
        imServer.addMember(5001, 1002);
        imServer.addMember(5001, 1001);
        imServer.addMember(5001, 1003);
        // The permission pair that the last check of the first test looks for in the raw reply.
        imServer.setPermit(5001, "announce", "owner,admin");
        imServer.start();
        System.setProperty(ReleaseHostSetting.SERVER_SETTING, imServer.address());
        StartDriver.confirmAgreement();
        // One portal per test, used by every call().
        portal = new ApiPortal.Builder().build();
    }

    @After
    public void tearDown() throws Exception {
        IMClient.getInstance().logoff();
        // Waits up to about 5 seconds (100 rounds of 50 ms) without asserting, so a slow logoff
        // only shortens the wait.
        waitFor(() -> IMClient.getInstance().getConnectStatus() == ConnectStatus.LOGOFF);
        imServer.stop();
        System.clearProperty(ReleaseHostSetting.SERVER_SETTING);
    }

    private String[] call(String scope, String name, String args) throws InterruptedException {
        // Slot 0 receives a success reply and slot 1 a failure. Both stay null until a callback
        // fires.
        final String[] reply = new String[2];
        // The key is made by plain concatenation, so args must already be valid JSON text. The
        // callbackId is always "1".
        portal.invoke(new MsiEvent.MsiEventBuilder().setKey("{\"scope\":\"" + scope + "\",\"name\":\"" + name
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
        // Up to 100 rounds. Each round idles the main looper so that callbacks posted to it run,
        // and it sleeps 50 ms only while both slots are still empty.
        for (int i = 0; i < 100 && reply[0] == null && reply[1] == null; i++) {
            ShadowLooper.idleMainLooper();
            if (reply[0] == null && reply[1] == null) {
                Thread.sleep(50);
            }
        }
        // Fails the test if neither callback fired within the rounds.
        assertTrue("no answer to " + name, reply[0] != null || reply[1] != null);
        return reply;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Unlike call(), this does not pump the looper and does not assert. A timeout falls
        // through to the test's own assertions.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    private static JsonObject data(String reply) {
        // Returns the reply's "data" object. A null reply, as from a failed call, makes the parser
        // throw.
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data");
    }

    @Test
    public void aReadAnnouncementLeavesTheUnreadList() throws Exception {
        // An empty slot 1 means the login call did not fail. The connection itself is awaited on
        // the next line.
        assertNull(call("dxsdk", "loginUid", "{\"uid\":\"1001\",\"token\":\"token-1001\"}")[1]);
        waitFor(() -> IMClient.getInstance().isConnected());
        // The announcement is placed on the server after login, with 1002 as its author.
        imServer.setAnnouncement(5001, 1002, "no parking at gate 3");

        String group = "\"gid\":5001,\"channelId\":0";
        String[] loaded = call("default", "getGroupAnnounce", "{" + group + ",\"force\":true}");
        assertNull(loaded[1], loaded[1]);
        JsonObject announce = data(loaded[0]).getAsJsonObject("announce");
        assertEquals("no parking at gate 3", announce.get("content").getAsString());
        assertEquals(1002, announce.get("announceUid").getAsLong());

        String[] before = call("default", "getGroupAnnounceUnreadUids", "{" + group + "}");
        assertNull(before[1], before[1]);
        JsonArray unread = data(before[0]).getAsJsonArray("unreadUids");
        // Before the read, both members other than the author are listed, in the order they were
        // added.
        assertEquals(2, unread.size());
        assertEquals(1001, unread.get(0).getAsLong());
        assertEquals(1003, unread.get(1).getAsLong());

        // Passes back the announceTime from the loaded announcement, which identifies the
        // announcement being marked read.
        assertNull(call("default", "readGroupAnnounce", "{" + group + ",\"announceTime\":"
                + announce.get("announceTime").getAsLong() + "}")[1]);
        String[] after = call("default", "getGroupAnnounceUnreadUids", "{" + group + "}");
        assertNull(after[1], after[1]);
        // After the read, only 1003 is left, so reading removed 1001 and kept the other entry.
        JsonArray left = data(after[0]).getAsJsonArray("unreadUids");
        assertEquals(1, left.size());
        assertEquals(1003, left.get(0).getAsLong());

        // Here gid is sent as a string, while the default-scope calls send it as a number.
        String[] permits = call("dxsdk", "getGroupPermission", "{\"gid\":\"5001\"}");
        assertNull(permits[1], permits[1]);
        assertTrue(permits[0], permits[0].contains("announce") && permits[0].contains("owner,admin"));
    }

    @Test
    public void anAnnouncementIsUnreadUntilTheRiderReadsIt() throws Exception {
        assertNull(call("dxsdk", "loginUid", "{\"uid\":\"1001\",\"token\":\"token-1001\"}")[1]);
        waitFor(() -> IMClient.getInstance().isConnected());
        imServer.setAnnouncement(5001, 1002, "gate 3 closed");

        String group = "\"gid\":5001,\"channelId\":0";
        JsonObject announce = data(call("default", "getGroupAnnounce", "{" + group + ",\"force\":true}")[0])
                .getAsJsonObject("announce");
        // A freshly set announcement loads as unread for 1001.
        assertTrue(announce.get("isUnread").getAsBoolean());

        assertNull(call("default", "readGroupAnnounce", "{" + group + ",\"announceTime\":"
                + announce.get("announceTime").getAsLong() + "}")[1]);
        // Loads again with force set, so the flag shown is the one after the read.
        JsonObject read = data(call("default", "getGroupAnnounce", "{" + group + ",\"force\":true}")[0])
                .getAsJsonObject("announce");
        assertFalse(read.get("isUnread").getAsBoolean());
    }
}
