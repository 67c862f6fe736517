package com.meituan.android.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.customerservice.callkefuuisdk.R;
import com.meituan.android.customerservice.callkefuuisdk.callkf.CallKFActivity;
import com.meituan.android.customerservice.cscallsdk.CallSdkManager;
import com.meituan.android.customerservice.kit.floating.DrawOverPermissionActivity;
import com.meituan.android.customerservice.kit.floating.FloatingDialogActivity;
import com.meituan.android.customerservice.kit.utils.OverlayPermissions;
import com.meituan.android.customerservice.kit.widget.BaseFloatView;
import com.meituan.android.customerservice.cscallsdk.state.CallStateMachine;
import com.meituan.android.pike.PikeClient;
import com.meituan.android.pike.message.MessageManager;
import com.meituan.banma.starfire.jshandler.h5.CallAppToPhoneHandler;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.phone.AppToPhone;
import com.meituan.banma.starfire.settings.SettingsActivity;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.pike.PikeStandInServer;

/**
 * A page's callAppToPhone opens the customer-service call screen, which calls the number over the
 * call signalling AppToPhoneTask joined to the Pike long connection and shows the call as the
 * customer-service end's answers move it; left during the call, the call goes on in a floating
 * window once the overlay permission is granted. Logging out (the settings screen) hangs the call up.
 */
@RunWith(RobolectricTestRunner.class)
public class CsCallTest {

    static {
        Backend.get();
    }

    private final PikeStandInServer pike = new PikeStandInServer(false);
    private Application app;
    private String topic;
    private int seen;
    private ActivityController<CallKFActivity> call;
    private String inviteUuid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        pike.put("pike_send", "ok");
        InetSocketAddress address = pike.start();
        System.setProperty("pike.server", "127.0.0.1:" + address.getPort());
        StartDriver.startManifestProviders();
        StartDriver.confirmAgreement();
        StartDriver.settle();
        topic = AppToPhone.PIKE_BIZ + "_" + SaveUserInfoHandler.getUserId();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pike.received().contains("pike_join_topic " + topic);
            }
        });

        new CallAppToPhoneHandler(app).handle("{\"callNumber\":\"10109777\",\"callName\":\"骑手客服\",\"uData\":\"order-42\"}", null);
        call = Robolectric.buildActivity(CallKFActivity.class, started(CallKFActivity.class)).setup();
        JSONObject invite = sent("INVITE");
        assertEquals("10109777", invite.getJSONArray("mbers").getJSONObject(0).getString("mber"));
        assertEquals("order-42", invite.getString("uData"));
        inviteUuid = envelope(pike.received().get(seen - 1)).getString(PikeClient.KEY_UUID);
    }

    @After
    public void tearDown() {
        pike.stop();
    }

    /** The next signalling message of the method that went up the long connection. */
    private JSONObject sent(String method) throws Exception {
        long until = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < until) {
            List<String> received = pike.received();
            for (; seen < received.size(); seen++) {
                JSONObject message = message(received.get(seen));
                if (message != null && method.equals(message.getString("method"))) {
                    seen++;
                    return message;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + method + " sent: " + pike.received());
    }

    /** How many signalling messages of the method went up so far. */
    private int sentCount(String method) throws Exception {
        int n = 0;
        for (String request : pike.received()) {
            JSONObject message = message(request);
            n += message != null && method.equals(message.getString("method")) ? 1 : 0;
        }
        return n;
    }

    /** The signalling message a pike_send request carried (the data in its envelope's "d"), or null for other requests. */
    private static JSONObject message(String request) throws Exception {
        JSONObject envelope = envelope(request);
        return envelope == null ? null : new JSONObject(envelope.getString("d")).getJSONObject("data");
    }

    /** The Pike message a pike_send request carried (the envelope, with the uuid), or null for other requests. */
    private static JSONObject envelope(String request) throws Exception {
        if (!request.startsWith("pike_send ")) {
            return null;
        }
        String content = new JSONObject(request.substring("pike_send ".length())).getString("content");
        return new JSONObject(new String(Base64.getDecoder().decode(content), StandardCharsets.UTF_8));
    }

    /** The customer-service end answers over the long connection. */
    private void peer(String method, final int state) throws Exception {
        pike.push(topic, ("{\"method\":\"" + method + "\",\"code\":0,\"sid\":\""
                + CallSdkManager.getInstance().getCallSession().getSessionId() + "\"}").getBytes(StandardCharsets.UTF_8));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CallSdkManager.getInstance().getCallSession().getCallState() == state;
            }
        });
    }

    /** Runs the main looper until the condition holds, failing after 20 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long until = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(25)) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("condition not met within 20 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether the message still waits for the Pike server's answer: the message layer keeps its
     * callback until onResult reports the answer (after cancelling the resend timer), and shows
     * that nowhere else.
     */
    private static boolean awaitingAnswer(String uuid) throws Exception {
        Field manager = PikeClient.class.getDeclaredField("messageManager");
        manager.setAccessible(true);
        Field pending = MessageManager.class.getDeclaredField("pendingCallbacks");
        pending.setAccessible(true);
        return ((Map<?, ?>) pending.get(manager.get(CallSdkManager.getInstance().getPikeClient()))).containsKey(uuid);
    }

    /** The activity of the class started last, skipping those the start opened before. */
    private Intent started(Class<?> activity) {
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(activity.getName() + " was not started");
    }

    private int floatingWindows() {
        int n = 0;
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            n += window instanceof BaseFloatView ? 1 : 0;
        }
        return n;
    }

    private String text(int id) {
        return ((TextView) call.get().findViewById(id)).getText().toString();
    }

    @Test
    public void callScreenShowsTheCallFloatsItWhenLeftAndLogoutHangsUp() throws Exception {
        // the Pike server's answer acknowledges the INVITE: past the 1 s resend interval (the retry
        // timer's clock is SystemClock's) it has gone up once
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !awaitingAnswer(inviteUuid);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Thread.sleep(1500);
        assertEquals(1, sentCount("INVITE"));
        assertEquals("骑手客服", text(R.id.tv_call_name));
        assertEquals("正在呼叫…", text(R.id.tv_call_state));
        assertEquals(View.INVISIBLE, call.get().findViewById(R.id.icon_mute).getVisibility());

        peer("INVITERSP", CallStateMachine.STATE_TALKING);
        // the screen hears the new state after the state machine has it
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"正在呼叫…".equals(text(R.id.tv_call_state));
            }
        });
        assertEquals("00:00", text(R.id.tv_call_state));
        assertEquals(View.VISIBLE, call.get().findViewById(R.id.icon_mute).getVisibility());
        call.get().findViewById(R.id.tv_call_keyboard).performClick();
        call.get().findViewById(R.id.tv_number_one).performClick();
        call.get().findViewById(R.id.tv_number_zero).performClick();
        assertEquals("10", text(R.id.tv_number_input));

        // left during the call: the overlay permission is explained, asked for, and the call floats
        Intent settings = OverlayPermissions.settingsIntent(app);
        ResolveInfo settingsScreen = new ResolveInfo();
        settingsScreen.activityInfo = new ActivityInfo();
        settingsScreen.activityInfo.packageName = "com.android.settings";
        settingsScreen.activityInfo.name = "OverlaySettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, settingsScreen);
        call.userLeaving().pause().stop();
        FloatingDialogActivity dialog = Robolectric.buildActivity(FloatingDialogActivity.class, started(FloatingDialogActivity.class)).setup().get();
        assertEquals(app.getString(R.string.cs_voip_floating_dialog_message), ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.openFloatingPermission(null);
        ActivityController<DrawOverPermissionActivity> result = Robolectric.buildActivity(DrawOverPermissionActivity.class,
                started(DrawOverPermissionActivity.class)).setup();
        Intent asked = shadowOf(result.get()).getNextStartedActivityForResult().intent;
        assertEquals(settings.getAction(), asked.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(result.get()).receiveResult(asked, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, floatingWindows());

        // back on the call screen the floating window goes; hanging up ends the call
        call.restart().resume();
        assertEquals(0, floatingWindows());
        call.get().findViewById(R.id.icon_hangup).performClick();
        assertEquals(CallSdkManager.getInstance().getCallSession().getSessionId(), sent("BYE").getString("sid"));
        assertEquals("通话已结束", text(R.id.tv_call_state));
        assertTrue(call.get().isFinishing());

        // a second call: logging out (the settings screen opens) hangs it up
        new CallAppToPhoneHandler(app).handle("{\"callNumber\":\"10109777\"}", null);
        CallKFActivity second = Robolectric.buildActivity(CallKFActivity.class, started(CallKFActivity.class)).setup().get();
        String sid = sent("INVITE").getString("sid");
        Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sid, sent("BYE").getString("sid"));
        assertEquals("通话已结束", ((TextView) second.findViewById(R.id.tv_call_state)).getText().toString());
    }
}
