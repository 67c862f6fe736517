/*
 * Checks that a BYE signal sent through MessageSender is sent again when nothing acknowledges it,
 * and that the resent copy carries the stored Pike token. The PikeClient's transport only records
 * each outgoing message in a list, and that list is all the test inspects. The test advances the
 * main looper's clock until a second send is recorded, then unwraps the last recorded message to
 * read the signal's fields.
 */
package com.meituan.android.customerservice.cscallsdk.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meituan.android.customerservice.callbase.bean.proto.CSCallBye;
import com.meituan.android.pike.PikeClient;
import com.meituan.android.pike.bean.PikeUtil;
import com.meituan.android.pike.transport.MessageTransport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Signalling nobody acknowledges is resent by the Pike message layer, which adds the Pike token to
 * the message inside the envelope the sender built.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {

    @Test
    public void unansweredMessageIsResentWithTheToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The token is stored before anything is sent, and the resent message is expected to carry
        // this exact value.
        PikeUtil.setToken(app, "pike-token");
        // A thread-safe list lets the polling loop read its size while sends are being added,
        // possibly from another thread.
        final List<JSONObject> sent = new CopyOnWriteArrayList<>();
        assertTrue(new MessageSender(new PikeClient(app, new MessageTransport() {
            @Override
            public void send(String channel, JSONObject message) {
                sent.add(message);
            }
        })).send(new CSCallBye("sid-1", "leg-1", 0, "hang up")));
        // past the 1 s resend interval (the retry timer's clock is SystemClock's) until it is resent
        for (long until = System.currentTimeMillis() + 5000; sent.size() < 2 && System.currentTimeMillis() < until; Thread.sleep(100)) {
            // Each pass moves the shadow clock forward 1100 ms, then sleeps 100 ms of real time.
            // The loop stops at the first recorded resend (size 2) or after 5 s of wall time,
            // whichever comes first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        // This counts the original send plus at least one resend. More than two sends is allowed,
        // because a pass can overshoot a further interval.
        assertTrue(sent.size() >= 2);
        // The last recorded message is a resend. Its "d" field holds JSON as a string, so it is
        // parsed, and its "data" object is the signal inside the envelope.
        JSONObject message = new JSONObject(sent.get(sent.size() - 1).getString("d")).getJSONObject("data");
        assertEquals("BYE", message.getString("method"));
        assertEquals("sid-1", message.getString("sid"));
        assertEquals("pike-token", message.getString("token"));
    }
}
