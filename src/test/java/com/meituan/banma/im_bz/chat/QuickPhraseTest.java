/*
 * Checks that a phrase tapped in a site group chat's quick-phrases plugin goes out as the rider's
 * text. The test opens the chat and waits until the quick-phrase model has loaded the backend's
 * single category. It then opens the plugin, taps one phrase by its text, and checks that the
 * server recorded exactly one message, whose text is that phrase.
 */
package com.meituan.banma.im_bz.chat;

import static com.meituan.banma.im_bz.ImDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meituan.banma.im_bz.ImDriver;
import com.meituan.banma.im_bz.chat.base.QuickPhraseModel;
import com.meituan.banma.im_bz.chat.base.sendpanel.plugins.QuickPhrasesPlugin;
import com.meituan.banma.im_bz.chat.site.beans.StartSiteChatParam;
import com.meituan.banma.im_bz.core.ImChatManager;
import com.meituan.banma.im_bz.service.msi.openimsession.OpenIMSessionRequest;
import com.meituan.banma.starfire.start.Backend;
import com.sankuai.xm.imui.session.SessionActivity;
import com.sankuai.xm.imui.session.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

/**
 * The quick-phrases plugin of a site group chat lists the backend's phrases of the chat type by
 * category; a tapped phrase goes out as the rider's text.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QuickPhraseTest {

    private static final long GROUP = 3003;
    private static final int SITE_GROUP_CHANNEL = 1146;

    static {
        Backend.get().imData().addGroupChat(GROUP, SITE_GROUP_CHANNEL, "测试站点群", 2);
        // Both phrases share type 22 and the category 常用, so the loaded model has exactly one
        // category, which the wait in the test relies on.
        Backend.get().imData().addQuickPhrase(22, "常用", "收到，马上到");
        Backend.get().imData().addQuickPhrase(22, "常用", "我在站点门口");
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
    public void tappedQuickPhraseIsSentInTheChat() throws Exception {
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
        // Ensures the phrases are loaded before the plugin is opened, since the model fills in
        // asynchronously.
        waitFor(() -> QuickPhraseModel.getInstance().getCategories().size() == 1);

        View panel = chatScreen.getSupportFragmentManager().getFragments().get(0).getView();
        SessionUtils.findPlugin(panel, QuickPhrasesPlugin.class).performClick();
        // idleFor advances the paused looper's clock by 100 ms, so work posted with a short delay
        // when the panel opens also runs before the phrase is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The second phrase is chosen, so a pass shows the tapped phrase was sent and not simply
        // the first one listed.
        View phrase = ImDriver.findView(panel, v -> v instanceof TextView && "我在站点门口".equals(((TextView) v).getText().toString()));
        phrase.performClick();
        // Waits for the send to reach the server; the size check then also rules out a second
        // message.
        waitFor(() -> im.server.sentMessages().size() == 1);
        assertEquals(1, im.server.sentMessages().size());
        assertEquals("我在站点门口", im.server.sentMessages().get(0).get("text").getAsString());
    }
}
