package com.sankuai.xm.im.bridge.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.MsiEvent;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.bridge.handler.BaseHandler;
import com.sankuai.xm.im.bridge.handler.RegisterEventHandler;
import com.sankuai.xm.im.bridge.publish.ResultPublisher;
import com.sankuai.xm.im.connection.ConnectStatus;
import com.sankuai.xm.network.env.EnvType;
import com.sankuai.xm.network.env.ReleaseHostSetting;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.start.Backend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.im.ImStandInServer;

/**
 * Through the IM JS bridge (MSIBridge over MSI, events as the container registers them): a batch
 * card call answers every card in one reply; a download the page asks for and an addition made to
 * a sent message reach the container as events.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsAndMediaEventsTest {

    static {
        Backend.get();
    }

    private ImStandInServer imServer;
    private ApiPortal portal;
    /**
     * Filled from SDK threads by registered events and read by the polling test thread, hence a
     * copy-on-write list.
     */
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        imServer = new ImStandInServer();
        imServer.addUser(1001, null, "token-1001");
        imServer.setCard(1002, "Li Lei", "https://img.example/1002.png");
        imServer.setCard(1003, "Han Mei", "https://img.example/1003.png");
        imServer.start();
        System.setProperty(ReleaseHostSetting.SERVER_SETTING, imServer.address());
        StartDriver.confirmAgreement();
        portal = new ApiPortal.Builder().build();
        // The client is initialised with the application context before the first bridge call.
        IMClient.getInstance().init(RuntimeEnvironment.getApplication(), (short) 1, "1.0", EnvType.ENV_RELEASE, 0, (short) 0);
        assertNull(call("loginUid", "{\"uid\":\"1001\",\"token\":\"token-1001\"}")[1]);
        waitFor(() -> IMClient.getInstance().isConnected());
    }

    @After
    public void tearDown() throws Exception {
        IMClient.getInstance().logoff();
        waitFor(() -> IMClient.getInstance().getConnectStatus() == ConnectStatus.LOGOFF);
        imServer.stop();
        System.clearProperty(ReleaseHostSetting.SERVER_SETTING);
    }

    private String[] call(String name, String args) throws InterruptedException {
        final String[] reply = new String[2];
        // The scope is always dxsdk, and only the name and args vary.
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
        // Up to 100 rounds, pumping the main looper and sleeping 50 ms only while both slots are
        // still empty.
        for (int i = 0; i < 100 && reply[0] == null && reply[1] == null; i++) {
            ShadowLooper.idleMainLooper();
            if (reply[0] == null && reply[1] == null) {
                Thread.sleep(50);
            }
        }
        assertTrue("no answer to " + name, reply[0] != null || reply[1] != null);
        return reply;
    }

    private void register(String action, String id) throws Exception {
        // channelId 0, the same channel that the bridge calls use.
        JSONObject params = new JSONObject().put("action", action).put("channelId", 0);
        // The fourth argument takes the place that the container name "msi-global" takes in the
        // other bridge test, and each subscription here gets its own name.
        BaseHandler.create(RegisterEventHandler.class, params, events::add, id, new ResultPublisher() {
            // Registration answers are dropped, so a failed registration shows up only as a
            // missing event later.
            @Override
            public void publish(JSONObject response) {
            }

            @Override
            public void publishError(int code, String info) {
            }
        }).execute();
    }

    private JSONObject event(String action, String key, Object value) {
        for (JSONObject event : events) {
            JSONObject detail = event.optJSONObject("detail");
            // Compares as strings, so the int 2 matches a "2" from optString. A missing key gives
            // "", which never matches these values.
            if (action.equals(event.optString("action")) && detail != null && String.valueOf(value).equals(detail.optString(key))) {
                return detail;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            // Pumps the looper on every round, so events posted to the main thread get delivered.
            // It does not assert, leaving that to the caller.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void aBatchCardCallAnswersEveryCardInOneReply() throws Exception {
        // Asks for two cards in one call, and the reply is expected to keep the order of the uids.
        String[] reply = call("getVcards", "{\"uids\":[\"1002\",\"1003\"],\"type\":\"chat\",\"channelId\":0}");
        assertNull(reply[1], reply[1]);
        JsonArray cards = new JsonParser().parse(reply[0]).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("vcards");
        assertEquals(2, cards.size());
        assertEquals("Li Lei", cards.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Han Mei", cards.get(1).getAsJsonObject().get("name").getAsString());

        String[] unknown = call("getVcards", "{\"uids\":[\"4040\"],\"type\":\"chat\",\"channelId\":0}");
        // A batch in which no card is found fails, rather than answering with an empty list.
        assertNotNull("a batch with no card found fails", unknown[1]);
    }

    @Test
    public void aDownloadAndAnAdditionReachTheContainer() throws Exception {
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] voice = "voice bytes".getBytes(StandardCharsets.UTF_8);
        // Every path gets the same 11 bytes with a matching content length.
        files.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, voice.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(voice);
            }
        });
        files.start();
        try {
            register("dxsdk.mediaDownload", "downloads");
            String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/media/v1.amr";
            // A download of a bare url is not answered: the page hears of it through the events.
            portal.invoke(new MsiEvent.MsiEventBuilder().setKey("{\"scope\":\"dxsdk\",\"name\":\"addDownload\",\"callbackId\":\"2\","
                    + "\"args\":{\"url\":\"" + url + "\",\"downloadType\":1}}").build(), null);
            // Waits for the event whose detail status is 2, and the test then checks it as the
            // finished download.
            waitFor(() -> event("dxsdk.mediaDownload", "status", 2) != null);
            JSONObject done = event("dxsdk.mediaDownload", "status", 2);
            assertNotNull("download finished event", done);
            assertEquals(url, done.getString("url"));
            // The file at localPath must hold as many bytes as the server sent, 11.
            assertEquals(voice.length, new File(done.getString("localPath")).length());
        } finally {
            files.stop(0);
        }

        register("dxsdk.msgAddition", "additions");
        assertNull(call("sendMessage", "{\"sessionType\":\"chat\",\"uid\":\"1002\",\"channelId\":0,\"msgType\":1,\"text\":\"like me\"}")[1]);
        waitFor(() -> imServer.sentMessages().size() == 1);
        JsonObject sent = imServer.sentMessages().get(0);
        // The addition is attached on the server to the id of the message just sent, and it must
        // come back as an event with source 0.
        imServer.addAddition(sent.get("msgId").getAsLong(), 1, "thumbs-up");
        waitFor(() -> event("dxsdk.msgAddition", "source", 0) != null);
        JSONObject addition = event("dxsdk.msgAddition", "source", 0);
        assertNotNull("addition event", addition);
        assertEquals("thumbs-up", addition.getJSONArray("additions").getJSONObject(0).getString("data"));
    }
}
