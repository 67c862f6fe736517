/*
 * Checks that a site chat opened after its message arrived still shows that message. The rider and
 * user 2002 are server members of group 3004. 2002 sends a text once the rider's IM is connected.
 * The unread count confirms it arrived before any chat screen exists. startSiteChat then starts
 * SessionActivity from a home activity that ImDriver opened. The test opens that screen from the
 * started intent and reads the messages of its site session fragment.
 */
package com.meituan.banma.im_bz.chat;

import static com.meituan.banma.im_bz.ImDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meituan.banma.im_bz.ImDriver;
import com.meituan.banma.im_bz.chat.site.beans.StartSiteChatParam;
import com.meituan.banma.im_bz.chat.site.ui.ImBzSiteSessionFragment;
import com.meituan.banma.im_bz.core.ImChatManager;
import com.meituan.banma.im_bz.service.msi.openimsession.OpenIMSessionRequest;
import com.meituan.banma.starfire.start.Backend;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.imui.session.SessionActivity;
import com.sankuai.xm.imui.session.entity.UIMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/**
 * A chat opened for a message that came before it shows that message: entering the chat
 * (SessionFragment.a(true)) shows the messages the IM client keeps for it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EarlierMessagesTest {

    private static final long GROUP = 3004;
    private static final int SITE_GROUP_CHANNEL = 1146;

    static {
        Backend.get().imData().addGroupChat(GROUP, SITE_GROUP_CHANNEL, "测试站点群", 2);
    }

    private final ImDriver im = new ImDriver();

    @Before
    public void startImServer() throws Exception {
        im.addUser(2002);
        // Both users join the group on the server before it starts, so the sent text reaches the
        // rider.
        im.server.addMember(GROUP, ImDriver.RIDER);
        im.server.addMember(GROUP, 2002);
        im.start();
    }

    @After
    public void stopImServer() throws Exception {
        im.stop();
    }

    @Test
    public void openedChatShowsTheMessageItWasOpenedFor() throws Exception {
        ImDriver.startImAsTheAppDoes();
        // The message arrives while no chat is open, so it is held only by the IM client, not by
        // any screen.
        im.sendText(2002, GROUP, 2, SITE_GROUP_CHANNEL, "明天早班谁值守？", null);
        waitFor(() -> IMClient.getInstance().getAllUnreadCount() == 1);

        // Home must be open before startSiteChat, because startedChat reads the activity that home
        // started next.
        Activity home = im.open(Robolectric.buildActivity(Activity.class));
        StartSiteChatParam param = new StartSiteChatParam();
        param.chatInfo = new OpenIMSessionRequest.ChatInfo();
        param.chatInfo.chatId = GROUP;
        param.chatInfo.channel = SITE_GROUP_CHANNEL;
        // The chat id, channel and category match the group registered with the backend and the
        // text sent above.
        param.chatInfo.chatCategory = 2;
        ImChatManager.getInstance().startSiteChat(param);
        SessionActivity chatScreen = im.open(Robolectric.buildActivity(SessionActivity.class, ImDriver.startedChat(home)));
        // Runs the main-thread work posted while the chat screen was set up, so its messages are
        // loaded before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        ImBzSiteSessionFragment chat = (ImBzSiteSessionFragment) chatScreen.getSupportFragmentManager().getFragments().get(0);
        List<UIMessage> shown = chat.getMessages();
        // One message shows the earlier text was loaded on entering the chat rather than received
        // while it was open.
        assertEquals(1, shown.size());
        assertEquals("明天早班谁值守？", ((TextMessage) shown.get(0).a()).getText());
    }
}
