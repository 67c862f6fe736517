/*
 * Drives two MSCActivity containers through the navigateToMiniProgram and navigateBackMiniProgram
 * MSI APIs. The first container opens from a route URI and asks to open another app id with
 * extraData. The test takes the intent it started, opens a second container from it, calls back
 * from there, and checks the result code and the data handed back. Last, it calls back from the
 * first container, which no mini-program opened, and expects a code other than 200 with the
 * activity left running.
 */
package com.meituan.msc.modules.api.msi.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * One mini-program opens another through navigateToMiniProgram: a new container opens on the other
 * mini-program's page with the extra data; navigateBackMiniProgram from there closes it and hands its
 * extra data back. Going back from a container that no mini-program opened is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramApiTest {

    static {
        // Runs Backend.get() once when the class is loaded, before setUp or any test.
        Backend.get();
    }

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
    }

    @After
    public void tearDown() {
        // Releases every engine the test created, so none carries into the next test.
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    /**
     * setup runs create, start and resume; the following idle runs tasks posted during startup
     * before the test looks at the container.
     */
    private static MSCActivity open(Intent intent) {
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Sends one MSI call to the activity's engine in the shape JS uses, then runs the main looper
     * so the answer is delivered. Only the answer's code is returned, where 200 is success. The
     * answer must be ready after that single idle; an answer that came later would be null here,
     * and parsing would fail.
     */
    private static int call(MSCActivity activity, String name, String args) {
        JsEngineStandIn js = JsEngineStandIn.of(activity.getContainer().getEngine());
        int id = js.invokeMsi("{\"scope\":\"default\",\"name\":\"" + name + "\",\"callbackId\":\"1\",\"args\":" + args + "}");
        shadowOf(Looper.getMainLooper()).idle();
        return new JsonParser().parse((String) js.getAnswer(id)).getAsJsonObject().get("code").getAsInt();
    }

    @Test
    public void openedMiniProgramGoesBackWithItsData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MSCActivity first = open(new Intent().setPackage(app.getPackageName())
                .setData(Uri.parse("starfire://banma.meituan.com/msc?appId=mini-first")));

        assertEquals(200, call(first, "navigateToMiniProgram",
                "{\"appId\":\"mini-second\",\"path\":\"/pages/detail/detail\",\"extraData\":{\"orderId\":7}}"));
        // The container may start the next screen either for a result or plainly, so both queues
        // of started activities are checked.
        ShadowActivity.IntentForResult opened = shadowOf(first).getNextStartedActivityForResult();
        Intent next = opened != null ? opened.intent : shadowOf(first).getNextStartedActivity();
        assertEquals(MSCActivity.class.getName(), next.getComponent().getClassName());
        // extraData travels as a JSON string extra, so {"orderId":7} is parsed back to read 7.
        assertEquals(7, new JSONObject(next.getStringExtra("extraData")).getInt("orderId"));

        // The second container is built from exactly the intent the first one started.
        MSCActivity second = open(next);
        assertEquals("mini-second", second.getContainer().getAppId());

        assertEquals(200, call(second, "navigateBackMiniProgram", "{\"extraData\":{\"paid\":true}}"));
        assertTrue(second.isFinishing());
        ShadowActivity back = shadowOf(second);
        // Closing sets RESULT_OK and a result intent that carries its own extraData and its app id
        // as srcAppId for the opener.
        assertEquals(Activity.RESULT_OK, back.getResultCode());
        assertTrue(new JSONObject(back.getResultIntent().getStringExtra("extraData")).getBoolean("paid"));
        assertEquals("mini-second", back.getResultIntent().getStringExtra("srcAppId"));

        // The first container was opened from a URI, not by another mini-program, so going back is
        // refused and the activity is not finished.
        assertNotEquals(200, call(first, "navigateBackMiniProgram", "{}"));
        assertTrue(!first.isFinishing());
    }
}
