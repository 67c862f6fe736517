/*
 * Each test starts imServer with users 1001 and 1002, points the IM client at its address through
 * a system property, logs in as 1001 and then drives the bridge through call. call wraps a method
 * name and raw JSON args in an MSI event, then pumps the Robolectric main looper until the success
 * or failure callback fills its two-slot reply. waitFor polls, on the real clock, state that
 * changes outside those calls, such as what the server has received or the client's session list.
 * tearDown logs the shared IMClient off and waits for LOGOFF before stopping the server, so each
 * test begins logged off.
 */
package com.sankuai.xm.im.bridge.msi;

import static org.junit.Assert.assertEquals;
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
 * The IM SDK's JS bridge (MSIBridge, scope "dxsdk") called through MSI as a mini-program calls it,
 * after the app's MSI start task: a text message sent to a peer reaches the IM server and its chat
 * then shows in the session list; the chat's history, found only partly in the local messages,
 * is completed from the server without counting a message twice; a message that names no session
 * type is refused (10009).
 */
@RunWith(RobolectricTestRunner.class)
public class MSIBridgeTest {

    static {
        // A static initializer runs once, when the class loads, before the runner calls any setUp.
        Backend.get();
    }

    private ImStandInServer imServer;
    private ApiPortal portal;

    @Before
    public void setUp() throws Exception {
        imServer = new ImStandInServer();
        // Users must be added before start: 1001 logs in below and 1002 is the peer the messages
        // go to.
        imServer.addUser(1001, null, "token-1001");
        imServer.addUser(1002, null, "token-1002");
        imServer.start();
        // Set before any login in the tests, so the client that logs in connects to this server.
        System.setProperty(ReleaseHostSetting.SERVER_SETTING, imServer.address());
        StartDriver.confirmAgreement();
        portal = new ApiPortal.Builder().build();
    }

    @After
    public void tearDown() throws Exception {
        IMClient.getInstance().logoff();
        // IMClient is one instance for all tests, so the next test's login needs this one fully
        // logged off before the server stops.
        waitFor(() -> IMClient.getInstance().getConnectStatus() == ConnectStatus.LOGOFF);
        imServer.stop();
        System.clearProperty(ReleaseHostSetting.SERVER_SETTING);
    }

    private String[] call(String name, String args) throws InterruptedException {
        // Slot 0 takes a success response and slot 1 a failure response; both null means no answer
        // yet.
        final String[] reply = new String[2];
        // The args string goes into the key unescaped, so it must itself be JSON;
        // call("getSessionList", "{\"channelId\":0}") gives
        // {"scope":"dxsdk","name":"getSessionList","callbackId":"1","args":{"channelId":0}}.
        portal.invoke(new MsiEvent.MsiEventBuilder().setKey("{\"scope\":\"dxsdk\",\"name\":\"" + name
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
        // The callback may need main-looper work to run, so each of up to 100 rounds drains the
        // looper before sleeping 50 ms, about 5 s in all.
        for (int i = 0; i < 100 && reply[0] == null && reply[1] == null; i++) {
            ShadowLooper.idleMainLooper();
            // Skips the sleep once an answer has come, so the loop ends without the extra 50 ms.
            if (reply[0] == null && reply[1] == null) {
                Thread.sleep(50);
            }
        }
        assertTrue("no answer to " + name, reply[0] != null || reply[1] != null);
        return reply;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give about 10 s; the final check runs once more, so a condition that
        // turned true during the last sleep still passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static JsonObject data(String reply) {
        // Bridge answers carry their payload under "data"; the tests read only that object.
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data");
    }

    @Test
    public void sentTextReachesTheServerAndItsChatIsListed() throws Exception {
        // Login goes through IMClient itself, not the bridge, and the first bridge call waits for
        // the connection.
        IMClient.getInstance().loginByUid(1001, "token-1001");
        waitFor(() -> IMClient.getInstance().isConnected());

        // The args name only the peer; fromUid in the answer comes from the logged-in user 1001.
        String[] sent = call("sendMessage", "{\"sessionType\":\"chat\",\"uid\":\"1002\",\"channelId\":0,\"msgType\":1,\"text\":\"hello\"}");
        // The failure text doubles as the assertion message, so a refused call shows why.
        assertNull(sent[1], sent[1]);
        JsonObject message = data(sent[0]).getAsJsonObject("message");
        assertEquals("hello", message.get("text").getAsString());
        assertEquals("1001", message.get("fromUid").getAsString());

        // The bridge may answer before the server has the message or the session exists, so both
        // are awaited before they are checked.
        waitFor(() -> !imServer.sentMessages().isEmpty() && !IMClient.getInstance().getAllSessions().isEmpty());
        assertEquals(1, imServer.sentMessages().size());
        // For a private chat the chatId the server records is the peer's uid.
        assertEquals(1002, imServer.sentMessages().get(0).get("chatId").getAsLong());
        assertEquals("hello", imServer.sentMessages().get(0).get("text").getAsString());

        String[] listed = call("getSessionList", "{\"channelId\":0}");
        assertNull(listed[1], listed[1]);
        JsonArray sessions = data(listed[0]).getAsJsonArray("sessions");
        assertEquals(1, sessions.size());
        JsonObject session = sessions.get(0).getAsJsonObject();
        assertEquals("1002", session.get("uid").getAsString());
        assertEquals("hello", session.getAsJsonObject("lastMessage").get("text").getAsString());
    }

    @Test
    public void historyMissingLocallyComesFromTheServerOnce() throws Exception {
        IMClient.getInstance().loginByUid(1001, "token-1001");
        waitFor(() -> IMClient.getInstance().isConnected());
        call("sendMessage", "{\"sessionType\":\"chat\",\"uid\":\"1002\",\"channelId\":0,\"msgType\":1,\"text\":\"first\"}");
        waitFor(() -> imServer.sentMessages().size() == 1 && !IMClient.getInstance().getAllSessions().isEmpty());

        String chat = "\"sessionType\":\"chat\",\"uid\":\"1002\",\"channelId\":0,\"type\":\"timeRange\"";
        // queryType server asks the server alone; with one message sent, hasMore is false.
        String[] server = call("getMessages", "{" + chat + ",\"queryType\":\"server\"}");
        assertNull(server[1], server[1]);
        JsonArray fromServer = data(server[0]).getAsJsonArray("messages");
        assertEquals(1, fromServer.size());
        assertEquals("first", fromServer.get(0).getAsJsonObject().get("text").getAsString());
        assertEquals(false, data(server[0]).get("hasMore").getAsBoolean());

        // Without queryType the local messages are completed from the server: "first" is both
        // stored locally and on the server, and counting it from both would give 2, not 1.
        String[] merged = call("getMessages", "{" + chat + "}");
        assertNull(merged[1], merged[1]);
        JsonArray messages = data(merged[0]).getAsJsonArray("messages");
        assertEquals(1, messages.size());
        assertEquals("first", messages.get(0).getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void aMessageWithoutSessionTypeIsRefused() throws Exception {
        IMClient.getInstance().loginByUid(1001, "token-1001");
        waitFor(() -> IMClient.getInstance().isConnected());

        // With no sessionType the success slot stays empty and the failure text carries the code
        // 10009.
        String[] sent = call("sendMessage", "{\"uid\":\"1002\",\"channelId\":0,\"msgType\":1,\"text\":\"hello\"}");
        assertNull(sent[0]);
        assertTrue(sent[1], sent[1].contains("10009"));
        // Sends go out one at a time in order: the next message sent is the first the server gets.
        call("sendMessage", "{\"sessionType\":\"chat\",\"uid\":\"1002\",\"channelId\":0,\"msgType\":1,\"text\":\"next\"}");
        // Had the refused message gone out, get(0) would hold "hello" rather than "next".
        waitFor(() -> !imServer.sentMessages().isEmpty());
        assertEquals("next", imServer.sentMessages().get(0).get("text").getAsString());
    }
}
