package com.meituan.banma.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.BasePresenter;
import com.meituan.banma.router.base.BanmaRouter;
import com.meituan.banma.router.base.JumpCallback;
import com.meituan.banma.starfire.init.tasks.DataBoardTask;
import com.meituan.banma.starfire.init.tasks.NcModuleTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BanmaRouterTest {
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
        new DataBoardTask().run(app);
        AppContext.init(new BasePresenter() {
            @Override
            public Application getApplication() {
                return app;
            }

            @Override
            public String getAppKey() {
                return "test";
            }

            @Override
            public String getAppDisplayName() {
                return "test";
            }

            @Override
            public int getAppType() {
                return 1;
            }
        }, false);
        new NcModuleTask().run(app);
    }

    @Test
    public void routeIdFromTheCollectorOpensItsActivityWithTheParams() {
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
}
