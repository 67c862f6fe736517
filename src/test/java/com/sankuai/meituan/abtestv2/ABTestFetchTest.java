/*
 * Checks two sides of the A/B fetch started by a push on the "abtest" channel. The strategy the
 * backend serves must become readable through ABStrategyResolver. The fetch request must carry the
 * user identity the registered ABTestConfig provides. Both tests retry PushManager.deliver until
 * it reports success, then call StartDriver.settle repeatedly until the effect appears.
 */
package com.sankuai.meituan.abtestv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dianping.push.PushManager;
import com.meituan.android.mrn.utils.ABStrategyResolver;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.Map;

/**
 * A pushed A/B layer makes the app's A/B client fetch its strategies from the A/B service; pages
 * (ABStrategyResolver, behind the MRN module and KNB handler) then get the strategy served.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ABTestFetchTest {

    static {
        Backend.get();
    }

    @Test
    public void pushedLayerFetchesTheServedStrategy() throws Exception {
        // The backend is given strategy B for home_banner in layer layer_home before start-up, so
        // the fetch the push triggers has something to return.
        Backend.get().putAbStrategy("home_banner", "B", "layer_home");
        StartDriver.confirmAgreement();
        Application app = RuntimeEnvironment.getApplication();
        // Nothing resolves before the push, so the later B can only come from the fetch.
        assertNull(ABStrategyResolver.resolve(app, "home_banner"));
        boolean pushed = false;
        // deliver is retried every 50 ms, for at most 100 tries (5 s), until it returns true.
        for (int i = 0; i < 100 && !pushed; i++) {
            Thread.sleep(50);
            pushed = PushManager.deliver("abtest", "layer_home".getBytes("UTF-8"));
        }
        assertTrue(pushed);
        for (int i = 0; i < 100 && ABStrategyResolver.resolve(app, "home_banner") == null; i++) {
            StartDriver.settle();
        }
        assertEquals("B", ABStrategyResolver.resolve(app, "home_banner"));
    }

    @Test
    public void aPushedLayerIsFetchedForTheUserTheConfigProviderGives() throws Exception {
        ABTestFactory.setConfigProvider(new ABTestConfig() {
            @Override
            public String userId() {
                return "1001";
            }

            @Override
            public String uuid() {
                return "device-uuid";
            }

            @Override
            public String token() {
                return "rider-token";
            }

            @Override
            public String appVersion() {
                return "9.9.0";
            }
        });
        ABTestFactory.getInstance(RuntimeEnvironment.getApplication());
        boolean pushed = false;
        for (int i = 0; i < 100 && !pushed; i++) {
            Thread.sleep(50);
            pushed = PushManager.deliver("abtest", "layer_user".getBytes("UTF-8"));
        }
        assertTrue(pushed);
        Map<String, String> request = null;
        for (int i = 0; i < 100 && request == null; i++) {
            StartDriver.settle();
            // Keeps the last request whose data field is layer_user; if none turns up in 100
            // settles, request stays null and the gets below throw NullPointerException.
            for (Map<String, String> each : Backend.get().abRequests()) {
                if ("layer_user".equals(each.get("data"))) {
                    request = each;
                }
            }
        }
        // Cleared before the assertions, so a failing assertion cannot leave this provider set for
        // later tests.
        ABTestFactory.setConfigProvider(null);
        assertEquals("1001", request.get("userid"));
        // The provider's uuid is expected under the unionid field; appVersion is not checked.
        assertEquals("device-uuid", request.get("unionid"));
        assertEquals("rider-token", request.get("token"));
    }
}
