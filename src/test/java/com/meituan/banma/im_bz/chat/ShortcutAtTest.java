/*
 * Checks that a site group chat's @-shortcut mentions the members the backend names for it. The
 * channel layout lists one shortcut named 站长 with shortcutAtType 1, and the backend names member
 * 2002 as the remind member for type 1. Tapping the @站长 view puts the mention in the input; the
 * test appends text and taps send. The recorded message must carry the mention in its text and
 * 2002 in the extension's at array.
 */
package com.meituan.banma.im_bz.chat;

import static com.meituan.banma.im_bz.ImDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.im_bz.ImDriver;
import com.meituan.banma.im_bz.chat.site.beans.StartSiteChatParam;
import com.meituan.banma.im_bz.core.ImChatManager;
import com.meituan.banma.im_bz.service.msi.openimsession.OpenIMSessionRequest;
import com.meituan.banma.starfire.start.Backend;
import com.sankuai.xm.imui.common.panel.plugin.InputEditorPlugin;
import com.sankuai.xm.imui.session.SessionActivity;
import com.sankuai.xm.imui.session.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The @-shortcuts of a site group chat (the site channel's shortcut list in the startup config):
 * a tapped shortcut mentions the group members the backend names for it, and the message sent
 * carries them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShortcutAtTest {

    private static final long GROUP = 3006;
    private static final int SITE_GROUP_CHANNEL = 1146;

    static {
        Backend.get().imData().addGroupChat(GROUP, SITE_GROUP_CHANNEL, "测试站点群", 2);
        // LinkedHashMap keeps the shortcut's keys in insertion order.
        Map<String, Object> shortcut = new LinkedHashMap<>();
        shortcut.put("shortcutAtType", 1);
        shortcut.put("name", "站长");
        // The shortcut list goes into the site channel's layout detail under shortcutAtList, the
        // startup config the chat screen reads shortcuts from.
        Backend.get().imData().setLayoutDetail(SITE_GROUP_CHANNEL, "shortcutAtList", Collections.singletonList(shortcut));
        // The remind members are keyed by the group and type 1, the same value as shortcutAtType,
        // so tapping that shortcut mentions 2002.
        Backend.get().imData().setRemindMembers(GROUP, 1, Collections.singletonList(2002L));
    }

    private final ImDriver im = new ImDriver();

    @Before
    public void startImServer() throws Exception {
        im.server.addMember(GROUP, ImDriver.RIDER);
        im.start();
    }

    @After
    public void stopImServer() throws Exception {
        im.stop();
    }

    @Test
    public void shortcutMentionsTheMembersTheBackendNames() throws Exception {
        ImDriver.startImAsTheAppDoes();

        Activity home = im.open(Robolectric.buildActivity(Activity.class));
        StartSiteChatParam param = new StartSiteChatParam();
        param.chatInfo = new OpenIMSessionRequest.ChatInfo();
        param.chatInfo.chatId = GROUP;
        param.chatInfo.channel = SITE_GROUP_CHANNEL;
        param.chatInfo.chatCategory = 2;
        ImChatManager.getInstance().startSiteChat(param);
        SessionActivity chatScreen = im.open(Robolectric.buildActivity(SessionActivity.class, ImDriver.startedChat(home)));
        shadowOf(Looper.getMainLooper()).idle();

        View panel = chatScreen.getSupportFragmentManager().getFragments().get(0).getView();
        // The shortcut is found by its label: @ followed by the shortcut's name.
        ImDriver.findView(panel, v -> v instanceof TextView && "@站长".equals(((TextView) v).getText().toString())).performClick();
        InputEditorPlugin editor = SessionUtils.findPlugin(panel, InputEditorPlugin.class);
        // The mention reaches the editor asynchronously, so the test waits before typing after it.
        waitFor(() -> editor.getEditText().getText().toString().startsWith("@站长"));
        // The test types no space, yet the expected sent text is "@站长 来一下", so the space comes
        // from the tap's mention or from sending.
        editor.getEditText().append("来一下");
        ((View) panel.findViewWithTag("ALT:SEND")).performClick();
        waitFor(() -> im.server.sentMessages().size() == 1);

        JsonObject sent = im.server.sentMessages().get(0);
        assertEquals("@站长 来一下", sent.get("text").getAsString());
        // The extension is a JSON string; the first entry of its at array must be 2002, the member
        // named for the shortcut's type.
        assertEquals(2002, new JsonParser().parse(sent.get("extension").getAsString()).getAsJsonObject()
                .getAsJsonArray("at").get(0).getAsLong());
    }
}
