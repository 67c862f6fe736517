/*
 * setUp puts users 1001 and 1002 in groups 5001 and 5002 on imServer and initialises IMClient; the
 * test logs 1001 in through the bridge's loginUid. The peer 1002 sends group messages through
 * post, straight to the server's HTTP API, and the client receives them as 1001. taggedSessions
 * asks getSessionList for the sessions tagged at_me, and the test checks those tags before and
 * after readSession. call pumps the main looper until an MSI callback answers; this file's waitFor
 * only waits and never fails, so each wait is followed by the test's own assertion.
 */
package com.sankuai.xm.imextra;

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
import com.sankuai.xm.network.env.EnvType;
import com.sankuai.xm.network.env.ReleaseHostSetting;

import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.start.Backend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.im.ImStandInServer;

/**
 * Session special tags (the IMExtra present service) through the IM JS bridge: a group message
 * that mentions the rider tags its group "at_me", so the tag query of the session list answers
 * that group (and no other) and getSpecialTags names the message; reading the session drops the
 * tag.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionPresentTest {

    static {
        // A static initializer runs once, when the class loads, before the runner calls any setUp.
        Backend.get();
    }

    private ImStandInServer imServer;
    private ApiPortal portal;

    @Before
    public void setUp() throws Exception {
        imServer = new ImStandInServer();
        imServer.addUser(1001, null, "token-1001");
        imServer.addUser(1002, null, "token-1002");
        // Both users are members of both groups, so what 1002 sends to either group reaches 1001.
        imServer.addMember(5001, 1002);
        imServer.addMember(5001, 1001);
        imServer.addMember(5002, 1002);
        imServer.addMember(5002, 1001);
        imServer.start();
        System.setProperty(ReleaseHostSetting.SERVER_SETTING, imServer.address());
        StartDriver.confirmAgreement();
        portal = new ApiPortal.Builder().build();
        // Initialised after the server address is set, and before the bridge login in the test.
        IMClient.getInstance().init(RuntimeEnvironment.getApplication(), (short) 1, "1.0", EnvType.ENV_RELEASE, 0, (short) 0);
    }

    @After
    public void tearDown() throws Exception {
        IMClient.getInstance().logoff();
        // IMClient is one instance for all tests, so it must reach LOGOFF before the server stops.
        waitFor(() -> IMClient.getInstance().getConnectStatus() == ConnectStatus.LOGOFF);
        imServer.stop();
        System.clearProperty(ReleaseHostSetting.SERVER_SETTING);
    }

    private String[] call(String name, String args) throws InterruptedException {
        final String[] reply = new String[2];
        // The args string goes into the key unescaped, so it must itself be JSON.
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
        // Up to 100 rounds of draining the main looper and sleeping 50 ms, about 5 s, for the
        // callback to answer.
        for (int i = 0; i < 100 && reply[0] == null && reply[1] == null; i++) {
            ShadowLooper.idleMainLooper();
            if (reply[0] == null && reply[1] == null) {
                Thread.sleep(50);
            }
        }
        assertTrue("no answer to " + name, reply[0] != null || reply[1] != null);
        return reply;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // About 5 s at most, and it returns without asserting: a condition still false afterwards
        // is caught only by the caller's own check.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    private static JsonObject post(String server, String api, String body) throws Exception {
        // The api name is appended to the address with no separator.
        HttpURLConnection connection = (HttpURLConnection) new URL(server + api).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // getInputStream throws on an HTTP error status, so a failed send fails the test here.
        try (InputStream in = connection.getInputStream()) {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
        }
        return new JsonParser().parse(new String(buffer.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject data(String reply) {
        // Bridge answers carry their payload under "data".
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data");
    }

    private JsonArray taggedSessions() throws InterruptedException {
        // tagIds restricts the session list to sessions carrying the at_me tag.
        String[] listed = call("getSessionList", "{\"channelId\":0,\"tagIds\":[\"at_me\"]}");
        assertNull(listed[1], listed[1]);
        JsonObject data = data(listed[0]);
        // An answer without "sessions" counts as no tagged session, so the check after readSession
        // can expect size 0.
        return data.has("sessions") ? data.getAsJsonArray("sessions") : new JsonArray();
    }

    @Test
    public void aMentionTagsItsGroupUntilTheSessionIsRead() throws Exception {
        assertNull(call("loginUid", "{\"uid\":\"1001\",\"token\":\"token-1001\"}")[1]);
        waitFor(() -> IMClient.getInstance().isConnected());

        String server = imServer.address();
        // The peer logs in over HTTP for the xmToken that its sends below carry.
        String peer = post(server, "login", "{\"uid\":1002,\"token\":\"token-1002\"}").get("xmToken").getAsString();
        // The extension is a JSON string inside the JSON body, so it is escaped twice (once for
        // Java, once for JSON); it names 1001 in "at".
        post(server, "send", "{\"xmToken\":\"" + peer + "\",\"message\":{\"msgUuid\":\"m-1\",\"chatId\":5001,"
                + "\"category\":2,\"channel\":0,\"msgType\":1,\"text\":\"@rider look\",\"extension\":\"{\\\"at\\\":[1001]}\"}}");
        // A group message whose extension names no one, so group 5002 must stay untagged.
        post(server, "send", "{\"xmToken\":\"" + peer + "\",\"message\":{\"msgUuid\":\"m-2\",\"chatId\":5002,"
                + "\"category\":2,\"channel\":0,\"msgType\":1,\"text\":\"hello all\"}}");
        // Both group sessions are awaited; the assertion below checks the count, since waitFor
        // does not.
        waitFor(() -> IMClient.getInstance().getAllSessions().size() == 2);
        assertEquals(2, IMClient.getInstance().getAllSessions().size());

        JsonArray tagged = taggedSessions();
        assertEquals(1, tagged.size());
        // A group session's uid is the group id, here 5001, the group whose message named 1001.
        assertEquals("5001", tagged.get(0).getAsJsonObject().get("uid").getAsString());

        String group = "\"sessionType\":\"groupchat\",\"uid\":\"5001\",\"channelId\":0";
        // The session is named by the same fields readSession takes below.
        String[] tags = call("getSpecialTags", "{\"sessionIds\":[{" + group + "}]}");
        assertNull(tags[1], tags[1]);
        JsonArray specialTags = data(tags[0]).getAsJsonArray("specialTags");
        assertEquals(1, specialTags.size());
        assertEquals("at_me", specialTags.get(0).getAsJsonObject().get("tag").getAsString());
        // uuid is the msgUuid the peer sent, so the tag points at message m-1 and not at m-2 in
        // the other group.
        assertEquals("m-1", specialTags.get(0).getAsJsonObject().get("uuid").getAsString());

        assertNull(call("readSession", "{" + group + "}")[1]);
        // After readSession the tag query answers no session at all.
        assertEquals(0, taggedSessions().size());
    }
}
