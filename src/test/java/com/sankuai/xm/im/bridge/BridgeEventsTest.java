package com.sankuai.xm.im.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.bridge.handler.BaseHandler;
import com.sankuai.xm.im.bridge.handler.RegisterEventHandler;
import com.sankuai.xm.im.bridge.handler.UnregisterEventHandler;
import com.sankuai.xm.im.bridge.jshandler.BridgeListeners;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;
import com.sankuai.xm.im.bridge.publish.ResultPublisher;
import com.sankuai.xm.im.bridge.publisher.PublisherRegistry;
import com.sankuai.xm.network.env.ReleaseHostSetting;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.im.ImStandInServer;

/**
 * The bridge's event subscriptions as MSIBridge makes them (BaseHandler.create with the container
 * name "msi-global"): a registered login-status event carries the IM client's login, an
 * unregistered one no longer reaches the container, and an event the SDK cannot register is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeEventsTest {

    private ImStandInServer imServer;
    /**
     * A copy-on-write list lets the test iterate it while the SDK keeps appending events.
     */
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /**
     * Every event published to the container is appended to the list.
     */
    private final JsonPublisher container = events::add;

    @Before
    public void startImServer() throws Exception {
        imServer = new ImStandInServer();
        imServer.addUser(1001, null, "token-1001");
        imServer.start();
        System.setProperty(ReleaseHostSetting.SERVER_SETTING, imServer.address());
    }

    @After
    public void stopImServer() {
        imServer.stop();
        System.clearProperty(ReleaseHostSetting.SERVER_SETTING);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to about 10 seconds (200 rounds of 50 ms), after which the condition must hold or the
        // test fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Keeps whatever the handler answers: result stays null and errorCode stays 0 unless the
     * matching method is called.
     */
    private static final class Answer implements ResultPublisher {
        JSONObject result;
        int errorCode;

        @Override
        public void publish(JSONObject response) {
            result = response;
        }

        @Override
        public void publishError(int code, String info) {
            errorCode = code;
        }
    }

    private static JSONObject params(String action, String id) throws Exception {
        JSONObject params = new JSONObject();
        params.put("action", action);
        // The id is sent only when given. A registration without one receives an id in its reply.
        if (id != null) {
            params.put("idIMEvent", id);
        }
        return params;
    }

    private JSONObject loginStatusEvent(int status) throws Exception {
        for (JSONObject event : events) {
            // getJSONObject throws if an event has no detail, and optInt gives 0 for a missing
            // loginStatus.
            if (event.getJSONObject("detail").optInt("loginStatus") == status) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void loginStatusReachesTheContainerUntilItUnregisters() throws Exception {
        Answer registered = new Answer();
        BaseHandler.create(RegisterEventHandler.class, params("dxsdk.loginStatus", null), container, "msi-global",
                registered).execute();
        // The id assigned by registration, which must start with the container name given to
        // create.
        String id = registered.result.getString("idIMEvent");
        assertTrue(id.startsWith("msi-global"));

        IMClient.getInstance().loginByUid(1001, "token-1001");
        waitFor(() -> IMClient.getInstance().isConnected() && !events.isEmpty());
        // loginStatusEvent can throw, so the lambda turns an exception into false and polling goes
        // on.
        waitFor(() -> {
            try {
                return loginStatusEvent(3) != null;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject connected = loginStatusEvent(3);
        assertEquals("dxsdk.loginStatus", connected.getString("action"));
        assertEquals(id, connected.getString("idIMEvent"));
        // The registration gave no channelId, and the event carries -1.
        assertEquals(-1, connected.getInt("channelId"));
        assertEquals("1001", connected.getJSONObject("detail").getString("uid"));
        assertEquals(0, connected.getJSONObject("detail").getInt("resCode"));

        Answer unregistered = new Answer();
        BaseHandler.create(UnregisterEventHandler.class, params("dxsdk.loginStatus", id), container, "msi-global",
                unregistered).execute();
        // A successful unregister answers with an empty object.
        assertEquals(0, unregistered.result.length());
        // Told after the bridge's listener, on the same thread: once it has the logoff, the bridge is done.
        List<JSONObject> later = new CopyOnWriteArrayList<>();
        IMClient.getInstance().registerLoginStatusListener(BridgeListeners.loginStatusListener(later::add));
        IMClient.getInstance().logoff();
        waitFor(() -> !later.isEmpty());
        // No event with loginStatus 6 reached the collected list, so the container no longer hears
        // this event after unregistering.
        assertNull(loginStatusEvent(6));
    }

    @Test
    public void anEventTheSdkCannotRegisterIsRefused() throws Exception {
        Answer answer = new Answer();
        BaseHandler.create(RegisterEventHandler.class, params("dxsdk.audioPlay", "play-1"), container, "msi-global",
                answer).execute();
        // The SDK refuses this action with code 10009 and publishes no result.
        assertEquals(10009, answer.errorCode);
        assertNull(answer.result);
        // Nothing is left in the registry under the action at channel -1.
        assertNull(PublisherRegistry.find("dxsdk.audioPlay", (short) -1));
    }
}
