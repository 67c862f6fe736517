package com.meituan.banma.im_bz.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.nativecore.NCUserImpl;
import com.meituan.banma.nativecore.NativePrefs;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.MsiEvents;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.MsiEvent;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.network.env.ReleaseHostSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.im.ImStandInServer;

/**
 * The unread counts the app's pages ask for over MSI (imbz_* APIs of the ServiceLoader table):
 * a message of a site group counts for the site chats and not for the order chats.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnreadCountApiTest {

    static {
        Backend.get();
    }

    private ImStandInServer imServer;
    private String success;
    private String failure;

    @Before
    public void startImServer() throws Exception {
        imServer = new ImStandInServer();
        imServer.addUser(1001, null, "token-1001");
        imServer.addUser(2002, null, "token-2002");
        imServer.addMember(4001, 1001);
        imServer.addMember(4001, 2002);
        imServer.start();
        System.setProperty(ReleaseHostSetting.SERVER_SETTING, imServer.address());
    }

    @After
    public void stopImServer() throws Exception {
        JsonObject logout = new JsonObject();
        logout.addProperty("loginStatus", -201);
        MsiEvents.publish("im_accountLogoutNotification", "banma", logout);
        waitFor(() -> !IMClient.getInstance().isConnected());
        imServer.stop();
        System.clearProperty(ReleaseHostSetting.SERVER_SETTING);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private JsonObject post(String api, JsonObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(imServer.address() + api).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private int unreadCount(ApiPortal portal, String api) {
        success = null;
        failure = null;
        portal.invoke(new MsiEvent.MsiEventBuilder().setKey("{\"scope\":\"banma\",\"name\":\"" + api
                + "\",\"callbackId\":\"1\",\"args\":{}}").build(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                success = response;
            }

            @Override
            public void onFail(String response) {
                failure = response;
            }
        });
        assertNull(failure);
        return new JsonParser().parse(success).getAsJsonObject().getAsJsonObject("data").get("unreadCount").getAsInt();
    }

    @Test
    public void siteGroupMessageCountsForTheSiteChatsOnly() throws Exception {
        NativePrefs.put(NCUserImpl.KEY_USER_ID, "1001");
        NativePrefs.put(NCUserImpl.KEY_USER_TOKEN, "token-1001");
        StartDriver.confirmAgreement();
        JsonObject switchOn = new JsonObject();
        switchOn.addProperty("requestSucc", 1);
        switchOn.addProperty("imSwitch", 1);
        MsiEvents.publish("im_switchNotification", "banma", switchOn);
        waitFor(() -> IMClient.getInstance().isConnected());

        JsonObject login = new JsonObject();
        login.addProperty("uid", 2002);
        login.addProperty("token", "token-2002");
        JsonObject message = new JsonObject();
        message.addProperty("chatId", 4001);
        message.addProperty("category", 2);
        message.addProperty("channel", 1146);
        message.addProperty("msgType", TextMessage.TYPE);
        message.addProperty("text", "明天早班");
        JsonObject send = new JsonObject();
        send.addProperty("xmToken", post("login", login).get("xmToken").getAsString());
        send.add("message", message);
        assertEquals(0, post("send", send).get("code").getAsInt());
        waitFor(() -> IMClient.getInstance().getAllUnreadCount() == 1);

        ApiPortal portal = new ApiPortal.Builder().build();
        assertEquals(1, unreadCount(portal, "getIMStandardUnreadCount"));
        assertEquals(0, unreadCount(portal, "getOrderIMUnreadCount"));
        assertEquals(1, unreadCount(portal, "getStarFireIMUnreadCount"));
    }
}
