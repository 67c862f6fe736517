/*
 * Runs a one-shot WebSocket server on a system-chosen loopback port and connects to it with
 * connectSocket through JsEngineStandIn, on an engine obtained by id that has an MSIManagerModule
 * registered by the test. The server thread reads the upgrade request, answers the handshake,
 * sends one text frame and keeps the connection open for a while. The test polls the main looper
 * until an onSocketMessage event arrives or ten seconds pass. It then matches the answer's taskId
 * against the message event, and checks that onSocketOpen was sent and that no onSocketError was.
 */
package com.meituan.msc.modules.api.msi.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msi.bean.BroadcastEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

/**
 * A mini-program's connectSocket: the container's socket hook sets the socket API up on the first
 * call, so the socket opens and what the server sends reaches the mini-program's JS as
 * onSocketOpen and onSocketMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectSocketApiTest {

    static {
        Backend.get();
    }

    private ServerSocket server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getLocalPort; the
        // backlog of 1 suits the single client.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Accepts one connection only. Any failure is swallowed, so a broken handshake
                // shows up in the test as a missing event, not as an exception here.
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                    String key = null;
                    // Reads header lines up to the blank line that ends the request and keeps the
                    // value of the Sec-WebSocket-Key header, matched case-insensitively.
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                            key = line.substring(line.indexOf(':') + 1).trim();
                        }
                    }
                    // The accept value follows the WebSocket handshake rule: SHA-1 over the client
                    // key joined with the fixed GUID, then Base64 without line breaks. A wrong
                    // value makes the client reject the upgrade.
                    byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(
                            (key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1));
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                            + "Sec-WebSocket-Accept: " + Base64.encodeToString(sha1, Base64.NO_WRAP) + "\r\n\r\n")
                            .getBytes(StandardCharsets.ISO_8859_1));
                    byte[] text = "rider-7".getBytes(StandardCharsets.UTF_8);
                    // One unmasked frame: 0x81 marks a final text frame, and the second byte is
                    // the payload length. A single length byte is enough only because the 7-byte
                    // payload is under 126.
                    out.write(new byte[]{(byte) 0x81, (byte) text.length});
                    out.write(text);
                    out.flush();
                    // Holds the connection for two seconds so the client can read the frame before
                    // the socket closes.
                    Thread.sleep(2000);
                } catch (Exception ignored) {
                }
            }
        });
        // Daemon, so a thread still blocked in accept cannot keep the JVM alive; tearDown closing
        // the server also ends such a wait.
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    @Test
    public void firstSocketIsSetUpByTheContainerAndItsMessagesReachJs() throws Exception {
        StartDriver.confirmAgreement();
        MSCEngine engine = EngineHelper.obtainEngine("socket-init-app");
        // The MSI module is registered on this engine before the first connectSocket call.
        engine.registerModule(new MSIManagerModule());
        JsEngineStandIn js = JsEngineStandIn.of(engine);

        int id = js.invokeMsi("{\"scope\":\"default\",\"name\":\"connectSocket\",\"callbackId\":\"1\",\"args\":"
                + "{\"url\":\"ws://127.0.0.1:" + server.getLocalPort() + "/stream\"}}");
        // Waits up to ten seconds, idling the main looper each round so events posted there are
        // delivered, and stops as soon as any onSocketMessage is recorded.
        long end = System.currentTimeMillis() + 10000;
        while (js.getEvents("onSocketMessage").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        JsonObject answer = new JsonParser().parse((String) js.getAnswer(id)).getAsJsonObject();
        // The answer's JSON serves as the failure message, so a wrong code shows what actually
        // came back.
        assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
        int taskId = answer.getAsJsonObject("data").get("taskId").getAsInt();

        assertFalse(js.getEvents("onSocketOpen").isEmpty());
        List<BroadcastEvent> messages = js.getEvents("onSocketMessage");
        assertFalse(messages.isEmpty());
        // The event data is serialised with Gson and parsed back, so its fields can be read
        // whatever object type it holds. taskId must match the connect answer, and data must equal
        // the text the server sent.
        JsonObject message = new JsonParser().parse(new Gson().toJson(messages.get(0).getData())).getAsJsonObject();
        assertEquals(taskId, message.get("taskId").getAsInt());
        assertEquals("rider-7", message.get("data").getAsString());
        assertTrue(js.getEvents("onSocketError").isEmpty());
    }
}
