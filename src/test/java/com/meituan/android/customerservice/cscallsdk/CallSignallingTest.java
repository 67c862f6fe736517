package com.meituan.android.customerservice.cscallsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.customerservice.callbase.base.CallCallback;
import com.meituan.android.customerservice.callbase.base.CallParams;
import com.meituan.android.customerservice.callbase.bean.proto.inner.MeetingCodeItems;
import com.meituan.android.customerservice.cscallsdk.state.CallStateMachine;
import com.meituan.android.pike.ConnectListener;
import com.meituan.android.pike.PikeClient;
import com.meituan.android.pike.transport.MessageTransport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A customer-service call started through the call SDK goes up the Pike connection as an INVITE,
 * and the peer's signalling (RING, INVITERSP, BYE) moves the call through its states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallSignallingTest {

    private final BlockingQueue<JSONObject> up = new LinkedBlockingQueue<>();
    private final List<Integer> states = new ArrayList<>();
    private final List<Integer> endCodes = new ArrayList<>();
    private final CallListener listener = new CallListener() {
        @Override
        public void onCallStateChanged(String sid, int state) {
            states.add(state);
        }

        @Override
        public void onCallEnd(String sid, int code, String reason) {
            endCodes.add(code);
        }

        @Override
        public void onNetWeak(String sid, MeetingCodeItems[] members) {
        }
    };
    private PikeClient pikeClient;
    private String sid;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        pikeClient = new PikeClient(app, new MessageTransport() {
            @Override
            public void send(String channel, JSONObject message) {
                up.add(message);
            }
        });
        CallSdkManager.getInstance().setPikeClient(pikeClient);
        final boolean[] connected = new boolean[1];
        CallManager.getInstance().connect(app, new CallParams("rider-7", (short) 3, (short) 12), (byte) 0, null,
                new ConnectListener() {
                    @Override
                    public void onConnected() {
                        connected[0] = true;
                    }

                    @Override
                    public void onDisconnected(int code) {
                    }
                }, null);
        assertTrue(connected[0]);
        CallManager.getInstance().setCallListener(listener);
    }

    @After
    public void tearDown() {
        CallManager.getInstance().removeCallListener(listener);
        pikeClient.release();
    }

    private JSONObject startCall() throws Exception {
        CallManager.getInstance().requestCall("kefu-1", (short) 1, null, new CallCallback() {
            @Override
            public void onSuccess(String id) {
                sid = id;
            }

            @Override
            public void onFailure(int code, String reason) {
            }
        });
        assertNotNull(sid);
        JSONObject invite = up.poll(5, TimeUnit.SECONDS);
        assertNotNull("no INVITE went up the Pike connection", invite);
        return invite;
    }

    private void peer(String json) {
        CallSdkManager.getInstance().onPikeMessage(json);
    }

    @Test
    public void answeredCallRingsTalksAndEndsOnBye() throws Exception {
        JSONObject invite = startCall();
        assertEquals("INVITE", invite.getString("method"));
        assertEquals(sid, invite.getString("sid"));
        assertEquals("kefu-1", invite.getJSONArray("mbers").getJSONObject(0).getString("mber"));

        peer("{\"method\":\"RING\",\"sid\":\"" + sid + "\",\"legid\":\"l1\",\"sKey\":\"k1\"}");
        peer("{\"method\":\"INVITERSP\",\"code\":0,\"sid\":\"" + sid + "\",\"legid\":\"l1\",\"sKey\":\"k1\"}");
        assertTrue(CallManager.getInstance().isInCall());
        assertEquals(CallStateMachine.STATE_TALKING, CallManager.getInstance().getCallStatus());

        peer("{\"method\":\"BYE\",\"sid\":\"" + sid + "\",\"legid\":\"l1\",\"reason\":\"hangup\",\"code\":0}");

        assertEquals(java.util.Arrays.asList(CallStateMachine.STATE_CALLING, CallStateMachine.STATE_RINGING,
                CallStateMachine.STATE_TALKING, CallStateMachine.STATE_ENDED), states);
        assertEquals(0, (int) endCodes.get(0));
        assertEquals(false, CallManager.getInstance().getCallSession().isActive());
    }

    @Test
    public void refusedAnswerEndsTheCallWithItsCodeAndOtherSessionsAreIgnored() throws Exception {
        startCall();

        peer("{\"method\":\"INVITERSP\",\"code\":486,\"reason\":\"busy\",\"sid\":\"other\",\"legid\":\"l2\"}");
        assertEquals(CallStateMachine.STATE_CALLING, CallManager.getInstance().getCallStatus());

        peer("{\"method\":\"INVITERSP\",\"code\":486,\"reason\":\"busy\",\"sid\":\"" + sid + "\",\"legid\":\"l2\"}");

        assertEquals(CallStateMachine.STATE_ENDED, CallManager.getInstance().getCallStatus());
        assertEquals(486, (int) endCodes.get(0));
    }
}
