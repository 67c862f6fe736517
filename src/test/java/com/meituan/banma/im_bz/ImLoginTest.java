package com.meituan.banma.im_bz;

import static com.meituan.banma.im_bz.ImDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.core.base.BaseAccessChatParam;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.nativecore.NCUserImpl;
import com.meituan.banma.nativecore.NativePrefs;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msi.MsiEvents;
import com.meituan.msi.event.EventCallback;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.connection.ConnectStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * IM as the app starts it: ImTask (after the privacy agreement) listens for the IM switch; the
 * switch turned on logs the rider in at the IM server through ImBzManager and ImSdkDelegate, his
 * IM data comes from the backend, the backend's intercom data messages and the IM server's group
 * changes reach the pages as MSI events, and the logout event logs him off.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImLoginTest {

    static {
        Backend.get();
    }

    private final ImDriver im = new ImDriver();

    @Before
    public void startImServer() throws Exception {
        im.start();
    }

    @After
    public void stopImServer() throws Exception {
        im.stop();
    }

    @Test
    public void switchOnLogsTheRiderInAtTheImServerAndLogoutLogsHimOff() throws Exception {
        NativePrefs.put(NCUserImpl.KEY_USER_ID, "1001");
        NativePrefs.put(NCUserImpl.KEY_USER_TOKEN, "token-1001");
        StartDriver.confirmAgreement();
        final AtomicInteger loginEvents = new AtomicInteger();
        EventCallback loginListener = (eventName, scope, body, fromModule) -> loginEvents.incrementAndGet();
        MsiEvents.subscribe("im_dxAccountLoginSuccNotification", "banma", loginListener);

        JsonObject switchOn = new JsonObject();
        switchOn.addProperty("requestSucc", 1);
        switchOn.addProperty("imSwitch", 1);
        MsiEvents.publish("im_switchNotification", "banma", switchOn);
        waitFor(() -> IMClient.getInstance().isConnected() && loginEvents.get() > 0);

        assertTrue(IMClient.getInstance().isConnected());
        assertEquals(1001, IMClient.getInstance().getUid());
        assertEquals(1, loginEvents.get());

        // Once connected, the rider's IM startup config and permissions come from the backend.
        waitFor(() -> ImBzPresenter.getInstance().fetchStartupConfig() != null
                && ImBzPresenter.getInstance().fetchPermissionInfo() != null);
        assertEquals("测试骑手", ImBzPresenter.getInstance().fetchStartupConfig().riderInfo.nickName);
        BaseAccessChatParam chat = new BaseAccessChatParam();
        chat.setPermissionList(ImBzPresenter.getInstance().fetchPermissionInfo().permissionList);
        assertNotNull(ImUtils.findPermission(1146, chat).participant.sendArea);
        // Both are handed to the pages' MSI data source as well.
        waitFor(() -> ImUtils.getEventData("BMPIMConfigItemLocalKey", ImStartupConfig.class) != null
                && ImUtils.getEventData("BMPIMPermissionItemLocalKey", ImPermissionList.class) != null);
        assertEquals("测试骑手", ImUtils.getEventData("BMPIMConfigItemLocalKey", ImStartupConfig.class).riderInfo.nickName);
        assertNotNull(ImUtils.getEventData("BMPIMPermissionItemLocalKey", ImPermissionList.class).permissionList);

        // An intercom data message of the backend (a group muted) reaches the pages as an MSI event.
        final JsonObject[] muted = new JsonObject[1];
        EventCallback muteListener = (eventName, scope, body, fromModule) -> muted[0] = body;
        MsiEvents.subscribe("im_groupMuteStatusChanged", "banma", muteListener);
        im.server.pushData(1001, 216, "{\"type\":4,\"customData\":{\"chatId\":5001,\"channel\":1146,"
                + "\"groupInfo\":{\"forbid\":1,\"forbidMsg\":\"全员禁言\"}}}");
        waitFor(() -> muted[0] != null);
        assertEquals(5001, muted[0].get("chatId").getAsLong());
        MsiEvents.unsubscribe("im_groupMuteStatusChanged", "banma", muteListener);

        // A group the rider was put in is told to the pages too.
        final JsonObject[] created = new JsonObject[1];
        EventCallback groupListener = (eventName, scope, body, fromModule) -> created[0] = body;
        MsiEvents.subscribe("im_createGroup", "banma", groupListener);
        im.server.pushGroupEvent(1001, "create", 6001);
        waitFor(() -> created[0] != null);
        assertEquals(6001, created[0].get("chatId").getAsLong());
        MsiEvents.unsubscribe("im_createGroup", "banma", groupListener);

        JsonObject logout = new JsonObject();
        logout.addProperty("loginStatus", -201);
        MsiEvents.publish("im_accountLogoutNotification", "banma", logout);
        waitFor(() -> IMClient.getInstance().getConnectStatus() == ConnectStatus.LOGOFF);
        assertEquals(ConnectStatus.LOGOFF, IMClient.getInstance().getConnectStatus());
        MsiEvents.unsubscribe("im_dxAccountLoginSuccNotification", "banma", loginListener);
    }
}
