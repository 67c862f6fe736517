/*
 * Checks that a site group chat shows its unread announcement over the messages. The announcement
 * is set on the driver's server under member 2002 before the driver starts. The chat is opened
 * through ImChatManager.startSiteChat and the intent it started. The test then waits for the
 * announcement view to be shown, checks that the view two levels up is visible, and compares the
 * text.
 */
package com.meituan.banma.im_bz.chat;

import static com.meituan.banma.im_bz.ImDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.ImDriver;
import com.meituan.banma.im_bz.chat.site.beans.StartSiteChatParam;
import com.meituan.banma.im_bz.core.ImChatManager;
import com.meituan.banma.im_bz.service.msi.openimsession.OpenIMSessionRequest;
import com.meituan.banma.starfire.start.Backend;
import com.sankuai.xm.imui.session.SessionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * A site group chat whose group has an announcement the rider has not read shows it over the
 * messages, as the site channel's layout in the startup config asks (type 1: the group's own).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SiteAnnouncementTest {

    private static final long GROUP = 3002;
    private static final int SITE_GROUP_CHANNEL = 1146;

    static {
        Backend.get().imData().addGroupChat(GROUP, SITE_GROUP_CHANNEL, "测试站点群", 2);
    }

    private final ImDriver im = new ImDriver();

    @Before
    public void startImServer() throws Exception {
        im.addUser(2002);
        // Set before im.start(), like the members, so the group already has its announcement when
        // the driver starts.
        im.server.setAnnouncement(GROUP, 2002, "今晚八点站点开会");
        im.server.addMember(GROUP, ImDriver.RIDER);
        im.server.addMember(GROUP, 2002);
        im.start();
    }

    @After
    public void stopImServer() throws Exception {
        im.stop();
    }

    @Test
    public void siteChatShowsTheGroupsUnreadAnnouncement() throws Exception {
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

        TextView announcement = chatScreen.findViewById(ImBzResources.Id.tv_group_announcement);
        // The announcement arrives asynchronously; isShown is true only once the view and all its
        // ancestors are visible and attached.
        waitFor(() -> announcement.isShown());
        // This also fixes the visibility of the view two levels up at VISIBLE exactly.
        assertEquals(View.VISIBLE, ((View) announcement.getParent().getParent()).getVisibility());
        assertEquals("今晚八点站点开会", announcement.getText().toString());
    }
}
