/*
 * Sends pass-through push broadcasts and checks which notifications appear and which
 * acknowledgements reach the backend. signIn stores a user id in the GetUserInfoModule
 * preferences. push builds the message, with data and extra nested inside it as JSON text,
 * broadcasts it and calls settle(). The test pushes once with user id 0 and once with user id
 * 1001. Only the second push may show a notification, which must open NotificationWebViewActivity
 * with the ticket url and be acknowledged.
 */
package com.meituan.banma.starfire.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.NotificationWebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/**
 * The push service's broadcasts as the manifest's receivers take them after the start: a
 * pass-through message of a new ticket becomes a notification that opens its page, acknowledged to
 * the backend (the token's way is PushTokenTest's).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushMessageTest {

    static {
        Backend.get();
    }

    private Application app;
    private NotificationManager notifications;

    /**
     * Runs before each test; the notification manager is fetched after the agreement is confirmed.
     */
    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void signIn(long bmUserId) {
        // commit() writes synchronously, so the id is stored before the next push is handled.
        app.getSharedPreferences("GetUserInfoModule", Context.MODE_PRIVATE).edit().putLong("bmUserId", bmUserId).commit();
    }

    private void push(String ackMsg) throws Exception {
        JSONObject data = new JSONObject().put("ticketId", "T-42").put("url", "https://page.example/ticket/42");
        // extra and data are nested as strings rather than objects, and each push carries its own
        // ackMsg, which is what the backend's ack list is checked for.
        JSONObject extra = new JSONObject().put("type", 200001).put("data", data.toString()).put("ackMsg", ackMsg);
        JSONObject message = new JSONObject().put("title", "新工单").put("content", "您有一个新工单").put("extra", extra.toString());
        // settle() follows the broadcast because the paused looper does not run the delivery on
        // its own.
        app.sendBroadcast(new Intent("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE").putExtra("message", message.toString()));
        StartDriver.settle();
    }

    @Test
    public void ticketMessagesTakeTheirWays() throws Exception {
        // A user id of 0 means nobody is signed in, so the first push must show nothing.
        signIn(0);
        push("ack-T-41");
        assertTrue("a message for nobody signed in was shown", shadowOf(notifications).getAllNotifications().isEmpty());

        signIn(1001);
        push("ack-T-42");
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新工单", shadowOf(shown.get(0)).getContentTitle().toString());
        // The notification's content intent is read back to check where a tap would go.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationWebViewActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("https://page.example/ticket/42", opens.getStringExtra("url"));

        // The acknowledgement can come after the notification, so settle() is repeated up to 100
        // times until ack-T-42 appears.
        for (int i = 0; i < 100 && !Backend.get().pushAcks().contains("ack-T-42"); i++) {
            StartDriver.settle();
        }
        assertTrue(Backend.get().pushAcks().contains("ack-T-42"));
        // ack-T-41, from the signed-out push, must never reach the backend.
        assertFalse(Backend.get().pushAcks().contains("ack-T-41"));
    }
}
