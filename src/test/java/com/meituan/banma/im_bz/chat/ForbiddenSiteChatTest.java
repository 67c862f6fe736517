/*
 * Checks that a site group chat registered with riderForbid set shows the muted tips text instead
 * of the input editor. It also checks that a pushed data message clearing the rider's forbid flag
 * brings the input back. The static block seeds the backend when the class loads, and setup adds
 * the rider to the group and starts the driver. The test then opens the chat through
 * ImChatManager.startSiteChat and builds SessionActivity from the intent that call started.
 */
package com.meituan.banma.im_bz.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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

/**
 * A site group chat in which the backend says the rider may not send shows the send panel's
 * forbidden line, with the default tips, instead of the input; the input comes back once the
 * backend lifts the rider's mute.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ForbiddenSiteChatTest {

    private static final long GROUP = 3007;
    private static final int SITE_GROUP_CHANNEL = 1146;

    static {
        // Runs once when the class loads, so the group already carries riderForbid = 1 before the
        // driver starts and before the chat is opened. That flag is what makes the chat open
        // muted.
        Backend.get().imData().addGroupChat(GROUP, SITE_GROUP_CHANNEL, "测试站点群", 2).riderForbid = 1;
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
    public void forbiddenRiderSeesTheTipsInsteadOfTheInput() throws Exception {
        ImDriver.startImAsTheAppDoes();

        Activity home = im.open(Robolectric.buildActivity(Activity.class));
        StartSiteChatParam param = new StartSiteChatParam();
        param.chatInfo = new OpenIMSessionRequest.ChatInfo();
        param.chatInfo.chatId = GROUP;
        param.chatInfo.channel = SITE_GROUP_CHANNEL;
        param.chatInfo.chatCategory = 2;
        ImChatManager.getInstance().startSiteChat(param);
        // ImDriver.startedChat(home) hands back the intent that startSiteChat launched from the
        // home activity, so the chat screen gets the extras the app itself would pass.
        SessionActivity chatScreen = im.open(Robolectric.buildActivity(SessionActivity.class, ImDriver.startedChat(home)));
        // The looper is paused, so queued main-thread work such as the fragment's setup runs only
        // when it is idled here.
        shadowOf(Looper.getMainLooper()).idle();

        View chat = chatScreen.getSupportFragmentManager().getFragments().get(0).getView();
        // The tips are located by their text, the default muted line, not by a view id.
        View tips = ImDriver.findView(chat, v -> v instanceof TextView && "你已被禁言".equals(((TextView) v).getText().toString()));
        assertTrue(tips.isShown());
        // The editor must be hidden while the tips show, not merely shown alongside them.
        assertFalse(SessionUtils.findPlugin(chat, InputEditorPlugin.class).isShown());

        // The backend's intercom data message lifts the rider's own mute in this group.
        im.server.pushData(ImDriver.RIDER, 216, "{\"type\":3,\"customData\":{\"chatId\":" + GROUP + ",\"channel\":"
                + SITE_GROUP_CHANNEL + ",\"userInfo\":{\"dxId\":" + ImDriver.RIDER + ",\"forbid\":0}}}");
        // The data message is handled asynchronously, so the test waits for the editor to show
        // before asserting it.
        ImDriver.waitFor(() -> SessionUtils.findPlugin(chat, InputEditorPlugin.class).isShown());
        assertTrue(SessionUtils.findPlugin(chat, InputEditorPlugin.class).isShown());
    }
}
