package com.meituan.banma.im_bz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.chat.pub.ui.ImBzPubSessionFragment;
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
import com.sankuai.xm.imui.session.SessionActivity;
import com.sankuai.xm.network.env.ReleaseHostSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.backend.ImBusinessData;
import standin.im.ImStandInServer;

/**
 * A customer (pub) chat opened by a page through the MSI call openImSession: the chain takes the
 * order from the extension of the customer's last message, fetches its waybill from the backend
 * (im/getWaybillInfoForIm) and the chat screen shows the order's status.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PubChatTest {

    private static final long PUB_CHAT = 5001;
    private static final int PUB_CHANNEL = 1079;
    private static final long CUSTOMER = 3003;

    static {
        Backend.get().imData().addChat(PUB_CHAT, PUB_CHANNEL, 3, CUSTOMER, 0, "PUB-ORDER-1");
        ImBusinessData.Waybill waybill = Backend.get().imData().addWaybill("PUB-ORDER-1", null, 0, "顾客订单");
        waybill.statusTitle = "配送中";
    }

    private ImStandInServer imServer;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void startImServer() throws Exception {
        imServer = new ImStandInServer();
        imServer.addUser(1001, null, "token-1001");
        imServer.addUser(CUSTOMER, null, "token-3003");
        imServer.addMember(PUB_CHAT, 1001);
        imServer.addMember(PUB_CHAT, CUSTOMER);
        imServer.start();
        System.setProperty(ReleaseHostSetting.SERVER_SETTING, imServer.address());
    }

    @After
    public void stopImServer() throws Exception {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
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

    private <T extends Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    @Test
    public void openImSessionOpensTheCustomerChatWithItsOrder() throws Exception {
        NativePrefs.put(NCUserImpl.KEY_USER_ID, "1001");
        NativePrefs.put(NCUserImpl.KEY_USER_TOKEN, "token-1001");
        StartDriver.confirmAgreement();
        JsonObject switchOn = new JsonObject();
        switchOn.addProperty("requestSucc", 1);
        switchOn.addProperty("imSwitch", 1);
        MsiEvents.publish("im_switchNotification", "banma", switchOn);
        waitFor(() -> IMClient.getInstance().isConnected() && ImBzPresenter.getInstance().fetchPermissionInfo() != null
                && ImBzPresenter.getInstance().fetchStartupConfig() != null);
        assertTrue(IMClient.getInstance().isConnected());

        // The customer writes in the pub chat; the message carries the order it is about.
        JsonObject login = new JsonObject();
        login.addProperty("uid", CUSTOMER);
        login.addProperty("token", "token-3003");
        JsonObject extension = new JsonObject();
        extension.addProperty("orderId", "PUB-ORDER-1");
        extension.addProperty("peerUserNameDM", "张先生");
        extension.addProperty("channelName", "测试渠道");
        JsonObject message = new JsonObject();
        message.addProperty("chatId", PUB_CHAT);
        message.addProperty("category", 3);
        message.addProperty("channel", PUB_CHANNEL);
        message.addProperty("msgType", TextMessage.TYPE);
        message.addProperty("text", "餐到哪了？");
        message.addProperty("extension", extension.toString());
        JsonObject send = new JsonObject();
        send.addProperty("xmToken", post("login", login).get("xmToken").getAsString());
        send.add("message", message);
        assertEquals(0, post("send", send).get("code").getAsInt());
        waitFor(() -> IMClient.getInstance().getAllUnreadCount() == 1);

        Activity home = open(Robolectric.buildActivity(Activity.class));
        String[] failure = new String[1];
        new ApiPortal.Builder().build().invoke(new MsiEvent.MsiEventBuilder().setKey("{\"scope\":\"banma\","
                + "\"name\":\"openImSession\",\"callbackId\":\"1\",\"args\":{\"chatInfo\":{\"channel\":" + PUB_CHANNEL
                + ",\"chatId\":" + PUB_CHAT + ",\"chatCategory\":3,\"peerAppId\":0,\"peerUid\":" + CUSTOMER + "}}}").build(),
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFail(String response) {
                        failure[0] = response;
                    }
                });
        assertNull(failure[0]);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertNotNull("the chat screen was not started", started[0]);
        assertEquals(SessionActivity.class.getName(), started[0].getComponent().getClassName());

        SessionActivity chatScreen = open(Robolectric.buildActivity(SessionActivity.class, started[0]));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment chat = chatScreen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(chat instanceof ImBzPubSessionFragment);
        TextView orderStatus = chatScreen.findViewById(ImBzResources.Id.tv_pub_title_order_status);
        assertEquals("配送中", orderStatus.getText().toString());
    }
}
