/*
 * Opens a mini-program screen from a deep link, takes the handle to its JS engine, and sends
 * mtShare calls as JS would. A web-link share starts a share panel for result. The tests build
 * that panel from the captured intent, then click a channel view found by its tag or press back,
 * and poll until the call is answered. The copy and more-share channels answer 200 and put "title
 * content" on the clipboard. A copy click is announced as a channel event carrying the innerArgs,
 * back without a pick answers 500 mentioning 10017, and a type 6 template share starts a
 * common-share dialog action with no answer yet. tearDown releases every engine, so each test
 * starts a fresh one.
 */
package com.meituan.msi.addapter.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.bean.BroadcastEvent;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.callback.ShareChannels;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

/**
 * mtShare called as a mini-program's JS calls it: a web-link share opens the app's share panel,
 * the channel picked is announced to JS and the share's result answers the call.
 */
@RunWith(RobolectricTestRunner.class)
public class MTShareApiTest {

    static {
        // Runs once, before any test in this class.
        Backend.get();
    }

    @After
    public void tearDown() {
        // Releases every engine the test created, so the next test's deep link starts a new engine
        // instead of reusing this one.
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    @Test
    public void webLinkShareCopiedFromThePanelAnswersSuccess() {
        JsEngineStandIn js = startMiniProgram();
        MSCActivity activity = (MSCActivity) js.getEngine().getActivityHolder().getActivity();

        // The id that invokeMsi returns is the key for getAnswer. type 5 is the web-link share,
        // and innerArgs.taskId should reappear in the channel event.
        int call = js.invokeMsi("{\"scope\":\"default\",\"name\":\"mtShare\",\"callbackId\":\"31\","
                + "\"args\":{\"type\":5,\"title\":\"Order 42\",\"content\":\"ready for pickup\",\"url\":\"https://page.example/o/42\"},"
                + "\"innerArgs\":{\"taskId\":\"t-7\"}}");
        // The idle lets the call run on the main thread. The share panel is then started for
        // result from the container activity, and its intent must resolve to ShareActivity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent panelIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ShareActivity.class.getName(), activity.getPackageManager().resolveActivity(panelIntent, 0).activityInfo.name);

        // setup() takes the panel through create, start and resume, so its channel views exist.
        ActivityController<ShareActivity> panel = Robolectric.buildActivity(ShareActivity.class, panelIntent).setup();
        // Nothing has been answered yet: the call waits for a channel to be picked.
        assertNull(js.getAnswer(call));
        ((ViewGroup) panel.get().findViewById(android.R.id.content)).findViewWithTag(ShareChannels.Channel.COPY).performClick();
        // The answer may arrive after several looper turns, so the test polls instead of idling
        // once.
        awaitAnswer(js, call);

        assertEquals(200, new JsonParser().parse((String) js.getAnswer(call)).getAsJsonObject().get("code").getAsInt());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the title and the content joined by a single space.
        assertEquals("Order 42 ready for pickup", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        List<BroadcastEvent> clicks = js.getEvents("MTShare.onClickChannel");
        assertEquals(1, clicks.size());
        // Channel 11 is the number the announced event carries for the copy channel.
        assertEquals(11, ((Map<?, ?>) clicks.get(0).getData()).get("channel"));
        // The innerArgs taskId comes back in the event's inner data, not in its data.
        assertEquals("t-7", clicks.get(0).getInnerData().get("taskId"));
    }

    @Test
    public void moreShareFromTheChannelPanelCopiesTheLink() {
        JsEngineStandIn js = startMiniProgram();
        MSCActivity activity = (MSCActivity) js.getEngine().getActivityHolder().getActivity();

        int call = js.invokeMsi("{\"scope\":\"default\",\"name\":\"mtShare\",\"callbackId\":\"33\","
                + "\"args\":{\"type\":0,\"title\":\"Order 42\",\"content\":\"ready\",\"url\":\"https://page.example/o/42\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent panelIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<ShareActivity> panel = Robolectric.buildActivity(ShareActivity.class, panelIntent).setup();
        ((ViewGroup) panel.get().findViewById(android.R.id.content)).findViewWithTag(ShareChannels.Channel.MORE_SHARE).performClick();
        awaitAnswer(js, call);

        assertEquals(200, new JsonParser().parse((String) js.getAnswer(call)).getAsJsonObject().get("code").getAsInt());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The more-share channel also copies "title content", here "Order 42" plus "ready".
        assertEquals("Order 42 ready", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void leavingThePanelWithoutAPickAnswersCancel() {
        JsEngineStandIn js = startMiniProgram();
        MSCActivity activity = (MSCActivity) js.getEngine().getActivityHolder().getActivity();

        int call = js.invokeMsi("{\"scope\":\"default\",\"name\":\"mtShare\",\"callbackId\":\"32\","
                + "\"args\":{\"type\":0,\"title\":\"Order 42\",\"url\":\"https://page.example/o/42\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent panelIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ShareActivity.class.getName(), activity.getPackageManager().resolveActivity(panelIntent, 0).activityInfo.name);

        ActivityController<ShareActivity> panel = Robolectric.buildActivity(ShareActivity.class, panelIntent).setup();
        // Backing out without a pick still answers the call, with a failure.
        panel.get().onBackPressed();
        awaitAnswer(js, call);

        JsonObject answer = new JsonParser().parse((String) js.getAnswer(call)).getAsJsonObject();
        assertEquals(500, answer.get("code").getAsInt());
        // The answer JSON is passed as the assertion message, so a failure shows what came back.
        assertTrue(answer.toString(), answer.toString().contains("10017"));
    }

    @Test
    public void movieTemplateCardOpensTheSharePanel() {
        JsEngineStandIn js = startMiniProgram();
        MSCActivity activity = (MSCActivity) js.getEngine().getActivityHolder().getActivity();

        int call = js.invokeMsi("{\"scope\":\"default\",\"name\":\"mtShare\",\"callbackId\":\"34\","
                + "\"args\":{\"type\":6,\"title\":\"Film night\",\"url\":\"https://page.example/m/7\",\"imageUrl\":\"https://page.example/m/7.png\","
                + "\"appId\":\"wx-share\",\"shareTemplate\":4,\"shareTemplateConfig\":{\"movieName\":\"Film\"}}}");
        shadowOf(Looper.getMainLooper()).idle();

        // A template card (type 6 with shareTemplate 4) starts the common-share action for result
        // and leaves the call unanswered until that screen returns.
        assertNull(js.getAnswer(call));
        ShadowActivity.IntentForResult panel = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(panel);
        assertEquals("com.meituan.android.intent.action.COMMON_SHARE_DIALOG", panel.intent.getAction());
    }

    private static JsEngineStandIn startMiniProgram() {
        StartDriver.confirmAgreement();
        // The deep link carries the mini-program's appId and the page to open first.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("starfire://banma.meituan.com/msc?appId=share-app&targetPath=/pages/index"));
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        return JsEngineStandIn.of(activity.getContainer().getEngine());
    }

    /**
     * Idles the main looper every 10 ms until an answer exists, or until 5000 ms have passed. On
     * timeout it returns silently, and the caller's parse or assert then fails. An interrupt
     * restores the flag and stops waiting.
     */
    private static void awaitAnswer(JsEngineStandIn js, int callbackId) {
        long deadline = System.currentTimeMillis() + 5000;
        while (js.getAnswer(callbackId) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
