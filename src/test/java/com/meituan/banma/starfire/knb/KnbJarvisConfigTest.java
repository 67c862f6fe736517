/*
 * Publishes a config with mapDegrade 1 to Backend and lets the start run until the Jarvis cache
 * file appears. It then opens a KNB page that subscribes to the config change and publishes the
 * request for it. The config arrives as an event on the subscription's callback, not on the
 * publish call.
 */
package com.meituan.banma.starfire.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.Collections;

/**
 * The Jarvis downgrade config the start's JarvisTask fetched from the config service and published
 * reaches a KNB page that subscribed to it and asks for it with the app's KNB broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnbJarvisConfigTest {

    static {
        Backend.get().publishJarvisConfig(Collections.<String, Object>singletonMap("mapDegrade", 1));
    }

    @Test
    public void pageAskingForTheJarvisConfigGetsTheOneTheStartPublished() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        File jarvisCache = new File(new File(app.getFilesDir(), "jarvis"), "config.json");
        // Settles up to 100 times until the cache file is written, so a fetch that never happens
        // fails at the assert below instead of looping forever.
        for (int i = 0; i < 100 && !jarvisCache.exists(); i++) {
            StartDriver.settle();
        }
        assertTrue("the Jarvis config was not fetched", jarvisCache.exists());
        StartDriver.settle();
        KnbPage page = KnbPage.open(app);

        // The subscription comes first because the event is answered on callback s1, which must
        // exist before the publish.
        assertEquals("success", page.call("subscribe", "s1", "{\"action\":\"jarvis_downgrade_config_change\"}").getString("status"));
        assertEquals("success", page.call("publish", "p1", "{\"action\":\"starfire:get_jarvis_downgrade_config\"}").getString("status"));

        JSONObject event = page.answer("s1");
        assertEquals("jarvis_downgrade_config_change", event.getString("action"));
        // data is a JSON string nested in the event, so it is parsed again to reach the published
        // 1.
        assertEquals(1, new JSONObject(event.getString("data")).getInt("mapDegrade"));
    }
}
