/*
 * Checks that a site group the backend marks as silenced reminds only of a message that @-mentions
 * the rider. Group 3005 is registered with the backend and silenced there. The rider and user 2002
 * are added as server members before the server starts. After the rider logs in and his user info
 * loads, 2002 sends three texts. The first only ends the offline first delivery, the second
 * carries an empty extension, and the third's extension lists the rider's uid under "at". One
 * reminder must be enqueued, holding the third text.
 */
package com.meituan.banma.im_bz.business;

import static com.meituan.banma.im_bz.ImDriver.waitFor;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.banma.im_bz.ImDriver;
import com.meituan.banma.im_bz.common.ImBzRemindParam;
import com.meituan.banma.starfire.start.Backend;
import com.sankuai.xm.im.IMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import host.backend.ImBusinessData;

/**
 * A site group the rider has silenced (the backend's user IM info) reminds of no new message,
 * except one that @-mentions the rider.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = RemindPopupTest.ShadowJobWork.class)
public class SilencedSiteChatTest {

    private static final long GROUP = 3005;
    private static final int SITE_GROUP_CHANNEL = 1146;

    static {
        ImBusinessData.Chat group = Backend.get().imData().addGroupChat(GROUP, SITE_GROUP_CHANNEL, "测试站点群", 2);
        // The silence is kept in the backend's user IM info, which fetchUserInfo loads after
        // login.
        Backend.get().imData().silenceChat(group);
    }

    private final ImDriver im = new ImDriver();

    @Before
    public void startImServer() throws Exception {
        RemindPopupTest.ShadowJobWork.work.clear();
        im.addUser(2002);
        // Membership is set before the server starts so that group messages reach the rider.
        im.server.addMember(GROUP, ImDriver.RIDER);
        im.server.addMember(GROUP, 2002);
        im.start();
    }

    @After
    public void stopImServer() throws Exception {
        im.stop();
    }

    @Test
    public void silencedSiteGroupRemindsOnlyOfMentions() throws Exception {
        ImDriver.startImAsTheAppDoes();
        // Waits until the user info, and with it the silence, is loaded before any group message
        // arrives.
        waitFor(() -> ImBzPresenter.getInstance().fetchUserInfo() != null);

        // The first delivery after login counts as offline and reminds of nothing.
        im.sendText(2002, GROUP, 2, SITE_GROUP_CHANNEL, "早", null);
        waitFor(() -> IMClient.getInstance().getAllUnreadCount() == 1);
        // The empty extension carries no "at" list, so this message stays silenced.
        im.sendText(2002, GROUP, 2, SITE_GROUP_CHANNEL, "今天雨大", "{}");
        JsonObject mention = new JsonObject();
        JsonArray at = new JsonArray();
        // The mention is the rider's uid as a string, 1001, inside the extension's "at" array.
        at.add(String.valueOf(ImDriver.RIDER));
        mention.add("at", at);
        im.sendText(2002, GROUP, 2, SITE_GROUP_CHANNEL, "@骑手 来一下站点", mention.toString());
        waitFor(() -> !RemindPopupTest.ShadowJobWork.work.isEmpty());

        // Exactly one reminder: the plain message is silenced, and only the mention passes.
        assertEquals(1, RemindPopupTest.ShadowJobWork.work.size());
        // The reminder intent carries an ImBzRemindParam under this key, and its msgContent shows
        // which message reminded.
        ImBzRemindParam reminded = (ImBzRemindParam) RemindPopupTest.ShadowJobWork.work.get(0)
                .getSerializableExtra("key_order_chat_remind_param");
        assertEquals("@骑手 来一下站点", reminded.msgContent);
    }
}
