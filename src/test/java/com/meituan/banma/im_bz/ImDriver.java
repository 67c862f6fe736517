package com.meituan.banma.im_bz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.nativecore.NCUserImpl;
import com.meituan.banma.nativecore.NativePrefs;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msi.MsiEvents;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.imui.session.SessionActivity;
import com.sankuai.xm.network.env.ReleaseHostSetting;

import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.im.ImStandInServer;

/**
 * The IM server stand-in the app is pointed at, and the app's IM started as the app starts it, for
 * the IM tests. The rider (1001) and each user added log in with the token "token-" + uid; other
 * users send to the rider through the server as their clients do. stop() closes the screens
 * opened, logs the rider off and stops the server.
 */
public class ImDriver {

    public static final long RIDER = 1001;

    public final ImStandInServer server = new ImStandInServer();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    public ImDriver() {
        addUser(RIDER);
    }

    public void addUser(long uid) {
        server.addUser(uid, null, "token-" + uid);
    }

    public void start() throws Exception {
        server.start();
        System.setProperty(ReleaseHostSetting.SERVER_SETTING, server.address());
    }

    public void stop() throws Exception {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        JsonObject logout = new JsonObject();
        logout.addProperty("loginStatus", -201);
        MsiEvents.publish("im_accountLogoutNotification", "banma", logout);
        waitFor(() -> !IMClient.getInstance().isConnected());
        server.stop();
        System.clearProperty(ReleaseHostSetting.SERVER_SETTING);
    }

    /** The app started and the IM switch on: the rider is logged in at the IM server with his IM data loaded. */
    public static void startImAsTheAppDoes() throws Exception {
        NativePrefs.put(NCUserImpl.KEY_USER_ID, String.valueOf(RIDER));
        NativePrefs.put(NCUserImpl.KEY_USER_TOKEN, "token-" + RIDER);
        StartDriver.confirmAgreement();
        JsonObject switchOn = new JsonObject();
        switchOn.addProperty("requestSucc", 1);
        switchOn.addProperty("imSwitch", 1);
        MsiEvents.publish("im_switchNotification", "banma", switchOn);
        waitFor(() -> IMClient.getInstance().isConnected() && ImBzPresenter.getInstance().fetchPermissionInfo() != null
                && ImBzPresenter.getInstance().fetchStartupConfig() != null);
        assertTrue(IMClient.getInstance().isConnected());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The first view under root (root included) that test accepts, or null. */
    public static View findView(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findView(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public <T extends Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    /** The chat screen the screen started, as the app starts it. */
    public static Intent startedChat(Activity screen) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertNotNull("the chat screen was not started", started[0]);
        assertEquals(SessionActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** A text message the user sends in the chat, logged in at the server as his client would; extension may be null. */
    public void sendText(long uid, long chatId, int category, int channel, String text, String extension) throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("chatId", chatId);
        message.addProperty("category", category);
        message.addProperty("channel", channel);
        message.addProperty("msgType", TextMessage.TYPE);
        message.addProperty("text", text);
        if (extension != null) {
            message.addProperty("extension", extension);
        }
        sendMessage(uid, message);
    }

    /** A message (its JSON as the IM client sends it) the user sends, logged in at the server as his client would. */
    public void sendMessage(long uid, JsonObject message) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("uid", uid);
        login.addProperty("token", "token-" + uid);
        JsonObject send = new JsonObject();
        send.addProperty("xmToken", post("login", login).get("xmToken").getAsString());
        send.add("message", message);
        assertEquals(0, post("send", send).get("code").getAsInt());
    }

    private JsonObject post(String api, JsonObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.address() + api).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }
}
