/*
 * Follows an order-chat message from arrival to the chat screen it opens. The merchant's texts are
 * sent through the IM server. ShadowJobWork keeps each intent the app enqueues for
 * IMRemindService, and the test runs that intent itself. The reminder's reply label starts
 * SessionActivity from the home activity. ImDriver then opens it and checks the order fragment,
 * its banner and the message rows. A second test sends two messages before the rider's IM starts,
 * so both come in one delivery. It checks that an extension which is not JSON does not stop the
 * next message from being handled. NAME_ASCENDING fixes the run order of the two tests.
 */
package com.meituan.banma.im_bz.business;

import static com.meituan.banma.im_bz.ImDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meituan.banma.im_bz.ImDriver;
import com.meituan.banma.im_bz.chat.order.ui.ImBzOrderSessionFragment;
import com.meituan.banma.im_bz.chat.order.ui.banner.SeqPoiView;
import com.meituan.banma.im_bz.chat.order.ui.msg.ImBzBottomMsgSideView;
import com.meituan.banma.im_bz.common.ImBzWaybillId;
import com.meituan.banma.starfire.start.Backend;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.imui.common.panel.plugin.InputEditorPlugin;
import com.sankuai.xm.imui.session.SessionActivity;
import com.sankuai.xm.imui.session.SessionFragment;
import com.sankuai.xm.imui.session.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.backend.ImBusinessData;

/**
 * A new message of an order chat whose extension names the waybill pops the reminder over the app
 * (ReceiveMessageListener -> IMRemindService), titled with the order's sequence number and
 * recipient from the backend's waybill; tapped, it opens the order chat (OrderChatStarter: the
 * waybill, delivered by this rider, and its support info) with the waybill banner of the backend's
 * display info.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = RemindPopupTest.ShadowJobWork.class)
public class RemindPopupTest {

    private static final long MERCHANT = 4004;

    static {
        // The backend data is registered in the static initializer, so it exists before any test's
        // ImDriver or the app's IM reads it. This chat ties MERCHANT's chat with the rider to
        // waybill PKG-7.
        Backend.get().imData().addChat(MERCHANT, 1001, 1, MERCHANT, 0, "PKG-7");
        // The banner's display info: the waybill card (imT-0001) with its sequence module (imM-0002).
        JsonObject content = new JsonObject();
        content.addProperty("normalText", "#12 星火小馆");
        JsonObject seqModule = new JsonObject();
        seqModule.addProperty("templateId", "imM-0002");
        seqModule.add("displayInfo", new JsonObject());
        seqModule.getAsJsonObject("displayInfo").add("content", content);
        JsonObject displayInfo = new JsonObject();
        displayInfo.addProperty("templateId", "imT-0001");
        // The sequence module is stored as a JSON string inside displayInfo, and displayInfo is
        // passed on as a string too. The banner text "#12 星火小馆" therefore sits in normalText two
        // encodings deep.
        displayInfo.addProperty("imSeqInfoModule", seqModule.toString());
        ImBusinessData.Waybill waybill = Backend.get().imData().addWaybill("PKG-7", "P-7", 1, displayInfo.toString());
        // The reminder title is built from poiSeq and recipientName, giving "#12 王女士". The banner
        // instead reads normalText from the display info.
        waybill.poiSeq = "12";
        waybill.recipientName = "王女士";
        // PKG-8 shares the same display info and is used only by the second test.
        Backend.get().imData().addWaybill("PKG-8", "P-8", 1, displayInfo.toString());
    }

    /** The job scheduler as Robolectric keeps it, also keeping the work enqueued for a job service. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class ShadowJobWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Intent> work = new CopyOnWriteArrayList<>();

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The intent is kept first, and super still enqueues, so the scheduler holds the job
            // as Robolectric's own shadow would.
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    private final ImDriver im = new ImDriver();

    @Before
    public void startImServer() throws Exception {
        // Without clearing, work.get(0) and the size check could count work left by an earlier
        // test.
        ShadowJobWork.work.clear();
        im.addUser(MERCHANT);
        im.start();
    }

    @After
    public void stopImServer() throws Exception {
        im.stop();
    }

    @Test
    public void orderChatMessageWithItsWaybillPopsTheReminderThatOpensTheChat() throws Exception {
        ImDriver.startImAsTheAppDoes();
        Activity home = im.open(Robolectric.buildActivity(Activity.class));

        // The first delivery after login counts as offline and reminds of nothing.
        im.sendText(MERCHANT, ImDriver.RIDER, 1, 1001, "在吗", null);
        waitFor(() -> IMClient.getInstance().getAllUnreadCount() == 1);
        JsonObject extension = new JsonObject();
        extension.addProperty("package_id", "PKG-7");
        extension.addProperty("platformId", 1);
        im.sendText(MERCHANT, ImDriver.RIDER, 1, 1001, "餐好了，请来取", extension.toString());
        waitFor(() -> !ShadowJobWork.work.isEmpty());
        // Exactly one item shows that the first, offline message enqueued nothing.
        assertEquals(1, ShadowJobWork.work.size());

        ShadowSettings.setCanDrawOverlays(true);
        IMRemindService service = Robolectric.buildService(IMRemindService.class).create().get();
        // The service is built and run by hand with the captured intent rather than by the
        // scheduler.
        service.onHandleWork(ShadowJobWork.work.get(0));
        waitFor(() -> ViewCompat.isAttachedToWindow(service.remindView));
        assertTrue(ViewCompat.isAttachedToWindow(service.remindView));
        assertEquals("#12 王女士", service.remindView.getTitleText().toString());

        ImDriver.findView(service.remindView, v -> v instanceof TextView && "回复".equals(((TextView) v).getText().toString()))
                .performClick();
        // startedChat asserts that the intent home started targets SessionActivity. The screen is
        // opened through im so that stop() closes it.
        SessionActivity chatScreen = im.open(Robolectric.buildActivity(SessionActivity.class, ImDriver.startedChat(home)));
        // Runs the main-thread work posted while the screen was set up, before its fragment and
        // banner are read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment chat = chatScreen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(chat instanceof ImBzOrderSessionFragment);
        // The banner text comes from normalText in the waybill's display info, not from poiSeq.
        SeqPoiView seqPoi = (SeqPoiView) ImDriver.findView(chat.getView(), v -> v instanceof SeqPoiView);
        assertEquals("#12 星火小馆", seqPoi.getText().toString());

        // The list lays out the message and the rider's answer, each with its status side view.
        SessionFragment session = (SessionFragment) chat;
        // The list first holds only the message the reminder was for. The rider's answer then
        // makes two.
        waitFor(() -> session.getMessages().size() == 1);
        View panel = chat.getView();
        SessionUtils.findPlugin(panel, InputEditorPlugin.class).getEditText().setText("马上到");
        // The send button is found by its tag rather than by type or text.
        panel.findViewWithTag("ALT:SEND").performClick();
        waitFor(() -> session.getMessages().size() == 2);
        ListView list = (ListView) ImDriver.findView(panel, v -> v instanceof ListView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView is called with a null convertView, so each row is built fresh from the
            // adapter whether or not the ListView has laid it out.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) ImDriver.findView(row, v -> v instanceof TextView)).getText().toString());
            ImBzBottomMsgSideView status = (ImBzBottomMsgSideView) ImDriver.findView(row, v -> v instanceof ImBzBottomMsgSideView);
            // Each row's side view must carry the same message object as the adapter item at that
            // position.
            assertEquals(list.getAdapter().getItem(i), status.getMessage());
        }
        assertEquals(Arrays.asList("餐好了，请来取", "马上到"), texts);
    }

    @Test
    public void theRestOfABatchIsHandledPastAMessageWhoseExtensionDoesNotParse() throws Exception {
        // Sent before the rider's IM starts, both come in its first delivery.
        im.addUser(4005);
        // The extension "not json" cannot be parsed. The check is that the second message in the
        // same batch is still handled.
        im.sendText(4005, ImDriver.RIDER, 1, 1001, "在吗", "not json");
        JsonObject extension = new JsonObject();
        extension.addProperty("package_id", "PKG-8");
        extension.addProperty("platformId", 1);
        im.sendText(4005, ImDriver.RIDER, 1, 1001, "餐好了，请来取", extension.toString());
        // The rider's IM starts only after both sends, so both messages come in its first
        // delivery.
        ImDriver.startImAsTheAppDoes();
        ImBzWaybillId waybill = new ImBzWaybillId("PKG-8", "P-8", 1);
        // A cached PKG-8 waybill is taken as the sign that the second message, whose extension
        // names it, was handled.
        waitFor(() -> ImBzPresenter.getInstance().getWaybillDataFromCache(waybill) != null);
        assertNotNull(ImBzPresenter.getInstance().getWaybillDataFromCache(waybill));
    }
}
