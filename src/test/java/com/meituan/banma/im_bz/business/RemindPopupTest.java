package com.meituan.banma.im_bz.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.nativecore.NCUserImpl;
import com.meituan.banma.nativecore.NativePrefs;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msi.MsiEvents;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.network.env.ReleaseHostSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowSettings;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import host.backend.ImBusinessData;
import standin.im.ImStandInServer;

/**
 * A new message of an order chat whose extension names the waybill pops the reminder over the app
 * (ReceiveMessageListener -> IMRemindService): the order's sequence number and recipient from the
 * backend's waybill, and the message's text.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = RemindPopupTest.ShadowJobWork.class)
public class RemindPopupTest {

    private static final long MERCHANT = 4004;

    static {
        ImBusinessData.Waybill waybill = Backend.get().imData().addWaybill("PKG-7", "P-7", 1, "12号单");
        waybill.poiSeq = "12";
        waybill.recipientName = "王女士";
    }

    /** The job scheduler as Robolectric keeps it, also keeping the work enqueued for a job service. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class ShadowJobWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Intent> work = new CopyOnWriteArrayList<>();

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    private ImStandInServer imServer;

    @Before
    public void startImServer() throws Exception {
        imServer = new ImStandInServer();
        imServer.addUser(1001, null, "token-1001");
        imServer.addUser(MERCHANT, null, "token-4004");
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

    private void sendToRider(String xmToken, String text, String extension) throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("chatId", 1001);
        message.addProperty("category", 1);
        message.addProperty("channel", 1001);
        message.addProperty("msgType", TextMessage.TYPE);
        message.addProperty("text", text);
        if (extension != null) {
            message.addProperty("extension", extension);
        }
        JsonObject send = new JsonObject();
        send.addProperty("xmToken", xmToken);
        send.add("message", message);
        assertEquals(0, post("send", send).get("code").getAsInt());
    }

    @Test
    public void orderChatMessageWithItsWaybillPopsTheReminder() throws Exception {
        NativePrefs.put(NCUserImpl.KEY_USER_ID, "1001");
        NativePrefs.put(NCUserImpl.KEY_USER_TOKEN, "token-1001");
        StartDriver.confirmAgreement();
        JsonObject switchOn = new JsonObject();
        switchOn.addProperty("requestSucc", 1);
        switchOn.addProperty("imSwitch", 1);
        MsiEvents.publish("im_switchNotification", "banma", switchOn);
        waitFor(() -> IMClient.getInstance().isConnected());
        assertTrue(IMClient.getInstance().isConnected());

        JsonObject login = new JsonObject();
        login.addProperty("uid", MERCHANT);
        login.addProperty("token", "token-4004");
        String merchantToken = post("login", login).get("xmToken").getAsString();
        // The first delivery after login counts as offline and reminds of nothing.
        sendToRider(merchantToken, "在吗", null);
        waitFor(() -> IMClient.getInstance().getAllUnreadCount() == 1);
        JsonObject extension = new JsonObject();
        extension.addProperty("package_id", "PKG-7");
        extension.addProperty("platformId", 1);
        sendToRider(merchantToken, "餐好了，请来取", extension.toString());
        waitFor(() -> !ShadowJobWork.work.isEmpty());
        assertEquals(1, ShadowJobWork.work.size());

        ShadowSettings.setCanDrawOverlays(true);
        IMRemindService service = Robolectric.buildService(IMRemindService.class).create().get();
        service.onHandleWork(ShadowJobWork.work.get(0));
        waitFor(() -> ViewCompat.isAttachedToWindow(service.remindView));
        assertTrue(ViewCompat.isAttachedToWindow(service.remindView));
        assertEquals("#12 王女士", service.remindView.getTitleText().toString());
    }
}
