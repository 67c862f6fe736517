/*
 * Launches MSCActivity from starfire links carrying developer-tool query parameters and checks
 * what leaves the process. setUp starts the backend, runs MscTask and initialises MsiContext.
 * tearDown stops the debugger, clears pike.server and the vConsole switch, and releases every
 * engine. One test lets a plain socket accept the devtools connection and reads its WebSocket
 * handshake. Two tests point pike.server at a local Pike server and inspect the auth and send
 * records it logs. One test turns on the vConsole switch and looks for its button.
 */
package com.meituan.msc.dev.devtools.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.banma.starfire.init.tasks.MscTask;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.msc.dev.devtools.debugger.vconsole.VConsoleButton;
import com.meituan.msc.dev.devtools.socket.DevToolsSockets;
import com.meituan.msc.dev.devtools.socket.ShadowLocalSocket;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.MsiContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import standin.inspector.InspectorStandInServer;
import standin.pike.PikeStandInServer;

/**
 * A mini-program opened (in the started app) by a link that names a developer tools server: the
 * launch attaches the engine's developer tools, which connect to that server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocket.class)
public class DevToolsLaunchTest {

    @Before
    public void setUp() {
        Backend.get();
        new MscTask().run(RuntimeEnvironment.getApplication());
        MsiContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stops any debug session a test left running so the next launch starts without one.
        DebuggerManager.stopDebug(null, "test");
        System.clearProperty("pike.server");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("msc_ide_sp_v_console_switch").commit();
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    /** A link naming a DevTools server (in its query) connects the developer tools to that server. */
    @Test
    public void aLinkWithADevtoolsServerConnectsTheDevTools() throws Exception {
        // Listens on an ephemeral loopback port with a backlog of 1; the port goes into the
        // devtoolsServer parameter.
        try (final ServerSocket ide = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Runs on its own thread. It accepts one connection and collects the request's header
            // lines, lowercased, up to the blank line that ends the handshake.
            FutureTask<List<String>> handshake = new FutureTask<>(new Callable<List<String>>() {
                @Override
                public List<String> call() throws Exception {
                    try (Socket connection = ide.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                        List<String> headers = new ArrayList<>();
                        for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                            headers.add(line.toLowerCase(Locale.ROOT));
                        }
                        return headers;
                    }
                }
            });
            new Thread(handshake).start();
            Uri uri = Uri.parse("starfire://banma.meituan.com/msc").buildUpon()
                    .appendQueryParameter("appId", "cddf0bca179b4e8f")
                    .appendQueryParameter("devtoolsServer", "127.0.0.1:" + ide.getLocalPort())
                    .build();
            Intent intent = new Intent().setData(uri).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
            // Polls up to 300 rounds of 50 ms, idling the main looper so the launch can proceed,
            // until the handshake has been read.
            for (int i = 0; i < 300 && !handshake.isDone(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            List<String> headers = handshake.get(1, TimeUnit.SECONDS);
            // The connection must ask for the msc-remote-debug-target-client subprotocol.
            // Lowercasing the headers lets the check ignore the header name's case.
            assertTrue(headers.toString(), headers.contains("sec-websocket-protocol: msc-remote-debug-target-client"));
        }
    }

    /**
     * A link naming a remote debug session (in its query) signs the debugger on at the Pike server
     * (pike.server) with that session, and the first page still opens.
     */
    @Test
    public void aLinkWithADebugSessionConnectsTheDebuggerAndOpensTheFirstPage() throws Exception {
        PikeStandInServer pike = new PikeStandInServer(false);
        // The reply the server gives to pike_auth; the test then waits for the debugger to report
        // that it is connected.
        pike.put("pike_auth", "{\"inspectorConnectionStatus\":\"1\"}");
        InetSocketAddress address = pike.start();
        // The Pike address is handed over through this system property, and tearDown clears it.
        System.setProperty("pike.server", "127.0.0.1:" + address.getPort());
        try {
            Uri uri = Uri.parse("starfire://banma.meituan.com/msc").buildUpon()
                    .appendQueryParameter("appId", "cddf0bca179b4e8f")
                    .appendQueryParameter("debugSessionId", "session-7")
                    .appendQueryParameter("mscVersion", "1.0.0")
                    .build();
            Intent intent = new Intent().setData(uri).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
            JsEngineStandIn js = JsEngineStandIn.of(activity.getContainer().getEngine());
            // Waits for both the first onAppRoute event and a connected debugger, because the two
            // arrive independently.
            for (int i = 0; i < 300 && (js.getEvents("onAppRoute").isEmpty() || DebuggerManager.getDebugger() == null
                    || !DebuggerManager.getDebugger().isConnected()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(String.valueOf(DebuggerManager.getDebugger() == null ? null : DebuggerManager.getDebugger().getStatus()),
                    DebuggerManager.getDebugger().isConnected());
            String auth = null;
            for (String entry : pike.received()) {
                if (entry.startsWith("pike_auth ")) {
                    auth = entry.substring("pike_auth ".length());
                }
            }
            // The auth record's extra carries the debugSessionId value as inspectorId.
            assertEquals("session-7", new JSONObject(auth).getJSONObject("extra").getString("inspectorId"));
            // The first route event must have openType reLaunch, meaning the first page opened
            // while the debug session was being set up.
            assertEquals("reLaunch", new JSONObject((String) js.getEvents("onAppRoute").get(0).getData()).getString("openType"));
        } finally {
            pike.stop();
        }
    }

    /**
     * With the vConsole switch on, a launch (its launch event comes on a worker thread) builds
     * the vConsole on the main thread: the first page opens and the vConsole button shows.
     */
    @Test
    public void aVConsoleLaunchOpensTheFirstPageWithTheVConsoleButton() throws Exception {
        // commit writes synchronously, so the switch is set before the launch below; tearDown
        // removes it again.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("msc_ide_sp_v_console_switch", true).commit();
        Uri uri = Uri.parse("starfire://banma.meituan.com/msc").buildUpon()
                .appendQueryParameter("appId", "cddf0bca179b4e8f").build();
        Intent intent = new Intent().setData(uri).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        JsEngineStandIn js = JsEngineStandIn.of(activity.getContainer().getEngine());
        View decor = activity.getWindow().getDecorView();
        for (int i = 0; i < 300 && (js.getEvents("onAppRoute").isEmpty() || find(decor, VConsoleButton.class) == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one onAppRoute event is expected once the vConsole button has appeared.
        assertEquals(1, js.getEvents("onAppRoute").size());
        assertTrue(find(decor, VConsoleButton.class) != null);
    }

    /** The messages of the given type the debugger sent through Pike. */
    private static List<JSONObject> sent(PikeStandInServer pike, String type) throws Exception {
        // Decodes each logged pike_send, whose content field is Base64 text of a JSON message, and
        // keeps it when its type field matches. Entries for other commands are skipped.
        List<JSONObject> messages = new ArrayList<>();
        for (String entry : pike.received()) {
            if (entry.startsWith("pike_send ")) {
                String content = new JSONObject(entry.substring("pike_send ".length())).getString("content");
                JSONObject message = new JSONObject(new String(Base64.decode(content, Base64.DEFAULT), "UTF-8"));
                if (type.equals(message.optString("type"))) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    /**
     * Searches the view tree depth-first and returns the first view of the given type, or null.
     * The loop condition ends at once for views that are not groups.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A debug-session link without mscVersion: the debugger connects once the launch's meta info
     * is ready and reaches the engine's inspector (its service context runs in the hidden WebView);
     * a request the IDE sends to its business id is answered back, and a stop ends the session.
     */
    @Test
    public void aDebugSessionWithoutMscVersionConnectsAndHearsTheIde() throws Exception {
        PikeStandInServer pike = new PikeStandInServer(false);
        pike.put("pike_auth", "{\"inspectorConnectionStatus\":\"1\"}");
        // pike_send gets an empty JSON answer, so the messages the debugger sends are each given a
        // reply.
        pike.put("pike_send", "{}");
        InetSocketAddress address = pike.start();
        System.setProperty("pike.server", "127.0.0.1:" + address.getPort());
        InspectorStandInServer inspector = new InspectorStandInServer();
        // Starts the inspector server under the V8 socket name and sets ShadowLocalSocket's
        // DIR_SETTING to the value it returns, so the local socket the engine opens reaches this
        // server.
        System.setProperty(ShadowLocalSocket.DIR_SETTING, inspector.start(DevToolsSockets.V8_SOCKET.getName()).toString());
        // Turned on for this test only and reset in the finally block.
        DebugHelper.perfMonitorEnabled = true;
        try {
            Uri uri = Uri.parse("starfire://banma.meituan.com/msc").buildUpon()
                    .appendQueryParameter("appId", "cddf0bca179b4e8f")
                    .appendQueryParameter("debugSessionId", "session-8")
                    .build();
            Intent intent = new Intent().setData(uri).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            Robolectric.buildActivity(MSCActivity.class, intent).setup();
            for (int i = 0; i < 300 && (DebuggerManager.getDebugger() == null || !DebuggerManager.getDebugger().isConnected()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            MSCDebugger debugger = DebuggerManager.getDebugger();
            assertTrue(debugger.isConnected());
            // The IDE request is pushed only after the debugger has sent startRemoteDebug.
            for (int i = 0; i < 300 && sent(pike, "startRemoteDebug").isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The request with CDP id 41 goes out wrapped in a sendDebugMessage, and push is
            // expected to return 1.
            assertEquals(1, pike.push("msc_studio_remote_debug", new JSONObject().put("type", "sendDebugMessage")
                    .put("message", "{\"id\":41,\"method\":\"MSCStorage.getItems\",\"params\":{}}").toString().getBytes("UTF-8")));
            JSONObject answer = null;
            // Each round scans every sendDebugMessage the debugger has sent and keeps the one
            // whose inner message has id 41, the answer to the pushed request.
            for (int i = 0; i < 100 && answer == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                for (JSONObject sent : sent(pike, "sendDebugMessage")) {
                    JSONObject message = new JSONObject(sent.getString("message"));
                    answer = message.optLong("id") == 41 ? message : answer;
                }
            }
            assertTrue(String.valueOf(answer), answer != null && answer.getJSONObject("result").has("entries"));
            // A stopRemoteDebug push is expected to end the session; the loop below waits for
            // isConnected to turn false.
            assertEquals(1, pike.push("msc_studio_remote_debug", "{\"type\":\"stopRemoteDebug\"}".getBytes("UTF-8")));
            for (int i = 0; i < 100 && debugger.isConnected(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(String.valueOf(debugger.getStatus()), debugger.isConnected());
        } finally {
            // These resets sit in finally so a failed assertion does not leave the monitor flag,
            // the socket property or either server behind.
            DebugHelper.perfMonitorEnabled = false;
            System.clearProperty(ShadowLocalSocket.DIR_SETTING);
            inspector.stop();
            pike.stop();
        }
    }
}
