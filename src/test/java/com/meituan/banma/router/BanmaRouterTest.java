package com.meituan.banma.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meituan.banma.router.base.BanmaRouter;
import com.meituan.banma.router.base.JumpCallback;
import com.meituan.banma.router.base.protocol.ProtocolBean;
import com.meituan.banma.router.base.util.RouteProtocolParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The start runs once per class (static state) and the router keeps the context of that start, so
 * the test that looks for the started activity runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BanmaRouterTest {
    static {
        Backend.get();
    }

    private Application app;

    private static class Outcome implements JumpCallback {
        String success;
        int errorCode;

        @Override
        public void onSuccess(String msg) {
            success = msg;
        }

        @Override
        public void onError(String msg, int code) {
            errorCode = code;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
    }

    @Test
    public void aRouteIdFromTheCollectorOpensItsActivityWithTheParams() {
        Map<String, String> params = new HashMap<>();
        params.put("hint", "scan it");
        BanmaRouter.jump("scan_qr_code", params);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.meituan.banma.base.common.ui.BaseQRScanActivity", started.getComponent().getClassName());
        assertEquals("scan it", started.getStringExtra("hint"));
    }

    @Test
    public void toastProtocolGoesToTheToastHandler() {
        Outcome outcome = new Outcome();
        BanmaRouter.jumpByProtocol(
                "{\"target\":\"icourier://courier.example/toast\",\"pageType\":4,\"data\":{\"content\":\"hello\"}}",
                outcome);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(0, outcome.errorCode);
    }

    @Test
    public void badProtocolsAreReportedWithTheirCodes() {
        Outcome unknownRoute = new Outcome();
        BanmaRouter.jumpUrl("iapp://courier.example?target=no_such_page", unknownRoute);
        Outcome notRiderScheme = new Outcome();
        BanmaRouter.jumpUrl("https://example.org/?target=scan_qr_code", notRiderScheme);
        Outcome badPageType = new Outcome();
        BanmaRouter.jumpByProtocol("{\"target\":\"icourier://courier.example/x\",\"pageType\":99}", badPageType);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(404, unknownRoute.errorCode);
        assertEquals(401, notRiderScheme.errorCode);
        assertEquals(104, badPageType.errorCode);
    }

    @Test
    public void routeProtocolParserTakesPageTypesUpToThirteen() {
        final int[] outcome = {0};
        RouteProtocolParser.parse("{\"target\":\"icourier://courier.example/mrn\",\"pageType\":9}",
                "icourier://courier.example/", new RouteProtocolParser.ParseCallback() {
                    @Override
                    public void onParseError(int errorCode) {
                        outcome[0] = errorCode;
                    }

                    @Override
                    public void onParseSuccess(ProtocolBean protocolBean) {
                        outcome[0] = protocolBean.getPageType();
                    }
                });
        assertEquals(9, outcome[0]);
    }
}
