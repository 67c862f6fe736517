/*
 * Tests here log in through the bridge's loginUid after initialising IMClient in setUp, and watch
 * what the bridge pushes to the container: container appends each published event to events, and
 * oppositeEvent finds the first one whose detail has a given status. post acts as the peer 1002 by
 * calling the server's HTTP API directly, without a second client. call and waitFor work as in the
 * other bridge tests: call pumps the main looper until an MSI callback answers, and waitFor polls
 * real-clock state. tearDown switches background login back on before logging off, so a test that
 * turned it off does not hold later logins.
 */
package com.sankuai.xm.im.bridge.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.MsiEvent;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.bridge.handler.BaseHandler;
import com.sankuai.xm.im.bridge.handler.RegisterEventHandler;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;
import com.sankuai.xm.im.bridge.publish.ResultPublisher;
import com.sankuai.xm.im.connection.ConnectStatus;
import com.sankuai.xm.network.env.EnvType;
import com.sankuai.xm.network.env.ReleaseHostSetting;

import org.json.JSONObject;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.start.Backend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.im.ImStandInServer;

/**
 * Through the IM JS bridge (MSIBridge over MSI, events as the container registers them): the peer
 * of a private chat reads a message and the sender's container is told which message was read;
 * with background login switched off, a login asked for while no activity of the app has started
 * waits, and goes on when one starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadReceiptAndLoginTest {

    static {
        // A static initializer runs once, when the class loads, before the runner calls any setUp.
        Backend.get();
    }

    private ImStandInServer imServer;
    private ApiPortal portal;
    /**
     * Events can be added while oppositeEvent iterates on the test thread; a copy-on-write list
     * iterates over a snapshot, so that never throws ConcurrentModificationException.
     */
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private final JsonPublisher container = events::add;

    @Before
    public void setUp() throws Exception {
        imServer = new ImStandInServer();
        imServer.addUser(1001, null, "token-1001");
        imServer.addUser(1002, null, "token-1002");
        imServer.start();
        System.setProperty(ReleaseHostSetting.SERVER_SETTING, imServer.address());
        StartDriver.confirmAgreement();
        portal = new ApiPortal.Builder().build();
        // Initialised after the server address is set, and before any bridge call in the tests.
        IMClient.getInstance().init(RuntimeEnvironment.getApplication(), (short) 1, "1.0", EnvType.ENV_RELEASE, 0, (short) 0);
    }

    @After
    public void tearDown() throws Exception {
        // Runs before logoff and through the bridge, so the setting a test changed is restored on
        // the same IMClient the next test uses.
        call("setAllowBackgroundLogin", "{\"allow\":true}");
        IMClient.getInstance().logoff();
        waitFor(() -> IMClient.getInstance().getConnectStatus() == ConnectStatus.LOGOFF);
        imServer.stop();
        System.clearProperty(ReleaseHostSetting.SERVER_SETTING);
    }

    private String[] call(String name, String args) throws InterruptedException {
        final String[] reply = new String[2];
        // The args string goes into the key unescaped, so it must itself be JSON; scope dxsdk
        // routes the call to the IM bridge.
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
        // callback to fill a slot.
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
        // 200 rounds of 50 ms give about 10 s; the final check catches a condition that turned
        // true during the last sleep.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static JsonObject post(String server, String api, String body) throws Exception {
        // The api name is appended to the address with no separator, as in address() + "login".
        HttpURLConnection connection = (HttpURLConnection) new URL(server + api).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // getInputStream throws on an HTTP error status, so a refused request fails the test here
        // instead of returning a body.
        try (InputStream in = connection.getInputStream()) {
            byte[] chunk = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
        }
        return new JsonParser().parse(new String(buffer.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * An event without detail is skipped; one whose detail has no status counts as status 0, which
     * no test asks for.
     */
    private JSONObject oppositeEvent(int status) {
        for (JSONObject event : events) {
            JSONObject detail = event.optJSONObject("detail");
            if (detail != null && detail.optInt("status") == status) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void thePeersReadReachesTheSendersContainer() throws Exception {
        // Registers the container for the personOpposite event on channel 0, as the container
        // would do through the bridge.
        JSONObject params = new JSONObject();
        params.put("action", "dxsdk.personOpposite");
        params.put("channelId", 0);
        // The registration's own result is discarded; the events themselves arrive through
        // container.
        ResultPublisher ignored = new ResultPublisher() {
            @Override
            public void publish(JSONObject response) {
            }

            @Override
            public void publishError(int code, String info) {
            }
        };
        // Registered before login, so the status-1 event sent at login is already captured.
        BaseHandler.create(RegisterEventHandler.class, params, container, "msi-global", ignored).execute();

        // A null failure slot means loginUid was not refused.
        assertNull(call("loginUid", "{\"uid\":\"1001\",\"token\":\"token-1001\"}")[1]);
        // Both are awaited, since the status-1 event can come after the connection.
        waitFor(() -> IMClient.getInstance().isConnected() && oppositeEvent(1) != null);
        assertTrue(IMClient.getInstance().isSupportPersonOpposite((short) 0));
        assertNotNull("receipt kinds told at login", oppositeEvent(1));

        String[] sent = call("sendMessage", "{\"sessionType\":\"chat\",\"uid\":\"1002\",\"channelId\":0,\"msgType\":1,\"text\":\"read me\"}");
        assertNull(sent[1], sent[1]);
        waitFor(() -> imServer.sentMessages().size() == 1);
        // The id comes from the server's copy of the message, which is the id the peer marks read.
        long msgId = imServer.sentMessages().get(0).get("msgId").getAsLong();
        // No status-2 event before the peer reads, so the one awaited below follows the read.
        assertNull(oppositeEvent(2));

        String server = imServer.address();
        // The peer logs in over HTTP for its xmToken, so no second IMClient is needed.
        String peerToken = post(server, "login", "{\"uid\":1002,\"token\":\"token-1002\"}").get("xmToken").getAsString();
        // From the peer's side the private chat's id is the sender 1001; msgIds is empty and
        // readIds holds the one message read.
        JsonObject read = post(server, "personOppositeQuery", "{\"xmToken\":\"" + peerToken
                + "\",\"chatId\":1001,\"channel\":0,\"msgIds\":[],\"readIds\":[" + msgId + "]}");
        assertEquals(0, read.get("code").getAsInt());

        waitFor(() -> oppositeEvent(2) != null);
        JSONObject detail = oppositeEvent(2).getJSONObject("detail");
        // Goes through String.valueOf and Long.parseLong, so the id matches whether the array
        // holds it as Integer, Long or String.
        assertEquals(msgId, Long.parseLong(String.valueOf(detail.getJSONArray("readMsgIds").get(0))));
        assertEquals(0, detail.getJSONArray("unreadMsgIds").length());
    }

    @Test
    public void aLoginWithoutBackgroundLoginWaitsForAnActivity() throws Exception {
        assertNull(call("setAllowBackgroundLogin", "{\"allow\":false}")[1]);
        // Recorded before loginUid so the check below can show the status did not move.
        ConnectStatus before = IMClient.getInstance().getConnectStatus();
        // loginUid answers success even though the login is held back.
        assertNull(call("loginUid", "{\"uid\":\"1001\",\"token\":\"token-1001\"}")[1]);
        // A login that goes ahead is connecting by the time loginUid answers.
        assertEquals(before, IMClient.getInstance().getConnectStatus());

        // setup takes the activity through create, start and resume; its start lets the held login
        // go on.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        waitFor(() -> IMClient.getInstance().isConnected());
        assertTrue(IMClient.getInstance().isConnected());
        // The login that went on is the one asked for before the activity started, for uid 1001.
        assertEquals(1001, IMClient.getInstance().getUid());
        // The activity is taken through pause, stop and destroy so it does not stay started after
        // the test.
        activity.pause().stop().destroy();
    }
}
