/*
 * Feeds JSON route protocols with pageType 2 (H5) and pageType 9 (MRN) to
 * BanmaRouter.jumpByProtocol and checks which activity each one starts. A shared JumpCallback
 * writes the code of a failed jump into error[0], and each test asserts that it stayed 0. Before
 * each test the agreement is confirmed and the application's record of started activities is
 * cleared, so getNextStartedActivity returns the intent from this test's own jump.
 */
package com.meituan.banma.starfire.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.meituan.banma.router.base.BanmaRouter;
import com.meituan.banma.router.base.JumpCallback;
import com.meituan.banma.starfire.mrn.ui.MrnActivity;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.KNBWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Route protocols of the H5 and MRN page types, jumped to after the start: the router's handlers
 * for those types open the app's KNB page and MRN container.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PageTypeRouteTest {

    static {
        Backend.get();
    }

    private Application app;
    /**
     * Last code passed to onError, or 0 when no error was reported. It is an array so the
     * anonymous callback can write to it.
     */
    private final int[] error = {0};
    private final JumpCallback callback = new JumpCallback() {
        @Override
        public void onSuccess(String msg) {
        }

        @Override
        public void onError(String msg, int code) {
            error[0] = code;
        }
    };

    @Before
    public void start() {
        StartDriver.confirmAgreement();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void h5ProtocolOpensItsUrlInTheKnbPage() {
        BanmaRouter.jumpByProtocol(app, "{\"target\":\"ipeisong://peisong.meituan.com/h5\",\"pageType\":2,"
                + "\"data\":{\"url\":\"https://page.example/notice.html\",\"toolbar\":\"0\"}}", callback);
        // The looper is paused, so the jump's queued work runs only here.
        StartDriver.settle();

        assertEquals(0, error[0]);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the route opened nothing", started);
        assertEquals(KNBWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://page.example/notice.html", started.getStringExtra("url"));
        // A toolbar value of "0" must become has_toolbar false. Because the default given here is
        // true, the assert also fails when the extra is missing.
        assertFalse(started.getBooleanExtra("has_toolbar", true));
    }

    @Test
    public void mrnProtocolOpensTheMrnContainerWithTheBundleAndParams() {
        BanmaRouter.jumpByProtocol(app, "{\"target\":\"ipeisong://peisong.meituan.com/mrn\",\"pageType\":9,"
                + "\"data\":{\"mrn_biz\":\"banma\",\"mrn_entry\":\"income\",\"mrn_component\":\"main\",\"month\":5}}", callback);
        StartDriver.settle();

        assertEquals(0, error[0]);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the route opened nothing", started);
        // MRN values travel as query parameters of the intent's data URI, so the number 5 is read
        // back as the string "5".
        Uri link = started.getData();
        assertEquals("income", link.getQueryParameter("mrn_entry"));
        assertEquals("banma", link.getQueryParameter("mrn_biz"));
        assertEquals("5", link.getQueryParameter("month"));
        // Resolving through the package manager instead of reading getComponent lets the check
        // hold whether the intent names its class or only carries a link that an intent filter
        // matches.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(started, 0);
        assertNotNull("no activity takes the link", resolved);
        assertEquals(MrnActivity.class.getName(), resolved.activityInfo.name);
    }
}
