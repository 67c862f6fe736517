/*
 * Checks that an offline push for a site group chat, delivered as a pass-through broadcast, makes
 * that group the current IM session. The push is built in three nested JSON layers. The IM push
 * data goes inside a PushMessage of type IM_OFFLINE_MSG, that goes into the DpPushMessage's extra,
 * and the whole DpPushMessage is sent as the intent's message extra. The rider id is saved in
 * shared preferences before the broadcast, so the signed-in rider is known when it is handled.
 */
package com.meituan.banma.im_bz.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.meituan.banma.im_bz.ImDriver;
import com.meituan.banma.im_bz.push.ImBzPushData;
import com.meituan.banma.starfire.push.bean.DpPushMessage;
import com.meituan.banma.starfire.push.bean.PushMessage;
import com.meituan.banma.starfire.start.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The IM offline push of a site chat, delivered as the push service delivers a pass-through
 * message (PushMessageReceiver -> PushDispatcher -> ImOfflineNotificationReceiver), opens that chat
 * as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OfflinePushChatTest {

    private static final long GROUP = 3001;
    private static final int SITE_GROUP_CHANNEL = 1146;

    static {
        Backend.get().imData().addGroupChat(GROUP, SITE_GROUP_CHANNEL, "测试站点群", 2);
    }

    private final ImDriver im = new ImDriver();

    @Before
    public void startImServer() throws Exception {
        im.addUser(2002);
        // Both the rider and member 2002 are put into the group before the driver starts.
        im.server.addMember(GROUP, ImDriver.RIDER);
        im.server.addMember(GROUP, 2002);
        im.start();
    }

    @After
    public void stopImServer() throws Exception {
        im.stop();
    }

    @Test
    public void offlinePushOfASiteChatOpensIt() throws Exception {
        ImDriver.startImAsTheAppDoes();
        Activity home = im.open(Robolectric.buildActivity(Activity.class));
        // the signed-in rider, as the Mine page saves him (CommonBridge.saveUserInfo)
        home.getSharedPreferences("GetUserInfoModule", Activity.MODE_PRIVATE).edit().putLong("bmUserId", ImDriver.RIDER).commit();
        ImBzPushData push = new ImBzPushData();
        push.channel = SITE_GROUP_CHANNEL;
        push.chatId = GROUP;
        // chatType 2 matches the category the group was registered with in the static block.
        push.chatType = 2;
        PushMessage message = new PushMessage();
        message.type = PushMessage.IMMessageCode.IM_OFFLINE_MSG;
        message.data = JSON.toJSONString(push);
        DpPushMessage delivered = new DpPushMessage();
        delivered.title = "新消息";
        delivered.extra = JSON.toJSONString(message);
        // setPackage limits the broadcast to the app's own receivers, and the action is the one
        // the push service uses for pass-through messages.
        home.sendBroadcast(new Intent("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE")
                .setPackage(home.getPackageName()).putExtra("message", JSON.toJSONString(delivered)));
        ImDriver.startedChat(home);
        // Only the chat id of the current session is compared; the push's channel and chat type
        // are not asserted.
        assertEquals(GROUP, com.sankuai.xm.imui.CurrentSession.getInstance().getSessionId().getChatId());
    }
}
