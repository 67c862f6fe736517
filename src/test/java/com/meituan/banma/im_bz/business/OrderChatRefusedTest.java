/*
 * Checks that a reminder's reply is refused when the chat's waybill belongs to another rider. The
 * backend links chat 6002 between the rider and the merchant to waybill PKG-9, whose
 * executeJobRiderId is 1002 rather than ImDriver.RIDER (1001). The merchant's second text names
 * PKG-9 and enqueues reminder work, which RemindPopupTest.ShadowJobWork captures and the test
 * hands to IMRemindService. Tapping the reply label must then show the refusal toast and start no
 * screen from the home activity.
 */
package com.meituan.banma.im_bz.business;

import static com.meituan.banma.im_bz.ImDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meituan.banma.im_bz.ImDriver;
import com.meituan.banma.starfire.start.Backend;
import com.sankuai.xm.im.IMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * The order chat of a waybill another rider delivers does not open from the reminder: the rider
 * is told he is not its delivering rider.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = RemindPopupTest.ShadowJobWork.class)
public class OrderChatRefusedTest {

    private static final long MERCHANT = 4006;

    static {
        Backend.get().imData().addChat(6002, 1001, 1, MERCHANT, 0, "PKG-9");
        // This rider id differs from the logged-in rider's 1001, and that difference is what makes
        // the reply refused.
        Backend.get().imData().addWaybill("PKG-9", "P-9", 1, "{}").executeJobRiderId = 1002;
    }

    private final ImDriver im = new ImDriver();

    @Before
    public void startImServer() throws Exception {
        // The work list is static and shared by every class that uses this shadow, so it is
        // cleared before each test. Otherwise work.get(0) below could read another test's
        // reminder.
        RemindPopupTest.ShadowJobWork.work.clear();
        im.addUser(MERCHANT);
        im.start();
    }

    @After
    public void stopImServer() throws Exception {
        im.stop();
    }

    @Test
    public void orderChatOfAnotherRidersWaybillIsRefused() throws Exception {
        ImDriver.startImAsTheAppDoes();
        Activity home = im.open(Robolectric.buildActivity(Activity.class));
        // The first delivery after login reminds of nothing, so this message only brings the
        // unread count to 1. The reminding message then comes in a later delivery.
        im.sendText(MERCHANT, ImDriver.RIDER, 1, 1001, "在吗", null);
        waitFor(() -> IMClient.getInstance().getAllUnreadCount() == 1);
        JsonObject extension = new JsonObject();
        extension.addProperty("package_id", "PKG-9");
        extension.addProperty("platformId", 1);
        im.sendText(MERCHANT, ImDriver.RIDER, 1, 1001, "餐好了", extension.toString());
        waitFor(() -> !RemindPopupTest.ShadowJobWork.work.isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        IMRemindService service = Robolectric.buildService(IMRemindService.class).create().get();
        // The captured intent goes straight to onHandleWork; nothing else here runs the scheduled
        // job.
        service.onHandleWork(RemindPopupTest.ShadowJobWork.work.get(0));
        waitFor(() -> ViewCompat.isAttachedToWindow(service.remindView));
        // findView searches depth first from the reminder view. If no TextView reads the reply
        // label it returns null, and performClick throws.
        ImDriver.findView(service.remindView, v -> v instanceof TextView && "回复".equals(((TextView) v).getText().toString()))
                .performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("你不是该运单的配送骑手，无法发起聊天", ShadowToast.getTextOfLatestToast());
        // A null next started activity means the refused reply opened no chat screen from home.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
