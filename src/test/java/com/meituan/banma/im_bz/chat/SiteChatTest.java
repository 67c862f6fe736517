/*
 * Walks one site group chat end to end. It opens the chat through ImChatManager.startSiteChat and
 * the intent it started, taps send on an empty input, sends a text, and receives member 2002's
 * answer. Last it picks an album picture through the more panel. Each step is checked in two
 * places: the server's record of sent messages and the fragment's message list, read through
 * shows. The steps run in order inside one test, so the recorded count goes from 1 to 3 and each
 * wait depends on the step before.
 */
package com.meituan.banma.im_bz.chat;

import static com.meituan.banma.im_bz.ImDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.banma.im_bz.ImDriver;
import com.meituan.banma.im_bz.chat.base.sendpanel.plugins.ImBzPhotoPlugin;
import com.meituan.banma.im_bz.chat.site.beans.StartSiteChatParam;
import com.meituan.banma.im_bz.chat.site.ui.ImBzSiteSessionFragment;
import com.meituan.banma.im_bz.core.ImChatManager;
import com.meituan.banma.im_bz.service.msi.openimsession.OpenIMSessionRequest;
import com.meituan.banma.starfire.start.Backend;
import com.sankuai.xm.im.message.bean.ImageMessage;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.imui.common.panel.plugin.ExtraPlugin;
import com.sankuai.xm.imui.common.panel.plugin.InputEditorPlugin;
import com.sankuai.xm.imui.common.panel.plugin.SendPlugin;
import com.sankuai.xm.imui.session.SessionActivity;
import com.sankuai.xm.imui.session.SessionUtils;
import com.sankuai.xm.imui.session.entity.UIMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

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

    private final ImDriver im = new ImDriver();

    @Before
    public void startImServer() throws Exception {
        im.addUser(2002);
        im.server.addMember(GROUP, ImDriver.RIDER);
        im.server.addMember(GROUP, 2002);
        im.start();
    }

    @After
    public void stopImServer() throws Exception {
        im.stop();
    }

    /**
     * Scans the site fragment's UI messages and returns true on the first text message whose text
     * equals the given string, false if none does. The cast throws if the fragment is not the site
     * session fragment, which the test asserts before calling this.
     */
    private static boolean shows(Fragment fragment, String text) {
        for (UIMessage item : ((ImBzSiteSessionFragment) fragment).getMessages()) {
            // item.a() is the wrapped message; only text messages are compared.
            if (item.a() instanceof TextMessage && text.equals(((TextMessage) item.a()).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void riderChatsWithTheOtherMemberOfTheSiteGroup() throws Exception {
        ImDriver.startImAsTheAppDoes();

        Activity home = im.open(Robolectric.buildActivity(Activity.class));
        StartSiteChatParam param = new StartSiteChatParam();
        param.chatInfo = new OpenIMSessionRequest.ChatInfo();
        param.chatInfo.chatId = GROUP;
        param.chatInfo.channel = SITE_GROUP_CHANNEL;
        param.chatInfo.chatCategory = 2;
        ImChatManager.getInstance().startSiteChat(param);
        Intent started = ImDriver.startedChat(home);

        SessionActivity chatScreen = im.open(Robolectric.buildActivity(SessionActivity.class, started));
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = chatScreen.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(0) instanceof ImBzSiteSessionFragment);
        Fragment chat = fragments.get(0);

        View panel = chat.getView();
        InputEditorPlugin editor = SessionUtils.findPlugin(panel, InputEditorPlugin.class);
        SendPlugin send = (SendPlugin) panel.findViewWithTag("ALT:SEND");
        // A click while the input is still empty; the exact count of 1 after the next send shows
        // this click sent nothing.
        send.performClick();
        editor.getEditText().setText("今天几点集合？");
        send.performClick();
        // Sending goes through the driver asynchronously, so the test waits until the server has
        // recorded the message.
        waitFor(() -> im.server.sentMessages().size() == 1);
        assertEquals(1, im.server.sentMessages().size());
        JsonObject sent = im.server.sentMessages().get(0);
        assertEquals("今天几点集合？", sent.get("text").getAsString());
        // The message must be addressed to the group itself.
        assertEquals(GROUP, sent.get("chatId").getAsLong());
        // The input is emptied once the text has been sent.
        assertEquals("", editor.getEditText().getText().toString());

        // The other member writes to the same group through the driver, with category 2, the site
        // channel and no extension.
        im.sendText(2002, GROUP, 2, SITE_GROUP_CHANNEL, "九点站点门口", null);

        // Waits until the answer reaches the fragment; the rider's own text must be listed as
        // well.
        waitFor(() -> shows(chat, "九点站点门口"));
        assertTrue(shows(chat, "今天几点集合？"));
        assertTrue(shows(chat, "九点站点门口"));

        // A picture from the album, through the "more" panel's photo plugin.
        SessionUtils.findPlugin(panel, ExtraPlugin.class).performClick();
        SessionUtils.findPlugin(panel, ImBzPhotoPlugin.class).performClick();
        // The photo plugin starts an activity for result; the shadow returns the next such intent,
        // which must ask for content.
        ShadowActivity.IntentForResult pick = shadowOf(chatScreen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // receiveResult hands the content URI back to the chat screen as the album's successful
        // pick.
        shadowOf(chatScreen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/7")));
        // The picture is expected to be the third message the server records, so the wait is on a
        // size of 3 and index 2 is read.
        waitFor(() -> im.server.sentMessages().size() == 3);
        JsonObject picture = im.server.sentMessages().get(2);
        assertEquals(ImageMessage.TYPE, picture.get("msgType").getAsInt());
        // The picture message carries the picked URI as its path.
        assertEquals("content://media/external/images/7", picture.get("path").getAsString());
    }
}
