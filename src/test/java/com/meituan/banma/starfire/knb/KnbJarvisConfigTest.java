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
import java.io.FileOutputStream;

/**
 * The Jarvis downgrade config the start's JarvisTask published reaches a KNB page that subscribed to
 * it and asks for it with the app's KNB broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnbJarvisConfigTest {

    static {
        Backend.get();
    }

    @Test
    public void pageAskingForTheJarvisConfigGetsTheOneTheStartPublished() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File jarvisCache = new File(new File(app.getFilesDir(), "jarvis"), "config.json");
        assertTrue(jarvisCache.getParentFile().isDirectory() || jarvisCache.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(jarvisCache)) {
            out.write("{\"version\":3,\"configData\":{\"mapDegrade\":1}}".getBytes("UTF-8"));
        }
        StartDriver.confirmAgreement();
        KnbPage page = KnbPage.open(app);

        assertEquals("success", page.call("subscribe", "s1", "{\"action\":\"jarvis_downgrade_config_change\"}").getString("status"));
        assertEquals("success", page.call("publish", "p1", "{\"action\":\"starfire:get_jarvis_downgrade_config\"}").getString("status"));

        JSONObject event = page.answer("s1");
        assertEquals("jarvis_downgrade_config_change", event.getString("action"));
        assertEquals(1, new JSONObject(event.getString("data")).getInt("mapDegrade"));
    }
}
