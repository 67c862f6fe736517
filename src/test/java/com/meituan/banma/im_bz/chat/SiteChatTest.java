package com.meituan.banma.im_bz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.chat.base.sendpanel.plugins.ImBzPhotoPlugin;
import com.meituan.banma.im_bz.chat.site.beans.StartSiteChatParam;
import com.meituan.banma.im_bz.chat.site.ui.ImBzSiteSessionFragment;
import com.meituan.banma.im_bz.core.ImChatManager;
import com.meituan.banma.im_bz.service.msi.openimsession.OpenIMSessionRequest;
import com.meituan.banma.nativecore.NCUserImpl;
import com.meituan.banma.nativecore.NativePrefs;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msi.MsiEvents;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.ImageMessage;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.imui.common.panel.plugin.ExtraPlugin;
import com.sankuai.xm.imui.common.panel.plugin.InputEditorPlugin;
import com.sankuai.xm.imui.common.panel.plugin.SendPlugin;
import com.sankuai.xm.imui.session.SessionActivity;
import com.sankuai.xm.imui.session.SessionUtils;
import com.sankuai.xm.imui.session.entity.b_2;
import com.sankuai.xm.network.env.ReleaseHostSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.im.ImStandInServer;

/**
 * A site group chat opened as the app opens it (ImChatManager, its task chain against the
 * backend, ImSdkDelegate): the rider's text goes out through the send panel to the other member,
 * the member's answer shows in the chat, an empty input sends nothing, and a picture picked from
 * the album goes out as a picture message.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SiteChatTest {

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

    private JsonObject post(String api, JsonObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(imServer.address() + api).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
        }
        return new JsonParser().parse(new String(buffer.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static boolean shows(Fragment fragment, String text) {
        for (b_2 item : ((ImBzSiteSessionFragment) fragment).getMessages()) {
            if (item.a() instanceof TextMessage && text.equals(((TextMessage) item.a()).getText())) {
                return true;
            }
        }
        return false;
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
    public void riderChatsWithTheOtherMemberOfTheSiteGroup() throws Exception {
        startImAsTheAppDoes();

        Activity home = open(Robolectric.buildActivity(Activity.class));
        StartSiteChatParam param = new StartSiteChatParam();
        param.chatInfo = new OpenIMSessionRequest.ChatInfo();
        param.chatInfo.chatId = GROUP;
        param.chatInfo.channel = SITE_GROUP_CHANNEL;
        param.chatInfo.chatCategory = 2;
        ImChatManager.getInstance().startSiteChat(param);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertNotNull("the chat screen was not started", started[0]);
        assertEquals(SessionActivity.class.getName(), started[0].getComponent().getClassName());

        SessionActivity chatScreen = open(Robolectric.buildActivity(SessionActivity.class, started[0]));
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = chatScreen.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(0) instanceof ImBzSiteSessionFragment);
        Fragment chat = fragments.get(0);

        View panel = chat.getView();
        InputEditorPlugin editor = SessionUtils.findPlugin(panel, InputEditorPlugin.class);
        SendPlugin send = (SendPlugin) panel.findViewWithTag("ALT:SEND");
        send.performClick();
        editor.getEditText().setText("今天几点集合？");
        send.performClick();
        waitFor(() -> imServer.sentMessages().size() == 1);
        assertEquals(1, imServer.sentMessages().size());
        JsonObject sent = imServer.sentMessages().get(0);
        assertEquals("今天几点集合？", sent.get("text").getAsString());
        assertEquals(GROUP, sent.get("chatId").getAsLong());
        assertEquals("", editor.getEditText().getText().toString());

        JsonObject login = new JsonObject();
        login.addProperty("uid", 2002);
        login.addProperty("token", "token-2002");
        String memberToken = post("login", login).get("xmToken").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("chatId", GROUP);
        answer.addProperty("category", 2);
        answer.addProperty("channel", SITE_GROUP_CHANNEL);
        answer.addProperty("msgType", TextMessage.TYPE);
        answer.addProperty("text", "九点站点门口");
        JsonObject sendBody = new JsonObject();
        sendBody.addProperty("xmToken", memberToken);
        sendBody.add("message", answer);
        assertEquals(0, post("send", sendBody).get("code").getAsInt());

        waitFor(() -> shows(chat, "九点站点门口"));
        assertTrue(shows(chat, "今天几点集合？"));
        assertTrue(shows(chat, "九点站点门口"));

        // A picture from the album, through the "more" panel's photo plugin.
        SessionUtils.findPlugin(panel, ExtraPlugin.class).performClick();
        SessionUtils.findPlugin(panel, ImBzPhotoPlugin.class).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chatScreen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(chatScreen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/7")));
        waitFor(() -> imServer.sentMessages().size() == 3);
        JsonObject picture = imServer.sentMessages().get(2);
        assertEquals(ImageMessage.TYPE, picture.get("msgType").getAsInt());
        assertEquals("content://media/external/images/7", picture.get("path").getAsString());
    }
}
