package com.meituan.banma.im_bz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.push.ImBzPushData;
import com.meituan.banma.nativecore.NCUserImpl;
import com.meituan.banma.nativecore.NativePrefs;
import com.meituan.banma.starfire.im.ImOfflineNotificationReceiver;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msi.MsiEvents;
import com.sankuai.xm.im.IMClient;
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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.im.ImStandInServer;

/**
 * The IM offline push of a site chat (ImOfflineNotificationReceiver) opens that chat as the app
 * opens it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OfflinePushChatTest {

    private static final long GROUP = 3001;
    private static final int SITE_GROUP_CHANNEL = 1146;

    static {
        Backend.get().imData().addGroupChat(GROUP, SITE_GROUP_CHANNEL, "测试站点群", 2);
    }

    private ImStandInServer imServer;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void startImServer() throws Exception {
        imServer = new ImStandInServer();
        imServer.addUser(1001, null, "token-1001");
        imServer.addUser(2002, null, "token-2002");
        imServer.addMember(GROUP, 1001);
        imServer.addMember(GROUP, 2002);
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

    private <T extends Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    /** The app started and the IM switch on: the rider is logged in at the IM server with his IM data loaded. */
    private static void startImAsTheAppDoes() throws Exception {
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
    }

    @Test
    public void offlinePushOfASiteChatOpensIt() throws Exception {
        startImAsTheAppDoes();
        Activity home = open(Robolectric.buildActivity(Activity.class));
        ImBzPushData push = new ImBzPushData();
        push.channel = SITE_GROUP_CHANNEL;
        push.chatId = GROUP;
        push.chatType = 2;
        new ImOfflineNotificationReceiver().onReceive(home.getApplicationContext(),
                new Intent(home, ImOfflineNotificationReceiver.class).putExtra("imOfflineData", push));
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertNotNull("the chat screen was not started", started[0]);
        assertEquals(SessionActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(GROUP, com.sankuai.xm.imui.d.a().getSessionId().getChatId());
    }
}
