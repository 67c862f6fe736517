/*
 * Checks that with the developer switcher set to 1 in storage, the A/B client answers strategies
 * from the stored developer JSON config. It returns null for keys absent from that config, and
 * null again once the stored JSON is malformed.
 */
package com.sankuai.meituan.abtestv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.banma.starfire.start.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ABTestDevConfigTest {

    static {
        Backend.get();
    }

    @Test
    public void devSwitchMakesTheStoredDevConfigAnswerAndBadJsonAnswersNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CIPStorageCenter status = CIPStorageCenter.instance(app, "mtplatform_status", 2);
        status.setString("abtestv2_dev_config_pref", "{\"home_banner\":\"B\",\"pay_flow\":\"A\"}");
        status.setInteger("abtestv2_setting_switcher_pref", 1);

        ABTestProvider manager = ABTestFactory.getInstance(app);

        // Polls every 20 ms for at most 10 s, since the first answer need not be ready as soon as
        // getInstance returns.
        long end = System.currentTimeMillis() + 10_000;
        while (manager.getStrategy("home_banner") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("B", manager.getStrategy("home_banner"));
        assertEquals("A", manager.getStrategy("pay_flow"));
        assertNull(manager.getStrategy("unknown_test"));

        // Truncated JSON; no wait follows, so the null is expected on the very next call.
        status.setString("abtestv2_dev_config_pref", "{\"home_banner\":");
        assertNull(manager.getStrategy("home_banner"));
    }
}
