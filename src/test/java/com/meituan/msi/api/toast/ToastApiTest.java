/*
 * Opens a mini-program page in an MSCActivity, sends showToast and hideToast through its engine
 * and checks the ToastView placed in the activity's content view. awaitAnswer polls for the answer
 * for up to five seconds, idling the main looper and sleeping ten milliseconds between polls.
 * findToast looks only at direct children of the content view. The show is checked for code 200,
 * visibility and title before the hide is sent.
 */
package com.meituan.msi.api.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.R;
import com.meituan.msi.view.ToastView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * showToast and hideToast called as a mini-program's JS calls them: the toast shows over the
 * mini-program's screen with the title, and goes away when hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastApiTest {

    static {
        // Calls Backend.get() once when the class loads, before the test runs.
        Backend.get();
    }

    @After
    public void tearDown() {
        // Releases every engine EngineHelper still holds once the test ends.
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    @Test
    public void toastShowsTitleOverThePageUntilHidden() {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("starfire://banma.meituan.com/msc?appId=toast-app&targetPath=/pages/index"));
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        JsEngineStandIn js = JsEngineStandIn.of(activity.getContainer().getEngine());

        // The title Saved is what the test reads back from toast_text.
        int shown = js.invokeMsi("{\"scope\":\"default\",\"name\":\"showToast\",\"callbackId\":\"21\","
                + "\"args\":{\"title\":\"Saved\",\"icon\":\"none\",\"duration\":5000}}");
        awaitAnswer(js, shown);
        assertEquals(200, new JsonParser().parse((String) js.getAnswer(shown)).getAsJsonObject().get("code").getAsInt());
        // The toast is looked for among the direct children of android.R.id.content.
        ToastView toast = findToast((ViewGroup) activity.findViewById(android.R.id.content));
        assertNotNull(toast);
        assertEquals(View.VISIBLE, toast.getVisibility());
        assertEquals("Saved", ((TextView) toast.findViewById(R.id.toast_text)).getText().toString());

        awaitAnswer(js, js.invokeMsi("{\"scope\":\"default\",\"name\":\"hideToast\",\"callbackId\":\"22\",\"args\":{}}"));
        // After hideToast the same view is still there, but GONE.
        assertEquals(View.GONE, toast.getVisibility());
    }

    /**
     * The toast APIs run on MSI's serial thread and draw on the main thread.
     */
    private static void awaitAnswer(JsEngineStandIn js, int callbackId) {
        // Five-second limit: if no answer comes, the loop ends quietly and the next assertion
        // fails instead.
        long deadline = System.currentTimeMillis() + 5000;
        while (js.getAnswer(callbackId) == null && System.currentTimeMillis() < deadline) {
            // Each pass drains main-thread work, then sleeps 10 ms before checking again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static ToastView findToast(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ToastView) {
                return (ToastView) group.getChildAt(i);
            }
        }
        // Null when no direct child is a ToastView.
        return null;
    }
}
